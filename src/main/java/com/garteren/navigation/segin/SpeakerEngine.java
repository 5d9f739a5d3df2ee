package com.garteren.navigation.segin;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public abstract class SpeakerEngine {
	
	protected Context context;
	protected SpeakerEngineManager engineManager;
	
	abstract void shutdown();
	
	/**
	 * It always clears the queue and shuts it down immediately.
	 */
	public abstract void stopSpeaking();
	
	/**
	 * Unregister a listener for when an utterance has been completed.
	 */
	abstract void unregisterOnUtteranceCompletedListener();
	/**
	 * Register a listener for when an utterance has been completed.
	 */
	abstract void registerOnUtteranceCompletedListener(TextToSpeech.OnUtteranceCompletedListener listener);

	/**
	 * Stores the context and the engine manager.
	 */
	public void init(Context context, SpeakerEngineManager engineManager) {
		this.engineManager = engineManager;
		this.context = context;
	}
	
	/**
	 * @param text text to speech
	 * @return true if TTS was activated properly 
	 */
	public abstract boolean speak(String text);
	
}
