/*
 * Plays voice maneuver hints through the kernel's Ogg engine and reports whether that worked; the
 * audio focus and utterance callbacks are empty.
 */
package com.garteren.navigation.app;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import com.garteren.navigation.segin.Kernel;

public class OggToSpeechDucking implements TextToSpeech.OnUtteranceCompletedListener,
		AudioManager.OnAudioFocusChangeListener {

	private AudioManager audioManager;
	
	public OggToSpeechDucking(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public boolean speak(String voiceManeuverHint) {
		boolean result = true;
		// An empty hint counts as success without calling the engine; a null hint would throw at
		// equals.
		if ( voiceManeuverHint.equals("") ) {
			return result;
		}
		
		result = Kernel.getInstance().getOggEngine().speak(voiceManeuverHint);

		return result;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
	}
}
