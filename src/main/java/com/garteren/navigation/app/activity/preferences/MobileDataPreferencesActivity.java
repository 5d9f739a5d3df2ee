/*
 * Shows the counters of the kernel's mobile data service on a preference screen and lets the user
 * reset them. Each time the screen comes to the front, updateStatistics first moves the service to
 * the interval that holds today, then fills in the volume bar, the roaming volume, the driving
 * times and the start of the interval. While the screen is in front, a listener on the default
 * shared preferences reacts to changes of "mobile_data_log_wlan" by telling the service whether
 * the limit applies on the current connection.
 */
package com.garteren.navigation.app.activity.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.format.DateFormat;
import android.text.format.Formatter;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MobileDataService;
import com.garteren.navigation.segin.preferences.ProgressBarPreference;

import java.util.Calendar;

/**
 * Mobile data settings: shows the data volume and driving time of the current interval,
 * whether data over WLAN is counted, and resets the counters.
 */
public class MobileDataPreferencesActivity extends BasePreferenceActivity {

	public MobileDataPreferencesActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		addPreferencesFromResource(R.xml.mobile_data_preferences);
		initActionBar();

		// The reset button is looked up among the preferences just added from the resource, so
		// this call must come after addPreferencesFromResource.
		resetButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered here and removed in onPause, so it only acts while the screen
		// is shown; the counters are refreshed because they may have grown while the screen was
		// away.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(logWlanListener);
		updateStatistics();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(logWlanListener);
	}

	private void resetButton() {
		Preference resetButton = findPreference("mobile_data_reset");
		resetButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(final Preference preference) {
				MobileDataService service = Kernel.getInstance().getMobileDataService();
				service.resetVolumes();
				service.resetDrivingTimes();
				// Redraws the counters so the reset shows at once.
				updateStatistics();
				return true;
			}
		});
	}

	/**
	 * Shows the counters of the mobile data service
	 */
	private void updateStatistics() {
		ProgressBarPreference volumePreference = (ProgressBarPreference) findPreference("mobile_data_volume");
		// Returns early when the volume preference is not in the screen, as nothing can be filled
		// in then.
		if (volumePreference == null)
			return;

		MobileDataService service = Kernel.getInstance().getMobileDataService();

		// check if period is still valid, if not, calculate new one
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so 1 is added: the 15th of March is passed as day 15,
		// month 3.
		service.adaptInterval(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));

		// volumes are counted in KBytes
		int volume = service.getDataVolume();
		// The counters are in kilobytes; the long literal keeps the bytes from overflowing int,
		// for example 3,000,000 KB gives 3,072,000,000 bytes.
		String volumeText = Formatter.formatFileSize(this, volume * 1024L);
		volumePreference.setProgressHeader(getString(R.string.dlg_settings_mobile_data_volume));
		if (service.isLimited()) {
			int limit = service.getDataVolumeLimit();
			// Max and progress are both in kilobytes, so the bar fills by volume over limit.
			volumePreference.setMax(limit);
			volumePreference.setProgress(volume, getString(R.string.dlg_settings_mobile_data_volume_of_limit,
					volumeText, Formatter.formatFileSize(this, limit * 1024L)));
			volumePreference.setVisible(true);
		} else {
			volumePreference.setProgress(0, volumeText);
			volumePreference.setVisible(false);
		}

		findPreference("mobile_data_volume_roaming").setSummary(
				Formatter.formatFileSize(this, service.getDataVolumeRoaming() * 1024L));

		findPreference("mobile_data_driving_time").setSummary(formatMinutes(service.getMinutesInCurrentInterval()));
		findPreference("mobile_data_driving_time_roaming").setSummary(
				formatMinutes(service.getMinutesRoamingInCurrentInterval()));

		Calendar start = Calendar.getInstance();
		// clear() drops the current time of day, so only the date set next remains; the month is
		// turned back to zero-based with -1.
		start.clear();
		start.set(service.getCurrentIntervalStartYear(), service.getCurrentIntervalStartMonth() - 1,
				service.getCurrentIntervalStartDay());
		findPreference("mobile_data_interval").setSummary(DateFormat.getDateFormat(this).format(start.getTime()));
	}

	private String formatMinutes(int minutes) {
		// The formatter takes seconds, so 90 minutes are passed as 5400.
		long seconds = minutes * 60L;
		return DateTimeFormatter.formatTimeSpanInMinutesAndHoursValue(seconds) + " "
				+ DateTimeFormatter.formatTimeSpanInMinutesAndHoursUnit(seconds, this);
	}

	/**
	 * Applies whether data over WLAN counts towards the limit to the current connection
	 */
	private OnSharedPreferenceChangeListener logWlanListener = new OnSharedPreferenceChangeListener() {

		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			if (key.equals("mobile_data_log_wlan")) {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
				// Without an active network nothing is changed.
				if (info != null) {
					boolean wlan = info.getType() == ConnectivityManager.TYPE_WIFI;
					// Off WLAN the limit always applies; on WLAN only when WLAN data is to be
					// counted.
					Kernel.getInstance().getMobileDataService().setUseLimit(
							!wlan || sharedPreferences.getBoolean("mobile_data_log_wlan", false));
				}
			}
		}
	};

	/**
	 * Initializes the action bar
	 */
	@Override
	protected void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_mobile_data);
	}
}
