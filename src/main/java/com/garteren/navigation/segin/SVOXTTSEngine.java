/*
 * Drives the SVOX speech library as a speaker engine. init creates one static AudioTrack and one
 * static TTS object, then picks a speaker from preferences or the Android locale. A background
 * thread then loads lingware, engine and channel under a static lock and marks the engine Ok.
 * speak queues text until then; after that it aborts any current speech and starts asynchronous
 * synthesis. The library calls back onSpeechData with PCM samples for the AudioTrack, and
 * onSpeechDone to start the next queued text. Failures are reported to the TTSEngineManager on the
 * UI thread.
 */
package com.garteren.navigation.segin;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.garteren.navigation.app.Application;
import com.svox.classic.TTS;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SVOXTTSEngine extends SpeakerEngine implements TTS.TTSSpeechData {

    /**
     * Shared by every instance and created once, as a 22050 Hz mono 16-bit PCM stream with an
     * 8192-byte buffer, matching the sample arrays written in onSpeechData.
     */
    private static AudioTrack audioTrack;
    /**
     * Created once and shared; the instance passed as the speech data callback is the one whose
     * init first created it.
     */
    private static TTS sofa = null;

    public enum InitializationStatus {
        Unkown, Ok, Failed, Shutdown
    }

    /**
     * Reset to Unkown on each init, set to Ok by the loader thread, Failed on any reported error
     * and Shutdown by shutdown; speak queues text unless this is Ok.
     */
    private InitializationStatus initStatus = InitializationStatus.Unkown;

    /**
     * -1 marks a handle as not loaded; the loader sets them and shutdown resets all three to -1.
     */
    private long lingwareHandle = -1, engineHandle = -1, channelHandle = -1;
    File svoxLicenseDir = null;
    /**
     * Static so that the loading in every instance's loader thread and every shutdown are
     * serialised on the one shared TTS object.
     */
    static final Lock svoxLock = new ReentrantLock();

    RuntimeException svoxException = null;

    private boolean isTalking = false;
    /**
     * Texts received before initialisation finished, spoken one at a time in arrival order: the
     * loader starts the first and each onSpeechDone starts the next.
     */
    private List<String> queue = new ArrayList<String>();
    TextToSpeech.OnUtteranceCompletedListener utteranceCompletedListener;

    @Override
    public void init(Context context, SpeakerEngineManager manager) {
        super.init(context, manager);

        initStatus = InitializationStatus.Unkown;

        Log.e("SVOX", "SVOX: init start");
        queue.clear();

        // Directory handed to the TTS constructor as its license location.
        svoxLicenseDir = new File(context.getFilesDir().getAbsolutePath(), "svox");

        // Skipped when an earlier init already created the shared track.
        if (audioTrack == null) {
            try {
                audioTrack =
                        new AudioTrack(AudioManager.STREAM_MUSIC, 22050,
                                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                                8192,
                                AudioTrack.MODE_STREAM);
                Log.e("SVOX", "SVOX: Audio track created" + audioTrack);

            } catch (IllegalArgumentException ex) {
                // Manager callbacks are posted to the UI thread because init may run elsewhere.
                Kernel.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TTSEngineManager manager = ((TTSEngineManager) engineManager);
                        manager.handleTTSEngineException(
                                new TTSEngineException(TTSEngineException.ErrorCode.GENERAL_FAILURE));
                        manager.notifySVOXInitCompleted(InitializationStatus.Failed);
                    }
                });
                initStatus = InitializationStatus.Failed;
                Log.e("SVOX", "SVOX: Unable to create AudioTrack:" + ex.getMessage());
            }
        }

        // The speaker check runs only on this first creation. If no speaker can be chosen, init
        // returns before the loader starts, so the status stays Unkown.
        if (sofa == null) {
            try {
                sofa = new TTS(svoxLicenseDir.toString(), this);
                Log.e("SVOX", "SVOX: sofa created " + sofa);

            } catch (RuntimeException e) {
                Log.e("SVOX", "SVOX: sofa not created.");
                handleSVOXException(e);
                return;
            }

            // If a speaker is set in preferences, proceed,
            // otherwise try setting android locale
            if (!speakerAlreadySetInPreferences()) {
                if (setAndroidLocaleSpeakerIfPossible() == null) {
                    return;
                }
            }
        }

        // Loading lingware and creating the engine run on their own thread so init returns without
        // waiting for them.
        Thread svoxLoader = new Thread("SVOXLoader") {
            @Override
            public void run() {
                try {
                    Log.e("SVOX", "SVOX: SVOXLoader start");

                    svoxLock.lock();
                    // Unloads any lingware from an earlier init before loading the new one.
                    if (lingwareHandle != -1) {
                        sofa.unloadLingware(lingwareHandle);
                    }
                    HashMap<String, String> speakerMap =
                            getCurrentLingwareNameAndPath(Application.getContext());
                    String currentLingwareName, currentLingwarePath;
                    // The map holds both keys only when the preferred speaker exists; an empty map
                    // means it was not found.
                    if (speakerMap.size() != 2) {
                        // If currently selected speaker could not be found
                        // (may have been deleted), try setting it to android locale
                        Speaker currentSpeaker = setAndroidLocaleSpeakerIfPossible();
                        // Returning here still runs the finally block, so the lock is released;
                        // the status stays Unkown.
                        if (currentSpeaker == null) {
                            // if a speaker still could not be found, return
                            return;
                        }
                        currentLingwareName = currentSpeaker.getLingwareFileName();
                        currentLingwarePath = currentSpeaker.getLingwarePath();
                    } else {
                        currentLingwareName = speakerMap.get("name");
                        currentLingwarePath = speakerMap.get("path");
                    }
                    Log.e("SVOX", "SVOX: Loading lingware '" + currentLingwareName + "'.");

                    // Do bindings
                    lingwareHandle = sofa.loadLingware(currentLingwarePath, currentLingwareName);
                    if (lingwareHandle != -1)
                        Log.e("SVOX", "SVOX: lingwareHandle set " + String.valueOf(lingwareHandle));
                    // The order matters: the engine is built from the lingware path and the
                    // channel from the engine handle.
                    engineHandle = sofa.newEngine(currentLingwarePath);
                    if (engineHandle != -1)
                        Log.e("SVOX", "SVOX: engineHandle set " + String.valueOf(engineHandle));
                    channelHandle = sofa.newChannel(engineHandle, "");
                    if (channelHandle != -1)
                        Log.e("SVOX", "SVOX: channelHandle set " + String.valueOf(channelHandle));

                    // Set before draining the queue so the speak call below synthesises instead of
                    // queueing again.
                    initStatus = InitializationStatus.Ok;
                    Log.e("SVOX", "SVOX: InitializationStatus.Ok");

                    // Speak the first queued text; the rest follows on speech completion
                    if (queue.size() != 0) {
                        Log.e("SVOX", "SVOX: InitComplete. Emptying queue.");
                        // Only the head is spoken here; the rest are started one by one from
                        // onSpeechDone.
                        String currentText = queue.get(0);
                        queue.remove(0);
                        speak(currentText);
                    }

                } catch (RuntimeException e) {
                    Log.e("SVOX", "SVOX: SVOXLoader exception");
                    // The library's status message is logged for diagnosis before the error is
                    // turned into a manager notification.
                    String errDesc = sofa.getSystemStatusMessage();
                    Log.e("SVOX", "SVOX: " + errDesc);
                    handleSVOXException(e);
                } finally {
                    svoxLock.unlock();
                }
                Log.e("SVOX", "SVOX: SVOXLoader end");
            }
        };
        svoxLoader.start();
        Log.e("SVOX", "SVOX: init end");
    }

    /**
     * True when both the ISO code and the speaker name are stored and non-empty.
     */
    private boolean speakerAlreadySetInPreferences() {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(Application.getContext());
        String prefSpeakerIsoCode = prefs.getString("system_speaker_isocode", "");
        String prefSpeakerName = prefs.getString("system_speaker_name", "");

        return !prefSpeakerIsoCode.isEmpty() && !prefSpeakerName.isEmpty();
    }

    /**
     * Falls back from the locale speaker to the first available speaker, or returns null if there
     * are none. The chosen speaker and engine type TTS_NAVIGATOR are written with commit, so they
     * are stored before the loader reads them back.
     */
    private Speaker setAndroidLocaleSpeakerIfPossible() {
        Speaker currentSpeaker = getSpeakerForCurrentAndroidLocale();

        //Get shared prefs
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(Application.getContext());
        SharedPreferences.Editor prefEditor = prefs.edit();

        // If currentSpeaker could not be found, initialize first available
        if (currentSpeaker == null) {
            ArrayList<Speaker> allSpeakers = engineManager.getAllSpeakers();
            if (allSpeakers.size() > 0) {
                currentSpeaker = allSpeakers.get(0);
            } else {
                // No speakers available, abort.
                Log.e("PTVNavigator", "SVox initialized, but no speakers found?!?!");
                return null;
            }
        }

        String isoCode = currentSpeaker.getLanguage().getIsoCode();
        String name = currentSpeaker.getName();

        prefEditor.putString("system_speaker_isocode", isoCode);
        prefEditor.putString("system_speaker_name", name);
        prefEditor.putInt("system_speaker_engine", SpeakerEngineManager.SpeakerEngineType.TTS_NAVIGATOR.getId());
        prefEditor.commit();

        return currentSpeaker;
    }

    /**
     * Reads the trailing negative code from the message, starting one character before the last
     * dash and trimming. For example, "init failed -201" yields " -201", then -201.
     */
    private TTSEngineException.ErrorCode errCodeFromExMsg(String exMsg) {
        int errCode = Integer.parseInt(exMsg.substring(exMsg.lastIndexOf('-') - 1).trim());

        // Maps the known codes -201, -203, -204 and -115; any other code becomes GENERAL_FAILURE.
        return (errCode == -201) ? TTSEngineException.ErrorCode.LICENSE_NOT_FOUND :
                (errCode == -203) ? TTSEngineException.ErrorCode.LICENSE_CORRUPT :
                        (errCode == -204) ? TTSEngineException.ErrorCode.LICENSE_EXPIRED :
                                (errCode == -115) ? TTSEngineException.ErrorCode.NO_LINGWARE :
                                        TTSEngineException.ErrorCode.GENERAL_FAILURE;
    }

    public InitializationStatus getInitStatus() {
        return initStatus;
    }

    /**
     * Marks the failure at once on the calling thread, so speak starts queueing; the manager is
     * told later on the UI thread.
     */
    private void handleSVOXException(final RuntimeException e) {
        initStatus = InitializationStatus.Failed;
        Log.e("SVOX", "SVOX: Exception:" + e.getMessage());
        Kernel.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TTSEngineManager manager = ((TTSEngineManager) engineManager);
                manager.handleTTSEngineException(new TTSEngineException(errCodeFromExMsg(e.getMessage())));
                manager.notifySVOXInitCompleted(InitializationStatus.Failed);
            }
        });
    }

    /**
     * Compares the normalised locale language with the manager's language for each speaker's ISO
     * code. The first match wins and null means none; for example, a locale language of "nb"
     * becomes "no" and matches a speaker whose code maps to "no".
     */
    private Speaker getSpeakerForCurrentAndroidLocale() {
        Speaker retVal = null;

        String androidLanguage = Locale.getDefault().getLanguage().toLowerCase();
        androidLanguage = normalizeToSVOXLanguage(androidLanguage);

        ArrayList<Speaker> allSpeakers = engineManager.getAllSpeakers();
        for (Speaker speaker : allSpeakers) {
            String before = speaker.getLanguage().getIsoCode();
            String after = engineManager.getLanguageFromIsoCode(before);
            if (androidLanguage.equals(after)) {
                retVal = speaker;
                break;
            }
        }
        return retVal;
    }

    private static String normalizeToSVOXLanguage(String language) {
        if (language.equals("nb")) {
            // norwegian bokmål
            language = "no";
        } else if (language.equals("nn")) {
            // norwegian nynorsk
            language = "no";
        }
        return language;
    }

    /**
     * Returns the keys "name" and "path" from the preferred speaker, or an empty map when the
     * stored ISO code and name match no speaker.
     */
    private HashMap<String, String> getCurrentLingwareNameAndPath(Context context) {
        HashMap<String, String> retVal = new HashMap<String, String>();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String isoCode = prefs.getString("system_speaker_isocode", "");
        String name = prefs.getString("system_speaker_name", "");

        Speaker currentSpeaker = engineManager.getSpeaker(isoCode, name);
        if (currentSpeaker != null) {
            retVal.put("name", currentSpeaker.getLingwareFileName());
            retVal.put("path", currentSpeaker.getLingwarePath());
        }
        return retVal;
    }

    /**
     * Returns false when the text was queued and true otherwise, even if the handles are missing
     * or synthesis threw and nothing was spoken.
     */
    @Override
    public boolean speak(String text) {
        //TODO QUEUE IS NOT THREAD SAFE, FIX IT!
        if (initStatus != InitializationStatus.Ok) {
            Log.e("SVOX", "SVOX: InitializationStatus not Ok");
            queue.add(text);
            return false;
        }

        // Cancel all speaking that is happening.
        if (isTalking) {
            Log.d("SVOX", "SVOX: Aborting");
            // Stops the current utterance so the new text replaces it.
            sofa.abort(engineHandle, channelHandle);
        }
        try {
            if (sofa == null || engineHandle == -1 || channelHandle == -1) {
                Log.e("SVOX", "SVOX: sofa, handle or channel == 0");
            } else {
                isTalking = true;
                // Clears the abort state set above; otherwise the new synthesis would be cut off
                // as well.
                sofa.resetAbort(engineHandle, channelHandle);
                sofa.synthStringAsync(engineHandle, channelHandle, text);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SVOX", "SVOX: Exception " + e.getMessage());
        }

        return true;
    }

    /**
     * Holds the shared lock so handles are not released while a loader thread is binding them. The
     * channel is closed before its engine, then the lingware is unloaded. The static TTS and
     * AudioTrack are kept for the next init to reuse.
     */
    @Override
    public void shutdown() {
        svoxLock.lock();
        isTalking = false;
        initStatus = InitializationStatus.Shutdown;
        utteranceCompletedListener = null;
        if (sofa == null) {
            Log.e("SVOX:" + this, "shutdown-ntd");
            svoxLock.unlock();
        } else {
            if (engineHandle != -1 && channelHandle != -1) {
                sofa.closeChannel(engineHandle, channelHandle);
                sofa.closeEngine(engineHandle);
            }
            if (lingwareHandle != -1) {
                sofa.unloadLingware(lingwareHandle);
            }
            // Computed before the handles are reset below, so the log shows which resources were
            // actually released.
            String closeE = (engineHandle != -1) ? "true" : "false";
            String closeC = (channelHandle != -1) ? "true" : "false";
            String closeL = (lingwareHandle != -1) ? "true" : "false";

            Log.d("SVOX:" + this, "shutdown:" + closeE + "," + closeC + "," + closeL);
            engineHandle = channelHandle = lingwareHandle = -1;
            svoxLock.unlock();
        }
    }

    // SVOX SPEAKER
    @Override
    public void onSpeechData(short[] samples) {
        if (audioTrack == null) {
            Log.e("SVOX", "SVOX: onSpeechData: audioTrack == null");
        } else {
            // The track is started and stopped around each sample chunk the library delivers.
            audioTrack.play();
            audioTrack.write(samples, 0, samples.length);
            audioTrack.stop();
        }
    }

    @Override
    public void onSpeechDone(int reason) {
        // Cleared so the next speak call does not abort an utterance that has already ended.
        isTalking = false;
        //Check for queue. Attempt to speakAsync next item.
        if (queue.size() != 0) {
            String currentText = queue.get(0);
            queue.remove(0);
            speak(currentText);
        }

        if (utteranceCompletedListener != null) {
            // Each completion is reported under this fixed utterance id.
            utteranceCompletedListener.onUtteranceCompleted("TextToSpeechDuckingMessage");
        }
    }

    /**
     * Holds a single listener; a new registration replaces the previous one, and shutdown clears
     * it.
     */
    @Override
    public void registerOnUtteranceCompletedListener(
            TextToSpeech.OnUtteranceCompletedListener listener) {
        utteranceCompletedListener = listener;
    }

    @Override
    public void unregisterOnUtteranceCompletedListener() {
        utteranceCompletedListener = null;
    }

    @Override
    public void stopSpeaking() {
        // Aborts using the current handles without changing isTalking or the queue.
        sofa.abort(engineHandle, channelHandle);
    }
}
