/*
 * Shows traffic events from the traffic info service in two forms: as list rows and as colored
 * segments of a route bar, with each event placed relative to how far the vehicle has driven.
 * onCreate registers the adapter as a navigation listener and onDestroy removes it.
 * onNavigationStarted subscribes to traffic updates and onNavigationStopped unsubscribes. Each
 * onUpdate recomputes the route length and the distance driven on leg 0, then redraws; that
 * distance is held in a static field that every instance shares. getView and getPositionForBar add
 * up the lengths of earlier legs to turn an event's leg-relative start into a distance from the
 * start of leg 0.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.POIWarnerInfo;
import com.garteren.navigation.sdk.RouteInformation;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.sdk.TrafficSearchResult;
import com.garteren.navigation.sdk.TruckWarnings;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.ManoeverArrow;
import com.garteren.navigation.segin.RerouteEvent;
import com.garteren.navigation.segin.SignPostArrow;
import com.garteren.navigation.segin.TrafficInfoService;

public class TrafficOnRouteAdapter extends TrafficAdapter {

	/**
	 * Fetched once in the constructor; it supplies the counts and results for both the list rows
	 * and the bar segments.
	 */
	private TrafficInfoService trafficService;

	private Activity activity;
	// der Abstand der auf der Route zur Strecke und des Pfeile in der Liste
	// muss aktualisiert werden
	private static int distOnRouteFromStart = 0;

	/**
	 * Total route length returned by getRouteLength. The constructor sets it from leg 0 only, and
	 * calcLength later replaces it with the sum of the remaining legs. It stays 0 in tracking mode
	 * or when leg 0 is missing.
	 */
	private int length = 0;

	/**
	 * Taken from the shared NavigationControl.lastId counter and then incremented, so each
	 * constructed adapter gets its own value for getId.
	 */
	private long id;

	public TrafficOnRouteAdapter(Activity activity) {
		this.activity = activity;
		this.trafficService = Kernel.getInstance().getTrafficInfoService();
		this.id = NavigationControl.lastId;
		NavigationControl.lastId++;

		if (!Kernel.getInstance().getNavigationService().isTrackingMode()) {
			RouteInformation myRouteInformation = Kernel.getInstance()
					.getNavigationService().getRouteInformation(0);
			if (myRouteInformation != null) {
				length = (int) myRouteInformation.getLength();
			}
		}
	}

	@Override
	public int getCount() {
		return trafficService.getTrafficInfoResultCount();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions past the service's count instead of passing an out-of-range
		// index on to the service.
		return position >= getCount() ? null : trafficService
				.getTrafficInfoResult(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reads back the description text that getView wrote into a row; returns an empty string for a
	 * null view.
	 */
	public String getViewText(View view) {
		String retVal = "";
		if (view != null) {
			TextView text = (TextView) view.findViewById(R.id.trafficDescription);
			retVal = text.getText().toString();
		}
		return retVal;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;

		// With no results no row is built, so null is returned even when convertView is available.
		if (getCount() < 1) {
			return view;
		} else {
			view = convertView;
		}

		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// A convertView is reused when one is given, so every field below has to be written
			// again on each call to overwrite values left by the previous row.
			view = inflater.inflate(R.layout.row_traffic, null, true);
		}

		TrafficSearchResult trafficInfoResult = (TrafficSearchResult) getItem(position);

		TextView text = (TextView) view.findViewById(R.id.trafficDescription);

		// differenz aus entfernung zum ereignis minus d(aktuelle position zu
		// start)
		int currentDistanceToEvent = 0;
		// Event distances count from the start of the event's own leg. Adding the lengths of the
		// legs before getRouteIdx makes the distance count from the start of leg 0. Example: legs
		// of 10000 and 8000, an event at 3000 on leg index 2 and 4000 driven gives 18000 + 3000 -
		// 4000 = 17000. Off-route events skip this sum.
		if (trafficInfoResult.isOnRoute()) {
			for (int i = 0; i < trafficInfoResult.getRouteIdx(); i++) {
				RouteInformation myRouteInformation = Kernel.getInstance().getNavigationService().getRouteInformation(i);
				if (myRouteInformation != null) {
					currentDistanceToEvent += (int) myRouteInformation.getLength();
				}
			}
		}
		// Subtracting the distance already driven makes the result negative once the event's start
		// lies behind the vehicle.
		currentDistanceToEvent = currentDistanceToEvent + (trafficInfoResult.getDistanceFromStart() - distOnRouteFromStart);

		Log.v("TEST", "ROUTEIDX: " + trafficInfoResult.getRouteIdx() + " ," + "currentDistanceToEvent:" + currentDistanceToEvent);

		String distanceToEventText = DateTimeFormatter.formatDistance(currentDistanceToEvent, true);
		Context context = this.activity.getApplicationContext();
		// The resource string is a format pattern, and the formatted distance fills its
		// placeholder.
		String messageText = context.getResources().getString(R.string.dlg_traffic_dist_announce);
		String messageTextWithDistance = String.format(messageText, distanceToEventText);

		// distanz nur anzeigen, wenn das ereignis noch vor uns liegt
		if (currentDistanceToEvent > 0) {
			text.setText(messageTextWithDistance + " " + trafficInfoResult.getDescription());
		} else {
			text.setText("" + trafficInfoResult.getDescription());
		}

		int category = trafficInfoResult.getCategory();

		ImageView categoryImage = (ImageView) view.findViewById(R.id.trafficCategoryImage);
		categoryImage.setImageResource(getCategoryImageResource(category));

		int delayOnRoute = trafficInfoResult.getDelayOnRoute();
		int delayOnOtherEvent = trafficInfoResult.getDelayOnOtherEvent();
		// The delay caused by this event alone: the route delay minus the part already counted on
		// another event, raised to 0 if it comes out negative.
		int delay = delayOnRoute - delayOnOtherEvent;

		if (delay <= 0) {
			delay = 0;
		}

		// Starts as the full event length and is replaced below by the remaining part when the
		// vehicle is already inside the event.
		int lengthOnRoute = trafficInfoResult.getEventLength();

		// Ereignisse, deren Beginn bereits hinter der aktuellen Position liegt
		if (distOnRouteFromStart > trafficInfoResult.getDistanceFromStart()) {
			// Differenz aus aktueller Position bis zur ereignis Endposition
			int differenz = trafficInfoResult.getDistanceFromStart()
					- distOnRouteFromStart
					+ trafficInfoResult.getEventLengthOnRoute();

			// Wenn { distOnRouteFromStart - trafficInfoResult.getDistanceFromStart() >
			// trafficInfoResult.getEventLengthOnRoute } dann ist die
			// differenz < 0 und das Ereignis bereits ganz passiert

			if (differenz > 0 && differenz <= trafficInfoResult.getEventLengthOnRoute()) {
				// Scales delay and length to the part still ahead. Example: the event starts at
				// 5000 and is 2000 long, and 5500 has been driven, so differenz is 1500 and
				// prozente is 0.75. A 600 s delay becomes 450, truncated back to int, and the
				// shown length is 1500.
				float prozente = (float) differenz / (float) trafficInfoResult.getEventLengthOnRoute();
				delay *= prozente;
				lengthOnRoute = differenz;
			}
		}

		TextView delayTextView = (TextView) view.findViewById(R.id.trafficDelay);
		// A blocked or closed road with no computed delay shows "? " followed by the unit text
		// formatted for 60, instead of a zero value.
		if( trafficInfoResult.isRoadBlockedOrClosed() && ( delay == 0 ) ) {
			delayTextView.setText( "? " + DateTimeFormatter.formatTimeSpanInMinutesAndHoursUnit( 60L, activity ) );
		}
		else {
			// Value and unit are formatted separately and joined with a space.
			delayTextView.setText(DateTimeFormatter.formatTimeSpanInSecondsAndMinutesAndHoursValue(delay) + " " + DateTimeFormatter.formatTimeSpanInSecondsAndMinutesAndHoursUnit(delay, activity));
		}

		// Only events that are on the route and relevant to routing are drawn in full color. All
		// others get dimmed text and a translucent grey filter on the icon.
		if (trafficInfoResult.isOnRoute() && trafficInfoResult.isRoutingRelevant()) {
			text.setTextColor(context.getResources().getColor(R.color.text_black));
			delayTextView.setTextColor(context.getResources().getColor(R.color.text_black));
			categoryImage.setColorFilter(null);
		} else {
			text.setTextColor(context.getResources().getColor(R.color.text_dimmed));
			delayTextView.setTextColor(context.getResources().getColor(R.color.text_dimmed));
			categoryImage.setColorFilter(Color.argb(150, 200, 200, 200));
		}

		// The length text is written only when the formatted distance splits into exactly a value
		// and a unit. Otherwise the length view is left as it is.
		String[] tmp = DateTimeFormatter.formatDistance(lengthOnRoute, false).split(" ");

		if (tmp.length == 2) {
			TextView lengthTextView = (TextView) view.findViewById(R.id.trafficLength);
			lengthTextView.setText(tmp[0] + " " + tmp[1]);
		}

		return view;
	}

	/**
	 * Turns the category code into an icon resource. Codes without an icon of their own, and any
	 * unknown code, fall back to the default drawable.
	 */
	private int getCategoryImageResource(int category) {
		int res;

		switch (category) {
		case 10: // Traffic Jam
		case 20: // Slow Traffic
		case 30: // Queuing Traffic
			res = R.drawable.assistant_traffic_category_jam;
			break;
		case 41: // Long-term roadworks
			res = R.drawable.assistant_traffic_category_delay;
			break;
		case 42: // Long-term roadworks for HGV
			res = R.drawable.assistant_traffic_category_delaytruck;
			break;
		case 51: // Road closure
			res = R.drawable.assistant_traffic_category_roadclosed;
			break;
		case 52: // Intersection blocked
			res = R.drawable.assistant_traffic_category_intersectionclosed;
			break;
		case 53: // Road closed for trucks
			res = R.drawable.assistant_traffic_category_roadclosedtruck;
			break;
		case 61: // Closed traffic lane
			res = R.drawable.assistant_traffic_category_laneclosed;
			break;
		case 62: // Obstruction
			res = R.drawable.assistant_traffic_category_obstruction;
			break;
		case 71:// Vehicle Fire
			res = R.drawable.assistant_traffic_category_vehiclefire;
			break;
		case 72:// Accident
			res = R.drawable.assistant_traffic_category_accident;
			break;
		case 80:// Dangerous location
			res = R.drawable.assistant_traffic_category_danger;
			break;
		case 91:// Level crossing
			res = R.drawable.assistant_traffic_category_raylwaycrossing;
			break;
		case 92:// Temporary signals
			res = R.drawable.assistant_traffic_category_trafficlights;
			break;
		case 93:// No more traffic information
			res = R.drawable.assistant_traffic_category_default;
			break;
		case 101:// Ice
			res = R.drawable.assistant_traffic_category_ice;
			break;
		case 102:// Snow Drift
			res = R.drawable.assistant_traffic_category_snow;
			break;
		case 103:// Fog
			res = R.drawable.assistant_traffic_category_fog;
			break;
		case 104:// Heavy Rainfalls
			res = R.drawable.assistant_traffic_category_rain;
			break;
		case 105:// Strong Winds
			res = R.drawable.assistant_traffic_category_wind;
			break;
		case 106:// Bad Weather
			res = R.drawable.assistant_traffic_category_weather;
			break;
		case 110:// Roadworks
			res = R.drawable.assistant_traffic_category_roadwork;
			break;
		case 120:// Future roadworks
			res = R.drawable.assistant_traffic_category_default;
			break;
		case 130:// Maintenance and construction work
			res = R.drawable.assistant_traffic_category_default;
			break;
		case 141:// Snow
			res = R.drawable.assistant_traffic_category_snow;
			break;
		case 142:// Rain
			res = R.drawable.assistant_traffic_category_rain;
			break;
		case 143:// Now cast
			res = R.drawable.assistant_traffic_category_weather;
			break;
		case 144:// Forecast
			res = R.drawable.assistant_traffic_category_weatherforecast;
			break;
		case 150:// Warnings from police authorities
			res = R.drawable.assistant_traffic_category_default;
			break;
		case 161:// Fuel consumption hint
			res = R.drawable.assistant_traffic_category_fuel;
			break;
		case 162:// Parking warning
			res = R.drawable.assistant_traffic_category_parking;
			break;
		case 170:// Event information
			res = R.drawable.assistant_traffic_category_event;
			break;
		case 180:// Traffic information delay times based
			res = R.drawable.assistant_traffic_category_default;
			break;
		default:
			res = R.drawable.assistant_traffic_category_default;
			break;
		}

		return res;
	}

	@Override
	public void onTrafficInfoWillChange() {
	}

	@Override
	public void onTrafficInfoChanged(long dataVolume) {
		// The service's results changed, so the list redraws and reads the counts and items again.
		this.notifyDataSetChanged();
	}

	@Override
	public int getDistOnRouteFromStart() {
		return distOnRouteFromStart;
	}

	@Override
	public int getRouteLength() {
		return length;
	}

	@Override
	public void onUpdate(NavigationInformation navInfo) {
		// In tracking mode length is not recomputed, so getRouteLength keeps its last value.
		if (!Kernel.getInstance().getNavigationService().isTrackingMode()) {
			calcLength();
		}
		RouteInformation myRouteInformation = Kernel.getInstance()
				.getNavigationService().getRouteInformation(0);
		// Distance driven on leg 0 is the leg length minus the distance still left to the next
		// station. Example: a 12000 leg with 3000 remaining gives 9000. Because the field is
		// static, every instance's getView sees this value.
		distOnRouteFromStart = (int) myRouteInformation.getLength()
				- (int) navInfo.getDistToNextStation();

		this.notifyDataSetChanged();
	}

	/**
	 * Resets length to 0 and then sums the legs of all remaining target stations, skipping missing
	 * ones. Any exception ends the loop and leaves the partial sum.
	 */
	private void calcLength() {
		length = 0;
		try {
			for (int i = 0; i < Kernel.getInstance().getNavigationService()
					.getNumberOfRemainingTargetStations(); i++) {
				RouteInformation myRouteInformation = Kernel.getInstance()
						.getNavigationService().getRouteInformation(i);
				if (myRouteInformation != null) {
					length += (int) myRouteInformation.getLength();
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onTruckWarnings(TruckWarnings currentSegmentWarnings,
			TruckWarnings nextSegmentWarnings) {
	}

	@Override
	public void onSpeedLimit(int speedLimitCar, int speedLimitTruck,
			boolean speedLimitCarIsImplicit, boolean speedLimitTruckIsImplicit,
			int nextSpeedLimitCar, int nextSpeedLimitTruck,
			long distToNextSpeedLimitCar, long distToNextSpeedLimitTruck,
			int roadTypeOfNextSpeedLimitCar, int roadTypeOfNextSpeedLimitTruck,
			int velocity) {
	}

	@Override
	public void onClosedArea(boolean closedArea) {
	}

	@Override
	public void onAreaAlert(int areaAlertType, String areaLayerName) {
	}

	@Override
	public void onManoever(ManoeverArrow nextManoeverArrow,
			int distToNextManoever, ManoeverArrow secondNextManoeverArrow) {
	}

	@Override
	public void onNavigationStarted() {
		// Subscribes with the same key that onNavigationStopped passes when removing, so the two
		// calls match. calcLength runs here so the bar total is right before the first onUpdate.
		trafficService.addTrafficInfoServiceListener(this, 345353L);
		calcLength();
	}

	@Override
	public void onNavigationStopped() {
		trafficService.removeTrafficInfoServiceListener(this, 345353L);
	}

	@Override
	public void onVoiceManeuverHint(String text) {
	}

	@Override
	public void onTunnelEntered() {
	}

	@Override
	public void onTunnelLeft() {
	}

	@Override
	public void onJunctionShow(int junctionTypeValue, boolean drivingRHS) {
	}

	@Override
	public void onJunctionHide() {
	}

	@Override
	public void onTracking(NavigationInformation navInfo) {
	}

	@Override
	public void onSignPost(SignPostArrow arrow, SignPostInfo signPostInfo) {
	}

	@Override
	public void onDestinationReached() {
	}

	@Override
	public void onRadarPOI(POIWarnerInfo poiWarnerInfo,
			int velocity, boolean found) {
	}

	@Override
	public String getName() {
		return "TrafficOnRouteAdapter";
	}

	@Override
	public long getId() {
		return this.id;
	}

	@Override
	public void onCreate() {
		// Paired with the removal in onDestroy; onUpdate only arrives between these two calls.
		Kernel.getInstance().getGuidanceInfoService()
				.addNavigationListener(this);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		Kernel.getInstance().getGuidanceInfoService()
				.removeNavigationListener(this);
	}

	@Override
	public void onTrafficRequestFailed() {
	}

	@Override
	public void onBorderCrossed(int countryCodeFrom, int countryCodeTo) {
	}

	@Override
	public int getColorForBar(int position) {
		// Bar items come from a separate result list in the service, so a bar index need not match
		// a list position.
		TrafficSearchResult trafficResult = (TrafficSearchResult)getItemForBar(position);		
		trafficResult.getCategory();
		int color;
		// Jam, Heavy and Blocked each use a routing-relevant color variant for events that are on
		// the route and relevant to routing. NonRelevant uses its own color only in that case and
		// the default color otherwise.
		switch (trafficResult.getSimplifiedCategory()) {
			case Jam: 
				color  = this.activity.getResources().getColor(
						(trafficResult.isOnRoute() && trafficResult.isRoutingRelevant()) ? R.color.assistant_traffic_jam_routing_relevant : R.color.assistant_traffic_jam);
				break;
			case Heavy: 
				color  = this.activity.getResources().getColor(
						(trafficResult.isOnRoute() && trafficResult.isRoutingRelevant()) ? R.color.assistant_traffic_heavy_routing_relevant : R.color.assistant_traffic_heavy);
				break;
			case Blocked: 
				color  = this.activity.getResources().getColor(
						(trafficResult.isOnRoute() && trafficResult.isRoutingRelevant()) ? R.color.assistant_traffic_blocked_routing_relevant : R.color.assistant_traffic_blocked);
				break;
			case NonRelevant: 
				color  = (trafficResult.isOnRoute() && trafficResult.isRoutingRelevant()) ? this.activity.getResources().getColor(R.color.assistant_traffic_nonrelevant) : this.activity.getResources().getColor(R.color.assistant_traffic_default);
				break;
			default: 
				color  = this.activity.getResources().getColor(R.color.assistant_traffic_default);
				break;
		}
		
		return color;
	}
	
	public Object getItemForBar(int position) {
		// Returns null past getCountForBar; the other bar methods cast and dereference this
		// result.
		return position >= getCountForBar() ? null : trafficService
				.getTrafficInfoResultForBar(position);
	}

	@Override
	public int getLengthForBar(int position) {
		TrafficSearchResult trafficResult = (TrafficSearchResult)getItemForBar(position);				
		// Uses the event length on the route, whereas list rows use getEventLength.
		return trafficResult.getEventLengthOnRoute();
	}

	@Override
	public int getPositionForBar(int position) {
		TrafficSearchResult trafficResult = (TrafficSearchResult)getItemForBar(position);
		// Adds earlier leg lengths in the same way as getView but does not subtract the distance
		// driven, so bar positions stay fixed along the route and do not move with the vehicle.
		int distFromStart = trafficResult.getDistanceFromStart();
		
		if (trafficResult.isOnRoute()) {
			for (int i = 0; i < trafficResult.getRouteIdx(); i++)
			{
				RouteInformation myRouteInformation = Kernel.getInstance().getNavigationService().getRouteInformation(i);
				distFromStart += myRouteInformation.getLength();
			}
		} 
		
		return distFromStart;
	}

	@Override
	public int getCountForBar() {		
		return trafficService.getTrafficInfoResultCountForBar();
	}

	@Override
	public void onBuddyAlert(int alertType, int alertId) {
	}

	@Override
	public void onRerouteEventOccured(RerouteEvent e) {
	}

}
