/*
 * Lets the user pick the voice for spoken output. The list holds an Android system speaker
 * followed by all TTS and OGG engine speakers, sorted by language name and then speaker name. The
 * choice is stored in the default SharedPreferences as engine type id, name and ISO code, and it
 * is preselected from those values on start. A click saves the choice, reinitialises the matching
 * engine when the stored type changed, and plays a sample text.
 */
package com.garteren.navigation.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.SpeakerAdapterCheckable;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Language;
import com.garteren.navigation.segin.Speaker;
import com.garteren.navigation.segin.SpeakerEngineManager.SpeakerEngineType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class SpeakerSettingsActivity extends BaseListActivity {

	private SpeakerAdapterCheckable adapter = null;
	private SharedPreferences preferences;
	private ArrayList<Speaker> speakerListComplete = new ArrayList<Speaker>();

	public SpeakerSettingsActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);

		setContentView(R.layout.speaker_settings);

		initActionBar();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		Speaker androidSpeaker = createAndroidSpeaker();
		speakerListComplete.addAll(Kernel.getInstance().getTTSEngineManager()
				.getAllSpeakers());
		speakerListComplete.addAll(Kernel.getInstance().getOggEngineManager()
				.getAllSpeakers());
		// Sorting happens before the Android speaker is inserted, so that speaker always stays at
		// index 0.
		Collections.sort(speakerListComplete, new SpeakerComparator());
		speakerListComplete.add(0, androidSpeaker);

		adapter = new SpeakerAdapterCheckable(this,
				R.layout.tts_row_checkable, speakerListComplete);
		setListAdapter(adapter);
		setCurrentSpeaker();

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions outside the list are ignored.
				if (position < speakerListComplete.size() && position >= 0) {
					adapter.setCurrentPosition(position);
					adapter.notifyDataSetChanged();

					// Saved before any engine work; the result says whether the stored engine type
					// id differed from the clicked one.
					boolean engineChanged = persistClickedSpeaker(position);

					SpeakerEngineType type = speakerListComplete.get(position)
							.getType();
					// Android TTS

					if (type == SpeakerEngineType.TTS_ANDROID
							|| type == SpeakerEngineType.TTS_NAVIGATOR) {
						if (engineChanged) {
							Kernel.getInstance().getTTSEngineManager()
									.initEngine(getApplicationContext());
						} else {
							Kernel.getInstance().getTTSEngine()
									.init(SpeakerSettingsActivity.this,
											Kernel.getInstance()
													.getTTSEngineManager());
						}
						String textToSpeak = getString(R.string.general_welcome);
						Kernel.getInstance().getTTSEngine().speak(textToSpeak);
					} else
					// OGG:
					if (type == SpeakerEngineType.WAV) {
						if (engineChanged) {
							Kernel.getInstance().getOggEngineManager()
									.initEngine(getApplicationContext());
						}
						String textToSpeak = getString(R.string.general_welcome_sample);
						Kernel.getInstance().getOggEngine().speak(textToSpeak);
					}
				}
			};
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private Speaker createAndroidSpeaker() {
		// For a German locale in Germany this gives "de-de"; the saved ISO code only matches while
		// the device locale stays the same.
		String languageCode = Locale.getDefault().getLanguage().toLowerCase();
		String countryCode = Locale.getDefault().getCountry().toLowerCase();
		final String isoCode = languageCode + "-" + countryCode;
		Speaker androidSpeaker = new Speaker(new Language(isoCode, ""), "", "",
				getResources().getString(R.string.dlg_settings_tts_android),
				SpeakerEngineType.TTS_ANDROID);
		return androidSpeaker;
	}

	/**
	 * Preselects the current speaker, which is already activated.
	 */
	private void setCurrentSpeaker() {
		// With nothing stored the defaults are 0 and "", and if no speaker matches,
		// getIndexOfCurrentSpeaker returns 0, which selects the Android speaker.
		SpeakerEngineType engineType = SpeakerEngineType.getStatus(preferences
				.getInt("system_speaker_engine", 0));
		String name = preferences.getString("system_speaker_name", "");
		String isoCode = preferences.getString(
				"system_speaker_isocode", "");
		int index = getIndexOfCurrentSpeaker(name, isoCode, engineType);
		adapter.setCurrentPosition(index);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Writes the selected speaker to the SharedPreferences.
	 * 
	 * @param index
	 *            The index of the selected speaker in the list.
	 * @return true if the speaker engine type changed.
	 */
	private boolean persistClickedSpeaker(int index) {
		boolean engineChanged = false;
		if (index < speakerListComplete.size() && index >= 0) {
			Speaker s = speakerListComplete.get(index);
			String name = s.getName();
			String isoCode = s.getLanguage().getIsoCode();
			SpeakerEngineType type = s.getType();
			SharedPreferences.Editor editor = preferences.edit();
			int oldType = preferences.getInt("system_speaker_engine",
					0);
			// The type id is written only when it differs, while name and ISO code are always
			// written; commit stores them synchronously.
			if (oldType != type.getId()) {
				editor.putInt("system_speaker_engine", type.getId());
				engineChanged = true;
			}
			editor.putString("system_speaker_name", name);
			editor.putString("system_speaker_isocode", isoCode);
			editor.commit();
		}
		return engineChanged;
	}

	/**
	 * Searches the index of a speaker in the speakerList with the given name
	 * and ISO code in a given engine type.
	 */
	private int getIndexOfCurrentSpeaker(String name, String isoCode,
			SpeakerEngineType type) {
		// Linear search that needs type, name and ISO code to match; with no match it falls back
		// to 0, the Android speaker.
		int pos = 0;
		for (Speaker speaker : speakerListComplete) {
			if (speaker.getType() == type
					&& speaker.getName().equals(name)
					&& speaker.getLanguage().getIsoCode().equals(isoCode)) {
				return pos;
			}
			pos++;
		}
		pos = 0;
		return pos;
	}

	@Override
	protected void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_speaker_settings);
	}

	public class SpeakerComparator implements Comparator<Speaker> {
		@Override
		public int compare(Speaker s1, Speaker s2) {
			// Orders by language name and then by speaker name, using case-sensitive String
			// comparison.
			int compLanguage = s1.getLanguage().getName()
					.compareTo(s2.getLanguage().getName());

			if (compLanguage == 0) {
				compLanguage = s1.getName().compareTo(s2.getName());
			}
			return compLanguage;
		}
	}
}
