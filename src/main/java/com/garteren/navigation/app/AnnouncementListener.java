/*
 * Speaks navigation voice maneuver hints aloud and ignores every other navigation event. A hint
 * passes the user's announcement preference, then doAnnounce drops empty text, speaks only while
 * the kernel is in map or traffic view, and picks the Android or navigator TTS wrapper or the OGG
 * engine from a stored engine preference. setTTS and setOggEngine supply the two engines and must
 * be called before hints arrive; the OGG engine is needed whenever a non-TTS engine is selected.
 */
package com.garteren.navigation.app;

import android.preference.PreferenceManager;

import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.POIWarnerInfo;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.sdk.TruckWarnings;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ManoeverArrow;
import com.garteren.navigation.segin.NavigationListener;
import com.garteren.navigation.segin.RerouteEvent;
import com.garteren.navigation.segin.SignPostArrow;
import com.garteren.navigation.segin.SpeakerEngineManager;
import com.garteren.navigation.segin.StateID;

public class AnnouncementListener implements NavigationListener {

    @Override
    public String getName() {
        // Fixed name reported to the navigation framework for this listener.
        return "TTSListener";
    }

    @Override
    public long getId() {
        return id;
    }
    /**
     * Field initializers run before the constructor body, so the id takes the shared counter's
     * current value and the constructor then advances it; two listeners built in a row get
     * consecutive ids such as 5 and 6.
     */
    private long id = NavigationControl.lastId;

    public AnnouncementListener () {
        NavigationControl.lastId++;
    }


    /**
     * Like the other empty callbacks, this event is accepted only to satisfy the listener
     * interface and produces no output.
     */
    @Override
    public void onUpdate(NavigationInformation info) {

    }

    @Override
    public void onNavigationStarted() {

    }

    @Override
    public void onNavigationStopped() {

    }

    @Override
    public void onTracking(NavigationInformation info) {

    }

    @Override
    public void onManoever(ManoeverArrow res, int distToNextManeuver, ManoeverArrow progressBarInfo) {

    }

    @Override
    public void onSignPost(SignPostArrow signPostArrow, SignPostInfo signPostInfo) {

    }

    @Override
    public void onRadarPOI(POIWarnerInfo warningInfo, int velocity, boolean onRoad) {

    }

    @Override
    public void onTruckWarnings(TruckWarnings currentWarnings, TruckWarnings nextWarnings) {

    }

    @Override
    public void onSpeedLimit(int speedLimitCar, int speedLimitTruck, boolean implicitSpeedLimitCar, boolean implicitSpeedLimitTruck, int speedLimitCarOfNextSection, int speedLimitTruckOfNextSection, long distanceToNextSpeedLimitSection, long distanceToNextSpeedLimitSection2, int maxSpeedLimitCarRoadcategory, int maxSpeedLimitTruckRoadcategory, int possibleEmergencyBrakingLength) {

    }

    @Override
    public void onTunnelEntered() {

    }

    @Override
    public void onTunnelLeft() {

    }

    @Override
    public void onAreaAlert(int alterType, String name) {

    }

    @Override
    public void onBuddyAlert(int groupId, int buddyId) {

    }

    @Override
    public void onBorderCrossed(int oldCC, int newCC) {

    }

    @Override
    public void onDestinationReached() {

    }

    @Override
    public void onClosedArea(boolean closedAreaWarning) {

    }

    @Override
    public void onJunctionShow(int fileId, boolean lh) {

    }

    @Override
    public void onJunctionHide() {

    }

    @Override
    public void onRerouteEventOccured(RerouteEvent res) {

    }

    @Override
    public void onVoiceManeuverHint(String msg) {
        // A missing "announce_manoeuvre" entry defaults to true, so hints are spoken unless the
        // user has switched them off.
        boolean anounceManeuver =  PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getBoolean("announce_manoeuvre", true);
        if (anounceManeuver)
            doAnnounce(msg);
    }

    /**
     * Used for every engine type except the two TTS types, and dereferenced there without a null
     * check, so it must be set beforehand.
     */
    private OggToSpeechDucking oggEngine;
    private TextToSpeechDucking tts;

    public void setTTS(TextToSpeechDucking tts)
    {
        this.tts = tts;
    }

    public void setOggEngine(OggToSpeechDucking oggToSpeech)
    {
        this.oggEngine = oggToSpeech;
    }

    /**
     * initiate announcement
     *
     * @param textToSpeech The text used for announcement
     */
    private void doAnnounce(String textToSpeech) {
        // An empty hint produces no speech and skips the state and engine checks.
        if (textToSpeech.equals(""))
            return;

        // announce only in map or traffic view
        if (Kernel.getInstance().getStateController().getCurrentState() == StateID.StateMapView || Kernel.getInstance().getStateController().getCurrentState() == StateID.StateTraffic) {
            // The stored integer, defaulting to 0 when absent, is mapped to an engine type by
            // getStatus.
            SpeakerEngineManager.SpeakerEngineType status = SpeakerEngineManager.SpeakerEngineType.getStatus(PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getInt("system_speaker_engine", 0));
            // is a TTS engine selected?
            if (status == SpeakerEngineManager.SpeakerEngineType.TTS_ANDROID || status == SpeakerEngineManager.SpeakerEngineType.TTS_NAVIGATOR) {
                // When no TTS wrapper has been set, the hint is silently dropped.
                if (tts != null)
                    tts.speak(textToSpeech);
            } else {
                // if TTS is deactivated use navigator OGG files
                oggEngine.speak(textToSpeech);
            }
        }
    }
}
