/*
 * Shows the traffic state of the current route in a split-screen area, either as an expanded panel
 * with a stacked traffic bar or as a compact button. Which one appears depends on the preference
 * "active_splitscreen_assistant", on tracking mode and on whether traffic info is allowed.
 * Traffic-service callbacks, adapter data changes and resume all lead into
 * readParseAndSetTrafficInfos, which reads delay and situation for the active alternative route
 * and updates the bar and button views together. Among these refreshes only onTrafficInfoChanged
 * may play a sound, by comparing the new situation with the one kept from the previous refresh;
 * reroute events also play the positive sound. Activity lifecycle calls are forwarded to the
 * adapter, and the traffic listener is added on construction and resume and removed on pause and
 * destroy.
 */
package com.garteren.navigation.app.controls;

import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TrafficAdapter;
import com.garteren.navigation.app.TrafficBar;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.OnUserInteractionListener;
import com.garteren.navigation.segin.RerouteEvent;
import com.garteren.navigation.segin.TrafficInfoServiceListener;
import com.garteren.navigation.view.ScrollView;

/**
 * Control that displays the current traffic assistant information.
 * 
 */
public class TrafficAssistant extends NavigationControl implements ActivityLifecycleListener, OnUserInteractionListener,
		SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, TrafficInfoServiceListener
{

	/**
	 * Fallback for the preference "traffic_assistant_scroll_to_position_time", handed to the
	 * traffic bar when the user scrolls by hand.
	 */
	protected static final int DEFAULT_SCROLL_TO_POSITION_TIME = 10000;

	/**
	 * Registered on the adapter in the constructor, so adapter data changes refresh the texts and
	 * images without sound.
	 */
	TrafficAssistantDataObserver observer = new TrafficAssistantDataObserver();

	/**
	 * Situation shown by the last refresh, starting at -1, the same value as "no connection"; a
	 * first refresh reporting -1 therefore plays nothing, while one reporting 0 to 4 counts as a
	 * rise.
	 */
	private int oldSituation = -1;
	private MainActivity activity;
	private View assistantLayoutTrafficButtonContainer;
	private View assistantTrafficButtonWithDelay;
	private View assistantTrafficButtonWithOutDelay;
	private View assistantTrafficView;
	private TextView textViewDelayValue;
	private TextView textViewDelayUnit;
	private ImageView imageTrafficStatusBar;
	private TextView textButtonDelay;
	private ImageView imageTrafficStatusButtonWithDelay;
	private ImageView imageTrafficStatusButtonWithOutDelay;
	private ScrollView assistantTrafficScrollView;
	private TrafficBar trafficBar;
	private TrafficAdapter adapter;
	protected SharedPreferences preferences;
	/**
	 * Player of the last started sound, kept so it can be released before the next sound is
	 * created.
	 */
	private MediaPlayer mp;

	/**
	 * creates a control element hosted by the specified activity
	 * 
	 * @param activity
	 *            hosting the control
	 */
	public TrafficAssistant(final MainActivity activity)
	{
		super(activity);

		this.activity = activity;

		assistantLayoutTrafficButtonContainer = getActivity().findViewById(R.id.assistant_traffic_button);
		assistantTrafficButtonWithDelay = getActivity().findViewById(R.id.assistantLayoutTrafficButtonWithDelay);
		assistantTrafficButtonWithOutDelay = getActivity().findViewById(R.id.assistantLayoutTrafficButtonWithOutDelay);
		assistantTrafficView = getActivity().findViewById(R.id.assistant_traffic);
		// Bar texts and images are looked up inside the panel and button views rather than the
		// whole activity.
		textViewDelayValue = (TextView) assistantTrafficView.findViewById(R.id.assistantTrafficBarDelayValue);
		textViewDelayUnit = (TextView) assistantTrafficView.findViewById(R.id.assistantTrafficBarDelayUnit);
		imageTrafficStatusBar = (ImageView) assistantTrafficView.findViewById(R.id.assistantTrafficStatusBar);
		textButtonDelay = (TextView) assistantTrafficButtonWithDelay.findViewById(R.id.assistantTrafficButtonDelay);
		imageTrafficStatusButtonWithDelay = (ImageView) assistantTrafficButtonWithDelay.findViewById(R.id.assistantTrafficStatusButtonWithDelay);
		imageTrafficStatusButtonWithOutDelay = (ImageView) assistantTrafficButtonWithOutDelay.findViewById(R.id.assistantTrafficStatusButtonWithOutDelay);
		assistantTrafficScrollView = (ScrollView) getActivity().findViewById(R.id.assistantTrafficScrollView);

		trafficBar = (TrafficBar) assistantTrafficView.findViewById(R.id.assistantTrafficStackedBar);
		adapter = TrafficAdapter.createAdapter(activity);
		trafficBar.setAdapter(adapter);

		// needed for autoscrolling to an incident
		trafficBar.setScrollView((ScrollView) activity.findViewById(R.id.assistantTrafficScrollView));

		// Notifying right after registration lets the observer fill the delay texts and status
		// images with current values.
		adapter.registerDataSetObserver(observer);
		adapter.notifyDataSetChanged();

		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Only the assistant-selection key is acted on in onSharedPreferenceChanged; the sound
		// preferences are read again on each use.
		preferences.registerOnSharedPreferenceChangeListener(this);

		// Uses the key 1L, the same key passed to the remove calls in onPause and onDestroy.
		Kernel.getInstance().getTrafficInfoService().addTrafficInfoServiceListener(this, 1L);

		initFromPreferences();

		assistantLayoutTrafficButtonContainer.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Writing this assistant's name fires onSharedPreferenceChanged, which calls
				// initFromPreferences and swaps the button for the panel; commit writes
				// synchronously.
				preferences.edit().putString("active_splitscreen_assistant", getAssistantName()).commit();
			}
		});

		// add scroll listener to provide user scrolling of traffic bar
		assistantTrafficScrollView.setScrollListener(new ScrollView.ScrollListener()
		{

			public void onScrolled(ScrollView scrollView, int x, int y, int oldx, int oldy)
			{
				
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
				
				// user has manually scrolled the view, so cancel automatic scrolling to next incident
				// pass over the position-time by preferences
				trafficBar.stopAutoScroll(preferences.getInt("traffic_assistant_scroll_to_position_time", DEFAULT_SCROLL_TO_POSITION_TIME));

			}
		});

	}

	/**
	 * Chooses among three layouts. Example: not tracking, traffic allowed, preference "Traffic"
	 * gives the panel visible and the button gone; preference missing (default "None") gives the
	 * panel gone and the button visible; tracking mode or traffic not allowed hides both, whatever
	 * the preference says.
	 */
	public void initFromPreferences()
	{
		String enabledAssistant = preferences.getString("active_splitscreen_assistant", "None");
		boolean isTrackingMode = Kernel.getInstance().getNavigationService().isTrackingMode();
		boolean isTrafficInfoAllowed = Kernel.getInstance().getTrafficInfoService().isTrafficInfoAllowed();
		if (!isTrackingMode && isTrafficInfoAllowed)
		{
			if (getAssistantName().equals(enabledAssistant))
			{
				assistantTrafficView.setVisibility(View.VISIBLE);
				assistantLayoutTrafficButtonContainer.setVisibility(View.GONE);
				Kernel.getInstance().getPOILineSearchService().setActiveFilterId(-1);
			}
			else
			{
				assistantTrafficView.setVisibility(View.GONE);
				assistantLayoutTrafficButtonContainer.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			assistantTrafficView.setVisibility(View.GONE);
			assistantLayoutTrafficButtonContainer.setVisibility(View.GONE);
		}

	}

	/**
	 * Reads traffic information from the traffic information service, parses them and set the corresponding UI elements.
	 * <p/>
	 * 
	 * @param playSound
	 *            <code>TRUE</code> if there has to be played a traffic sound mayne because of a traffic situatin update. <code>FALSE</code> means: no sound
	 *            in any case
	 */
	private void readParseAndSetTrafficInfos(boolean playSound)
	{
		// The active alternative route index selects which route the delay and situation below are
		// read for.
		int alternativeIdx = Kernel.getInstance().getNavigationService().getAlternativeRouteActive();

		// read traffic delay and display content depending on situation
		int delayInSeconds = Kernel.getInstance().getTrafficInfoService().getTrafficInfoDelayOnRoute(false, alternativeIdx);
		// The value gets a leading "+"; the button shows value and unit joined by a space, while
		// the bar puts them in two separate text views.
		String delayValueString = "+" + DateTimeFormatter.formatTimeSpanInMinutesAndHoursValue(delayInSeconds);
		String delayUnitString = DateTimeFormatter.formatTimeSpanInMinutesAndHoursUnit(delayInSeconds, activity);

		// display delay either in traffic bar or traffic button
		textViewDelayValue.setText(delayValueString);
		textButtonDelay.setText(delayValueString + " " + delayUnitString);
		textViewDelayUnit.setText(delayUnitString);

		// display proper color image in both views (traffic bar or traffic button)
		int situation = Kernel.getInstance().getTrafficInfoService().getTrafficSituationOnRoute(alternativeIdx);
		// -1 shows the no-connection image and switches to the button without a delay text; 0 to 4
		// select increasingly severe images and the button with delay. Any other value leaves
		// images and visibility as they were, but is still stored in oldSituation below.
		switch (situation)
		{
		case -1: // no connection
			imageTrafficStatusBar.setImageResource(R.drawable.assistant_traffic_no_connection);
			imageTrafficStatusButtonWithOutDelay.setImageResource(R.drawable.assistant_traffic_no_connection);
			assistantTrafficButtonWithDelay.setVisibility(View.GONE);
			assistantTrafficButtonWithOutDelay.setVisibility(View.VISIBLE);
			break;
		case 0:
			imageTrafficStatusBar.setImageResource(R.drawable.assistant_traffic_no);
			imageTrafficStatusButtonWithDelay.setImageResource(R.drawable.assistant_traffic_no);
			assistantTrafficButtonWithDelay.setVisibility(View.VISIBLE);
			assistantTrafficButtonWithOutDelay.setVisibility(View.GONE);
			break;
		case 1:
			imageTrafficStatusBar.setImageResource(R.drawable.assistant_traffic_low);
			imageTrafficStatusButtonWithDelay.setImageResource(R.drawable.assistant_traffic_low);
			assistantTrafficButtonWithDelay.setVisibility(View.VISIBLE);
			assistantTrafficButtonWithOutDelay.setVisibility(View.GONE);
			break;
		case 2:
			imageTrafficStatusBar.setImageResource(R.drawable.assistant_traffic_mid);
			imageTrafficStatusButtonWithDelay.setImageResource(R.drawable.assistant_traffic_mid);
			assistantTrafficButtonWithDelay.setVisibility(View.VISIBLE);
			assistantTrafficButtonWithOutDelay.setVisibility(View.GONE);
			break;
		case 3:
			imageTrafficStatusBar.setImageResource(R.drawable.assistant_traffic_high);
			imageTrafficStatusButtonWithDelay.setImageResource(R.drawable.assistant_traffic_high);
			assistantTrafficButtonWithDelay.setVisibility(View.VISIBLE);
			assistantTrafficButtonWithOutDelay.setVisibility(View.GONE);
			break;
		case 4:
			imageTrafficStatusBar.setImageResource(R.drawable.assistant_traffic_blocked);
			imageTrafficStatusButtonWithDelay.setImageResource(R.drawable.assistant_traffic_blocked);
			assistantTrafficButtonWithDelay.setVisibility(View.VISIBLE);
			assistantTrafficButtonWithOutDelay.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// A higher number means worse traffic and plays the negative sound. Example: old 1, new 3
		// calls playTrafficChangedSound(false); old 3, new 0 calls it with true; equal values stay
		// silent.
		if (playSound)
		{
			if (situation > oldSituation)
			{
				playTrafficChangedSound(false);
			}
			else if (situation < oldSituation)
			{
				playTrafficChangedSound(true);
			}
		}

		// Updated even when playSound is false, so silent refreshes move the baseline and the next
		// sounded update compares against what is currently displayed.
		oldSituation = situation;

	}

	@Override
	public void onClick(View arg0)
	{
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		if (key.equals("active_splitscreen_assistant"))
		{
			initFromPreferences();
		}

	}

	@Override
	public void userInteractionStart()
	{
	}

	@Override
	public void userInteractionStop()
	{
	}

	/**
	 * Each lifecycle call is passed on to the adapter so it follows the activity's state.
	 */
	@Override
	public void onCreate()
	{
		adapter.onCreate();
	}

	@Override
	public void onStart()
	{
		adapter.onStart();
	}

	@Override
	public void onRestart()
	{
		adapter.onRestart();
	}

	@Override
	public void onResume()
	{
		adapter.onResume();
		// Registers again because onPause removed the listener, then refreshes layout and values
		// silently, since updates during the pause were not received.
		Kernel.getInstance().getTrafficInfoService().addTrafficInfoServiceListener(this, 1L);
		initFromPreferences();
		readParseAndSetTrafficInfos(false);
	}

	@Override
	public void onPause()
	{
		adapter.onPause();
		// Stops traffic callbacks while the activity is paused.
		Kernel.getInstance().getTrafficInfoService().removeTrafficInfoServiceListener(this, 1L);
	}

	@Override
	public void onStop()
	{
		adapter.onStop();
	}

	@Override
	public void onDestroy()
	{
		adapter.onDestroy();
		Kernel.getInstance().getTrafficInfoService().removeTrafficInfoServiceListener(this, 1L);
	}

	@Override
	public void onDestinationReached()
	{
		super.onDestinationReached();
		// Visibility depends on the navigation service's tracking mode, so it is evaluated again
		// on each navigation state change.
		initFromPreferences();
	}

	@Override
	public void onNavigationStarted()
	{
		super.onNavigationStarted();
		initFromPreferences();
	}

	@Override
	public void onNavigationStopped()
	{
		super.onNavigationStopped();
		initFromPreferences();
	}

	public void checkForChanges()
	{
	}

	@Override
	public void onTrafficInfoWillChange()
	{
	}

	@Override
	public void onTrafficRequestFailed()
	{
		// Refreshes silently; the service may now report -1, which shows the no-connection image.
		readParseAndSetTrafficInfos(false);
	}

	@Override
	public void onTrafficInfoChanged(long dataVolume)
	{
		// The only traffic callback that passes true, so sounds follow traffic updates and not
		// adapter or resume refreshes.
		readParseAndSetTrafficInfos(true);
	}

	public String getAssistantName()
	{
		// Stored in the preference by the button click and compared against it in
		// initFromPreferences.
		return "Traffic";
	}

	/**
	 * Plays the traffic changed sound, if enabled by the preference key "announce_traffic_changes". <br/>
	 * The sound is taken from preferences (SharedPreferences), separately for positive and negative changes.
	 */
	private void playTrafficChangedSound(boolean positive)
	{
		// Announcements default to on; each direction has its own sound-name preference with a
		// fallback name.
		if (preferences.getBoolean("announce_traffic_changes", true))
		{
			String s;
			if (positive)
				s = preferences.getString("traffic_assistant_positive_warning_sound", "allert_traffic1");
			else
				s = preferences.getString("traffic_assistant_negative_warning_sound", "allert_traffic2");
			// Resolves the preference value as the name of a raw resource in the app's package; 0
			// means no such resource, and then nothing is played and any previous player is kept.
			int soundResourceId = activity.getResources().getIdentifier(s, "raw", activity.getComponentName().getPackageName());
			if (soundResourceId != 0)
			{
				// only create Mediaplayer if file is found
				cleanMediaPlayer();
				mp = MediaPlayer.create(activity, soundResourceId);
				// MediaPlayer.create returns null when the player cannot be created; then nothing
				// starts and mp stays null.
				if (mp != null)
					mp.start();
			}
		}
	}

	/**
	 * Release the current mediaplayer and set its ref to null.
	 */
	private void cleanMediaPlayer()
	{
		// Does nothing when no player exists, so it may be called before any sound has played.
		if (mp != null)
		{
			mp.release();
			mp = null;
		}
	}

	@Override
	public void onRerouteEventOccured(RerouteEvent e)
	{
		super.onRerouteEventOccured(e);
		// Both reroute kinds play the positive sound; an enquiry shows a route proposal message
		// and an automatic reroute a toast, each with the time and distance difference. Other
		// event types are handled only by the superclass.
		if (e.getType() == RerouteEvent.Type.ENQUIRE_REROUTE)
		{
			playTrafficChangedSound(true);
			activity.showRouteProposalMessage(e.getTimeDiff(), e.getDistDiff());

		}
		else if (e.getType() == RerouteEvent.Type.AUTOMATIC_REROUTE)
		{
			playTrafficChangedSound(true);
			activity.showRouteProposalToast(e.getTimeDiff(), e.getDistDiff());
		}
	}

	/**
	 * The traffic assistant observer. Is required to auto refresh the text values.
	 */
	class TrafficAssistantDataObserver extends DataSetObserver
	{

		/**
		 * Both notifications refresh without sound, so adapter updates never trigger an
		 * announcement.
		 */
		@Override
		public void onChanged()
		{
			readParseAndSetTrafficInfos(false);
		}

		@Override
		public void onInvalidated()
		{
			readParseAndSetTrafficInfos(false);
		}

	}

}
