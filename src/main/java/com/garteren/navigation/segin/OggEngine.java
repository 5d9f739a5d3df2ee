/*
 * Speaks text by playing one prerecorded Ogg file per word through a single MediaPlayer. speak
 * maps each whitespace-separated word to a file under the chosen speaker's lingware folder, queues
 * the paths and starts the first; each completion callback then plays the next. init must run
 * before speak, since it creates the player and registers this engine as its listener.
 */
package com.garteren.navigation.segin;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.garteren.navigation.app.Application;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OggEngine extends SpeakerEngine implements MediaPlayer.OnCompletionListener {

	/**
	 * Pending file paths in play order; speak replaces them and playNextSample takes from the
	 * front.
	 */
	private List<String> queue = new ArrayList<String>();
	private MediaPlayer player;
	private SharedPreferences preferences;
	
	static File getOggLingwareDir() {
		Kernel k = Kernel.getInstance();
		return new File(k.getSdCardPath(), "ogg");
	}

	public OggEngine() {
	}

	@Override
	public void init(Context context, SpeakerEngineManager manager) {
		super.init(context, manager);
		player = new MediaPlayer();
		player.setOnCompletionListener( this );
	}

	@Override
	public boolean speak(String text) {
		// Clearing drops words left from an earlier call, and the reset in playNextSample cuts off
		// the sample still playing.
		queue.clear();
		// Splits on runs of whitespace, so "turn left" queues paths ending in turn.ogg and
		// left.ogg.
		String[] splittedString = text.split("\\s++");
		for (int i = 0; i < splittedString.length; i++) {
			String file = generateFileName(splittedString[i]);
			queue.add(file);
		}
		playNextSample();
		return true;
	}

	private String generateFileName(String chunk) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
		String name = preferences.getString("system_speaker_name", "");
		String isocode = preferences.getString("system_speaker_isocode", "");

		// The speaker is looked up again for each word from the stored name and iso code.
		Speaker s = engineManager.getSpeaker( isocode, name);
		return s.getLingwarePath() + "/" + chunk + ".ogg";
	}

	
	@Override
	public void shutdown() {
		if (player!=null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void unregisterOnUtteranceCompletedListener() {
	}

	@Override
	public void registerOnUtteranceCompletedListener(TextToSpeech.OnUtteranceCompletedListener onUtteranceCompletedListener) {
	}

	@Override
	public void stopSpeaking() {
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		playNextSample();
	}

	private void playNextSample() {
		if (!queue.isEmpty()) {
			String nextFile = queue.remove(0);
			try {
				// reset puts the player back to idle so it accepts a new data source.
				player.reset();
				player.setDataSource(nextFile);
				player.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			player.start();			
		}
	}
}
