/*
 * Builds the system settings screen from an XML resource and attaches a click handler to each
 * entry, most of which open another screen, dialog or share chooser through the Kernel singleton
 * or a helper's show method. Setup runs once in onAfterKernelCheck: handlers are attached first,
 * then entries are removed according to store build, offline registration, traffic service state,
 * developer mode and the system_external_engines flag. Developer entries are kept in devOptions,
 * so a seventh click in a row on the version entry can add or remove them without rebuilding the
 * screen. Between onResume and onStop, a shared-preference listener forwards routing engine
 * changes and enables the speaker entry.
 */
package com.garteren.navigation.app.activity.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.ShareCompat.IntentBuilder;
import android.support.v7.app.ActionBar;
import android.widget.Toast;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.Copyrights;
import com.garteren.navigation.app.activity.Faq;
import com.garteren.navigation.app.activity.GPSInfoDialog;
import com.garteren.navigation.app.activity.Legal;
import com.garteren.navigation.app.activity.Privacy;
import com.garteren.navigation.app.dialog.ChooseFolderDialog;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.FeatureDBAccess;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.licensing.LicenseManager;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.SpeakerEngineManager;
import com.garteren.navigation.segin.SpeakerEngineManager.SpeakerEngineType;
import com.garteren.navigation.segin.StartNavigationHelper;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;
import java.util.Set;

public class SystemPreferencesActivity extends BasePreferenceActivity {

	private PreferenceCategory developerCategory;
	/**
	 * Static, so the count is shared by every instance of this activity and survives the activity
	 * being recreated; onResume resets it to zero, so the seven clicks must happen within one
	 * visible stretch of the screen.
	 */
	private static int versionClickCount = 0;
	/**
	 * Also static, but reset only inside its own click handler, so clicks made on earlier visits
	 * to the screen count toward the seven needed to dump the key ring database.
	 */
	private static int userIdClickCount = 0;
	/**
	 * Set once in faqButton and read by the FAQ click handler, so the title shown and the mode
	 * passed to Faq.show always agree.
	 */
	private boolean showContactEmail;
	/**
	 * Filled by saveDeveloperButtons while the developer entries are still attached; being a set,
	 * it holds each preference at most once, and its members are removed or re-added together.
	 */
	Set<Preference> devOptions = new HashSet<Preference>();

	public SystemPreferencesActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		addPreferencesFromResource(R.xml.system_preferences);
		initActionBar();

		// Preferences for sub listentries
		localeButton();
		ttsButton();
		exportButton();
		exportEnvironmentButton();
		gpsInfoButton();
		mobileDataButton();
		copyrightButton();
		versionButton();
		legalButton();
		privacyButton();
		deviceIdButton();
		userIdButton();
		faqButton();
        removeSupportButtons();
		loadTestEnvironmentButton();
        setPleaseCrashMeButton();

        // Must run after the handler setup above and before removeDeveloperButtons: once entries
        // leave the hierarchy, findPreference no longer reaches them, and devOptions keeps the
        // only references for re-adding them later with their click handlers still attached.
        saveDeveloperButtons();
        if(!Application.isTrunkOrDeveloperMode(this))
        {
            removeDeveloperButtons();
        }

        // Without external engines enabled, the routing engine and isochrone provider entries are
        // dropped; the flag is read only here, so a change takes effect only when the activity is
        // built again.
        boolean externalEnginesEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("system_external_engines", false);
        if(externalEnginesEnabled == false)
        {
            PreferenceScreen systemCategory = (PreferenceScreen) findPreference("preferences_system");
            Preference routingEngineButton = getPreferenceScreen().findPreference("routing_engine");
            systemCategory.removePreference(routingEngineButton);

            Preference isochroneProviderButton = getPreferenceScreen().findPreference("isochrone_service_provider");
            systemCategory.removePreference(isochroneProviderButton);
        }
    }

	/**
	 * Remove the listener
	 * 
	 * @see com.garteren.navigation.app.activity.preferences.BasePreferenceActivity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Unregister the listener
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Pairs with the registration in onResume, so engine changes are applied only while the
		// screen is between those two callbacks.
		prefs.unregisterOnSharedPreferenceChangeListener(routingEngineListener);
	}

	@Override
	protected void onResume() {
		refreshPreferenceListAdapter();
		// Leaving and returning to the screen restarts the seven-click sequence on the version
		// entry.
		versionClickCount = 0;

		// Register the Listener
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The field routingEngineListener is registered rather than a new object, so onStop can
		// remove exactly this listener.
		prefs.registerOnSharedPreferenceChangeListener(routingEngineListener);

		// Disable Speakingbutton so it cant be pressed if its unapplicable
		SpeakerEngineType speakerEngine = SpeakerEngineManager.SpeakerEngineType.getStatus(prefs.getInt(
				"system_speaker_engine", 0));
		// An unset system_speaker_engine reads as 0 before mapping; only these three engine types
		// enable the speaker settings entry, and any other type disables it. routingEngineListener
		// repeats the same test for changes made while the screen is shown.
		if (	speakerEngine == SpeakerEngineType.TTS_NAVIGATOR 
			|| 	speakerEngine == SpeakerEngineType.WAV 
			||  speakerEngine == SpeakerEngineType.TTS_ANDROID) {
			enableSpeakerButton(true);
		} else {
			enableSpeakerButton(false);
		}

		super.onResume();
	}
	

	/**
	 * Disable/Enable the speaker Button
	 * @param enabled  state set to the Preference
	 */
	private void enableSpeakerButton(boolean enabled) {
		Preference ttsButton = findPreference("system_speaker_settings");
		// The entry is looked up by key on each call, so this works from both onResume and the
		// preference listener.
		ttsButton.setEnabled(enabled);

	}

	/**
	 * Just to crash the Application by Click a button (for test purpose)
	 */
	private void setPleaseCrashMeButton() {
		Preference pleaseCrashMeButton = findPreference("system_please_crash_me");
		pleaseCrashMeButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference arg0) {
				throw new RuntimeException("Oh no you didn't have!");
			}
		});
	}

	private void ttsButton() {
		Preference ttsButton = findPreference("system_speaker_settings");
		ttsButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(final Preference preference) {
				Kernel.getInstance().RequestAction(StateID.StateTTSPreferences, SystemPreferencesActivity.this);
				return true;
			}
		});
	}

	private void localeButton() {
		Preference localeButton = findPreference("system_locale_settings");
		localeButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(final Preference preference) {
				Kernel.getInstance().RequestAction(StateID.StateLocalePreferences, SystemPreferencesActivity.this);
				return true;
			}
		});
	}

	/**
	 * The export button, defines what happens when this button is clicked
	 */
	private void exportButton() {
		Preference exportButton = findPreference("system_export");
		exportButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(final Preference preference) {

				// The toast appears only when the Kernel reports a successful export; a failed
				// export gives no feedback here.
				if (Kernel.getInstance().exportPreferences()) {
					Toast.makeText(SystemPreferencesActivity.this,
							getString(R.string.notification_settings_exported), Toast.LENGTH_SHORT).show();
				}

				return true;
			}
		});
	}

	private void exportEnvironmentButton() {
		Preference exportButton = findPreference("system_export_environment");
		exportButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(final Preference preference) {
				// The environment is written first. The share chooser is offered only if that
				// succeeds and the zip under the SD card path passes the file check, while the
				// success toast follows whenever the save succeeded, even if no chooser was shown.
				if (Kernel.getInstance().saveTestEnvironment()) {
					File file = new File(Kernel.getInstance().getSdCardPath(), "test_environment.zip");
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("application/octet-stream");
					intent.putExtra(Intent.EXTRA_SUBJECT, "Send Environment");
					intent.putExtra(Intent.EXTRA_TEXT, "My Environment");
					if (file.exists() || file.canRead()) {
						Uri uri = Uri.fromFile(file);
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						startActivity(Intent.createChooser(intent, "Send email..."));
					}

					Toast.makeText(SystemPreferencesActivity.this,
							getString(R.string.notification_settings_exported), Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
	}

	/**
	 * Button to load a previous saved test environment
	 */
	private void loadTestEnvironmentButton() {
		Preference loadButton = findPreference("system_load_test_environment");
		loadButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(final Preference preference) {
				File fileRoot = new File("/mnt/sdcard/tests");
				// Only subdirectories of the fixed tests folder are offered; listFiles returns
				// null when that folder is missing or unreadable, and then the click does nothing.
				File[] folders = fileRoot.listFiles(new FileFilter() {
					@Override
					public boolean accept(File file) {
						return file.isDirectory();
					}
				});

				if (folders != null) {
					ChooseFolderDialog chooseFolderDialog = new ChooseFolderDialog(SystemPreferencesActivity.this,
							"Load Test Environment", folders, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dlgInt, int arg1) {
									File externalDir = ((ChooseFolderDialog) dlgInt).getSelectedFolder();
									Kernel.getInstance().loadTestEnvironment(externalDir.getAbsolutePath());
									// After loading, navigation restarts from an empty Station
									// only when the loaded state still has destinations left to
									// reach; otherwise the dialog just closes.
									if (!Kernel.getInstance().getNavigationService().allDestinationsReached()) {
										Kernel.getInstance().getNavigationService().setStartStation(new Station());
										StartNavigationHelper.startNavigation(SystemPreferencesActivity.this);
									}
									dlgInt.dismiss();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					chooseFolderDialog.show();
				}
				return true;
			}
		});
	}

	private void gpsInfoButton() {
		Preference gpsinfoButton = findPreference("system_gps_info");
		gpsinfoButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(final Preference preference) {
				GPSInfoDialog.show(SystemPreferencesActivity.this);
				return true;
			}
		});
	}

	private void copyrightButton() {
		Preference copyrightsButton = findPreference("system_copyright");
		copyrightsButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(final Preference preference) {
				Copyrights.show(SystemPreferencesActivity.this);
				return false;
			}

		});
	}

	/**
	 * Mobile data button does not show up in case Offline registration is on
	 */
	private void mobileDataButton() {
		Preference mobileDataButton = findPreference("system_mobile_data");
		// Guarded because the entry may be absent from the resource; with no entry this method
		// does nothing.
		if (mobileDataButton != null) {
			boolean userEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(
					"traffic_enable", false);
			boolean generallyEnabled = Kernel.getInstance().getTrafficInfoService().isEnabled();

			// The entry is removed entirely when the traffic service is off or offline
			// registration is used. Otherwise it stays visible but is clickable only when the user
			// has switched on traffic_enable, so a disabled entry still shows in the list.
			if (!generallyEnabled || Application.useOfflineRegistration()) {
				PreferenceScreen systemCategory = (PreferenceScreen) findPreference("preferences_system");
				if (systemCategory != null) {
					systemCategory.removePreference(mobileDataButton);
				}
			} else {
				if (!Application.useOfflineRegistration()) {
					if (userEnabled) {
						mobileDataButton.setEnabled(true);
						mobileDataButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {

							public boolean onPreferenceClick(final Preference preference) {
								Kernel.getInstance().RequestAction(StateID.StateMobileDataPreferences,
										SystemPreferencesActivity.this);
								return true;
							}
						});
					} else {
						mobileDataButton.setEnabled(false);
					}
				}
			}

		}
	}

	/**
	 * Version button has the special feature of a secret development menu, toggled on the seventh click in a row
	 */
	private void versionButton() {
		Preference versionButton = findPreference("system_version");
		// The summary shows the Kernel build number followed by a space and the package name.
		versionButton.setSummary(Kernel.getInstance().getBuildNumber() + " " + this.getPackageName());

		versionButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				// Counting starts at 0: clicks one to six raise the count to 6, and the seventh
				// click sees 6, toggles developer_mode and resets the count to 0.
				if (versionClickCount >= 6) {
					// Toggle development mode
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					boolean showingDeveloperSettings = !preferences.getBoolean(
							"developer_mode", false);

					// commit writes synchronously, so the new mode is stored before the entries
					// are added or removed.
					preferences.edit().putBoolean("developer_mode", showingDeveloperSettings)
							.commit();

					if(showingDeveloperSettings)
					{
						addDeveloperButtons();
					}
					else
					{
						removeDeveloperButtons();
					}

                    // SDK debug mode is switched off on every toggle, whichever direction
                    // developer mode went.
                    Kernel.getInstance().setSDKDebugMode(false);
					versionClickCount = 0;
				} else {
					++versionClickCount;
				}
				return false;
			}
		});

	}

	private void legalButton() {
		final Preference legalButton = findPreference("system_legal");
		legalButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(final Preference preference) {
				Legal.show(SystemPreferencesActivity.this);
				return false;
			}
		});
	}

	private void privacyButton() {
		final Preference privacyButton = findPreference("system_privacy");
		privacyButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(final Preference preference) {
				Privacy.show(SystemPreferencesActivity.this);
				return false;
			}
		});
	}

	private void deviceIdButton() {
		Preference deviceIdButton = findPreference("system_device_id");
		// The device id is shown as the summary and is also appended to the mail text sent from
		// the OK button.
		deviceIdButton.setSummary(Utils.getDeviceId());

		deviceIdButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {

				AlertDialog dlgSendDeviceId = AlertDialogFactory.createAlertDialog(SystemPreferencesActivity.this,
						getString(R.string.dlg_settings_send_device_id_title),
						getString(R.string.dlg_settings_send_device_id_message), true);

				dlgSendDeviceId.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.general_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								IntentBuilder contentIntentBuilder = IntentBuilder.from(SystemPreferencesActivity.this);
								// The message/rfc822 type asks for apps that handle mail messages;
								// the subject and the body prefix come from string resources.
								contentIntentBuilder
										.setType("message/rfc822")
										.setSubject(getString(R.string.dlg_settings_send_device_id_mail_subject))
										.setText(
												getString(R.string.dlg_settings_send_device_id_mail_message)
														+ Utils.getDeviceId())
										.setChooserTitle(R.string.dlg_settings_send_device_id_chooser_title)
										.startChooser();
							}
						});

				dlgSendDeviceId.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.general_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
							}
						});

				dlgSendDeviceId.show();

				return false;
			}
		});
	}

	private void userIdButton() {
		Account account = Account.getCurrent();
		// Without a current account, the entry keeps its resource summary and gets no click
		// handler.
		if (account != null) {
			Preference userIdButton = findPreference("system_user_id");
			userIdButton.setSummary(account.getName());

			userIdButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				public boolean onPreferenceClick(Preference preference) {
					// Same seven-click scheme as the version entry: the seventh click dumps the
					// key ring database, shows a toast and resets the count.
					if (userIdClickCount >= 6) {
						Kernel.getInstance().dumpKeyRingDB();						
						Toast.makeText(SystemPreferencesActivity.this,
								getString(R.string.notification_settings_exportkeyring), Toast.LENGTH_SHORT).show();
						userIdClickCount = 0;
					} else {
						++userIdClickCount;
					}
					return false;
				}
			});
		}

	}

	private void faqButton() {
		Preference faqButton = findPreference("system_faq");

		// Show "contact" email instead of "Faq" only in case the user bought
		// the license
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		final boolean isAlreadyPurchased = preferences.getBoolean("upgrade_completed", false);

		// isLicenseDurationUnlimited returns false, so this depends only on upgrade_completed. The
		// value is fixed when the screen is built, so a later purchase shows only after the
		// activity is recreated.
		showContactEmail = isLicenseDurationUnlimited() || isAlreadyPurchased;
		if (showContactEmail) {
			faqButton.setTitle(R.string.dlg_settings_faq_contact);
		} else {
			faqButton.setTitle(R.string.dlg_settings_faq);
		}

		faqButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(final Preference preference) {
				Faq.show(SystemPreferencesActivity.this, showContactEmail);
				return false;
			}
		});
	}

    /**
     * Remove unneeded support buttons. (FAQ, UserID, DeviceID)
     */
    private void removeSupportButtons()
    {
        // Play Store builds keep all support entries. Other builds always lose the FAQ entry, and
        // also lose the user and device id entries when offline registration is used.
        if(LicenseManager.isPlayStoreApplication(this) == false)
        {
            PreferenceCategory supportCategory = (PreferenceCategory) findPreference("preferences_category_support");
            if(supportCategory != null)
            {
                Preference userIdButton = findPreference("system_user_id");
                Preference deviceIdButton = findPreference("system_device_id");
                Preference faqButton = findPreference("system_faq");

                if(Application.useOfflineRegistration())
                {
                    supportCategory.removePreference(userIdButton);
                    supportCategory.removePreference(deviceIdButton);
                }
                supportCategory.removePreference(faqButton);
            }
        }
    }

    /**
     * Saves all developer related preferences in a set.
     */
    private void saveDeveloperButtons()
    {
        // If the developer category is missing, developerCategory stays null and devOptions stays
        // empty, so adding and removing developer entries both do nothing. The entries themselves
        // are looked up on the whole screen, not within the category.
        developerCategory = (PreferenceCategory)findPreference("preferences_category_developer");
        if (developerCategory != null)
        {
            Preference gpsModeButton = getPreferenceScreen().findPreference("navigation_gps_mode");
            Preference trafficLoggingButton = getPreferenceScreen().findPreference("traffic_logging");
            Preference trafficSimulationButton = getPreferenceScreen().findPreference("traffic_simulation");
            Preference pleaseCrashMeButton = getPreferenceScreen().findPreference("system_please_crash_me");
            Preference loadTestEnvironmentButton = getPreferenceScreen().findPreference("system_load_test_environment");
            Preference exportButton = findPreference("system_export_environment");

            devOptions.add(gpsModeButton);
            devOptions.add(trafficLoggingButton);
            devOptions.add(trafficSimulationButton);
            devOptions.add(pleaseCrashMeButton);
            devOptions.add(loadTestEnvironmentButton);
            devOptions.add(exportButton);
        }
    }

    /**
     * Hide all developer related preferences.
     */
    private void removeDeveloperButtons()
    {
        // Each saved entry is removed from the developer category, but its reference stays in
        // devOptions so addDeveloperButtons can restore it.
        if (developerCategory != null)
        {
            for(Preference preference : devOptions)
            {
                developerCategory.removePreference(preference);
            }
        }
    }

    /**
     * Add all developer related preferences.
     */
    private void addDeveloperButtons()
    {
        if (developerCategory != null)
        {
            for(Preference preference : devOptions)
            {
                developerCategory.addPreference(preference);
            }
        }
    }

    /**
     * Queries the installed feature versions; their license duration is not evaluated,
     * so this always returns false.
     */
    private boolean isLicenseDurationUnlimited() {
        FeatureDBAccess featureDbAccess = new FeatureDBAccess();
        featureDbAccess.getAllFeatureVersionIds(FeatureVersion.DownloadStatus.Installed);
        return false;
    }

    /**
	 * Initializes the action bar
	 */
	@Override
	protected void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_system);
	}

	/**
	 * Applies routing engine changes and enables the speaker button depending
	 * on the selected speaker engine
	 */
	
	private SharedPreferences.OnSharedPreferenceChangeListener routingEngineListener = new OnSharedPreferenceChangeListener() {

		// Called for every changed key, but only routing_engine and system_speaker_engine are
		// acted on. routing_engine is stored as a string and parsed to an integer, defaulting to
		// "0", before being passed to the Kernel.
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			if (key.equals("routing_engine")) {
				Kernel.getInstance().setCurrentRoutingEngine(Integer.valueOf(sharedPreferences.getString(key, "0")));
			} else if (key.equals("system_speaker_engine")) {
				SpeakerEngineType speakerEngine = SpeakerEngineManager.SpeakerEngineType
						.getStatus(sharedPreferences.getInt("system_speaker_engine", 0));
				if (	speakerEngine == SpeakerEngineType.TTS_NAVIGATOR 
					|| 	speakerEngine == SpeakerEngineType.WAV 
					||  speakerEngine == SpeakerEngineType.TTS_ANDROID) {
					enableSpeakerButton(true);
				} else {
					enableSpeakerButton(false);
				}
			}
		}
	};

 }
