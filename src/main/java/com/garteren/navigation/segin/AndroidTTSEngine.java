/*
 * Speaks texts through the platform text to speech, which initializes asynchronously. init must
 * come first: it releases any earlier engine and creates a new one, whose done, error and stop
 * callbacks all go to the one registered completion listener. Until onInit reports success, speak
 * only queues its texts and returns false. onInit then plays the queue in order, and after that
 * each new text cuts off whatever is playing. shutdown releases the engine and drops the listener.
 */
package com.garteren.navigation.segin;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.garteren.navigation.app.TextToSpeechDucking;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Speaker engine over the Android system text to speech, speaking in the language of the
 * device's locale.
 */
public class AndroidTTSEngine extends SpeakerEngine implements TextToSpeech.OnInitListener {

	private TextToSpeech tts;
	private boolean initialized = false;
	/** texts to speak once the text to speech is initialized */
	private List<String> queue = new ArrayList<String>();
	private TextToSpeech.OnUtteranceCompletedListener utteranceCompletedListener;

	@Override
	public void init(Context context, SpeakerEngineManager manager) {
		super.init(context, manager);
		// Releasing first means a repeated init shuts down the previous engine and drops its queue
		// and ready flag before the new one is made.
		release();
		tts = new TextToSpeech(context, this);
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(String utteranceId) {
				notifyUtteranceCompleted(utteranceId);
			}

			@Override
			public void onError(String utteranceId) {
				// Errors and stops count as completion too, so the listener hears the end of every
				// utterance.
				notifyUtteranceCompleted(utteranceId);
			}

			@Override
			public void onStop(String utteranceId, boolean interrupted) {
				notifyUtteranceCompleted(utteranceId);
			}
		});
	}

	@Override
	public void onInit(int status) {
		if (status != TextToSpeech.SUCCESS) {
			Log.e("AndroidTTSEngine", "Initialization of the text to speech failed: " + status);
			return;
		}
		// release can null tts before this asynchronous callback arrives.
		if (tts == null) {
			// shut down meanwhile
			return;
		}
		int result = tts.setLanguage(Locale.getDefault());
		if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
			Log.e("AndroidTTSEngine", "Language " + Locale.getDefault() + " not available: " + result);
		}
		// A missing language is only logged; the engine still counts as ready.
		initialized = true;

		// speak the texts which came in before
		for (String text : queue) {
			// QUEUE_ADD keeps arrival order: with texts A and B queued, A is spoken and then B,
			// where QUEUE_FLUSH would leave only B.
			tts.speak(text, TextToSpeech.QUEUE_ADD, null, TextToSpeechDucking.TEXT_TO_SPEECH_DUCKING_MESSAGE_ID);
		}
		queue.clear();
	}

	private void notifyUtteranceCompleted(String utteranceId) {
		// Reading the field once keeps the check and the call on the same listener, even if it is
		// unregistered in between.
		TextToSpeech.OnUtteranceCompletedListener listener = utteranceCompletedListener;
		if (listener != null) {
			listener.onUtteranceCompleted(utteranceId);
		}
	}

	@Override
	public boolean speak(String text) {
		if (!initialized) {
			queue.add(text);
			return false;
		}
		// the new text replaces what is being spoken
		int result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, TextToSpeechDucking.TEXT_TO_SPEECH_DUCKING_MESSAGE_ID);
		return result == TextToSpeech.SUCCESS;
	}

	@Override
	public void stopSpeaking() {
		queue.clear();
		if (tts != null) {
			tts.stop();
		}
	}

	private void release() {
		initialized = false;
		queue.clear();
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
	}

	@Override
	void shutdown() {
		release();
		utteranceCompletedListener = null;
	}

	@Override
	void registerOnUtteranceCompletedListener(TextToSpeech.OnUtteranceCompletedListener listener) {
		utteranceCompletedListener = listener;
	}

	@Override
	void unregisterOnUtteranceCompletedListener() {
		utteranceCompletedListener = null;
	}
}
