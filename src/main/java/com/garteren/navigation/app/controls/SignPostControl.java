/*
 * Shows the signpost panel for the next maneuver: arrow, distance, up to two exit numbers, one or
 * two direction texts from the sign and a small road number sign. showSignPost picks the normal or
 * large layout by the number of slash-separated texts, inflates it into the container given by id,
 * then fills and colors every view. Colors are kept in static fields, so a newly built control
 * draws with the last colors used. The panel is hidden on GPS updates in tracking mode, when there
 * is no signpost for the next maneuver, when it is over 3000 away, or when the direction text is
 * empty.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.app.view.RoadSignView;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ManoeverArrow;
import com.garteren.navigation.segin.SignPostArrow;

public class SignPostControl extends NavigationControl implements GPSListener, ActivityLifecycleListener{

	private Activity activity;
	
	private ViewGroup signPostView;
	private GradientDrawable signPostDrawable;
	private GradientDrawable exitNumber1Drawable;
	private TextView exitNr1Text;
	private GradientDrawable exitNumber2Drawable;
	private TextView exitNr2Text;
	private ImageView arrowView;
	private TextView distanceText;
	private RoadSignView miniSign;
	private TextView sign1Text;
	private TextView sign2Text;
	
	private LinearLayout exitContainer;
	
	// latest colors for road sign and signpost and the road sign type,
	// kept static so that a newly created control draws its signs with them
	private static int latestSignPostBackColor = -1;
	private static int latestSignPostTextColor = -1;
	private static int latestSignPostFrameColor = -1;
	private static int latestRoadSignBackColor = -1;
	private static int latestRoadSignTextColor = -1;
	private static boolean latestRoadSignIsMotorway = true;
	
	private int currentView;

	
	/**
	 * Must run before any setter, since it replaces every view reference; it also hides the panel,
	 * so callers that switch layout must refill and recolor everything afterwards.
	 */
	public void initView(int layout){
		signPostView.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// main ends up as the SignPost_Main view inside the new layout, and every show and hide
		// below goes through it.
		main = inflater.inflate(layout,signPostView,true).findViewById(R.id.SignPost_Main);
		
		arrowView=(ImageView) main.findViewById(R.id.SignPostArrow);
		distanceText=(TextView) main.findViewById(R.id.SignPostDistance);
		miniSign=(RoadSignView) main.findViewById(R.id.SignpostTextSign);
		sign1Text=(TextView) main.findViewById(R.id.SignpostText1);
		sign2Text=(TextView) main.findViewById(R.id.SignpostText2);
		exitContainer=(LinearLayout) main.findViewById(R.id.SignpostExit_Main);
		exitNr1Text=(TextView) exitContainer.findViewById(R.id.SignpostExit1);
		exitNr2Text=(TextView) exitContainer.findViewById(R.id.SignpostExit2);
		// The casts need these backgrounds to be GradientDrawable; any other drawable type throws
		// ClassCastException here.
		signPostDrawable=(GradientDrawable) main.getBackground();
		exitNumber1Drawable=(GradientDrawable)exitNr1Text.getBackground();
		exitNumber2Drawable=(GradientDrawable)exitNr2Text.getBackground();

		currentView = layout;
		
		main.setVisibility(View.GONE);
	}
	
	public SignPostControl(Activity activity,int id) {
		super(activity);
		this.activity = activity;
		signPostView = (ViewGroup) activity.findViewById(id);

		initView(R.layout.signpost);

		main.setVisibility(View.GONE);
		
		// draw signs with latest colors
		setMiniSignColors(latestRoadSignBackColor, latestRoadSignTextColor, latestRoadSignIsMotorway);
		setSignColors(latestSignPostBackColor, latestSignPostTextColor, latestSignPostFrameColor);
	}
	
	@Override
	public void onGPS(GPSData data) {
		//if not navigating hide
		if (Kernel.getInstance().getNavigationService().isTrackingMode())
		{
			main.setVisibility(View.GONE);
		}	
	}

	@Override
	public void onUpdate(NavigationInformation navInfo) {
		//only show the signpost arrow, if the distance to the next manoever
		//is not more than 3000 meters
		if ( !navInfo.getNextManeuver().hasSignPostInfo() || 
			 navInfo.getRoundedDistToNextManeuver() > 3000 ) 
		{
			main.setVisibility(View.GONE);
		}
	}

	@Override
	public void onManoever(ManoeverArrow arrow, int distance, ManoeverArrow nextarrow) {
		super.onManoever(arrow,distance,nextarrow);
		String string = DateTimeFormatter.formatNowDistance(distance, true,
				activity.getResources().getString(R.string.guidance_now));
		distanceText.setText(string);
	}
	
	@Override
	public void onSignPost(SignPostArrow signArrow, SignPostInfo signPostInfo) {
		boolean showUserHint=Kernel.getInstance().getUserHintHelper().getUserHintBigSignShow();
		if(showUserHint)
			return;
		// Skipped while the big user hint sign is shown, so the panel keeps whatever visibility it
		// had.
		showSignPost(signArrow,signPostInfo,true);
	}
	
	protected void showSignPost(SignPostArrow signArrow, SignPostInfo signPostInfo,		// protected for usage in derived controlls
			boolean showDistanceText){

		// "".split("/") gives [""], so an empty direction hides the panel, as does a leading
		// slash: "/B" gives ["", "B"].
		String[] names = this.splitSignText(signPostInfo.getManeuverDirection());
		if (names[0].isEmpty())
		{
			main.setVisibility(View.GONE);
			return;
		}
		
		if (latestRoadSignBackColor == Color.BLACK)
		{
			main.setVisibility(View.GONE);
		}
		
		
		// two-line sign texts use the large layout
		if (names.length >= 2 && currentView != R.layout.signpost_large)
		{
			initView(R.layout.signpost_large);
		}
		else if (names.length <= 1 && currentView != R.layout.signpost)
		{
			initView(R.layout.signpost);
		}
		
		setExitNrText(signPostInfo.getRoadExitNr1(),signPostInfo.getRoadExitNr2());
		setArrowAndDistance(signArrow, showDistanceText);
		// The color getters return long values, which are cast to int before the alpha byte is
		// forced on.
		setSignColors((int) signPostInfo.getSignPostBackColor(), 
				(int) signPostInfo.getSignPostTextColor(), 
				(int) signPostInfo.getSignPostFrameColor());
		// German motorway style for the mini sign only for motorways in Germany (country code 49)
		boolean setGermanMotorway = false;
		if (signPostInfo.getRoadSignIsMotorWay() && signPostInfo.getCountryCode() == 49) {
			setGermanMotorway = true;
		}
		setMiniSignColors((int) signPostInfo.getRoadSignBackColor(), 
				(int) signPostInfo.getRoadSignTextColor(), 
				setGermanMotorway);
		setSignText(names);
		setMiniSignText(signPostInfo.getTargetRoadName(), (int) signPostInfo.getCountryCode());
		
		// setSignColors forces alpha to 0xFF, so a background of 0x000000 becomes 0xFF000000,
		// equals Color.BLACK, and keeps the panel hidden.
		if (latestSignPostBackColor != Color.BLACK)
			main.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Protected so derived controls can split the text differently; "A/B" gives ["A", "B"], and
	 * trailing empty parts are dropped, so "A/" gives ["A"].
	 */
	protected String[] splitSignText(String signText) {

		return signText.split("/");
	}

	
	/**
	 * Only the first two texts are used; sign2Text is null when the inflated layout has no
	 * SignpostText2 view.
	 */
	void setSignText(String[] names){

		sign1Text.setText(names[0]);
		if (names.length >= 2 && sign2Text != null) {
			sign2Text.setText(names[1]);
		}
	}
	
	/**
	 * The second exit number appears only beside a first one: (12, 13) shows both, (12, 0) shows
	 * one, and (0, 13) hides both while the container stays visible.
	 */
	void setExitNrText(int number1, int number2){
		exitContainer.setVisibility(View.VISIBLE);
		if (number1 > 0){
			exitNr1Text.setText(String.valueOf(number1));
			exitNr1Text.setVisibility(View.VISIBLE);
			if (number2 > 0){
				exitNr2Text.setText(String.valueOf(number2));
				exitNr2Text.setVisibility(View.VISIBLE);
			}
			else
				exitNr2Text.setVisibility(View.GONE);
		}
		else{
			exitNr1Text.setVisibility(View.GONE);
			exitNr2Text.setVisibility(View.GONE);
		}
	}
	
	void setMiniSignText(String name, int cc) {

		if (name.isEmpty()) {
			miniSign.setVisibility(View.GONE);
			return;
		}

		String streetName = convertStreetName(name, cc);
		if (streetName.isEmpty()) {
			miniSign.setVisibility(View.GONE);
			return;
		}
		// The two spaces on each side pad the road number inside the sign.
		miniSign.setText("  " + streetName + "  ");
		miniSign.setVisibility(View.VISIBLE);
	}
	
	private void setMiniSignColors(int backColor, int textColor, boolean germanMorotwayStyle) {
		
		// ORing 0xFF000000 makes the color fully opaque, e.g. 0x00FF00 becomes 0xFF00FF00; the
		// static copies let later instances reuse it.
		latestRoadSignBackColor = backColor | 0xFF000000;
		latestRoadSignTextColor = textColor | 0xFF000000;
		latestRoadSignIsMotorway = germanMorotwayStyle;
		miniSign.setForegroundColor(latestRoadSignTextColor);
		miniSign.setBackgroundColor(latestRoadSignBackColor);
		miniSign.setGermanMotorwayStyle(latestRoadSignIsMotorway);
	}	
	
	private void setSignColors(int backColor,int textColor, int frameColor){

		latestSignPostBackColor = backColor | 0xFF000000;
		latestSignPostTextColor = textColor | 0xFF000000;
		latestSignPostFrameColor = frameColor | 0xFF000000;
		sign1Text.setTextColor(latestSignPostTextColor);
		if (sign2Text != null) {
			sign2Text.setTextColor(latestSignPostTextColor);
		}
		distanceText.setTextColor(latestSignPostTextColor);
		signPostDrawable.setColor(latestSignPostBackColor);
		// The frame is 2 pixels wide in the frame color, while the exit number boxes below use the
		// text color for their frame.
		signPostDrawable.setStroke(2, latestSignPostFrameColor);
		exitNr1Text.setTextColor(latestSignPostTextColor);
		exitNr2Text.setTextColor(latestSignPostTextColor);
		exitNumber1Drawable.setColor(latestSignPostBackColor);
		exitNumber1Drawable.setStroke(2, latestSignPostTextColor);
		exitNumber2Drawable.setColor(latestSignPostBackColor);
		exitNumber2Drawable.setStroke(2, latestSignPostTextColor);
	}
	
	private void setArrowAndDistance(SignPostArrow arrow, boolean setDistance){
		// The distance text can only be visible together with an arrow; with SignPostArrow.None
		// both are hidden.
		if (arrow != SignPostArrow.None){
			arrowView.setVisibility(View.VISIBLE);
			arrowView.setImageResource(arrow.getDrawable()) ;
			if (setDistance)
				distanceText.setVisibility(View.VISIBLE);
			else
				distanceText.setVisibility(View.GONE);
		}
		else{
			arrowView.setVisibility(View.GONE);
			distanceText.setVisibility(View.GONE);
		}
	}
	
	 /**
	  * Turns a road name into mini sign text: the part before the first slash, 2 to 4 characters
	  * long. For country code 49 it must start with a non-digit and end with a digit, and only the
	  * digits onward are kept: "A7" gives "7", "B27a" gives "". Other countries keep the text as
	  * is, e.g. "E45". Anything rejected gives "", which hides the mini sign.
	  */
	 private String convertStreetName(String name, int cc) {
			
			String retVal = "";
			
			if (name.isEmpty())
				return retVal;
			
			if (name.length() < 2)
				return retVal;
			
			String[] tmp = name.split("/");
			String firstName = tmp[0];
			if (firstName.length() > 4)
				return "";
			if (cc == 49) {
				if (Character.isDigit(firstName.charAt(0)) ||
					!Character.isDigit(firstName.charAt(firstName.length() - 1))) {
					return "";
				}
				
				// Find first indexOf number
				for (int i = 0; i < firstName.length(); ++i) {
					if (Character.isDigit(firstName.charAt(i))) {
						retVal = firstName.substring(i);
						break;
					}
				}
					
			} else {
				retVal = firstName;
			}
			int len = retVal.length();
			if ((cc == 49 && len < 5) || (cc != 49 && len < 6))
				return retVal;
			
			return "";
		}

	@Override
	public String getName() {
		return "SignPostControl";
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
		//adding gps listener if tracking
		if (Kernel.getInstance().getNavigationService().isTrackingMode())
		{
			// The listener is registered under this control's id, and onPause removes it under the
			// same id.
			Kernel.getInstance().getGPSService().addGPSListener(this,  this.getId() );
		}
	}

	@Override
	public void onPause() {
		if (Kernel.getInstance().getNavigationService().isTrackingMode())
		{
			Kernel.getInstance().getGPSService().removeGPSListener(this,  this.getId() );
		}
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onRestart() {
	}
}
