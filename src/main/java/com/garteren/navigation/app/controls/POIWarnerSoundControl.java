package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TTSLifecycle;
import com.garteren.navigation.sdk.POIWarnerInfo;

/**
 * Plays sounds and TTS announcements for POI Warner info and overspeed.
 */
public class POIWarnerSoundControl extends NavigationControl 
{	
	private MediaPlayer mp;
	private SharedPreferences preferences;
	private Context context;
	
	/**
	 * Static, so all instances share it. It is reset to 0 on a new POI or whenever no usable POI
	 * is reported.
	 */
	private static int distanceLimitsCrossed = 0;	// 0 = no limit crossed yet, 1 = far limit crossed, 2 = near limit crossed (nothing more to play)
	
	private boolean useTTSForPOIWarner = false;
	
	/**
	 * Static like distanceLimitsCrossed and reset at the same points, so TTS speaks at most once
	 * per POI.
	 */
	private static boolean ttsSpoken = false;		// is true as soon as a TTS Announcement has been spoken for the current POI Warner point to prevent speaking on every second when passing
	
	private String ttsAnnouncement;					// TTS announcement for POI Warner
	private TTSLifecycle tts;						// TTS engine for POI Warner announcements
	
	public POIWarnerSoundControl(Activity activity) {
		super(activity);
		
		context = activity.getApplicationContext();
		preferences = PreferenceManager.getDefaultSharedPreferences ( activity );
		// Read once here, while the other warner settings are read again on every call.
		useTTSForPOIWarner = preferences.getBoolean("poi_warner_info_tts_enable", false);
		ttsAnnouncement = context.getResources().getString(R.string.dlg_settings_poiwarner_info_tts_announcement);		// set TTS announcement for POI Warner from resource
	}
	
	@Override
	public void onRadarPOI(POIWarnerInfo emm, int currentVelocity, boolean nextEMMavailable) 
	{
        // If any of these checks fails, the else branch resets both counters. A later valid POI
        // then starts from zero.
        if (nextEMMavailable && isPOIWarnerVisible() && emm.getType() != POIWarnerType.NONE.getValue() && 
        		!(emm.getType() == POIWarnerType.RED_LIGHT.getValue() && 	// Red Light of Traffic Light but configured to show only Speed Cams
        		!isRedLightWarnerActive()) ) {    	
        	
        	// new POI Warner point is passed, so reset stuff. Otherwise keep the current values

			if (emm.getPoiChanged()) {
				Log.d("", "POIWarnerSoundControl :: onRadarPOI :: New POI -> resetting stuff");
				distanceLimitsCrossed = 0;			// new POI, so reset
				ttsSpoken = false;					// new POI, so reset
			}       	
			
			// find visibility distances for POI Warner notification
			int distNear = -1;
			// For zones distNear stays -1, so the near-limit test can only match a negative
			// distance. A zone therefore sounds once, then distanceLimitsCrossed is 1 and nothing
			// more plays.
			int distFar;

        	// check type of POI Warner point
        	
        	if (emm.getType() != POIWarnerType.ZONE.getValue() ) {		// regular point: far and near limit
        		distFar = emm.getDistFar();
        		distNear = emm.getDistNear();
        	} else {	// zone: only the zone length as limit
        		distFar = emm.getZoneLength();
        	}

        	// Example with far 500 and near 200: at 480 a sound plays and the counter goes to 1,
        	// at 190 a sound plays and it goes to 2, and after that nothing plays. If the first
        	// report is already at 150, the counter jumps straight to 2 and only one sound plays.
        	if (distanceLimitsCrossed < 2 &&		// stop speaking out POI Warner sound and TTS when both limits are passed
        		emm.getDistance() <= distFar &&									// POI Warner point must be closer than the far limit
        		(emm.getDistance() <= distFar && distanceLimitsCrossed == 0 ||		// first crossing of the far limit
        		emm.getDistance() <= distNear && distanceLimitsCrossed < 2)) {		// or crossing of the near limit

        		boolean sound_was_played = false;
        		
        		// Does not depend on any sound being played. With both sounds off the counter
        		// stays 0, and only ttsSpoken stops the repeat.
        		if (useTTSForPOIWarner && distanceLimitsCrossed == 0 && !ttsSpoken &&
        			emm.getType() != POIWarnerType.RED_LIGHT.getValue()) {   				// TTS Activated in settings, only one pass, not for Traffic Lights
        			
        			// The resource string must hold one %s, which receives the POI's velocity.
        			String sToSpeak = String.format(ttsAnnouncement, String.valueOf(emm.getVelocity()));
        			tts.speak(sToSpeak);
        			ttsSpoken = true;
        		}
        		
        		// Check if any sound should be played. First check overspeed, then common info. 
        		
        		if (currentVelocity > emm.getVelocity() && emm.getType() != POIWarnerType.RED_LIGHT.getValue() &&
        				isOverspeedSoundActive()) {		// speeding, not red light and common overspeed sounds are activated in prefs?

        			// play over speed sound here
        			playOverspeedSound();
        			sound_was_played = true;
        		}
        		
        		// Overspeed wins, so at most one sound plays per call.
        		if (!sound_was_played && isInfoSoundActive()) {
        			// play common info sound here
        			playInfoSound();
        			sound_was_played = true;
        		}
        		
        		// Now increase distanceLimitsCrossed stepwise
        		
        		if (sound_was_played) {		// be sure, that sound was played, so don't count passed hazards for any sound
        			
        			if (emm.getDistance() <= distNear)	// near limit crossed
        				distanceLimitsCrossed = 2;		// we are as near as possible, nothing to play more
        			else		// far limit crossed
        				distanceLimitsCrossed++;
        		}
        	}
        	    
    	} else {
    		distanceLimitsCrossed = 0;			// no POI Warner point, so reset
    		ttsSpoken = false;					// also reset tts var
    	}
	}

	@Override
	public String getName() {
		return this.getClass().getName();
	}
	
	private boolean isRedLightWarnerActive() {
		
    	return preferences.getBoolean("poi_warner_traffic_light_enable", false);
	}
	
	private boolean isPOIWarnerVisible() {
		
    	return preferences.getBoolean("poi_warner_visibility_enable", false);
	}
	
	private boolean isInfoSoundActive() {
		
    	return preferences.getBoolean("poi_warner_info_sound_enable", false);
	}
	
	private boolean isOverspeedSoundActive() {
		
    	return preferences.getBoolean("poi_warner_overspeed_sound_enable", false);
	}
	
	private void playInfoSound() {
		// Play default info sound from settings
		
    	String poi_notification_soundname = preferences.getString("poi_warner_info_sound", "empty");
    	
    	String package_name = context.getPackageName();
    	// getIdentifier returns 0 when no raw resource has that name, for example the default
    	// "empty".
    	int res_id = context.getResources().getIdentifier(poi_notification_soundname, "raw", package_name);
    	
    	if (res_id != 0)
    	{
    		// Releases the previous player first, which cuts off any sound still playing.
    		cleanMediaPlayer();
    		mp = MediaPlayer.create(context, res_id);
    		Log.d("", "POIWarnerSoundControl :: onRadarPOI :: playing info sound");
    		// MediaPlayer.create returns null when the resource cannot be prepared.
    		if (mp != null) {
    			mp.start();
    		}
    	} else {
    		Log.w("", "No info sound (SharedPreference) found for preference key poi_warner_info_sound!");
    	}
	}
	
	private void playOverspeedSound() {
		// Play overspeed sound from settings
		
    	String poi_notification_soundname = preferences.getString("poi_warner_overspeed_sound", "empty");
    	
    	int res_id = context.getResources().getIdentifier(poi_notification_soundname, "raw", context.getPackageName());
    	
    	if (res_id != 0)
    	{
    		cleanMediaPlayer();
    		mp = MediaPlayer.create(context, res_id);
    		Log.d("", "POIWarnerSoundControl :: onRadarPOI :: playing overspeed sound");
    		if (mp != null) {
    			mp.start();
    		}
    	} else {
    		Log.w("", "No overspeed sound (SharedPreference) found for preference key poi_warner_overspeed_sound!");
    	}
	}
	
	private void cleanMediaPlayer() {
		 
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}	
 
	
	public void setTTS(TTSLifecycle tts) {
		
		this.tts = tts;
	}
}
