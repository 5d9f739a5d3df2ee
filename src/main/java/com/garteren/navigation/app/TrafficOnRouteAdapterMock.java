/*
 * Supplies twelve fixed route-bar segments without using the traffic service: each is 50000 long,
 * the colors alternate between default and jam, and the starts step by 50000 from 0 to 550000.
 * getCount reports those twelve items, but getItem and getView return null, so no list rows are
 * produced. onResume registers the mock as a navigation listener and onPause removes it. Each
 * onUpdate or traffic change just redraws.
 */
package com.garteren.navigation.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.POIWarnerInfo;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.sdk.TruckWarnings;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ManoeverArrow;
import com.garteren.navigation.segin.RerouteEvent;
import com.garteren.navigation.segin.SignPostArrow;

import java.util.ArrayList;
import java.util.List;

public class TrafficOnRouteAdapterMock extends TrafficAdapter {

	private int pos = 0;
	/**
	 * Taken from the shared NavigationControl.lastId counter, like the real adapter's id.
	 */
	private long id;

	/**
	 * Colors are resolved once from the context's resources. The order of the add calls sets each
	 * segment's bar index.
	 */
	public TrafficOnRouteAdapterMock(Context context) {
		items.add(new MockItem(
				context.getResources().getColor(R.color.assistant_traffic_default), 0, 50000));
		items.add(new MockItem(
				context.getResources().getColor(R.color.assistant_traffic_jam), 50000, 50000));
		items.add(new MockItem(
				context.getResources().getColor(R.color.assistant_traffic_default), 100000, 50000));
		items.add(new MockItem(
				context.getResources().getColor(R.color.assistant_traffic_jam), 150000, 50000));
		items.add(new MockItem(
				context.getResources().getColor(R.color.assistant_traffic_default), 200000, 50000));
		items.add(new MockItem(
				context.getResources().getColor(R.color.assistant_traffic_jam), 250000, 50000));
		items.add(new MockItem(
				context.getResources().getColor(R.color.assistant_traffic_default), 300000, 50000));
		items.add(new MockItem(
				context.getResources().getColor(R.color.assistant_traffic_jam), 350000, 50000));
		items.add(new MockItem(
				context.getResources().getColor(R.color.assistant_traffic_default), 400000, 50000));
		items.add(new MockItem(
				context.getResources().getColor(R.color.assistant_traffic_jam), 450000, 50000));
		items.add(new MockItem(
				context.getResources().getColor(R.color.assistant_traffic_default), 500000, 50000));
		items.add(new MockItem(
				context.getResources().getColor(R.color.assistant_traffic_jam), 550000, 50000));
		this.id = NavigationControl.lastId;
		NavigationControl.lastId++;

	}

	/**
	 * Field initializers run before the constructor body, so the list already exists when the
	 * constructor adds to it, even though it is declared further down.
	 */
	private List<MockItem> items = new ArrayList<MockItem>();

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so anything that renders list rows from this adapter gets no items.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void onTrafficInfoWillChange() {
	}

	@Override
	public void onTrafficInfoChanged(long dataVolume) {
		this.notifyDataSetChanged();
	}

	@Override
	public int getDistOnRouteFromStart() {
		// A fixed 0 driven distance, so the segments never shift with vehicle progress.
		return 0;
	}

	@Override
	public int getRouteLength() {
		// A fixed route length used to scale the bar, independent of the segment positions above.
		return 500000;
	}

	@Override
	public void onUpdate(NavigationInformation navInfo) {
		notifyDataSetChanged();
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
	}

	@Override
	public void onNavigationStopped() {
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
		// Reports the same name as TrafficOnRouteAdapter.
		return "TrafficOnRouteAdapter";
	}

	@Override
	public long getId() {
		return this.id;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
		// Registers on resume and, below, unregisters on pause, whereas the real adapter does this
		// in onCreate and onDestroy.
		Kernel.getInstance().getGuidanceInfoService()
				.addNavigationListener(this);
	}

	@Override
	public void onPause() {
		Kernel.getInstance().getGuidanceInfoService()
				.removeNavigationListener(this);
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onTrafficRequestFailed() {
	}

	@Override
	public void onBorderCrossed(int countryCodeFrom, int countryCodeTo) {
	}

	@Override
	public int getColorForBar(int position) {
		// Indexes the list directly; a position outside 0 to 11 makes ArrayList throw
		// IndexOutOfBoundsException.
		return items.get(position).getColor();
	}

	@Override
	public int getLengthForBar(int position) {		
		return items.get(position).getLength();
	}

	@Override
	public int getPositionForBar(int position) {
		return items.get(position).getPosition();
	}

	@Override
	public int getCountForBar() {
		return items.size();
	}

	/**
	 * Holds the color, start position and length of one bar segment; the values are set only by
	 * the constructor.
	 */
	class MockItem {

		private int color;
		private int position;

		private int length;

		public int getColor() {
			return color;
		}

		public int getPosition() {
			return position;
		}

		public int getLength() {
			return length;
		}

		public MockItem(int color, int position, int length) {
			super();
			this.color = color;
			this.position = position;
			this.length = length;
		}

	};

	@Override
	public void onBuddyAlert(int alertType, int alertId) {
	}

	@Override
	public void onRerouteEventOccured(RerouteEvent e) {
	}

}
