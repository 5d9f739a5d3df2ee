/*
 * Lists the application's state identifiers, each bound to a fixed integer that getId returns.
 */
package com.garteren.navigation.segin;

public enum StateID {
	StateInvalid(0),
	StateStartup(1),
	StateIntro(2),
	StateMapView(3),
	StateSearchAddress(4),
	StateGpsInfo(5),
	StateLocationOnMap(6),
	StatePreferences(7),
	StateRIStartNavigation(8),
	StateRIGeocoding(9),
	StateRouteOverview(10),
	StateFavorites(11),
	StateRIStartEstimation(12),
	StateAddressManagement(13),
	StateAddressSummary(14),
	StateMapPreferences(15),
	StateRoutePreferences(16),
	StateSystemPreferences(17),
	StateAssistantsPreferences(18),
	StateProfileOverviewPreferences(19),
	StateProfileEditPreferences(20),
	StatePOIWarnerPreferences(21),
	StateSpeedcamWarnerPreferences(22),
	StateMapDesignSelectPreference(23),
	StateMapPoiSettings(24),
	StatePOICategorySearch(25),
	StatePOIResultsSearch(26),
	StateTargetOfContactsSearch(27),
	StateRIDeleteAllStations(28),
	StateTour(29),
	StateStations(30),
	StateDownloadBase(31),
	StateDownloadsMap(32),
	StateDownloadsSpeaker(33),
	StateDownloadsMisc(34),
	StateTTSPreferences(35),
	StateShopList(36),
	StateShopDetail(37),
	StateTraffic(38),
	StateTrafficAssistantPreferences(39),
	StateLocalePreferences(40),
	StateCoordInput(41),
	StateArrivalBoardPreferences(42),
	StateGoogleSearch(43),
	StatePetrolFilteredAssistantPreferences(44),
	StateMobileDataPreferences(45),
	StateTrafficDetails(46),
	
	/**
	 * StateIDMAX repeats 46, the id of StateTrafficDetails, so it equals the highest id in use,
	 * and a lookup by number alone would match both constants.
	 */
	StateIDMAX(46);
	
	/**
	 * Ids run without gaps from 0 to 46 in declaration order, so each one equals its constant's
	 * ordinal except StateIDMAX, whose ordinal is 47.
	 */
	private int id;
	
	StateID(int id) {
	      this.id = id;
	}
	
	public int getId() {
		return id;
	}

}
