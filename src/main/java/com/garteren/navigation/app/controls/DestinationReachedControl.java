/*
 * Shows a message when a destination is reached. The message carries the last visited station's
 * address and a button labeled either for continuing to the next destination or for finishing, and
 * the countdown starts at the same time. When the countdown ends or the panel is tapped, the
 * message hides. It then either starts the next leg with an arrival board search or, after the
 * last destination, removes station images. The display time comes from a preference.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Conditional;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.domain.AddressItem;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MapViewNavigation;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.StartNavigationHelper;
import com.garteren.navigation.segin.Station;

/**
 * Shows a message directly after destination is reached (during navigation)
 * 
 */
public class DestinationReachedControl extends BaseMsgControl {

	/**
	 * 30000 ms, that is 30 seconds, used when the duration preference is not set.
	 */
	private static final int DEFAULT_DURATION_IN_MILLISECONDS = 30000;
	final MapViewNavigation mapView;

	/**
	 * Static, so the flag is shared by every instance. It is set in onDestinationReached and
	 * cleared on finish and on navigation start.
	 */
	private static boolean isCurrentlyShown = false;

	public DestinationReachedControl(Activity activity, MapViewNavigation mv) {
		super(activity, R.id.DestinationReached_Main, R.id.DestinationReached_Text, R.id.DestinationReached_Btn, R.id.DestinationReached_ProgressBar);
		mapView = mv;
		
		hide(true);
	}

	@Override
	protected void onCountDownFinished() {
		hideProgressBar();
		hide(true);
		isCurrentlyShown = false;

		if (!Kernel.getInstance().getNavigationService().allDestinationsReached())
		{
			// The start station is replaced with a new Station before the next leg is started.
			Kernel.getInstance().getNavigationService().setStartStation(new Station());
			StartNavigationHelper.startNavigationTourWithArrivalBoardSearch(getActivity(), showRouteOverview());

			// The multi-station Conditional is re-evaluated after the next leg has been started.
			Conditional multiStationConditional = (Conditional) ( (MainActivity)getActivity() ).findViewById(R.id.conditionMultiStation);
			multiStationConditional.evaluate();
		}
		else
		{
			Kernel.getInstance().getNavigationService().removeStationImages();
		}
	}

	/**
	 * Only for automatic routing to next destination.
	 * @return True if route overview should be showed after timeout, false otherwise.
	 */
	private boolean showRouteOverview() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Defaults to true when the preference is not set.
		return preferences.getBoolean("navigation_show_next_station_route_overview", true);
	}

	@Override
	public void onDestinationReached() {
		if (!Kernel.getInstance().getNavigationService().allDestinationsReached())
		{
			updateMessage( getDestinationReachedString(false) );
			updateButtonDrawable( R.drawable.buttonbar_tonextdest, true);
			updateButtonText(R.string.dlg_navigation_msg_btn_toNextDestination);
		}
		else
		{
			updateMessage( getDestinationReachedString(true) );
			updateButtonDrawable( R.drawable.buttonbar_destination, true);
			updateButtonText(R.string.dlg_navigation_msg_btn_destinationReached);
		}

		// Marked as shown before the countdown starts and the panel appears.
		isCurrentlyShown = true;
		resetCountDown();
		show();
	}

	/**
	 * Destination reached message.
	 *
	 * @param isLastDestination Whether this is the final destination.
	 * @return Message.
	 */
	private String getDestinationReachedString(boolean isLastDestination) {
		// no visited station yet: show an empty message.
		Station lastStation = getLastVisitedStation();
		// Null when no target station has been passed yet, for example with zero target stations.
		if(lastStation == null) {
			return "";
		}

		String text;
		AddressItem destinationAddress = new AddressItem( lastStation );

		// Destination or next station reached.
		String reachedString = getActivity().getString(R.string.dlg_navigation_destinationReached);

		// Address if available.
		String addressString = destinationAddress.getFormattedAddress();

		// For the last destination the text is the reached line plus the address. For an
		// intermediate stop only the address is shown, or the next-station string when the address
		// is empty.
		text = reachedString + "\n" + addressString;
		if(!isLastDestination) {
			if(addressString.isEmpty()) {
				addressString = getActivity().getString(R.string.dlg_navigation_nextStation);
			}
			text = addressString;
		}

		return text;
	}

	private Station getLastVisitedStation() {
		NavigationService navigationService = Kernel.getInstance().getNavigationService();
		int remainingTargetStations = navigationService.getNumberOfRemainingTargetStations();
		// A count of -1 is treated as none remaining. Example: 3 target stations with 1 remaining
		// gives pos 3 - 1 - 1 = 1, the second station; with -1 it gives pos 2, the last one.
		if (remainingTargetStations == -1) {
			remainingTargetStations = 0;
		}
		int pos = navigationService.getNumberOfTargetStations() - remainingTargetStations - 1;
		if(pos < 0) {
			return null;
		}
		return navigationService.getTargetStationAt(pos);
	}

	@Override
	public String getName() {
		return "DestinationReachedControl";
	}

	@Override
	protected int getVisibleDurationInMilliSeconds() {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Stored as an int number of milliseconds, which is passed straight to resetCountDown.
		int duration = preferences.getInt("navigation_destination_reached_duration", DEFAULT_DURATION_IN_MILLISECONDS);
		return duration;
	}

	public static boolean isCurrentlyShown() {
		return isCurrentlyShown;
	}

	@Override
	public void onNavigationStarted() {
		hideProgressBar();
		hide(true);
		// Pausing keeps a countdown left over from an earlier message from firing during the new
		// navigation.
		countDownTimer.pause();
		isCurrentlyShown = false;
	}

	/**
	 * Dismisses the message and pauses the countdown without calling onCountDownFinished, so no
	 * next leg is started.
	 */
	public void abort() {
		hideProgressBar();
		hide(true);
		countDownTimer.pause();
	}
}
