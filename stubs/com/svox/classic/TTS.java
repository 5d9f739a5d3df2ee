// Stand-in for SVOX's speech engine com.svox.classic.TTS (with TTSSpeechData). The engine is native
// and not part of this build, so this stand-in has no lingware, engines or channels: creating it
// works, but loading a lingware (and every call that needs one) fails with the RuntimeException
// SVOX gives for an unusable engine, its message ending in an error code (-1, a general failure).
// SVOXTTSEngine then reports its initialisation failed and TTSEngineManager takes the Android
// speech engine.
package com.svox.classic;

public class TTS {

	/** The error code of this stand-in: a general failure, no particular SVOX error. */
	private static final int ERROR_ENGINE_UNAVAILABLE = -1;

	/**
	 * Receives the synthesized speech of the engine.
	 */
	public interface TTSSpeechData {
		/** A piece of the speech, 16 bit mono PCM. */
		void onSpeechData(short[] samples);

		/** The speech of a text has ended (reason: finished or aborted). */
		void onSpeechDone(int reason);
	}

	private String systemStatusMessage = "ok";

	/**
	 * @param licenseDir the directory of the SVOX licence
	 * @param speechData receives the speech synthesized
	 */
	public TTS(String licenseDir, TTSSpeechData speechData) {
		// nothing to set up: no speech is ever synthesized for speechData
	}

	private RuntimeException unavailable(String operation) {
		systemStatusMessage = "SVOX engine not available in this build (" + operation + ")";
		return new RuntimeException("SVOX " + operation + " failed: " + ERROR_ENGINE_UNAVAILABLE);
	}

	/** @return the description of the last failure */
	public String getSystemStatusMessage() {
		return systemStatusMessage;
	}

	/** @return the handle of the loaded lingware */
	public long loadLingware(String path, String name) {
		throw unavailable("loadLingware");
	}

	public void unloadLingware(long lingwareHandle) {
		throw unavailable("unloadLingware");
	}

	/** @return the handle of the new engine */
	public long newEngine(String path) {
		throw unavailable("newEngine");
	}

	public void closeEngine(long engineHandle) {
		throw unavailable("closeEngine");
	}

	/** @return the handle of the new channel */
	public long newChannel(long engineHandle, String options) {
		throw unavailable("newChannel");
	}

	public void closeChannel(long engineHandle, long channelHandle) {
		throw unavailable("closeChannel");
	}

	/** Starts to synthesize the text; the speech goes to the TTSSpeechData. */
	public void synthStringAsync(long engineHandle, long channelHandle, String text) {
		throw unavailable("synthStringAsync");
	}

	/**
	 * Stops the speech of the channel. No speech is ever synthesized here, so there is none to stop.
	 */
	public void abort(long engineHandle, long channelHandle) {
	}

	/** Allows the channel to speak again after an abort. */
	public void resetAbort(long engineHandle, long channelHandle) {
		throw unavailable("resetAbort");
	}
}
