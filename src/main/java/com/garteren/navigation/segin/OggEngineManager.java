/*
 * Starts the speaker engine that uses OggEngine. It reads the engine type from preferences, and
 * with offline registration it limits the speaker search to a single directory. It then stops any
 * running engine, collects speakers from every search directory, and only after that creates and
 * initialises the new engine.
 */
package com.garteren.navigation.segin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;

import java.io.File;
import java.util.ArrayList;

public class OggEngineManager extends SpeakerEngineManager {

	public OggEngineManager() {
	}

	@Override
	public void initEngine(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// If the preference is not set, type value 0 is used.
		speakerEngineType = SpeakerEngineType.getStatus(sharedPreferences.getInt("system_speaker_engine", 0));
		if (Application.useOfflineRegistration()) {
			// The search list is emptied so that only the WAV lingware directory is searched.
			clearSpeakerSearchDirectories();
			addSpeakerSearchDirectories( getLingwareDir( SpeakerEngineType.WAV ) );
		}
		shutDownEngine();
		ArrayList<Speaker> allSpeaker = new ArrayList<Speaker>();
		for( File fp : searchDirectories ) {
			allSpeaker.addAll( searchForSpeakers( fp ));
		}
		setSpeakers( allSpeaker );
		speakerEngine = new OggEngine();
		speakerEngine.init(context, this);
	}
	
}
