/*
 * Shows the distance and arrow for the next manoeuvre, using either a standard panel or, in
 * portrait with the manoeuvre more than 5000 m away, a small panel, plus an optional tap panel
 * mirroring the same data. On each update, selectViewsByDistance first picks which panel and views
 * the fields point to, then the base update runs, and onManoever fills whatever views are
 * currently selected. The tap views are only looked up in onUpdate, so before the first update
 * onManoever leaves them alone. In tracking mode every panel is kept hidden.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ManoeverArrow;

/*ManoeverControl
 * Zeigt Informationen zum naechsten Manoever an
 * - Entfernung zum Ort des Manoeuvers
 * - Art des Manoever-Symbols
 */
public class NextManoeverControl extends NavigationControl implements ActivityLifecycleListener {

	/** Maximale Distanz (in Metern), bis zu der das vollstaendige Manoever-Bild angezeigt wird */
	public static final int MIN_DIST_FOR_FULL_MANOEVER = 5000;
	
	
	     TextView manoeverDistanceView; 
	     ImageView manoeverArrowView;
	     ImageView manoeverArrowViewTap;
	     TextView manoeverDistanceViewTap;
	 	 private View mainTap;
		 Activity activity;

	
	
	public NextManoeverControl(Activity parent) {
		super(parent);
		activity = parent;
		mainTap = activity.findViewById(R.id.NextManoever_Main_Tap);
		// Must run before resetControl, which dereferences manoeverDistanceView and
		// manoeverArrowView; distance 0 always selects the standard views.
		selectViewsByDistance(0);
		resetControl();
		if (Kernel.getInstance().getNavigationService().isTrackingMode()) {
		  main.setVisibility(View.GONE);
		  if (mainTap != null) {
			 mainTap.setVisibility(View.GONE);
		  }
	    } else {
		  main.setVisibility(View.VISIBLE);
		  if (mainTap != null) {
			 mainTap.setVisibility(View.VISIBLE);
		  }
	    }

	}
	
	/**
	 * Treats the screen as landscape whenever the current layout contains no small panel.
	 */
	public boolean isLandscapeScreen() {
		return (activity.findViewById(R.id.NextManoever_MainSmall) == null);
	}

	/**
	 * Abhaengig von der gegebenen Entfernung werden die zu verwendenen Views (main, manoeverDistanceView, manoeverArrowView) ausgewaehlt
	 * @param distance
	 */
	public void selectViewsByDistance(int distance) {		
		// Standard View ausblenden
		main = activity.findViewById(R.id.NextManoever_Main); 
		// Hides every candidate panel first; nothing in this method makes the chosen panel visible
		// again.
		main.setVisibility(View.GONE);

		mainTap = activity.findViewById(R.id.NextManoever_Main_Tap); 
		if (mainTap != null) {
		mainTap.setVisibility(View.GONE);
		}
		
		// kleine View ausblenden
		if (!isLandscapeScreen()) {
			main = activity.findViewById(R.id.NextManoever_MainSmall);
			main.setVisibility(View.GONE);
		}

		// For example 7000 m in portrait selects the small panel, while exactly 5000 m, or any
		// distance in landscape, selects the standard one.
		if (distance > MIN_DIST_FOR_FULL_MANOEVER && isLandscapeScreen() == false) {
			// Kleine View wird benutzt
			main = activity.findViewById(R.id.NextManoever_MainSmall);
			manoeverDistanceView = (TextView) activity.findViewById(R.id.NextManoever_DistanceSmall);
			manoeverArrowView = (ImageView) activity.findViewById(R.id.NextManoever_ArrowSmall);
		}
		else {
			// Standard View wird benutzt
			main = activity.findViewById(R.id.NextManoever_Main);
			manoeverDistanceView = (TextView) activity.findViewById(R.id.NextManoever_Distance);
			manoeverArrowView = (ImageView) activity.findViewById(R.id.NextManoever_Arrow);
		}
	}

	
	@Override
	public void onUpdate(NavigationInformation navInfo) {
		// Re-selecting on every update lets the display swap panels as the distance crosses 5000
		// m.
		selectViewsByDistance(navInfo.getRoundedDistToNextManeuver());
		if (mainTap != null) {
		mainTap.setVisibility(View.VISIBLE);
		}
		
		// Runs after main has been reassigned, so the base update acts on the newly chosen panel.
		super.onUpdate(navInfo);
		// Verstecke Manöverschild wenn es ein SP gibt
		if( navInfo.getNextManeuver().hasSignPostInfo() 
				&& navInfo.getRoundedDistToNextManeuver() <= 3000
				&& activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			// For example, signpost info at 2500 m in portrait hides the panels; at 3500 m they
			// stay.
			main.setVisibility(View.GONE);
			if (mainTap != null) {
			mainTap.setVisibility(View.GONE);
			}
		}
		
		// The tap views are only looked up here; until then they are null and onManoever skips
		// them.
		manoeverDistanceViewTap = (TextView) activity.findViewById(R.id.NextManoever_Distance_Tap);
		manoeverArrowViewTap = (ImageView) activity.findViewById(R.id.NextManoever_Arrow_Tap);

		// Tracking mode overrides every visibility set earlier in this update.
		if (Kernel.getInstance().getNavigationService().isTrackingMode()) {
		 	main.setVisibility(View.GONE);
			if (mainTap != null) {
			mainTap.setVisibility(View.GONE);
			}
	    }
	}

	@Override
	public void onManoever(ManoeverArrow nextManoeverArrow, int distToNextManoever, ManoeverArrow secondNextManoeverArrow) {
		super.onManoever(nextManoeverArrow, distToNextManoever, secondNextManoeverArrow);
		
		
		// For example 4000 m shows the real manoeuvre arrow, while 6000 m shows only the
		// straight-ahead arrow, and the tap arrow mirrors it either way.
		if (distToNextManoever <= MIN_DIST_FOR_FULL_MANOEVER) {
			// Vollstaendiges Manoever-Bild anzeigen			
			manoeverArrowView.setImageResource(nextManoeverArrow.getDrawable());
			
			if (manoeverArrowViewTap != null) {
				manoeverArrowViewTap.setImageResource(nextManoeverArrow.getDrawable());
			}

		}
		else {
			// Nur "geradeaus"-Pfeil zeigen
			manoeverArrowView.setImageResource(R.drawable.arw_fwd);
			
			if (manoeverArrowViewTap != null) {
				manoeverArrowViewTap.setImageResource(R.drawable.arw_fwd);
			}		
		}

		// Formatted once with the localized "now" string and reused for both distance views so
		// they always match.
		String formatDistance = DateTimeFormatter.formatNowDistance(distToNextManoever, true, activity.getResources().getString(R.string.guidance_now));
		manoeverDistanceView.setText(formatDistance);
		
		if (manoeverDistanceViewTap != null) {
			manoeverDistanceViewTap.setText(formatDistance);
		}
	}
	
	
	@Override
	public void onNavigationStopped() {
		if (mainTap != null) {
		mainTap.setVisibility(View.GONE);
		}
		super.onNavigationStopped();
		// Clears only the currently selected pair of views; the panel not selected keeps its last
		// contents.
		resetControl();
	}
	
	/**
	 * Leert den Text und setzt das Arrow auf transparent.
	 */
	private void resetControl() {
		manoeverDistanceView.setText("");
		manoeverArrowView.setImageResource(android.R.color.transparent);
	}

	@Override
	public String getName() {
		return "NextManoeverControl";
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
		layoutControl();
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {
		// After this, any call that touches activity, such as onUpdate or selectViewsByDistance,
		// must not happen.
		activity = null;
	}
	
	private void layoutControl() {
	}

}
