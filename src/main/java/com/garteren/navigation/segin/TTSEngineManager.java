/*
 * Picks and starts a text-to-speech engine. It reads the preferred engine type from the default
 * shared preferences and gathers speakers from the search directories. It uses the SVOX engine
 * only when that type is requested and at least one speaker was found, and the Android engine
 * otherwise. If SVOX later reports a failed start, the stored preference is switched to Android
 * and initialization runs again. A ducking listener may be registered at any time; it is kept so
 * that each newly built engine receives it too.
 */
package com.garteren.navigation.segin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TextToSpeechDucking;

import java.io.File;
import java.util.ArrayList;

public class TTSEngineManager extends SpeakerEngineManager {
	/**
	 * Recomputed by every initEngine call from whether any speaker was found, and false before the
	 * first call.
	 */
	private boolean svoxAvailable = false;
	/**
	 * Kept across re-initializations so that initEngine can attach it to each new engine; null
	 * means no listener.
	 */
	private TextToSpeechDucking ttsDucking;

	public boolean isSVOXEngineAvailable() {
		return svoxAvailable;
	}

	@Override
	public void initEngine(Context context) {
		SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
		// An absent preference reads as 0 and is mapped through SpeakerEngineType.getStatus.
		speakerEngineType = SpeakerEngineType.getStatus(sp.getInt("system_speaker_engine", 0));
		
		if (Application.useOfflineRegistration()) {
			// In offline-registration mode, the lingware directory becomes the only directory
			// searched for speakers.
			clearSpeakerSearchDirectories();
			// Search the lingware directory for speakers
			addSpeakerSearchDirectories(getLingwareDir(SpeakerEngineType.TTS_NAVIGATOR));
		}
			
		shutDownEngine();
		
		ArrayList<Speaker> newSpeakers = new ArrayList<Speaker>();
		// The speaker list is rebuilt from scratch on each call, so speakers found earlier are
		// dropped unless they are found again.
		for (File dir : searchDirectories) {
			newSpeakers.addAll(searchForSpeakers(dir));
		}
		setSpeakers(newSpeakers);
		
		if (newSpeakers.size() > 0) 
			svoxAvailable = true;
		else
			svoxAvailable = false;
		

		// Choose correct speaker engine
		if (
				(speakerEngineType == SpeakerEngineType.TTS_NAVIGATOR) &&
				svoxAvailable
		) {
			Log.i("", "Root:1: TTSEngineManager.initTTSEngine() - new SVOXTTSEngine() - begin");
			speakerEngine = new SVOXTTSEngine(); // use the SVOX TTS engine
			Log.i("", "Root:1: TTSEngineManager.initTTSEngine() - new SVOXTTSEngine() - end");
		} else {
			Log.i("", "Root:1: TTSEngineManager.initTTSEngine() - new AndroidTTSEngine() - begin");
			speakerEngine = new AndroidTTSEngine(); // use the Android system TTS engine
			Log.i("", "Root:1: TTSEngineManager.initTTSEngine() - new AndroidTTSEngine() - end");
		}
					
		speakerEngine.init(context, this);
		
		if(ttsDucking != null) {
			// The counter is reset before the listener is attached to the new engine, so counting
			// starts fresh for that engine.
			ttsDucking.resetUtteranceCounter();
			speakerEngine.registerOnUtteranceCompletedListener(ttsDucking);
		}
	}
	
	/**
	 * Only a failure while SVOX was the requested type triggers the fallback. TTS_ANDROID is
	 * written before initEngine runs again, and apply updates the in-memory preferences at once.
	 * The retry therefore reads the new value and picks the Android engine, so it cannot loop back
	 * into SVOX.
	 */
	public void notifySVOXInitCompleted(SVOXTTSEngine.InitializationStatus initStatus) {
		if (
				(initStatus == SVOXTTSEngine.InitializationStatus.Failed) &&
				(speakerEngineType == SpeakerEngineType.TTS_NAVIGATOR)
		) {
			Context context = Application.getContext();
			SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("system_speaker_engine", SpeakerEngineType.TTS_ANDROID.getId());
			editor.apply();
			
			// Try to init again
			// This time the Android TTS engine will be used
			this.initEngine(context);
		}
	}
	
	private void showTTSEngineError(TTSEngineException ex) {
		Activity activity = Kernel.getInstance().getCurrentActivity();
		
		String title = Application.getContext().getString(R.string.popup_activity_error);		
		String message = ex.getLocalizedMessage();
		
		Application.showAlertDialog(activity, title, message, false);
		
		Log.e("TTSEngineManager", "Exception: " + ex.getLocalizedMessage());
	}

	public void handleTTSEngineException(TTSEngineException ex) {
		showTTSEngineError(ex);
	}
	
	public void registerOnUtteranceCompletedListener(TextToSpeechDucking ttsDucking) {
		this.ttsDucking = ttsDucking;
		if (speakerEngine != null) 
			speakerEngine.registerOnUtteranceCompletedListener(ttsDucking);
	}
	
	public void unregisterOnUtteranceCompletedListener() {
		ttsDucking = null;
		if (speakerEngine != null)
			speakerEngine.unregisterOnUtteranceCompletedListener();
	}
}
