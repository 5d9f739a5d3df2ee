/*
 * Shows one on-screen message box for navigation warnings: a lost GPS fix or a restricted (closed)
 * area. GPS, navigation and closed-area callbacks set the noFix and restrictedArea flags, then
 * call updateLabel, which shows the no-fix message first, else the restricted-area message, else
 * hides the box. After the box has been hidden, the next restricted-area message can also be
 * spoken, at most every 30 seconds. GPS updates arrive only between onResume and onPause.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TTSLifecycle;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.Kernel;

public class MessageControl extends NavigationControl implements GPSListener, ActivityLifecycleListener
{
	private GPSData currentgps;
	private TextView gpsFixView;
	private boolean tunnel = false;
	boolean noFix = false;
	boolean restrictedArea = false;
	boolean noRestrictedMsg = false;
	private boolean enabled = true;
	/**
	 * Zero means no outage is being timed; otherwise the time the current outage was first seen.
	 */
	private long noFixStartTime = 0;
	/**
	 * Starts at zero, so the first restricted-area message that qualifies is always spoken.
	 */
	private long restrictedAreaMsgSpokenLastTime = 0;
	private TTSLifecycle tts;
	private Activity activity;
	
	public MessageControl(Activity activity, TTSLifecycle textToSpeech)
	{
		super(activity);
		
		gpsFixView =(TextView)activity.findViewById(com.garteren.navigation.app.R.id.errorMsgBox);
		gpsFixView.setVisibility(View.GONE);
		this.main = gpsFixView;
		this.tts = textToSpeech;
		this.activity = activity;
	}
	
	@Override
	public void onUpdate(NavigationInformation navInfo) 
	{
		if (enabled) 
		{
			super.onUpdate(navInfo);
			restrictedArea = navInfo.getClosedArea();
			updateLabel();
		} 
	}
	
	@Override
	public void onClosedArea(boolean closedArea) 
	{
		if (enabled)
		{
			super.onClosedArea(closedArea);
			restrictedArea = closedArea;		
			
			updateLabel();
		}
	}
	
	@Override
	public void onGPS(GPSData gps) 
	{
		if (enabled)
		{
			currentgps = gps;
		
			// In tracking mode any fix above zero counts as a fix. Otherwise a zero fix inside a
			// tunnel is not treated as lost, so no warning appears there.
			if( Kernel.getInstance().getNavigationService().isTrackingMode())
			{
				if( gps.getFix()>0 )
					this.noFix = false;
				else
					this.noFix = true;
			}
			else
			{
				if( currentgps.getFix() == 0 && (!Kernel.getInstance().isInTunnel()))
					this.noFix = true;
				else
					this.noFix = false;
			}
			
			updateNoFixTime();
			updateLabel();
		}
	}
	
	private void updateNoFixTime()
	{
		if( this.noFix )
		{
			// Only the first no-fix update sets the start, so later updates don't restart the
			// 3-second delay.
			if( noFixStartTime == 0 ) noFixStartTime = System.currentTimeMillis();
		}
		else
		{
			noFixStartTime = 0;
		}
	}
	
	@Override
	public void onTunnelEntered()
	{
		super.onTunnelEntered();
		tunnel = true;
	}
	
	@Override
	public void onTunnelLeft()
	{
		super.onTunnelLeft();
		tunnel = false;
	}
	
	@Override
	public void onDestinationReached()
	{
		if (enabled)
		{
			restrictedArea = false;
			updateLabel();
		}
	}
	
	public void showNoFixMsg()
	{
		gpsFixView.setText(R.string.dlg_navigation_gpsFix);
		gpsFixView.setVisibility(View.VISIBLE);
	}
	
	public void showRestrictedAreaMsg()
	{
		// hideMsg sets this flag, so speech is tried only on the first showing after the box was
		// hidden. Later updates inside the area only refresh the text.
		if( noRestrictedMsg )
		{
			noRestrictedMsg = false;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
			boolean isSpeechOutputEnabled = prefs.getBoolean("announce_manoeuvre", true);
			// Example: spoken at 10000 ms and shown again at 35000 ms gives 25000, not over 30000,
			// so it stays silent. The flag is already cleared, so it is not retried until the box
			// is hidden again.
			if (isSpeechOutputEnabled && System.currentTimeMillis() - restrictedAreaMsgSpokenLastTime > 30000)
			{
				tts.speak(activity.getResources().getString(R.string.dlg_navigation_restrictedAreaAbbr));
				restrictedAreaMsgSpokenLastTime = System.currentTimeMillis();
			}
		}
		
		gpsFixView.setText(R.string.dlg_navigation_restrictedAreaAbbr);
		gpsFixView.setVisibility(View.VISIBLE);
	}
	
	public void hideMsg()
	{
		gpsFixView.setVisibility(View.GONE);
		noRestrictedMsg = true;
	}
	
	public void updateLabel()
	{
		if( this.noFix )
		{
			// During the first 3 seconds of an outage nothing changes, so any visible message
			// stays. Example: start 1000, update 3500 gives 2500, and the box is left as it is.
			if(System.currentTimeMillis()-this.noFixStartTime>3000)
				showNoFixMsg();
		}
		else if (restrictedArea)
		{
			showRestrictedAreaMsg();	
		}
		else
		{
			hideMsg();
		}	
	}
	
	public boolean hasNoFix()
	{
		return this.noFix;
	}
	
	@Override
	public String getName() {
		return "MessageControl";
	}
	
	@SuppressWarnings("unused")
	@Override
	public void onCreate() 
	{
	}

	@SuppressWarnings("unused")
	@Override
	public void onStart() {
		
	}

	@SuppressWarnings("unused")
	@Override
	public void onRestart() {
		
	}

	@Override
	public void onResume() 
	{
		Kernel.getInstance().getGPSService().addGPSListener(this, this.getId());
	}

	@Override
	public void onPause() 
	{
		Kernel.getInstance().getGPSService().removeGPSListener(this, this.getId());
	}

	@SuppressWarnings("unused")
	@Override
	public void onStop() {
		
	}

	@Override
	public void onDestroy() 
	{
		this.activity = null;
	}
	
	public void enable()
	{
		enabled = true;
	}
	
	/**
	 * While disabled, the flags keep their last values. Enabling again shows nothing until the
	 * next callback calls updateLabel.
	 */
	public void disable()
	{
		enabled = false;		
		hide(false);
		
	}
	

}
