package com.garteren.navigation.segin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garteren.navigation.app.NavigationMapViewOnDragGestureListener;
import com.garteren.navigation.app.NavigationMapViewOnRotateGestureListener;
import com.garteren.navigation.app.NavigationMapViewOnScaleGestureListener;
import com.garteren.navigation.app.NavigationMapViewOnZoomGestureListener;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.sdk.compatibility.ScaleGestureDetector;
import com.garteren.navigation.sdk.view.DragGestureDetector;
import com.garteren.navigation.sdk.view.MultiFingerTapGestureDetector;
import com.garteren.navigation.sdk.view.RotateGestureDetector;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * MapViewNavigation is an extended class of the Mapview class
 * which handles and shows additional information relevant for a navigation.
 */

public class MapViewNavigation extends MapView implements SharedPreferences.OnSharedPreferenceChangeListener {

	private Set<NavigationControl> onTouchListener;
	/** User interaction listener which should be informed if the map is interacted by user */
	private OnUserInteractionListener userInteractionListener;
	/** Timer which restores the views after a user interaction after a given time */
	private Timer mapInteractionTimer = null;
	/** Task which contains the information about after interaction map restoring */
	private MapInteractionTimerTask mapTask = null;
	/** Activity which holds this mapview */
	private Activity activity;
	/** CCP object which contains the JNI access to the car position symbol */
	private CCP ccp;
	/** Time to wait in ms after which the map is reset to the last state before the user interacted the map */
	private long mapResetTime;
	/** Default value for the time to wait in ms after which the map is reset to the last state before the user interacted the map */
	private static final long DEFAULT_MAP_RESET_TIME = 10000;

	public MapViewNavigation(Context context) {
		super(context);
		onTouchListener = new HashSet<NavigationControl>();
		this.activity = (Activity)context;
	}

	public MapViewNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		onTouchListener = new HashSet<NavigationControl>();
		this.activity = (Activity)context;
	}
	
	/**
	 * Returns the current map view state.
	 * @return MapState with actual settings of the map view.
	 */
	private MapState getCurrentState(){
		MapState newState = new MapState();
		newState.is3dMode = get3dMode();
		newState.isNorthernAdjusted = getNorthenAdjusted();
		newState.horizontalOffset = getHorizontalOffset();
		newState.orientation = getOrientation();
		newState.scale = getScale();
		newState.fixPoint = getFixPoint();
		newState.autoZoomMap = getAutoZoomMap();
		newState.autoMoveMap = getAutoMoveMap();
		newState.autoRotateMap = getAutoRotateMap();
		newState.autoFixPoint = getAutoFixPoint();
		return newState;
	}
	
	/**
	 * Sets the given MapState as actual state of the map view.
	 * @param state MapState.
	 */
	private void setMapState(MapState state){
		set3dMode(state.is3dMode);
		setHorizontalOffset(state.horizontalOffset);
		setOrientation(state.orientation);
		setScale(state.scale);
		setAutoZoomMap(state.autoZoomMap);
		setAutoMoveMap(state.autoMoveMap);
		setAutoRotateMap(state.autoRotateMap);		
		setAutoFixPoint(state.autoFixPoint);
		setFixPoint(state.fixPoint);
		setNorthenAdjusted(state.isNorthernAdjusted);
	}
	
	public void registerOnTouchListener(NavigationControl control) {
		onTouchListener.add(control);
	}
	
	public void unregisterOnTouchListener(NavigationControl control) {
		onTouchListener.remove(control);
	}
	
	public void setUserInteractionListener(OnUserInteractionListener listener) {
		userInteractionListener = listener;
	}
	
	@Override
	protected void initialize(Context context, boolean create) {
		super.initialize(context, false);
		if(!isInEditMode()) {
			if(create) jniCPtr = MapViewNavigationJNI.createMapView();
			
			ccp = getCCP();
	
			ccp.setBitmap2d(BitmapFactory.decodeResource(context.getResources(), R.drawable.ccp2d));
			ccp.setCircle(BitmapFactory.decodeResource(context.getResources(), R.drawable.circle));
			ccp.setBitmap3d(BitmapFactory.decodeResource(context.getResources(), R.drawable.ccp3d));
			
			SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			setAutoZoomMap(mPrefs.getBoolean("map_autozoom", false));
			mapResetTime = mPrefs.getLong("map_reset_time", DEFAULT_MAP_RESET_TIME);
			
			setAutoMoveMap(true);
			setAutoRotateMap(true);
		}
	}

	@Override
	protected void initializeGestures() {
		scaleGestureListener = new NavigationMapViewOnScaleGestureListener(this);
		scaleDetector = new ScaleGestureDetector(context, scaleGestureListener);
		rotateDetector = new RotateGestureDetector(new NavigationMapViewOnRotateGestureListener(this), this);
		dragDetector = new DragGestureDetector(new NavigationMapViewOnDragGestureListener(this));
		tapDetector = new MultiFingerTapGestureDetector(new NavigationMapViewOnZoomGestureListener(this));
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void draw(Canvas canvas) {
		if(!isInEditMode()) {
			super.draw(canvas);
			
			if(!drawOnlyTemporary) {
				ccp.drawTrackingRoadMatch(canvas, halfResolution, halfResolutionFactor);
				ccp.draw(canvas, get3dMode(), halfResolution,
					halfResolutionFactor, halfResolutionMaxCCPWidth);
			}
		}
	}
	
	@Override
	public void drawTemporary(Canvas canvas) {
		super.drawTemporary(canvas);
		
		if(!drawOnlyTemporary) {
			ccp.drawTrackingRoadMatch(canvas, halfResolution, halfResolutionFactor);
			ccp.draw(canvas, get3dMode(), halfResolution,
				halfResolutionFactor, halfResolutionMaxCCPWidth);
		}
	}
	
	public CCP getCCP() {
		long resultCPtr = MapViewNavigationJNI.getCCP(jniCPtr);
		if(resultCPtr == 0) throw new NullPointerException("CCP native pointer is 0!");
		else return new CCP(resultCPtr, false);
	}
	
	public boolean getAutoMoveMap() {
		return MapViewNavigationJNI.getAutoMoveMap(jniCPtr);
	}
	
	@Override
	public void setAutoMoveMap(boolean autoMoveMap)  {
		MapViewNavigationJNI.setAutoMoveMap(jniCPtr, autoMoveMap);
	}
	
	public void setAutoRotateMap(boolean autoRotateMap) {
		MapViewNavigationJNI.setAutoRotateMap(jniCPtr, autoRotateMap);
	}
	
	public boolean getAutoRotateMap() {
		return MapViewNavigationJNI.getAutoRotateMap(jniCPtr);
	}
	
	public void setAutoZoomMap(boolean autoZoomMap) {
		MapViewNavigationJNI.setAutoZoomMap(jniCPtr, autoZoomMap);
	}

	public boolean getAutoZoomMap() {
		return MapViewNavigationJNI.getAutoZoomMap(jniCPtr);
	}

	public void setAutoFixPoint(boolean autoFixPoint) {
		MapViewNavigationJNI.setAutoFixPoint(jniCPtr, autoFixPoint);
	}

	public boolean getAutoFixPoint() {
		return MapViewNavigationJNI.getAutoFixPoint(jniCPtr);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}
	
	/**
	 * Should be called when user interacts the map-view.
	 * Start the user interaction, or if already started re-start the user interaction.
	 */
	public void setMapInteractionTimer() {
		userInteractionListener.userInteractionStart();
		if(mapInteractionTimer == null) {
			mapInteractionTimer = new Timer();
		}
		if(mapTask != null) {
			mapTask.cancel();
			mapTask = new MapInteractionTimerTask(mapTask);
		} else {
			mapTask = new MapInteractionTimerTask(getCurrentState());
		}
		mapInteractionTimer.schedule(mapTask, mapResetTime);
	}
	
	/**
	 * Pauses the user interaction without finishing it.
	 * The interaction continues when the {@link #setMapInteractionTimer() setMapInteractionTimer} function is called again.
	 */
	public void pauseMapInteractionTimer() {
		if(mapTask != null) mapTask.cancel();
	}
	
	/**
	 * Finish the current user interaction. 
	 */
	public void finishMapInteractionTimer() {
		if(mapInteractionTimer != null) {
			mapInteractionTimer.cancel();
		}
		mapInteractionTimer = null;
		if(mapTask != null) {
			 mapTask.runOnCurrentThread();
		}
		 mapTask = null;
	}
	
	public boolean isUserInteractionRunning() {
		if(mapTask != null) return true;
		else return false;
	}
	
	/**
	 * To pause the map interaction the map auto-move modes are disabled.
	 * After using this function call setAuto...(true) methods to reactivate the map auto-move modes.
	 */
	public void setMapPaused() {
		setAutoZoomMap(false);
		setAutoRotateMap(false);
		setAutoMoveMap(false);
		setAutoFixPoint(false);
	}
	
	private class MapInteractionTimerTask extends TimerTask {
		
		private MapState returnState;
		
		public MapInteractionTimerTask(MapState returnState) {
			this.returnState = returnState;
		}
		
		public MapInteractionTimerTask(MapInteractionTimerTask oldTask) {
			this.returnState = oldTask.returnState;
		}
		
		public void runOnCurrentThread() {
			userInteractionListener.userInteractionStop();
			setMapState(returnState);
			//update map view because set-functions don't do this automatically
			update();
			
			setIsZoomToDestinationMode(false);
			setIsRouteOverviewMode(false);
			mapTask = null;
		}
		
		/**
		 * This timer task is set to run on the UI thread of the activity.
		 */
		@Override
		public void run() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					runOnCurrentThread();
				}
			});
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals("map_autozoom")) {
			setAutoZoomMap(sharedPreferences.getBoolean("map_autozoom", false));
		}		
	}
	
}
