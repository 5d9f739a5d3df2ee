/*
 * Holds a major and minor version number with getters only; the private constructor lets only this
 * class create instances.
 */
package com.garteren.navigation.sdk;

public class SDKVersion {
	
	private int m_majorVersion;
	private int m_minorVersion;
	
	private SDKVersion(int major, int minor) {
		m_majorVersion = major;
		m_minorVersion = minor;
	}
	
	public int getMajorVersion() {
		return m_majorVersion;
	}
	
	public int getMinorVersion() {
		return m_minorVersion;
	}
}
