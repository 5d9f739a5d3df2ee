/*
 * Speaks text while holding transient audio focus that lets other audio duck. A counter tracks
 * utterances in flight: focus is requested only when the counter is zero, each accepted message
 * increments it, and each completion callback carrying TEXT_TO_SPEECH_DUCKING_MESSAGE_ID
 * decrements it. When the counter falls back to zero, focus is abandoned. For example, three
 * messages spoken back to back cause one focus request and raise the counter to 3, and the third
 * completion releases focus.
 */
package com.garteren.navigation.app;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class TextToSpeechDucking implements TextToSpeech.OnUtteranceCompletedListener, AudioManager.OnAudioFocusChangeListener {

	private AtomicInteger utterancesPlaying = new AtomicInteger(0);
	private AudioManager audioMananger;

	public static final String TEXT_TO_SPEECH_DUCKING_MESSAGE_ID = "TextToSpeechDuckingMessage";

	public TextToSpeechDucking(Context context) {
		audioMananger = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}

	public boolean speak(String message) {
		// An empty message returns true at once, without requesting focus or changing the counter.
		if (message.equals(""))
			return true;

		if (utterancesPlaying.get() == 0) {
			int result = audioMananger.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
			if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
				Log.e("TextToSpeechDucking", "Request for audio focus failed. ");
				// When the focus request fails, the counter is not incremented and nothing is
				// spoken.
				return false;
			}
		}
		utterancesPlaying.incrementAndGet();
		return Kernel.getInstance().getTTSEngine().speak(message);
	}

	@Override
	public void finalize() {
		Log.d("TTS_Ducking", "finalize");
		this.shutdown();
	}

	/**
	 * Focus is abandoned and the completion listener unregistered whatever the counter value;
	 * finalize also calls this.
	 */
	public void shutdown() {
		Log.d("TTS_Ducking", "shutdown");
		audioMananger.abandonAudioFocus(this);
		Kernel.getInstance().getTTSEngineManager().unregisterOnUtteranceCompletedListener();
	}

	/**
	 * Focus is not abandoned here, so the next speak() with a zero counter requests it again.
	 */
	public void resetUtteranceCounter() {
		utterancesPlaying.set(0);
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		// Completions with any other id leave the counter unchanged.
		if (utteranceId.equals(TEXT_TO_SPEECH_DUCKING_MESSAGE_ID)) {
			if (utterancesPlaying.decrementAndGet() == 0) {
				audioMananger.abandonAudioFocus(this);

			}
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
	}

}
