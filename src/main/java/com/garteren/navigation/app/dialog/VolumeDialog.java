/*
 * Shows a dialog for setting the media stream volume and choosing which navigation announcements
 * are spoken, saving each choice to the default SharedPreferences. initialize inflates the layout,
 * wires every listener, sizes the seek bar to the stream's maximum and loads the saved checkbox
 * states. The seek bar, mute button and max button all write the music stream volume through
 * AudioManager and share muted, maxed and lastVolume, so that mute and max can each restore the
 * volume from before either was pressed. After some volume changes a sample phrase is spoken
 * through the TTSLifecycle given to the constructor.
 */
package com.garteren.navigation.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TTSLifecycle;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.segin.SpeakerEngineManager;

/**
 * Dialog that allows setting the volume and voice settings.
 */
public class VolumeDialog extends BaseAlertDialog {
    /**
     * Every volume read and write in this dialog uses the music stream, and the seek bar range is
     * taken from this stream's maximum, so slider positions map one-to-one to volume steps.
     */
    private final int STREAM = AudioManager.STREAM_MUSIC;
    private static final int FLAG_PLAY_SOUND = 0; 
    /**
     * muted and maxed are never both true: each branch that sets one clears the other, and a seek
     * bar drag clears both.
     */
    private boolean muted = false; 
    private boolean maxed = false;
    
    private ImageView muteButton, maxButton;
    private SeekBar seekBar;
    /**
     * Volume to restore when leaving the muted or maxed state; it is captured only when entering
     * that state from a normal volume, so toggling between mute and max keeps the first saved
     * value.
     */
    private int lastVolume;
    private CheckBox announceManoeuvreCheckBox, announceStreetsCheckBox, announceSignpostsCheckBox, announceTrafficChangesCheckBox;
    private AudioManager audioManager;
    private SharedPreferences preferences;
    private Resources resources;
    private TTSLifecycle tts;
    
    /**
     * Handle checkbox clicks.
     */
    private CompoundButton.OnCheckedChangeListener onCheckBoxChanged = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The manoeuvre box gates the street and signpost boxes, since those announcements
            // only make sense alongside manoeuvre announcements; with the WAV speaker engine they
            // stay disabled whatever the manoeuvre state is.
            if (buttonView == announceManoeuvreCheckBox) {
                // commit writes synchronously, so the new value is in place before speaker logic
                // reads the preferences again.
                preferences.edit().putBoolean("announce_manoeuvre", isChecked).commit();
                final SpeakerEngineManager.SpeakerEngineType speakerEngine = SpeakerEngineManager.SpeakerEngineType.getStatus(
                        preferences.getInt("system_speaker_engine", 0));
                if (speakerEngine == SpeakerEngineManager.SpeakerEngineType.WAV) {
                    announceStreetsCheckBox.setEnabled(false);
                    announceSignpostsCheckBox.setEnabled(false);
                } else {
                    BaseActivity.setViewEnabled(announceStreetsCheckBox, isChecked);
                    BaseActivity.setViewEnabled(announceSignpostsCheckBox, isChecked);
                }
            } else if (buttonView == announceStreetsCheckBox) {
                preferences.edit().putBoolean("announce_streets", isChecked).commit();
            } else if (buttonView == announceSignpostsCheckBox) {
                preferences.edit().putBoolean("announce_signposts", isChecked).commit();
            } else if (buttonView == announceTrafficChangesCheckBox) {
                preferences.edit().putBoolean("announce_traffic_changes", isChecked).commit();
            }
        }
    };

    /** {@link DialogInterface.OnClickListener} for the negative button; does nothing besides closing the dialog.*/
    private DialogInterface.OnClickListener negativeOnClickListener = new DialogInterface.OnClickListener() {		
        @Override
        public void onClick(DialogInterface dialog, int which) { }
    };

    private SeekBar.OnSeekBarChangeListener seekBarChanged = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The sample is spoken only when the finger lifts, not on every progress step, so
            // dragging does not queue many utterances.
            speakSample();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags write the volume; programmatic setProgress calls from the buttons
            // and initialize arrive with fromUser false, so they do not write the stream twice or
            // clear the flags.
            if (fromUser) {
                audioManager.setStreamVolume(STREAM, progress, FLAG_PLAY_SOUND);
                // A manual volume counts as a new baseline, so the next mute or max press captures
                // it into lastVolume.
                muted = false; 
                maxed = false;
            }
        }
    };

    private View.OnClickListener muteButtonClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (muted) {
                // Unmuting restores the saved volume and speaks the sample so the user hears the
                // level; muting speaks nothing.
                seekBar.setProgress(lastVolume); 
                audioManager.setStreamVolume(STREAM, lastVolume, FLAG_PLAY_SOUND);
                speakSample();
                muted = false; 
            } else {
                // If the volume is currently maxed, lastVolume already holds the pre-max level;
                // overwriting it with the maximum would make unmute restore full volume. Example:
                // at 7 of 15, max saves 7 and sets 15; mute then keeps 7 and sets 0; unmute
                // restores 7.
                if (!maxed) { lastVolume = audioManager.getStreamVolume(STREAM); }
                seekBar.setProgress(0); 
                audioManager.setStreamVolume(STREAM, 0, FLAG_PLAY_SOUND);
                muted = true; 
                maxed = false;
            }
        }
    };

    private View.OnClickListener maxButtonClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (maxed) {
                seekBar.setProgress(lastVolume); 
                audioManager.setStreamVolume(STREAM, lastVolume, FLAG_PLAY_SOUND);
                speakSample();
                maxed = false; 
            } else {
                // Mirrors the mute button: when muted, the current volume is 0 and lastVolume
                // already holds the level before muting, so it is kept. Example: at 5, mute saves
                // 5; max keeps 5 and sets the maximum; pressing max again restores 5.
                if (!muted) { lastVolume = audioManager.getStreamVolume(STREAM); }
                seekBar.setProgress(seekBar.getMax()); 
                audioManager.setStreamVolume(STREAM, seekBar.getMax(), FLAG_PLAY_SOUND);
                speakSample();
                maxed = true; 
                muted = false;
            }
        }
    };
    
    //------------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------------

    public VolumeDialog(Context context, TTSLifecycle ttsLifecyle) {
        super(context);
        initialize(context);
        // tts is set after initialize; initialize only registers listeners and never calls
        // speakSample itself, so tts is in place before any user action can reach speakSample.
        tts = ttsLifecyle;
    }
    
    public VolumeDialog(Context context, boolean cancelable, OnCancelListener cancelListener, TTSLifecycle ttsLifecyle) {
        super(context, cancelable, cancelListener);
        initialize(context);
        tts = ttsLifecyle;
    }
    
    public VolumeDialog(Context context, int theme, TTSLifecycle ttsLifecyle) {
        super(context, theme);
        initialize(context);
        tts = ttsLifecyle;
    }

    //------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------

    /**
     * Initializes the dialog content.
     * @param context The context, expected to be the {@link MainActivity}.
     */
    private void initialize(Context context) {

        // initialize dialog content
        View contentView = getLayoutInflater().inflate(R.layout.volume_view, (ViewGroup) getCurrentFocus());
        setView(contentView);
        setTitle(R.string.menu_main_sound_description);

        // Preferences are read here and in the listeners on each change, so the dialog always
        // reflects the stored values rather than a cached copy.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        resources = context.getResources();
        
        muteButton = (ImageView) contentView.findViewById(R.id.volume_popup_mute);
        maxButton = (ImageView) contentView.findViewById(R.id.volume_popup_max);
        seekBar = (SeekBar) contentView.findViewById(R.id.volume_popup_seekbar);
        announceManoeuvreCheckBox  = (CheckBox) contentView.findViewById(R.id.volume_popup_announce_manoeuvre);
        announceStreetsCheckBox = (CheckBox) contentView.findViewById(R.id.volume_popup_announce_streets);
        announceSignpostsCheckBox = (CheckBox) contentView.findViewById(R.id.volume_popup_announce_signposts);
        announceTrafficChangesCheckBox = (CheckBox) contentView.findViewById(R.id.volume_popup_announce_traffic_changes);
        // Listeners are attached before the saved states are applied below, so any setChecked that
        // changes a box's state runs onCheckBoxChanged, which writes the same value back and
        // reapplies the enabling rules.
        announceManoeuvreCheckBox.setOnCheckedChangeListener(onCheckBoxChanged);
        announceStreetsCheckBox.setOnCheckedChangeListener(onCheckBoxChanged);
        announceSignpostsCheckBox.setOnCheckedChangeListener(onCheckBoxChanged);
        announceTrafficChangesCheckBox.setOnCheckedChangeListener(onCheckBoxChanged);
        muteButton.setOnClickListener(muteButtonClicked);
        maxButton.setOnClickListener(maxButtonClicked);
        seekBar.setOnSeekBarChangeListener(seekBarChanged);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Max must be set before progress; otherwise a volume above the seek bar's current maximum
        // would be clamped.
        seekBar.setMax(audioManager.getStreamMaxVolume(STREAM));
        lastVolume = audioManager.getStreamVolume(STREAM);
        // The initial progress mirrors the real stream volume; it is not a user change, so it
        // writes nothing back.
        seekBar.setProgress(lastVolume);

        // grab the activity + set the negative button
        activity = (MainActivity) context;     
        final String negativeText = resources.getString(R.string.general_cancel);
        setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeOnClickListener);

        // Missing keys default to true, so on first use every announcement type is enabled.
        final boolean announceManeuvers = preferences.getBoolean("announce_manoeuvre", true);
        announceManoeuvreCheckBox.setChecked(announceManeuvers);
        announceTrafficChangesCheckBox.setChecked(preferences.getBoolean("announce_traffic_changes", true));
        announceStreetsCheckBox.setChecked(preferences.getBoolean("announce_streets", true));
        announceSignpostsCheckBox.setChecked(preferences.getBoolean("announce_signposts", true));
        // for wav voices, street and signpost announcements are disabled
        final SpeakerEngineManager.SpeakerEngineType speakerEngine = SpeakerEngineManager.SpeakerEngineType.getStatus(
                preferences.getInt("system_speaker_engine", 0));
        if (speakerEngine == SpeakerEngineManager.SpeakerEngineType.WAV) {
            announceStreetsCheckBox.setEnabled(false);
            announceSignpostsCheckBox.setEnabled(false);
        } else {
            // Street and signpost boxes are enabled only while manoeuvre announcements are on,
            // matching the rule applied when the manoeuvre box is toggled.
            BaseActivity.setViewEnabled(announceStreetsCheckBox, announceManeuvers);
            BaseActivity.setViewEnabled(announceSignpostsCheckBox, announceManeuvers);
        }
    }
    
    /**
     * Plays a test sound with the respective TTS engine.
     */
    private void speakSample() {
        int engineValue = preferences.getInt("system_speaker_engine", 0);
        SpeakerEngineManager.SpeakerEngineType speakerEngine = SpeakerEngineManager.SpeakerEngineType.getStatus(engineValue);
        // The engine type is read fresh from preferences on each call, so a change of engine made
        // elsewhere applies to the next sample; both TTS engine types speak the general welcome
        // string.
        if (speakerEngine == SpeakerEngineManager.SpeakerEngineType.TTS_NAVIGATOR || speakerEngine == SpeakerEngineManager.SpeakerEngineType.TTS_ANDROID) {
            tts.speak(resources.getString(R.string.general_welcome));
        } else {
            // other speaker engines use a dedicated sample text
            tts.speak(resources.getString(R.string.general_welcome_sample));
        }
    }
}
