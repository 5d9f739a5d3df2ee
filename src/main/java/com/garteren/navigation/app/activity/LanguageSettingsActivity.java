/*
 * Lets the user pick the app language from a fixed list of locales shown through a checkable row
 * adapter. After the kernel check it sets the layout, builds the list and marks the entry matching
 * the string stored under the system_locale preference. Tapping a row first asks for confirmation.
 * Only on OK does it move the check mark, store the chosen locale's string in that preference and
 * restart through the intro screen.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.LanguageAdapterCheckable;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.AlertDialogFactory;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageSettingsActivity extends BaseListActivity  {
	private LanguageAdapterCheckable adapter = null;
	//The default locale is currently represented by an empty string
	private ArrayList<Locale> locales;
	
	public LanguageSettingsActivity() {
		super(true);
	}
	
	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		setContentView(R.layout.speaker_settings);
		initialize();
	}

	private void initialize() {
		initActionBar();

		// The order here is the display order. The first entry is what a missing preference maps
		// to, since the preference defaults to the empty string.
		locales = new ArrayList<Locale>();
		locales.add( new Locale(""));
		locales.add( new Locale("bg"));
		locales.add( new Locale("ca"));
		locales.add( new Locale("cs"));
		locales.add( new Locale("da"));
		locales.add( new Locale("de"));
		locales.add( new Locale("en"));
		locales.add( new Locale("es"));
		locales.add( new Locale("fr"));
		locales.add( new Locale("hr"));
		locales.add( new Locale("hu"));
		locales.add( new Locale("it"));
		locales.add( new Locale("nb"));
		locales.add( new Locale("nl"));
		locales.add( new Locale("pl"));
		locales.add( new Locale("pt"));
		locales.add( new Locale("ro"));
		locales.add( new Locale("ru"));
		locales.add( new Locale("sk"));
		locales.add( new Locale("sl"));
		locales.add( new Locale("sv"));
		locales.add( new Locale("tr"));
		
		adapter = new LanguageAdapterCheckable( this, R.layout.tts_row_checkable, locales); 
		setListAdapter(adapter);
		
		// Must run after setListAdapter, because it updates the adapter created just above.
		setCurrentLocale();
		
		
		// set action listener for the items in the list
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( final AdapterView<?> parent, final View view,
					final int position, final long id) {

				// position and locale are final so that the OK listener below can still use them
				// when the dialog button is pressed later.
				final Locale locale = adapter.getItem(position);

				final AlertDialog dialog = 
					AlertDialogFactory.createAlertDialog( LanguageSettingsActivity.this, 
							getString( R.string.dlg_settings_locale_warning_title), 
							getString( R.string.dlg_settings_locale_warning_message), true);

				dialog.setButton( DialogInterface.BUTTON_POSITIVE, 
						getString( R.string.general_ok), 
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick( DialogInterface dialog, int whichButton) {
								// The check mark moves only after confirmation, and Cancel leaves
								// both the list and the preference as they were.
								adapter.setCurrentPosition(position);
								adapter.notifyDataSetChanged();
	
								// save to preferences
								SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LanguageSettingsActivity.this);
								// Locale.toString of a language-only locale is its code, e.g.
								// "de", or "" for the first entry, and setCurrentLocale turns that
								// back into an equal Locale. commit writes synchronously, so the
								// value is stored before the intro starts.
								preferences.edit().putString("system_locale", locale.toString()).commit();
	
								Application.startIntro(LanguageSettingsActivity.this);
							}
				});

				dialog.setButton( DialogInterface.BUTTON_NEGATIVE,
						getString( R.string.general_cancel), 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick( DialogInterface dialog, int which) {
								// do nothing
							}
						});

				dialog.show();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Wraps the saved string in a Locale. With nothing saved this yields Locale(""), which matches
	 * the first list entry.
	 */
	private void setCurrentLocale() {
		String localeString = getLocaleStringFromPreferences();
		Locale locale = new Locale(localeString);
		adapter.setCurrentLocale( locale);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private String getLocaleStringFromPreferences() {
		return PreferenceManager.getDefaultSharedPreferences( this).getString( "system_locale", "");
	}

	@Override
	protected void initActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		getSupportActionBar().setTitle(R.string.dlg_settings_locale_settings);
	}
}
