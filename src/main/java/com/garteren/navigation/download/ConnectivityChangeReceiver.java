/*
 * Reacts to connectivity broadcasts. When a network is up, it toggles the mobile data limit and,
 * if the network type suits downloads, resumes paused downloads and sets isConnected true. With no
 * usable network it sets isConnected false.
 */
package com.garteren.navigation.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

	/**
	 * Stays unchanged when a connected network is rejected for downloads.
	 */
	public boolean isConnected;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conMan.getActiveNetworkInfo();

			if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
				//define data limit
				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
				// The limit is lifted only on Wi-Fi with the mobile_data_log_wlan preference off,
				// which is its default. Wi-Fi with the preference on, or any other network type,
				// keeps the limit.
				if (netInfo.getType() == ConnectivityManager.TYPE_WIFI && prefs.getBoolean("mobile_data_log_wlan", false) == false) {
					Kernel.getInstance().getMobileDataService().setUseLimit(false);
				}
				else {
					Kernel.getInstance().getMobileDataService().setUseLimit(true);
				}

				int neInfoType = netInfo.getType();
				boolean correctType;
				// If downloads are forced to WLAN, only TYPE_WIFI qualifies; otherwise any
				// connected type does.
				if (Application.forceWLANForDownloads()) {
					correctType = (neInfoType == ConnectivityManager.TYPE_WIFI);
				}
				else {
					correctType = true;
				}
				if (correctType) {
					Runnable downloadRunable = new Runnable() {

						@Override
						public void run() {
							Application.restartPausedDownloads();
						}
					};
					// run() is called directly, so downloads restart on the receiver's own thread.
					downloadRunable.run();

					Log.d("WifiReceiver", "Wifi connection");
					isConnected = true;
				}
				else {
					Log.d("ConnectivityChangeReceiver", "other connection");
				}
			}
			else {
				Log.d("ConnectivityChangeReceiver", "connection change");
				isConnected = false;
			}
		}
		catch (Exception e) {
		}
	}
}
