/*
 * Shows up to six truck warning icons while navigating: lateral wind, grounding risk, sharp curve,
 * steep hill down, steep hill up and tree overhang. The constructor finds the icons, hides them
 * and loads an icon set that matches the current country code. onNavigationStarted reloads that
 * set for the country known at that moment. onTruckWarnings then shows or hides each icon from the
 * current and next segment flags, and onNavigationStopped hides them all again. Images and
 * visibility are set separately, so switching the country set never changes which icons are shown.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.TruckWarnings;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.CountryModel;

public class TruckWarningsControl extends NavigationControl
{

	ImageView lateralWind;
	ImageView riskOfGrounding;
	ImageView sharpCurve;
	ImageView steepHillDown;
	ImageView steepHillUp;
	ImageView treeOverhang;
	/**
	 * Drawable resource IDs last applied to the icons. They are 0 only until
	 * adaptTruckWarningResourcesToCC runs, and the constructor already runs it.
	 */
	int lateralWindId = 0;
	int riskOfGroundingId = 0;
	int sharpCurveId= 0;
	int steepHillDownId = 0;
	int steepHillUpId = 0;
	int treeOverhangId = 0;
	
	
	public TruckWarningsControl(Activity activity)
	{
		super(activity);

		// Stored in the field inherited from NavigationControl as this control's root view.
		main = activity.findViewById(R.id.TruckWarnings_Main);
		
		lateralWind = (ImageView)activity.findViewById(R.id.DangerWarner_LateralWind);
		riskOfGrounding = (ImageView)activity.findViewById(R.id.DangerWarner_RiskOfGrounding);
		sharpCurve = (ImageView)activity.findViewById(R.id.DangerWarner_SharpCurve);
		steepHillDown = (ImageView)activity.findViewById(R.id.DangerWarner_SteepHillDown);
		steepHillUp = (ImageView)activity.findViewById(R.id.DangerWarner_SteepHillUp);
		treeOverhang = (ImageView)activity.findViewById(R.id.DangerWarner_TreeOverhang);
		
		// All icons start hidden, so none appears before the first warning update arrives.
		lateralWind.setVisibility(View.GONE);
		riskOfGrounding.setVisibility(View.GONE);
		sharpCurve.setVisibility(View.GONE);
		steepHillDown.setVisibility(View.GONE);
		steepHillUp.setVisibility(View.GONE);
		treeOverhang.setVisibility(View.GONE);
		
		// try to get and adapt warn icons for country
		int cc = Kernel.getInstance().getGuidanceInfoService().getNavigationInformation().getCountryCode();
		
		// The country code comes from the kernel's current navigation information, so the icon set
		// matches the country known when the control is built.
		adaptTruckWarningResourcesToCC(cc);

	}
	
	/**
	 * Adapts the warn icons to the country of the current position
	 */
	@Override
	public void onNavigationStarted()
	{
		// try to get and adapt warn icons for country
		int cc = Kernel.getInstance().getGuidanceInfoService().getNavigationInformation().getCountryCode();
		// Repeated here because the country may differ from the one seen at construction. Only the
		// images change, not which icons are visible.
		adaptTruckWarningResourcesToCC(cc);
	}
	
	/**
	 * Updates the warn display according to track warning segin data changes (display) mode remains as default
	 */
	@Override
	public void onTruckWarnings(TruckWarnings currentSegmentWarnings, TruckWarnings nextSegmentWarnings)
	{
		// The superclass handles the update first. Each icon below is then shown when either
		// segment carries its flag. For example, a sharp curve flagged only on the next segment
		// still shows the curve icon, and the icon hides only once neither segment has the flag.
		super.onTruckWarnings(currentSegmentWarnings, nextSegmentWarnings);
		
		if(currentSegmentWarnings.isLateralWind() || nextSegmentWarnings.isLateralWind())
			lateralWind.setVisibility(View.VISIBLE);
		else
			lateralWind.setVisibility(View.GONE);
		
		if(currentSegmentWarnings.isRiskOfGrounding() || nextSegmentWarnings.isRiskOfGrounding())
			riskOfGrounding.setVisibility(View.VISIBLE);
		else
			riskOfGrounding.setVisibility(View.GONE);
		
		if(currentSegmentWarnings.isSharpCurves() || nextSegmentWarnings.isSharpCurves())
			sharpCurve.setVisibility(View.VISIBLE);
		else
			sharpCurve.setVisibility(View.GONE);
		
		if(currentSegmentWarnings.isSteepHillDownwards() || nextSegmentWarnings.isSteepHillDownwards())
			steepHillDown.setVisibility(View.VISIBLE);
		else
			steepHillDown.setVisibility(View.GONE);

		
		if(currentSegmentWarnings.isSteepHillUpwards() || nextSegmentWarnings.isSteepHillUpwards())
			steepHillUp.setVisibility(View.VISIBLE);
		else
			steepHillUp.setVisibility(View.GONE);

		if(currentSegmentWarnings.isTreeOverhang() || nextSegmentWarnings.isTreeOverhang())
			treeOverhang.setVisibility(View.VISIBLE);
		else
			treeOverhang.setVisibility(View.GONE);
	}
	
	/**
	 * Hides all warn signs when navigation stops
	 */
	@Override
	public void onNavigationStopped()
    {
        // Undoes whatever the last warning update showed and returns to the all-hidden state set
        // in the constructor.
        super.onNavigationStopped();
        
        lateralWind.setVisibility(View.GONE);
        riskOfGrounding.setVisibility(View.GONE);
        sharpCurve.setVisibility(View.GONE);
        steepHillDown.setVisibility(View.GONE);
        steepHillUp.setVisibility(View.GONE);
        treeOverhang.setVisibility(View.GONE);
    }
	
	@Override
	public String getName()
	{
		return "TruckWarningsControl";
	}
	
	private void adaptTruckWarningResourcesToCC(int cc)
	{
		// try to get and adapt warn icons for country
		CountryModel m = Kernel.getInstance().getCountryModel();
		
		// The checks run in the order Canada, US, Mexico, and the first match picks the set. Any
		// other code falls through to the default icons, whose names carry no country suffix.
		if(m.ccIsInCA(cc))
		{
    		lateralWindId = R.drawable.lateralwind_small_ca;
    		riskOfGroundingId = R.drawable.riskofgrounding_small_ca;
    		sharpCurveId= R.drawable.sharpcurve_small_ca;
    		steepHillDownId = R.drawable.steephilldown_small_ca;
    		steepHillUpId = R.drawable.steephillup_small_ca;
    		treeOverhangId = R.drawable.treeoverhang_small_ca;
		}
		else if(m.ccIsInUS(cc))
		{
    		lateralWindId = R.drawable.lateralwind_small_us;
    		riskOfGroundingId = R.drawable.riskofgrounding_small_us;
    		sharpCurveId= R.drawable.sharpcurve_small_us;
    		steepHillDownId = R.drawable.steephilldown_small_us;
    		steepHillUpId = R.drawable.steephillup_small_us;
    		treeOverhangId = R.drawable.treeoverhang_small_us;
		}
		else if(m.ccIsInMX(cc))
		{
    		lateralWindId = R.drawable.lateralwind_small_mx;
    		riskOfGroundingId = R.drawable.riskofgrounding_small_mx;
    		sharpCurveId= R.drawable.sharpcurve_small_mx;
    		steepHillDownId = R.drawable.steephilldown_small_mx;
    		steepHillUpId = R.drawable.steephillup_small_mx;
    		treeOverhangId = R.drawable.treeoverhang_small_mx;
		}
		else
		{
    		lateralWindId = R.drawable.lateralwind_small;
    		riskOfGroundingId = R.drawable.riskofgrounding_small;
    		sharpCurveId= R.drawable.sharpcurve_small;
    		steepHillDownId = R.drawable.steephilldown_small;
    		steepHillUpId = R.drawable.steephillup_small;
    		treeOverhangId = R.drawable.treeoverhang_small;
		}
		
		// The images are applied after the branch, so all six icons switch to the same country set
		// together while their visibility stays as it was.
		lateralWind.setImageResource(lateralWindId);
		riskOfGrounding.setImageResource(riskOfGroundingId);
		sharpCurve.setImageResource(sharpCurveId);
		steepHillDown.setImageResource(steepHillDownId);
		steepHillUp.setImageResource(steepHillUpId);
		treeOverhang.setImageResource(treeOverhangId);
	}
	
}
