package com.garteren.navigation.sdk;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
* This class provides some information about the current loaded map.
*/
public class MapInformation extends NativeObject {
	/**
	 * Get the up left position of the map area.
	 * 
	 * @return Up left position of the map area
	 */
	public Position getUpperLeft() {
		long cPtrReturn = getUpperLeft(jniCPtr);
		Position resultObject;
		if (cPtrReturn == 0) {
			resultObject = null;
		} else {
			if (Position.getCPtr(upperLeftBuffer) != cPtrReturn) {
				// Create new object
				upperLeftBuffer = new Position(cPtrReturn, this);
			}
			resultObject = upperLeftBuffer;
		}
		return resultObject;
	}

	/**
	 * Sets the up left position of the map area.
	 * 
	 * @param upperLeft
	 *            Up left position of the map area
	 */
	public void setUpperLeft(Position upperLeft) {
		long upperLeftCPtr = Position.getCPtr(upperLeft);
		setUpperLeft(jniCPtr, upperLeftCPtr);
	}

	/**
	 * Get the bottom right position of the map area.
	 * 
	 * @return Bottom down position of the map area
	 */
	public Position getLowerRight() {
		long cPtrReturn = getLowerRight(jniCPtr);
		Position resultObject;
		if (cPtrReturn == 0) {
			resultObject = null;
		} else {
			if (Position.getCPtr(lowerRightBuffer) != cPtrReturn) {
				// Create new object
				lowerRightBuffer = new Position(cPtrReturn, this);
			}
			resultObject = lowerRightBuffer;
		}
		return resultObject;
	}

	/**
	 * Sets the bottom right position of the map area.
	 * 
	 * @param lowerRight
	 *            Bottom down position of the map area
	 */
	public void setLowerRight(Position lowerRight) {
		long lowerRightCPtr = Position.getCPtr(lowerRight);
		setLowerRight(jniCPtr, lowerRightCPtr);
	}

	/**
	 * Get the comma separated list of country names of the map area e.g. de,lu,at,ch for Germany, Luxembourg, Austria and Switzerland.
	 * 
	 * @return List of countries names of the map area e.g. de,lu,at,ch for
	 *         Germany, Luxembourg, Austria and Switzerland
	 */
	public List<String> getCountries() {
		List<String> arr = new ArrayList<String>();
		String mString = getCountries(jniCPtr);
		String[] ar = mString.split(",");
		for (String s : ar) {
			s = s.toLowerCase();
			arr.add(s);
		}
		return arr;
	}

	/**
	 * Sets the comma separated list of country names of the map area (maximum length 127) e.g. de,lu,at,ch for Germany, Luxembourg, Austria and Switzerland.
	 * 
	 * @param countries
	 *            List of countries names of the map area e.g. de,lu,at,ch for
	 *            Germany, Luxembourg, Austria and Switzerland
	 */
	public void setCountries(String countries) {
		if (countries.length() > 127) {
			throw new InvalidParameterException("Comma separated list of countries " + countries + " too long.");
		}
		setCountries(jniCPtr, countries);
	}

	/**
	 * Get the comma separated list of TMC countries of the map area (maximum length 127) e.g. A,D,CH  for Austria, Germany and Switzerland.
	 * 
	 * @return List of TMC countries names of the map area e.g. A,D,CH for
	 *         Austria, Germany and Switzerland
	 */
	public String getTMCCountries() {
		return getTMCCountries(jniCPtr);
	}

	/**
	 * Sets the comma separated list of TMC countries of the map area e.g. A,D,CH  for Austria, Germany and Switzerland.
	 * 
	 * @param tMCCountries
	 *            List of TMC countries names of the map area e.g. A,D,CH for
	 *            Austria, Germany and Switzerland
	 */
	public void setTMCCountries(String tMCCountries) {
		if (tMCCountries.length() > 127) {
			throw new InvalidParameterException("Comma separated list of TMC countries " + tMCCountries + " too long.");
		}
		setTMCCountries(jniCPtr, tMCCountries);
	}

	/**
	 * Get the some copyright information.
	 * 
	 * @return Some copyright information
	 */
	public String getCopyright() {
		return getCopyright(jniCPtr);
	}

	/**
	 * Sets the some copyright information (maximum length 15).
	 * 
	 * @param copyright
	 *            Some copyright information
	 * @throws InvalidParameterException
	 */
	public void setCopyright(String copyright) {
		if (copyright.length() > 15) {
			throw new InvalidParameterException("Copyright " + copyright + " too long.");
		}
		setCopyright(jniCPtr, copyright);
	}

	/**
	 * Get the map name.
	 * 
	 * @return Map name
	 */
	public String getMapName() {
		return getMapName(jniCPtr);
	}

	/**
	 * Sets the map name (maximum length 127).
	 * 
	 * @param mapName
	 *            Map name
	 */
	public void setMapName(String mapName) {
		if (mapName.length() > 127) {
			throw new InvalidParameterException("Map name " + mapName + " too long.");
		}
		setMapName(jniCPtr, mapName);
	}

	/**
	 * Get the base map name.
	 * 
	 * @return Base map name
	 */
	public String getBaseName() {
		return getBaseName(jniCPtr);
	}

	/**
	 * Sets the base map name (maximum length 127).
	 * 
	 * @param baseName
	 *            Base map name
	 */
	public void setBaseName(String baseName) {
		if (baseName.length() > 127) {
			throw new InvalidParameterException("Base name " + baseName + " too long.");
		}
		setBaseName(jniCPtr, baseName);
	}

	/**
	 * Get the time when the map has been updated, according to the data provider of the map (maximum length 7).
	 * 
	 * @return Time stamp when the map has been updated
	 */
	public String getTimeStamp() {
		return getTimestamp(jniCPtr);
	}

	/**
	 * Sets the time when the map has been updated, according to the data provider of the map (maximum length 7).
	 * 
	 * @param timeStamp
	 *            Time stamp when the map has been updated
	 */
	public void setTimeStamp(String timeStamp) {
		if (timeStamp.length() > 7) {
			throw new InvalidParameterException("Timestamp " + timeStamp + " too long.");
		}
		setTimestamp(jniCPtr, timeStamp);
	}

	/**
	 * Get version information (maximum length 7)
	 * 
	 * @return Version information
	 */
	public String getSeqNo() {
		return getSeqNo(jniCPtr);
	}

	/**
	 * Sets version information (maximum length 7)
	 * 
	 * @param seqNo Version information
	 */
	public void setSeqNo(String seqNo) {
		if (seqNo.length() > 7) {
			throw new InvalidParameterException("Sequential number " + seqNo + " too long.");
		}
		setSeqNo(jniCPtr, seqNo);
	}

	/**
	 * Returns the map level description: 0=Low/1=Middle/2=High/3=Extended. The map level is also called data region.
	 * 
	 * @return Map level description
	 */
	public short getDetailLevel() {
		return getDetailLevel(jniCPtr);
	}

	/**
	 * Sets the map level description: 0=Low/1=Middle/2=High/3=Extended. The map level is also called data region.
	 * 
	 * @param detailLevel Map level description
	 */
	public void setDetailLevel(short detailLevel) {
		setDetailLevel(jniCPtr, detailLevel);
	}

	/**
	 * Returns the binary format major number of the current map.
	 * 
	 * @return Major number of the current map
	 */
	public short getBINMajor() {
		return getBINMajor(jniCPtr);
	}

	/**
	 * Sets the binary format major number of the current map.
	 * 
	 * @param bINMajor Major number of the current map
	 */
	public void setBINMajor(short bINMajor) {
		setBINMajor(jniCPtr, bINMajor);
	}

	/**
	 * Returns the binary format minor number of the current map.
	 * 
	 * @return Minor number of the current map
	 */
	public short getBINMinor() {
		return getBINMinor(jniCPtr);
	}

	/**
	 * Sets the binary format minor number of the current map.
	 * 
	 * @param bINMinor Minor number of the current map
	 */
	public void setBINMinor(short bINMinor) {
		setBINMinor(jniCPtr, bINMinor);
	}

	/**
	 * Returns the data major number of the current map.
	 * 
	 * @return Major number of the current map.
	 */
	public short getTNSMajor() {
		return getTNSMajor(jniCPtr);
	}

	/**
	 * Sets the data major number of the current map.
	 * 
	 * @param tNSMajor Major number of the current map.
	 */
	public void setTNSMajor(short tNSMajor) {
		setTNSMajor(jniCPtr, tNSMajor);
	}

	/**
	 * Returns the data minor number of the current map.
	 * 
	 * @return Minor number of the current map.
	 */
	public short getTNSMinor() {
		return getTNSMinor(jniCPtr);
	}

	/**
	 * Returns information whether toll data are available.
	 * 
	 * @return True if toll data are available
	 */
	public boolean isTollAvailable() {
		return isTollAvailable(jniCPtr);
	}

	/**
	 * Returns information whether toll data for trucks are available.
	 * 
	 * @return True if toll data for trucks are available
	 */
	public boolean isTruckTollAvailable() {
		return isTruckTollAvailable(jniCPtr);
	}

	/**
	 * Sets the data minor number of the current map.
	 * 
	 * @param tNSMinor Minor number of the current map.
	 */
	public void setTNSMinor(short tNSMinor) {
		setTNSMinor(jniCPtr, tNSMinor);
	}

	/**
	 * Creates a new MapInformation
	 */
	public MapInformation() {
		// Work is done by createInstance
	}

	/**
	 * Get C [size_t getNativeSize] function call reference
	 */
	static native long getNativeSize();

	/**
	 * Creates a new C instance of MapInformation
	 */
	@Override
	native long createInstance();

	/**
	 * Deletes an instance of MapInformation
	 */
	@Override
	native void deleteInstance(long cPointer);

	/**
	 * Holds instance of upperLeft
	 */
	private Position upperLeftBuffer;

	/**
	 * Holds instance of lowerRight
	 */
	private Position lowerRightBuffer;

	/**
	 * Creates a MapInformation from a raw pointer
	 * 
	 * @param cPtr
	 *            Pointer to raw MapInformation.
	 * @param cMemoryOwn
	 *            If true delete raw MapInformation by ourself
	 */
	public MapInformation(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
		// Work is done by super class constructor
	};

	/**
	 * Get C [MapInformation::UpperLeft Position] function call reference
	 */
	private static native long getUpperLeft(long cPtr);

	/**
	 * Get C [MapInformation::setUpperLeft(Position)] function call reference
	 */
	private static native void setUpperLeft(long cPtr, long upperLeftCPtr);

	/**
	 * Get C [MapInformation::LowerRight Position] function call reference
	 */
	private static native long getLowerRight(long cPtr);

	/**
	 * Get C [MapInformation::setLowerRight(Position)] function call reference
	 */
	private static native void setLowerRight(long cPtr, long lowerRightCPtr);

	/**
	 * Get C [MapInformation::Countries String] function call reference
	 */
	private static native String getCountries(long cPtr);

	/**
	 * Get C [MapInformation::setCountries(String)] function call reference
	 */
	private static native void setCountries(long cPtr, String countries);

	/**
	 * Get C [MapInformation::tMCCountries String] function call reference
	 */
	private static native String getTMCCountries(long cPtr);

	/**
	 * Get C [MapInformation::setTMCCountries(String)] function call reference
	 */
	private static native void setTMCCountries(long cPtr, String tMCCountries);

	/**
	 * Get C [MapInformation::Copyright String] function call reference
	 */
	private static native String getCopyright(long cPtr);

	/**
	 * Get C [MapInformation::setCopyright(String)] function call reference
	 */
	private static native void setCopyright(long cPtr, String copyright);

	/**
	 * Get C [MapInformation::MapName String] function call reference
	 */
	private static native String getMapName(long cPtr);

	/**
	 * Get C [MapInformation::setMapName(String)] function call reference
	 */
	private static native void setMapName(long cPtr, String mapName);

	/**
	 * Get C [MapInformation::BaseName String] function call reference
	 */
	private static native String getBaseName(long cPtr);

	/**
	 * Get C [MapInformation::setBaseName(String)] function call reference
	 */
	private static native void setBaseName(long cPtr, String baseName);

	/**
	 * Get C [MapInformation::Timestamp String] function call reference
	 */
	private static native String getTimestamp(long cPtr);

	/**
	 * Get C [MapInformation::setTimestamp(String)] function call reference
	 */
	private static native void setTimestamp(long cPtr, String timeStamp);

	/**
	 * Get C [MapInformation::SeqNo String] function call reference
	 */
	private static native String getSeqNo(long cPtr);

	/**
	 * Get C [MapInformation::setSeqNo(String)] function call reference
	 */
	private static native void setSeqNo(long cPtr, String seqNo);

	/**
	 * Get C [MapInformation::DetailLevel unsigned short] function call reference
	 */
	private static native short getDetailLevel(long cPtr);

	/**
	 * Get C [MapInformation::setDetailLevel(unsigned short)] function call reference
	 */
	private static native void setDetailLevel(long cPtr, short detailLevel);

	/**
	 * Get C [MapInformation::BINMajor unsigned short] function call reference
	 */
	private static native short getBINMajor(long cPtr);

	/**
	 * Get C [MapInformation::setBINMajor(unsigned short)] function call reference
	 */
	private static native void setBINMajor(long cPtr, short bINMajor);

	/**
	 * Get C [MapInformation::BINMinor unsigned short] function call reference
	 */
	private static native short getBINMinor(long cPtr);

	/**
	 * Get C [MapInformation::setBINMinor(unsigned short)] function call reference
	 */
	private static native void setBINMinor(long cPtr, short bINMinor);

	/**
	 * Get C [MapInformation::TNSMajor unsigned short] function call reference
	 */
	private static native short getTNSMajor(long cPtr);

	/**
	 * Get C [MapInformation::setTNSMajor(unsigned short)] function call reference
	 */
	private static native void setTNSMajor(long cPtr, short tNSMajor);

	/**
	 * Get C [MapInformation::TNSMinor unsigned short] function call reference
	 */
	private static native short getTNSMinor(long cPtr);

	/**
	 * Get C [MapInformation::setTNSMinor(unsigned short)] function call reference
	 */
	private static native void setTNSMinor(long cPtr, short tNSMinor);

	/**
	 * Get C [MapInformation::isTollAvailable bool] function call reference
	 */
	private static native boolean isTollAvailable(long cPtr);

	/**
	 * Get C [MapInformation::isTruckTollAvailable bool] function call reference
	 */
	private static native boolean isTruckTollAvailable(long cPtr);
}
