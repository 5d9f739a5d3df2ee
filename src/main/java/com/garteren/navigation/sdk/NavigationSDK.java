package com.garteren.navigation.sdk;

import android.graphics.Bitmap;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * This class encapsulates static JNI functions of the navigation SDK.
 * Geo coordinates are passed as integers. Double values of the geo coordinates 
 * must be scaled to an integer value. The variable SDK_GEOCONVERSION_FACTOR 
 * determines the order of magnitude of the scaling. 
 */
public class NavigationSDK extends SDKLoader {
	
	/**
	 * Enumeration to be passed to methods 
	 * {@link NavigationSDK#getLocalizedUnitName(int, boolean)} or 
	 * {@link NavigationSDK#getLocalizedUnitValue(int, boolean, double)}.
	 */
	public enum UnitCategory {
		/** Length unit */
		LENGTH(0),
		/** height unit */
		HEIGHT(1),
		/** Velocity unit */
		VELOCITY(2);
		
		private int id;
		
		UnitCategory(int id) {
			this.id = id;
		}
		
		/**
		 * Returns the enum value as int 
		 * @return The enum value as int
		 */
		public int getId() {
			return id;
		}
	}
	
	
	/**
	 * Conversion factor from double to integer coordinate representation, e.g. (56953000 * 1/1000000) = 56.953
	 */
	public static int SDK_GEOCONVERSION_FACTOR = 1000000;
	
	private NavigationSDK() {
	}
	
	/**
	 * Initializes the SDK with the map data, address data, and the application data. 
	 * 
	 * @param mapPath Path directory of the map data files. 
	 * @param mapName Name of the map level.
	 * @param addrPath Path directory of the address data files. 
	 * @param appPath Path directory of the application data files.
	 * @throws NavigationException The exception container
	 */
	public static void initialize(File mapPath, String mapName, File addrPath, File appPath) throws NavigationException
	{
		initialize(mapPath.getAbsolutePath(), mapName, addrPath.getAbsolutePath(), appPath.getAbsolutePath());
	}
	
	/**
	 * Retrieves information about the installed map packages. 
	 * @return Information about the installed map packages as MapInformationResults object
	 */
	public static MapInformationResults getAvailableMaps()
    {    
		return new MapInformationResults(0, getMapCount(), 0);
	}
	
	/**
	 * Retrieves the information of a map at an index.
	 * @param mapIdx The index of a map (0..n-1, n: number of loaded maps).
	 * @return Information about the map package as Result<MapInformation> object
	 * @throws NavigationRuntimeException The exception container
	 */
	public static Result<MapInformation> getMapInformation(int mapIdx) throws NavigationRuntimeException
	{
		//Null check 1
		long cPtr = SDKGetMapInformationJNI(mapIdx);
		if(cPtr == 0) {
			throw new NullPointerException("SDKGetMapInformation returned 0!");
		}
		
		//Null check 2
		long cDataPtr = Result.getAddressOfResultStruct(cPtr);
		if(cDataPtr == 0) {
			throw new NullPointerException("getAddressOfResultStruct returned 0!");
		}
		
		return new Result<MapInformation>(cPtr, true, new MapInformation(cDataPtr, true));
	}
	
	/**
	 * Selects a map by position. 
	 * @param pos Reference location.
	 * @return The map id for the given position.
	 * @throws NavigationException The exception container
	 */
	public static int getMapByPosition(Position pos) throws NavigationException
	{
		//Null check 1
		long cPtr = Position.getCPtr(pos);
		if(cPtr == 0) {
			throw new NullPointerException("SDKGetMapByPosition returned 0!");
		}
		
		return SDKGetMapByPositionJNI(cPtr);
	}
	
	/**
	 * Converts a geo heading to a route heading (90 minus the geo heading, wrapped into the positive range).
	 * @param geoHeading Geo heading.
	 * @return The converted route heading.
	 */
	public static short convertGeoHeading(int geoHeading) {
		int geoHeadingCorrected = 90 - geoHeading;
	
		if (geoHeadingCorrected < 0) {
			geoHeadingCorrected += 360;
		}
		return (short) geoHeadingCorrected;
	}
	

	/**
	 * Retrieves a route from the start point to the end point and via points.
	 * 
	 * @param wayPoints An array of WayPoint structures that specify the starting point followed by the consecutive via points.
	 * @param viaPoints An array of via points
	 * @param viaRadius An array of radii that determine how deviation from the via points is evaluated
	 * @return The route, or <code>null</code> if fewer than two way points are given.
	 * @throws NavigationException The exception container
	 */
	public static Result<MatchedWayPointArray> calculateViaRoute(NativeArray<WayPoint> wayPoints, NativeArray<Position> viaPoints, int[] viaRadius) throws NavigationException {
		return calculateViaRoute(wayPoints, viaPoints, viaRadius, null);
	}

	
	/**
	 * Retrieves a route from the start point to the end point and via points.
	 * A callback object is used to be informed of the progress in the route calculation.
	 * 
	 * @param wayPoints An array of WayPoint structures that specify the starting point followed by the consecutive via points.
	 * @param viaPoints An array of via points
	 * @param viaRadius An array of radii that determine how deviation from the via points is evaluated
	 * @param observer The callback object
	 * @return The route, or <code>null</code> if fewer than two way points are given.
	 * @throws NavigationException The exception container
	 */
	public static Result<MatchedWayPointArray> calculateViaRoute(NativeArray<WayPoint> wayPoints, NativeArray<Position> viaPoints, int[] viaRadius, Observer observer) throws NavigationException { 
		Result<MatchedWayPointArray> res = null;
		
		if (null != wayPoints && wayPoints.size() >= 2){
			WayPoint firstWayPoint = wayPoints.get(0);

			if(null != firstWayPoint) {
				
				long adrFirstWaypoint = WayPoint.getCPtr(firstWayPoint);
				long adrFirstViaPoint = Position.getCPtr( viaPoints.get(0) );
				long cPtr = calculateViaRouteJNI(adrFirstWaypoint, adrFirstViaPoint, viaPoints.size(), viaRadius, Observer.getCPtr(observer));
				
				//Null check 1
				if(cPtr == 0) {
					throw new NullPointerException("calculateRouteJNI returned 0!");
				}
				
				//Null check 2
				long cDataPtr = Result.getAddressOfResultStruct(cPtr);
				if(cDataPtr == 0) {
					throw new NullPointerException("getAddressOfResultStruct returned 0!");
				}
				
				res = new Result<MatchedWayPointArray>(cPtr, true, new MatchedWayPointArray(cDataPtr, true));
			}
		}
		
		return res;
	}
	
	/**
	 * Creates a route from the given SVPWayPoint array.
	 * 
	 * @param count The number of SVPWayPoints in the array
	 * @param svpWaypoints The SVPWayPoint array
	 * @param innerColour The inner color for route display on the map 
	 * @param outerColour The outer color for route display on the map 
	 * @throws NavigationException The exception container
	 */
	public static void createRouteFromSVPPoints(int count, SVPWayPointArray svpWaypoints, long innerColour, long outerColour) throws NavigationException {
		
		if (null != svpWaypoints && svpWaypoints.size() >= 2){			
			SVPWayPoint firstSVPWayPoint = svpWaypoints.get(0);
			if(null != firstSVPWayPoint) {
				long adrFirstSVPWaypoint = SVPWayPoint.getCPtr(firstSVPWayPoint);
				createRouteFromSVPPointsJNI(count, adrFirstSVPWaypoint, innerColour, outerColour);
			}
		}
	}
	
	/**
	 * Finds towns by name. Returns a handle of type SearchResults and the number of the found towns. 
	 * @param searchRequest Contains the String to be used for search.
	 * @param maxResultCount The maximum number of found towns.
	 * @return The search results handle and the number of the found towns.
	 * @throws NavigationException The exception container
	 */
	public static SearchResults searchTown(SearchRequest searchRequest, int maxResultCount) throws NavigationException
	{
		return searchTown(searchRequest, maxResultCount, true);
	}

	
	/**
	 * Searches for a postcode and returns a handle of type SearchResults and the number of the found postcodes. 
	 * @param searchRequest Search request data.
	 * @param maxResultCount Maximum number of found items.
	 * @param majorTownsOnly Specifies whether major towns should be searched (<code>true</code>) 
	 * or all towns should be searched (<code>false</code>).
	 * @param oneEntryPerTown Specifies the preferred entry mode.
	 * <ul>
	 * <li><code>false</code>: list all postal codes for one city
	 * <li><code>true</code>: list only one entry per city 
	 * </ul>
	 * @return Handle to the set of search results.
	 * @throws NavigationException The exception container
	 */
	public static SearchResults searchPostcode(SearchRequest searchRequest, int maxResultCount, boolean majorTownsOnly,
			boolean oneEntryPerTown) throws NavigationException
	{
		return searchPostcode(searchRequest, maxResultCount, majorTownsOnly, oneEntryPerTown, -1);
	}
	
	
	/**
	 * Gets a search result.
	 * 
	 * @param searchResultHandle Handle to the results object.
	 * @param searchResultIndex Search result index
	 * @param generalizePLZ Passed on to the native search
	 * @return The requested result item
	 * @throws NavigationRuntimeException The exception container
	 */
	public static Result<SearchResult> getResult(int searchResultHandle, int searchResultIndex, boolean generalizePLZ) throws NavigationRuntimeException
	{
		//Null check 1
		long cPtr = getResultJNI(searchResultHandle, searchResultIndex, generalizePLZ);
		if(cPtr == 0) {
			throw new NullPointerException("getResultJNI returned 0!");
		}
		
		//Null check 2
		long cDataPtr = Result.getAddressOfResultStruct(cPtr);
		if(cDataPtr == 0) {
			throw new NullPointerException("getAddressOfResultStruct returned 0!");
		}
		
		return new Result<SearchResult>(cPtr, true, new SearchResult(cDataPtr, true));
	}
	
	
	/**
	 * Formats the given distance value as a distance string.
	 * 
	 * @param distanceInMeters The distance value in meters.
	 * @return Returns the formatted distance string using the current metric 
	 * (depending on {@link NavigationSDK#setMetric(int)}), or an empty string on failure.
	 */
	public static String getLocalizedDistanceString(long distanceInMeters, boolean showDecimalPlace) {
		return getLocalizedDistanceString(distanceInMeters, showDecimalPlace, false, "");
	}
	
	
	/**
	 * Formats the given distance value as a distance string, using the decimal separator of the default locale.
	 * 
	 * @param distanceInMeters The distance value in meters.
	 * @return Returns the formatted distance, or an empty string on failure
	 */
	public static String getLocalizedDistanceString(long distanceInMeters, boolean useDecimalPoint, boolean showInstantly, String nowTextString) {
		DecimalFormat fmt = (DecimalFormat)DecimalFormat.getInstance();        
        DecimalFormatSymbols symbol = fmt.getDecimalFormatSymbols();
        char decimalSeperator = symbol.getDecimalSeparator();
		
        String result = "";
        
		try {
			result = NavigationSDK.getLocalizedDistanceString((int)distanceInMeters, useDecimalPoint, showInstantly, nowTextString, decimalSeperator);
		} catch (NavigationException e) {
		}
		return result;
	}
	
		
	/**
	 * Returns the current routing preference settings.
	 * 
	 * @return The current settings for routing and for the criteria used in route calculation.
	 * @throws NullPointerException The exception container
	 * @throws NavigationException The exception container
	 */
	public static Result<RouteOptions> getRoutingOptions() throws NullPointerException, NavigationException
	{
		//Null check 1
		long cPtr = SDKGetRoutingOptionsJNI();
		if(cPtr == 0) {
			throw new NullPointerException("SDKGetRoutingOptions returned 0!");
		}
		
		//Null check 2
		long cDataPtr = Result.getAddressOfResultStruct(cPtr);
		if(cDataPtr == 0) {
			throw new NullPointerException("getAddressOfResultStruct returned 0!");
		}
		
		return new Result<RouteOptions>(cPtr, true, new RouteOptions(cDataPtr, true));
	}
	
	/**
	 * Specifies the route preferences of the user.
	 * 
	 * @param routingOptions The criteria for routing preference
	 * @throws NavigationException The exception container
	 */
	public static void setRoutingOptions(RouteOptions routingOptions) throws NavigationException 
	{
		long cPtr = RouteOptions.getCPtr(routingOptions);
		SDKSetRoutingOptionsJNI(cPtr);
	}
	
	/**
	 * Retrieves the current truck settings.
	 * 
	 * @return The parameters for the truck
	 * @throws NullPointerException The exception container
	 * @throws NavigationException The exception container
	 */
	public static Result<LorryOptions> getLorryOptions() throws NullPointerException, NavigationException
	{
		//Null check 1
		long cPtr = SDKGetLorryOptionsJNI();
		if(cPtr == 0) {
			throw new NullPointerException("SDKGetLorryOptions returned 0!");
		}
		
		//Null check 2
		long cDataPtr = Result.getAddressOfResultStruct(cPtr);
		if(cDataPtr == 0) {
			throw new NullPointerException("getAddressOfResultStruct returned 0!");
		}
		
		return new Result<LorryOptions>(cPtr, true, new LorryOptions(cDataPtr, true));
	}

	/**
	 * Specifies the truck settings.
	 * 
	 * @param lorryOptions The truck settings
	 * @throws NavigationException The exception container
	 */
	public static void setLorryOptions(LorryOptions lorryOptions) throws NavigationException {
		long cPtr = LorryOptions.getCPtr(lorryOptions);
		SDKSetLorryOptionsJNI(cPtr);
	}

	
	/**
	 * Loads a route from a file.
	 * 
	 * @param routeFileName The route file
	 * @param targetDescription The destination point of the route
	 * @throws NavigationException The exception container
	 */
	public static void loadRoute(String routeFileName, TargetDescription targetDescription) throws NavigationException {
		long targetDescPtr = TargetDescription.getCPtr(targetDescription);
		SDKLoadRouteJNI(routeFileName, targetDescPtr);
	}

	/**
	 * Retrieves the maneuver point of a list. Depending on the list mode, 
	 * this could be the current maneuver point or one of the next maneuver points.
	 * 
	 * @param listMode The list mode
	 * @param stopOffId The stopover id
	 * @return The maneuver description
	 * @throws NullPointerException The exception container
	 * @throws NavigationException The exception container
	 */
	public static Result<ManeuverDescription> getManeuverPoint(int listMode, int stopOffId) throws NullPointerException, NavigationException
	{
		//Null check 1
		long cPtr = SDKGetManeuverPointJNI(listMode, stopOffId);
		if(cPtr == 0) {
			throw new NullPointerException("SDKManeuverPointJNI returned 0!");
		}
		
		//Null check 2
		long cDataPtr = Result.getAddressOfResultStruct(cPtr);
		if(cDataPtr == 0) {
			throw new NullPointerException("getAddressOfResultStruct returned 0!");
		}
		
		return new Result<ManeuverDescription>(cPtr, true, new ManeuverDescription(cDataPtr, true));
	}

	
	/**
	 * Creates a GPS simulation from the given file.
	 *  
	 * @param simFilePath Path name of the input simulation file.
	 * @throws NavigationException The exception container
	 */
	public static void createGPSSimulation(File simFilePath) throws NavigationException
	{
		createGPSSimulation(simFilePath.getAbsolutePath());
	}
	
	/**
	 * Returns the navigation settings.
	 * 
	 * @return The navigation settings
	 * @throws NullPointerException The exception container
	 * @throws NavigationException The exception container
	 */
	public static Result<NavigationSettings> getNavigationSettings() throws NullPointerException, NavigationException
	{
		//Null check 1
		long cPtr = SDKGetNavigationSettingsJNI();
		if(cPtr == 0) {
			throw new NullPointerException("GetNavigationSettingsJNI returned 0!");
		}
		
		//Null check 2
		long cDataPtr = Result.getAddressOfResultStruct(cPtr);
		if(cDataPtr == 0) {
			throw new NullPointerException("getAddressOfResultStruct returned 0!");
		}
		
		return new Result<NavigationSettings>(cPtr, true, new NavigationSettings(cDataPtr, true));
	}
	
	/**
	 * Sets the navigation settings.
	 * 
	 * @param navigationSettions NavigationSettings info
	 * @throws NavigationException The exception container
	 */
	public static void setNavigationSettings(NavigationSettings navigationSettions) throws NavigationException
	{
		//Null check 1
		long cPtr = NavigationSettings.getCPtr(navigationSettions);
		
		if(cPtr == 0) {
			throw new NullPointerException("NavigationSettings.getCPtr returned 0!");
		}
		
		SDKSetNavigationSettingsJNI(cPtr);
	}
	
	/**
	 * Returns the relevant navigation information for given GPS data. 
	 * 
	 * @param gpsData Structure for GPS data.
	 * @return The navigation information (e.g. maneuver information and remaining distance information)
	 * @throws NavigationException The exception container
	 */
	public static Result<NavigationInformation> getGuidanceInformation(GPSData gpsData) throws NavigationException, NullPointerException
	{
		//Null check 1
		long pGpsData = GPSData.getCPtr(gpsData);
		if(pGpsData == 0) {
			throw new NullPointerException("GPSData.getCPtr returned 0!");
		}
		
		//Null check 2
		long cPtr = SDKGetGuidanceInformationJNI(pGpsData, 0);
		
		if(cPtr == 0) {
			throw new NullPointerException("SDKGetGuidanceInformationJNI returned 0!");
		}
		
		//Null check 3
		long cDataPtr = Result.getAddressOfResultStruct(cPtr);
		if(cDataPtr == 0) {
			throw new NullPointerException("getAddressOfResultStruct returned 0!");
		}
		
		return new Result<NavigationInformation>(cPtr, true, new NavigationInformation(cDataPtr, true));
	}
	
	/**
	 * Checks if the received maneuver information and GPS data represent a tunnel situation.
	 * @param navigationInformation Maneuver information
	 * @param gpsData GPS data
	 * @return <code>true</code> indicates that the GPS data creates a tunnel situation. Otherwise, it is 
	 * <code>false</code>.
	 * @throws NavigationException The exception container
	 */
	public static boolean checkIfTunnel(NavigationInformation navigationInformation, GPSData gpsData) throws NavigationException, NullPointerException 
	{
		//Null check 1
		long pNavigationInformation = NavigationInformation.getCPtr(navigationInformation);
		if(pNavigationInformation == 0) {
			throw new NullPointerException("NavigationInformation.getCPtr returned 0!");
		}

		//Null check 2
		long pGpsData = GPSData.getCPtr(gpsData);
		if(pGpsData == 0) {
			throw new NullPointerException("GPSData.getCPtr returned 0!");
		}
		
		//Check for tunnel
		return SDKCheckIfTunnelJNI(pNavigationInformation, pGpsData);
	}

	/**
	 * Returns the trace of the current route.
	 * The trace data can be released by calling {@link NavigationSDK#freeRouteTrace(Trace)}.
	 * 
	 * @return The complete route trace from first point to last point of the route. 
	 * @throws NavigationException The exception container
	 */
	public static Result<Trace> getRouteTrace() throws NavigationException, NullPointerException  
	{
		//Null check 1
		long cPtr = SDKGetRouteTraceJNI();
		if(cPtr == 0) {
			throw new NullPointerException("SDKGetRouteTraceJNI.getCPtr returned 0!");
		}
		
		//Null check 2
		long cDataPtr = Result.getAddressOfResultStruct(cPtr);
		if(cDataPtr == 0) {
			throw new NullPointerException("getAddressOfResultStruct returned 0!");
		}
		
		return new Result<Trace>(cPtr, true, new Trace(cDataPtr, true));
	}


	/**
	 * Returns the next route trace ahead.
	 * The trace data can be released by calling {@link NavigationSDK#freeRouteTrace(Trace)}.
	 * @param onlyToNextStationOrWaypoint If <code>true</code>, the returned trace contains only the part of the route
	 * which leads to the next station.
	 * @return The route trace ahead
	 * @throws NavigationException The exception container
	 */
	public static Result<Trace> getRouteTraceAhead(boolean onlyToNextStationOrWaypoint) throws NavigationException, NullPointerException
	{
		//Null check 1
		long cPtr = SDKGetRouteTraceAheadJNI(onlyToNextStationOrWaypoint);
		if(cPtr == 0) {
			throw new NullPointerException("SDKGetRouteTraceJNI.getCPtr returned 0!");
		}
		
		//Null check 2
		long cDataPtr = Result.getAddressOfResultStruct(cPtr);
		if(cDataPtr == 0) {
			throw new NullPointerException("getAddressOfResultStruct returned 0!");
		}
		
		return new Result<Trace>(cPtr, true, new Trace(cDataPtr, true));
	}
	
	/**
	 * Frees route trace data that are provided by
	 * {@link NavigationSDK#getRouteTrace()} or
	 * {@link NavigationSDK#getRouteTraceAhead(boolean)}.
	 * 
	 * @param routeTrace The acquired route trace.
	 * @throws NavigationException The exception container
	 * @throws NullPointerException If the trace has no native pointer
	 */
	public static void freeRouteTrace(Trace routeTrace) throws NavigationException, NullPointerException 
	{
		//Null check 1
		long cPtr = Trace.getCPtr(routeTrace);
		if (cPtr == 0) {
			throw new NullPointerException("Trace.getCPtr returned 0!");
		}
		
		SDKFreeRouteTraceJNI(cPtr);		
	}

	/**
	 * Returns the traces of the current route.
	 * 
	 * @return The route traces
	 * @throws NavigationException The exception container
	 */
	public static Result<RouteTraces> getRouteTraces() throws NavigationException 
	{
		//Null check 1
		long cPtr = SDKGetRouteTracesJNI();
		if(cPtr == 0) {
			throw new NullPointerException("SDKGetRouteTracesJNI.getCPtr returned 0!");
		}
		
		//Null check 2
		long cDataPtr = Result.getAddressOfResultStruct(cPtr);
		if(cDataPtr == 0) {
			throw new NullPointerException("getAddressOfResultStruct returned 0!");
		}
		
		return new Result<RouteTraces>(cPtr, true, new RouteTraces(cDataPtr, true));
	}
	
	/**
	 * Decomposes the given string into a town name and a postcode (where applicable).
	 * 
	 * @param townResultName The name of the town result.
	 * @return The resolved town
	 * @throws NavigationException The exception container
	 */
	public static ParseTownNameResult parseTownName(String townResultName) throws NavigationException
	{
		Object res = SDKParseTownNameJNI(townResultName);
		
		if(res == null) {
			throw new NullPointerException("SDKParseTownNameJNI NULL!");
		}
		
		ParseTownNameResult result = (ParseTownNameResult) res;
		
		return result;
	}
	

	/**
	 * This function retrieves the geographic coordinates
	 * of the location where the address of a request
	 * can be found
	 * 
	 * @param searchAddress which comprises the data of the search.
	 * @return The geographical position of an address
	 * @throws NavigationException The exception container
	 */
	public static GeoCodeResult geoCode(Address searchAddress) throws NavigationException
	{
		
		//Null check 1
		long pSearchAddress = Address.getCPtr(searchAddress);
		if(pSearchAddress == 0) {
			throw new NullPointerException("Address.getCPtr returned 0!");
		}	
		
		long index = SDKGeoCodeJNI(pSearchAddress);
		
		return getGeoCodeResult(index);
	}

	public static GeoCodeResult inverseGeoCode(Position position) throws NavigationException, NullPointerException
	{
		//Null check 1
		long pPosition = Position.getCPtr(position);
		if(pPosition == 0) {
			throw new NullPointerException("Position.getCPtr returned 0!");
		}
		
		long index = SDKInverseGeoCodeJNI(pPosition);

		return getGeoCodeResult(index);
	}
	
	public static GeoCodeResult getGeoCodeResult(long index) throws NavigationException {
		// Native result layout: [0] address pointer, [1] position pointer, [2] integer value of the result
		long[] jniResult = SDKGetGeoCodeResultJNI(index);
		
		Address addr = new Address(jniResult[0], true);
		Position position = new Position(jniResult[1], true);
		
		GeoCodeResult result = new GeoCodeResult(addr, position, (int)jniResult[2], index);
		
		return result;
	}
	
	public static void destroyGeoCodeResult(long geocodeResultIdx) throws NavigationException {
		SDKDestroyGeoCodeResultJNI(geocodeResultIdx);
	} 

	/**
	 * Determines a road element according to the specified way point. 
	 * 
	 * @param wayPoint GPS point 
	 * @return The road information of the given GPS point
	 * @throws NavigationException The exception container
	 */
	public static Result<RoadMatchInformation> matchRoad(WayPoint wayPoint) throws NavigationException, NullPointerException
	{
		long pWayPoint = WayPoint.getCPtr(wayPoint);
		
		long cPtr = SDKMatchRoadJNI(pWayPoint);
		
		if(cPtr == 0) {
			throw new NullPointerException("SDKMatchRoadJNI returned 0!");
		}
		
		//Null check 2
		long cDataPtr = Result.getAddressOfResultStruct(cPtr);
		if(cDataPtr == 0) {
			throw new NullPointerException("getAddressOfResultStruct returned 0!");
		}
		
		return new Result<RoadMatchInformation>(cPtr, true, new RoadMatchInformation(cDataPtr, true));
	}
	
	/**
	 * Adds a POI map directory.
	 * @param poiPath POI directory.
	 * @throws NavigationException The exception container
	 */
	public static void addPOIPath(File poiPath) throws NavigationException
	{
		addPOIPath(poiPath.getAbsolutePath());
	}
	
	/**
	 * Removes a POI map directory.
	 * @param poiPath POI directory.
	 * @throws NavigationException The exception container
	 */
	public static void removePOIPath(File poiPath) throws NavigationException 
	{
		removePOIPath(poiPath.getAbsolutePath());
	}
	
	/**
	 * Removes a map directory.
	 * @param mapPath Map directory or application directory.
	 * @throws NavigationException The exception container
	 */
	public static void removeMapPath(File mapPath) throws NavigationException 
	{
		removeMapPath(mapPath.getAbsolutePath());
	}
	
	/**
	 * Adds a map directory.
	 * @param mapPath Map directory or application directory.
	 * @throws NavigationException The exception container
	 */
	public static void addMapPath(File mapPath) throws NavigationException
	{
		addMapPath(mapPath.getAbsolutePath());
	}

	public static POISearchResults searchPOI(int layerId, POISearchRequest searchRequest, int maxSearchResult) throws NavigationException
	{
		long addrSearchRequest = POISearchRequest.getCPtr(searchRequest);
	
		//Null check 1
		if(addrSearchRequest == 0) {
			throw new NullPointerException("SearchRequest.getCPtr returned 0!");
		}
		
		return SDKSearchPOIJNI(layerId, addrSearchRequest, maxSearchResult);
	}
	
	public static Result<POISearchResult> getPOIResult(long handle, long resultIndex) throws NavigationRuntimeException, NullPointerException
	{
		long cPtr = SDKGetPOIResultJNI(handle, resultIndex);
		if(cPtr == 0) {
			throw new NullPointerException("SDKGetPOIResultJNI returned 0!");
		}
		
		//Null check 2
		long cDataPtr = Result.getAddressOfResultStruct(cPtr);
		if(cDataPtr == 0) {
			throw new NullPointerException("getAddressOfResultStruct returned 0!");
		}
		
		return new Result<POISearchResult>(cPtr, true, new POISearchResult(cDataPtr, true));
	}
	
	/**
	 * Sets the position of a buddy.
	 * @param buddyId Buddy ID of the buddy to be positioned.
	 * @param center The new position of the buddy.
	 * @throws NavigationRuntimeException The exception container
	 */
	public static void positionBuddy(int buddyId, Position center) throws NavigationRuntimeException
	{
		positionBuddy(buddyId, Position.getCPtr(center));
	}
	
	/**
	 * Adds an alert to a buddy.
	 * @param buddyId Buddy ID of the buddy for this alert.
	 * @param radius The radius of the alert.
	 * @param alertType The type of the alert.
	 * @return The value returned by the native call
	 * @throws NavigationRuntimeException The exception container
	 */
	public static int addBuddyAlert(int buddyId, int radius, BuddyAlertType alertType) throws NavigationRuntimeException
	{
		return addBuddyAlert(buddyId, radius, alertType.getId() );
	}

	/**
	 * Returns the buddy alert state for the given geo-center.
	 * @param center Geo-center to check the buddy alerts for.
	 * @return The buddy alert state
	 * @throws NavigationRuntimeException The exception container
	 */
	public static BuddyAlertState checkBuddyAlerts(Position center) throws NavigationRuntimeException
	{      
		return checkBuddyAlerts( Position.getCPtr(center));
	}

	/**
	 * Adds an image at the given geo coordinates.
	 * @param imageFileNamePNGNotjpg Image name.
	 * @param geoCoord Geo coordinates of the image
	 * @return The image index used to manipulate the image
	 * @throws NavigationRuntimeException The exception container
	 */
	public static int addImage(String imageFileNamePNGNotjpg, Position geoCoord ) throws NavigationRuntimeException
	{
		return addImage(imageFileNamePNGNotjpg, Position.getCPtr(geoCoord));
	}
	
	/**
	 * Sets the geo coordinates for the given image index.
	 * @param imageIndex Index of a formerly added image
	 * @param geoCoord New geo coordinates of the image
	 * @throws NavigationRuntimeException The exception container
	 */
	public static void positionImage(int imageIndex, Position geoCoord ) throws NavigationRuntimeException
	{
		positionImage( imageIndex, Position.getCPtr(geoCoord));
	}

	/**
	 * Retrieves the maneuver description for a maneuver of <code>NavigationInformation</code>.
	 * @param navigationInformation The navigation information the maneuver is built from.
	 * @param resultStringHandler The string retriever used for the generated text.
	 * @return The generated maneuver text.
	 * @throws NavigationRuntimeException The exception container
	 */
	public static String getManeuverText(NavigationInformation navigationInformation, StringRetriever resultStringHandler) throws NavigationRuntimeException {
		return getManeuverTextJNI(navigationInformation, StringRetriever.getCPtr(resultStringHandler));
	}

	/**
	 * Retrieves the current settings of the maneuver description generator.
	 * 
	 * @return The current maneuver generator settings.
	 * @throws NullPointerException The exception container
	 * @throws NavigationRuntimeException The exception container
	 */
	public static Result<ManeuverGeneratorSettings> getManeuverGeneratorSettings() throws NullPointerException, NavigationRuntimeException
	{
		//Null check 1
		long cPtr = SDKGetManeuverGeneratorSettingsJNI();
		if(cPtr == 0) {
			throw new NullPointerException("SDKGetManeuverGeneratorSettings returned 0!");
		}
		
		//Null check 2
		long cDataPtr = Result.getAddressOfResultStruct(cPtr);
		if(cDataPtr == 0) {
			throw new NullPointerException("getAddressOfResultStruct returned 0!");
		}
		
		return new Result<ManeuverGeneratorSettings>(cPtr, true, new ManeuverGeneratorSettings(cDataPtr, true));
	}


	/**
	 * Sets the settings of the maneuver description generator.
	 * 
	 * @param maneuverSettings New maneuver generator settings.
	 * @throws NavigationRuntimeException The exception container
	 */
	public static void setManeuverGeneratorSettings(ManeuverGeneratorSettings maneuverSettings) throws NavigationRuntimeException, NullPointerException
	{
		long pManeuverGeneratorSettings = ManeuverGeneratorSettings.getCPtr(maneuverSettings);
		if(pManeuverGeneratorSettings == 0) {
			throw new NullPointerException("ManeuverGeneratorSettings.getCPtr returned 0!");
		}
		
		SDKSetManeuverGeneratorSettingsJNI(pManeuverGeneratorSettings);
	}

	
	/**
	 * Initiates a traffic search in order to retrieve traffic information around the given position.
	 * The given {@link Observer} is notified about changed traffic results.
	 * 
	 * @param position Center of the traffic search.
	 * @param trafficResultsChangedObserver Observer notified about the search results
	 * @throws NavigationRuntimeException The exception container
	 */
	public static void searchTrafficInformation(GeoPosition position, Observer trafficResultsChangedObserver) throws NavigationRuntimeException {
		searchTrafficInformation(position.toPosition(), trafficResultsChangedObserver);
	}
	
	/**
	 * Initiates a traffic search in order to retrieve traffic information around the given position.
	 * The given {@link Observer} is notified about changed traffic results.
	 * 
	 * @param position Center of the traffic search.
	 * @param trafficResultsChangedObserver Observer notified about the search results
	 * @throws NavigationRuntimeException The exception container
	 */
	public static void searchTrafficInformation(Position position, Observer trafficResultsChangedObserver) throws NavigationRuntimeException
	{
		searchTrafficInformation( Position.getCPtr(position),  Observer.getCPtr(trafficResultsChangedObserver) );
	}
	
	/**
	 * Retrieves the so far available traffic search results. 
	 * 
	 * @return The traffic search results.
	 * @throws NullPointerException If the native call returned no results
	 */
	public static Result<TrafficResults> getTrafficSearchResults() 
	{
		long cPtr = SDKGetTrafficSearchResultJNI();
		if(cPtr == 0) {
			throw new NullPointerException("SDKGetTrafficSearchResultJNI returned 0!");
		}
		
		//Null check 2
		long cDataPtr = Result.getAddressOfResultStruct(cPtr);
		if(cDataPtr == 0) {
			throw new NullPointerException("getAddressOfResultStruct returned 0!");
		}
		
		return new Result<TrafficResults>(cPtr, true, new TrafficResults(cDataPtr, true));
	}
	
	/**
	 * Returns the route information for a route alternative.
	 * @param routeIndex The route index.
	 * @param alternative The route alternative.
	 * @return The detailed route information.
	 * @throws NullPointerException If the object was not created
	 */
	public static RouteInformation getRouteInformation(int routeIndex, int alternative) {
		long cPtr = SDKGetRouteInformation(routeIndex, alternative);
		if(cPtr == 0) {
			throw new NullPointerException("SDKGetAlternativeRouteInformation returned 0!");
		}
		return new RouteInformation(cPtr, true);
	}

	/**
	 * Sets the active route alternative.
	 * 
	 * @param alternative The route alternative
	 */
	public static void setAlternativeRouteActive(int alternative) {
		SDKSetAlternativeRouteActive(alternative);
	}
	
	/**
	 * @return The active route alternative
	 */
	public static int getAlternativeRouteActive() {
		return SDKGetAlternativeRouteActive();
	}
	
	/**
	 * @return The number of route alternatives
	 */
	public static int getAlternativeRouteCount() {
		return SDKGetAlternativeRouteCount();
	}	
	
	/**
	 * Calculates a tour.
	 * 
	 * @param tour Instance of a {@link Tour} object
	 * @param trResultsChangedObserver Observer that notifies on calculation progress
	 * @return The tour calculation result.
	 * @throws CalculateTourException The exception container
	 */
	public static CalculateTourResult calculateTour(Tour tour, Observer trResultsChangedObserver) throws CalculateTourException {
		long cPtr = Observer.getCPtr(trResultsChangedObserver);
		long cTourPtr = Tour.getCPtr(tour);
		return SDKCalculateTour(cTourPtr, cPtr);
	}

	public static void setAutoZoomSpeedScales(boolean trackingMode, int[] marginalSpeeds, 
			int[] scaleFactor2d, int[] scaleFactor3d) throws NavigationException 
	{
		SDKSetAutoZoomSpeedScales(trackingMode, marginalSpeeds, scaleFactor2d, scaleFactor3d);	
	}

	public static void setAutoZoomScaleMargins(int minZoomSlow2d, int minZoomFast2d, int maxZoom2d, int minZoomSlow3d, int minZoomFast3d, int maxZoom3d) throws NavigationException 
	{
		SDKSetAutoZoomScaleMargins(minZoomSlow2d, minZoomFast2d, maxZoom2d, minZoomSlow3d, minZoomFast3d, maxZoom3d);	
	}

	/**
	 * Sets the auto zoom stepping values.
	 * @param stepsOut Stepping value for zooming out
	 * @param stepsIn Stepping value for zooming in
	 * @throws NavigationException The exception container
	 */	
	public static void setAutoZoomSteppingValues(float stepsOut, float stepsIn) throws NavigationException {
		SDKSetAutoZoomSteppingValues(stepsOut, stepsIn);
	}
	
	/**
	 * Returns the maneuver arrow for the maneuver description.
	 * @param maneuverDescription The maneuver description
	 * @param crossingView Description of a crossing
	 * @return The maneuver arrow, which represents the maneuver type and direction.
	 */
	public static ManeuverArrow getManeuverArrow(ManeuverDescription maneuverDescription, CrossingView crossingView) {
		int arrow = SDKGetManeuverArrow(ManeuverDescription.getCPtr(maneuverDescription), CrossingView.getCPtr(crossingView));
		return ManeuverArrow.fromInt(arrow);
	}

	/**
	 * Transforms the country code from an specific country code format to the PTV internal code.
	 * @param countryCodeFormat the country code format to transform
	 * @param countryCode the country code in countryCodeFormat
	 * @return The Ptv-Code matching to the countryCode.
	 */
	public static int transformCountryCodeToPtvCode(CountryCodeFormat countryCodeFormat, String countryCode) {
		return SDKTransformCountryCodeToPtvCode(countryCodeFormat.getId(), countryCode);
	}
	
	/**
	 * Transforms the PTV internal code into a country code of the given CountryCodeFormat.
	 * @param countryCodeFormat the country code format to transform in
	 * @param ptvCountryCode the PTV internal code to transform from 
	 * @return The country code as String of the PtvCode transformed into the CountryCodeFormat. 
	 */
	public static String transformPtvCodeToCountryCode(CountryCodeFormat countryCodeFormat, int ptvCountryCode) {
		return SDKTransformPtvCodeToCountryCode(countryCodeFormat.getId(), ptvCountryCode);
	}

	/**
	 * Loads the vehicle profile from the specified path.
	 * @param pathToProfile The path of the profile
	 */
	public static void loadVehicleProfile(File pathToProfile) {
		SDKLoadVehicleProfile(pathToProfile.getAbsolutePath());
	}
	
	/**
	 * Returns the profile name of the vehicle profile at the specified path. 
	 * @param pathToProfile The path of the profile
	 * @param countryCode The country code
	 * @return The profile name of the vehicle profile.
	 */
	public static String getProfileName(File pathToProfile, String countryCode) {
		return SDKGetProfileName(pathToProfile.getAbsolutePath(), countryCode);
	}
	
	private static native CalculateTourResult SDKCalculateTour(long tourPtr, long observerPtr);

	private static native boolean SDKCheckIfTunnelJNI(long navigationInformationPtr, long gpsDataPtr) throws NavigationException;

	private static native void SDKDestroyGeoCodeResultJNI(long index) throws NavigationException;

	private static native void SDKFreeRouteTraceJNI(long tracePtr) throws NavigationException;

	private static native long SDKGeoCodeJNI(long addressPtr) throws NavigationException;

	private static native int SDKGetAlternativeRouteActive();

	private static native int SDKGetAlternativeRouteCount();

	private static native long[] SDKGetGeoCodeResultJNI(long index) throws NavigationException;

	private static native long SDKGetGuidanceInformationJNI(long gpsDataPtr, int mode) throws NavigationException;

	private static native long SDKGetLorryOptionsJNI() throws NavigationException;

	private static native int SDKGetManeuverArrow(long descriptionPtr, long crossingPtr);

	private static native long SDKGetManeuverGeneratorSettingsJNI() throws NavigationRuntimeException;

	private static native long SDKGetManeuverPointJNI(int listMode, int stopOffId) throws NavigationException;

	private static native int SDKGetMapByPositionJNI(long positionPtr) throws NavigationException;

	private static native long SDKGetMapInformationJNI(int mapIdx) throws NavigationRuntimeException;

	private static native long SDKGetNavigationSettingsJNI() throws NavigationException;

	private static native long SDKGetPOIResultJNI(long searchRequestIndex, long searchResultIndex) throws NavigationRuntimeException;

	private static native String SDKGetProfileName(String profilePath, String countryCode);

	private static native long SDKGetRouteInformation(int routeIndex, int alternative);

	private static native long SDKGetRouteTraceAheadJNI(boolean onlyToNextStation) throws NavigationException;

	private static native long SDKGetRouteTraceJNI() throws NavigationException;

	private static native long SDKGetRouteTracesJNI() throws NavigationException;

	private static native long SDKGetRoutingOptionsJNI() throws NavigationException;

	private static native long SDKGetTrafficSearchResultJNI() throws NavigationRuntimeException;

	private static native long SDKInverseGeoCodeJNI(long positionPtr) throws NavigationException;

	private static native void SDKLoadRouteJNI(String routeFileName, long targetDescriptionPtr) throws NavigationException;

	private static native void SDKLoadVehicleProfile(String profilePath);

	private static native long SDKMatchRoadJNI(long wayPointPtr) throws NavigationException;

	private static native Object SDKParseTownNameJNI(String townResultName) throws NavigationException;

	private static native POISearchResults SDKSearchPOIJNI(int layerId, long searchRequestPtr, int maxSearchResult) throws NavigationException;

	private static native void SDKSetAlternativeRouteActive(int alternative);

	private static native void SDKSetAutoZoomScaleMargins(int minZoomSlow2d, int minZoomFast2d, int maxZoom2d, int minZoomSlow3d, int minZoomFast3d, int maxZoom3d)
			throws NavigationException;

	private static native void SDKSetAutoZoomSpeedScales(boolean trackingMode, int[] marginalSpeeds, int[] scaleFactor2d, int[] scaleFactor3d)
			throws NavigationException;

	private static native void SDKSetAutoZoomSteppingValues(float stepOut, float stepIn) throws NavigationException;

	private static native void SDKSetLorryOptionsJNI(long lorryOptionsPtr) throws NavigationException;

	private static native void SDKSetManeuverGeneratorSettingsJNI(long settingsPtr) throws NavigationRuntimeException;

	private static native void SDKSetNavigationSettingsJNI(long settingsPtr) throws NavigationException;

	private static native void SDKSetRoutingOptionsJNI(long routeOptionsPtr) throws NavigationException;

	private static native int SDKTransformCountryCodeToPtvCode(int sourceFormat, String countryCode);

	private static native String SDKTransformPtvCodeToCountryCode(int destinationFormat, int ptvCode);

	private static native int addBuddyAlert(int buddyId, int radius, int alertType) throws NavigationRuntimeException;

	private static native int addImage(String bitmapName, long positionPtr) throws NavigationRuntimeException;

	public static native void addMapPath(String mapPath) throws NavigationException;

	public static native void addPOIPath(String poiPath) throws NavigationException;

	private static native long calculateViaRouteJNI(long firstWayPointPtr, long firstViaPointPtr, long viaPointCount, int[] viaRadius, long observerPtr)
			throws NavigationException;

	public static native void changeMap(int mapIdx) throws NavigationRuntimeException;

	private static native BuddyAlertState checkBuddyAlerts(long positionPtr) throws NavigationRuntimeException;

	public static native int createBuddy(String name, String address) throws NavigationRuntimeException;

	public static native void createGPSSimulation(String simFilePath) throws NavigationException;

	private static native void createRouteFromSVPPointsJNI(int count, long firstSVPWayPointPtr, long innerColor, long outerColor) throws NavigationException;

	public static native void deleteBuddy(int buddyId) throws NavigationRuntimeException;

	public static native int deleteBuddyAlert(int buddyId, int alertId) throws NavigationRuntimeException;

	public static native void deleteImage(int imageId) throws NavigationRuntimeException;

	public static native void deleteImages() throws NavigationRuntimeException;

	public static native void destroyPOISearchResult(long handle) throws NavigationException;

	public static native void destroySearchResult(long handle) throws NavigationException;

	public static native void finalizeSDK() throws NavigationException;

	public static native SDKVersion getAPIVersion() throws NavigationException;

	public static native int getBuddyCount() throws NavigationRuntimeException;

	public static native String getErrorDescription(SDKErrorCode errorCode) throws NavigationException;

	public static native String getLanguage() throws NavigationException;

	public static native String getLocalizedDistanceString(int distanceInMeters, boolean quantify, boolean allowNow, String nowString, char decimalSeparator)
			throws NavigationException;

	public static native String getLocalizedUnitName(int unitCategory, boolean flag) throws NavigationException;

	public static native double getLocalizedUnitValue(int unitCategory, boolean flag, double value) throws NavigationException;

	public static native int getManeuverCount(int listMode) throws NavigationException;

	private static native String getManeuverTextJNI(NavigationInformation info, long retrieverPtr) throws NavigationRuntimeException;

	public static native int getMapCount() throws NavigationRuntimeException;

	public static native MapViewStyles getMapViewStyles(int style) throws NavigationException;

	public static native int getMetric() throws NavigationException;

	public static native int getPOIItemCount(int layerId) throws NavigationException;

	public static native int getPOILayerByName(String layerName) throws NavigationException;

	public static native int getPOILayerCount() throws NavigationException;

	public static native String getPOILayerName(int layerId) throws NavigationException;

	public static native int getResultCount(long handle) throws NavigationException;

	private static native long getResultJNI(int searchResultHandle, int searchResultIndex, boolean generalizePLZ) throws NavigationRuntimeException;

	public static native int getTrafficDelayOnRoute(boolean option, int value) throws NavigationRuntimeException;

	public static native int initMapView(Bitmap bitmap) throws NavigationException;

	public static native void initialize(String mapPath, String mapName, String addrPath, String appPath) throws NavigationException;

	private static native void positionBuddy(int buddyId, long positionPtr) throws NavigationRuntimeException;

	private static native void positionImage(int imageId, long positionPtr) throws NavigationRuntimeException;

	public static native void refreshTrafficTracesAndIcons(boolean flag) throws NavigationRuntimeException;

	public static native void removeMapPath(String mapPath) throws NavigationException;

	public static native void removePOIPath(String poiPath) throws NavigationException;

	public static native void removeTrafficTraces() throws NavigationRuntimeException;

	public static native void saveRoute(String routeFileName, boolean option) throws NavigationException;

	public static native SearchResults searchCrossing(SearchRequest request, int maxResultCount, SearchResult street)
			throws NavigationException;

	public static native SearchResults searchHouseNr(SearchRequest request, int maxResultCount, SearchResult town, SearchResult street)
			throws NavigationException;

	public static native SearchResults searchPostcode(SearchRequest request, int maxResultCount, boolean majorOnly, boolean oneEntryPerTown, int option)
			throws NavigationException;

	public static native SearchResults searchStreet(SearchRequest request, int maxResultCount, SearchResult town)
			throws NavigationException;

	public static native SearchResults searchTown(SearchRequest request, int maxResultCount, boolean majorOnly) throws NavigationException;

	private static native void searchTrafficInformation(long positionPtr, long observerPtr) throws NavigationRuntimeException;

	public static native void setLanguage(String language) throws NavigationException;

	public static native void setMapViewStyles(int style, boolean enable, boolean option) throws NavigationException;

	public static native void setMetric(int metric) throws NavigationException;

	public static native void setTrafficSearchWebConfiguration(String serverUrl, String configuration) throws NavigationRuntimeException;

	public static native void showPOILayer(int layerId, boolean visible) throws NavigationException;

	public static native void skipCurrentTarget() throws NavigationException;

	public static native void trackingMode(boolean enable, int mode, int value) throws NavigationException;
	
}
