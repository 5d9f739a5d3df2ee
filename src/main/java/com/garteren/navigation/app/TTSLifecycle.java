/*
 * Connects voice announcements to route guidance. The constructor builds a ducking TTS helper and
 * an Ogg helper, registers the TTS helper with the engine manager for utterance-completion
 * callbacks, and gives both helpers to an AnnouncementListener registered on the guidance info
 * service. speak() picks one helper for direct text from a stored preference, and shutdown()
 * detaches the listener registered here.
 */
package com.garteren.navigation.app;

import android.preference.PreferenceManager;

import com.garteren.navigation.segin.GuidanceInfoService;
import com.garteren.navigation.segin.SpeakerEngineManager;
import com.garteren.navigation.segin.TTSEngineManager;

public class TTSLifecycle {

	private TextToSpeechDucking tts;
	private AnnouncementListener ttsListener;
	private GuidanceInfoService infoService;
	private OggToSpeechDucking ogg;

	public TTSLifecycle(GuidanceInfoService guidanceInfoService, TTSEngineManager ttsEngineManager) {
		tts = new TextToSpeechDucking(Application.getContext());
		ogg = new OggToSpeechDucking (Application.getContext());
		infoService = guidanceInfoService;
		ttsEngineManager.registerOnUtteranceCompletedListener(tts);
		ttsListener = new AnnouncementListener();
		ttsListener.setTTS(tts);
		ttsListener.setOggEngine(ogg);
		infoService.addNavigationListener(ttsListener);
	}
	
	public TextToSpeechDucking getTTS() {
		return tts;
	}
	
	public void speak(String text) {

		// The engine type comes from the int preference system_speaker_engine, with a default of
		// 0, converted by SpeakerEngineType.getStatus.
		SpeakerEngineManager.SpeakerEngineType speakerEngineType = 
			SpeakerEngineManager.SpeakerEngineType.getStatus(
				PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getInt(
					"system_speaker_engine",
					0));

		// Both TTS engine types go through the ducking TTS helper and WAV goes to the Ogg helper;
		// any other type speaks nothing.
		if ((speakerEngineType == SpeakerEngineManager.SpeakerEngineType.TTS_NAVIGATOR) || (speakerEngineType == SpeakerEngineManager.SpeakerEngineType.TTS_ANDROID))
		{
			if (tts != null)
				tts.speak(text);
		}
		else if (speakerEngineType == SpeakerEngineManager.SpeakerEngineType.WAV)
		{
			if (ogg != null) 
			{
				ogg.speak(text);
			}
		}
		
	}
	
	public void shutdown() {
		// Removing the listener stops guidance events from reaching the helpers that speak them.
		if(ttsListener != null)
			infoService.removeNavigationListener(ttsListener);
	}
}
