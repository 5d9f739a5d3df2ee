package com.garteren.navigation.sdk;

/**
* Settings for the ManeuverGenerator.
*/
public class ManeuverGeneratorSettings extends NativeObject {
	/**
	 * Gets the separator which is used when generating a route description of
	 * the maneuvers. (Default: \n).
	 * 
	 * @return Separator of the route description
	 */
	public char getSeparator() {
		return getSeparator(jniCPtr);
	}

	/**
	 * Gets the output type (Default: Navigation_OutputTypeStreetsAndDistances)
	 * 
	 * @return Output type. @see Navigation_OutputType
	 */
	public int getOutputType() {
		return getOutputType(jniCPtr);
	}

	/**
	 * Gets true when the ManeuverGenerator generator creates maneuvers by
	 * evaluation the names of the nearly roads. (Default: true)
	 * 
	 * @return true when the ManeuverGenerator generator creates maneuvers by
	 *         evaluation the names of the nearly roads
	 */
	public boolean getSpeakStreetNames() {
		return getSpeakStreetNames(jniCPtr);
	}

	/**
	 * Gets true when the ManeuverGenerator generator creates maneuvers by
	 * evaluation the SignPostInfo.
	 * 
	 * @return true when the ManeuverGenerator generator creates maneuvers by
	 *         evaluation the SignPostInfo
	 */
	public boolean getSpeakSignPosts() {
		return getSpeakSignPosts(jniCPtr);
	}

	/**
	 * Sets the separator which is used when generating a route description of
	 * the maneuvers. (Default: \n).
	 * 
	 * @param separator
	 *            Separator of the route description
	 */
	public void setSeparator(char separator) {
		setSeparator(jniCPtr, separator);
	}

	/**
	 * Sets the output type (Default: Navigation_OutputTypeStreetsAndDistances)
	 * 
	 * @param outputType
	 *            Output type. @see Navigation_OutputType
	 */
	public void setOutputType(int outputType) {
		setOutputType(jniCPtr, outputType);
	}

	/**
	 * Sets what kind of speech maneuver information shall be output by the
	 * speech synthesizer (SpeechSynthesizer0)
	 * 
	 * @param streetNames
	 *            true when the ManeuverGenerator generator creates maneuvers by
	 *            evaluation the names of the nearly roads
	 */
	public void setSpeakStreetNames(boolean streetNames) {
		setSpeakStreetNames(jniCPtr, streetNames);
	}

	/**
	 * Sets what kind of speech maneuver information shall be output by the
	 * speech synthesizer (SpeechSynthesizer0) <b>Warning!</b>
	 * Please obey not that missing sign posts information will be replaced by
	 * other information when this property is true but not all ManeuverType's
	 * has sign posts.
	 * 
	 * @param speakSignPosts
	 *            true when the ManeuverGenerator generator creates maneuvers by
	 *            evaluation the names the first section in the sign posts
	 *            or(if not available) evaluation some of the first road names
	 */
	public void setSpeakSignPosts(boolean speakSignPosts) {
		setSpeakSignPosts(jniCPtr, speakSignPosts);
	}

	/**
	 * Allocates a new instance of ManeuverGeneratorSettings
	 */
	public ManeuverGeneratorSettings() {
		// Work is done by createInstance
	}

	/**
	 * Get C [size_t getNativeSize] function call reference
	 */
	static native long getNativeSize();

	/**
	 * Creates a new C instance of ManeuverGeneratorSettings
	 */
	@Override
	native long createInstance();

	/**
	 * Deletes an instance of ManeuverGeneratorSettings
	 */
	@Override
	native void deleteInstance(long cPointer);

	/**
	 * Creates a ManeuverGeneratorSettings from a raw pointer
	 * 
	 * @param cPtr
	 *            Pointer to raw ManeuverGeneratorSettings.
	 * @param cMemoryOwn
	 *            If true delete raw ManeuverGeneratorSettings by ourself
	 */
	public ManeuverGeneratorSettings(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
		// Work is done by super class constructor
	};

	/**
	 * Get C [ManeuverGeneratorSettings::Separator char] function call reference
	 */
	private static native char getSeparator(long cPtr);

	/**
	 * Get C [ManeuverGeneratorSettings::setSeparator(char)] function call reference
	 */
	private static native void setSeparator(long cPtr, char separator);

	/**
	 * Get C [ManeuverGeneratorSettings::OutputType Navigation_OutputType] function call
	 * reference
	 */
	private static native int getOutputType(long cPtr);

	/**
	 * Get C [ManeuverGeneratorSettings::setOutputType(Navigation_OutputType)] function call
	 * reference
	 */
	private static native void setOutputType(long cPtr, int outputType);

	/**
	 * Get C [ManeuverGeneratorSettings::SpeakStreetNames bool] function call reference
	 */
	private static native boolean getSpeakStreetNames(long cPtr);

	/**
	 * Get C [ManeuverGeneratorSettings::setSpeakStreetNames(bool)] function call reference
	 */
	private static native void setSpeakStreetNames(long cPtr, boolean streetNames);

	/**
	 * Get C [ManeuverGeneratorSettings::SpeakSignPostNames bool] function call reference
	 */
	private static native boolean getSpeakSignPosts(long cPtr);

	/**
	 * Get C [ManeuverGeneratorSettings::setSpeakSignPostNames(bool)] function call reference
	 */
	private static native void setSpeakSignPosts(long cPtr, boolean speakSignPosts);
}
