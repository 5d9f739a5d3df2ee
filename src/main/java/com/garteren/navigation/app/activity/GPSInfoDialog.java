/*
 * Shows a dialog of live GPS readings. The constructor inflates a themed layout and takes a
 * listener id. onStart registers the dialog with the kernel's GPS service under that id, and each
 * onGPS callback rewrites the text views from the received GPSData until onStop removes the
 * listener with the same id. The static show method builds and displays the dialog in one call.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.Kernel;

public class GPSInfoDialog extends AlertDialog implements GPSListener {
	private Context context;
	/**
	 * Key under which this dialog registers and unregisters with the GPS service, so both calls
	 * must pass the same value.
	 */
	private long id;

	public GPSInfoDialog(Context context) {
		super(context);
		this.context = context;

		// Takes the current value of the shared static counter and advances it, so dialogs created
		// one after another get different ids.
		id = NavigationControl.lastId;
		NavigationControl.lastId++;

		String ok = context.getString(R.string.general_ok);
		// The listener does nothing because pressing an AlertDialog button already dismisses the
		// dialog, which leads to onStop and the listener's removal.
		setButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// nothing
			}

		});
		View layout = View.inflate(new ContextThemeWrapper(context, R.style.PTV_Style_Dialog), R.layout.gps_info, null);
		setView(layout);
		setTitle(R.string.dlg_gpsInfo_title);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Kernel.getInstance().getGPSService().addGPSListener(this, getId());
	}

	private long getId() {
		return id;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Kernel.getInstance().getGPSService().removeGPSListener(this, getId());
	}

	/**
	 * Fills the views of the layout set in the constructor. Longitude and latitude go through
	 * formatGPSPosition, while Mercator coordinates, altitude, course, velocity, quality, fix and
	 * satellite counts are shown as their raw values.
	 */
	@Override
	public void onGPS(GPSData gps) {
		((TextView) findViewById(R.id.gps_info_pos_X)).setText(String.valueOf(formatGPSPosition(gps.getGPSPosition().getLongitude())));
		((TextView) findViewById(R.id.gps_info_pos_Y)).setText(String.valueOf(formatGPSPosition(gps.getGPSPosition().getLatitude())));
		((TextView) findViewById(R.id.gps_info_merc_pos_X)).setText(String.valueOf(gps.getGPSPositionMerc().getX()));
		((TextView) findViewById(R.id.gps_info_merc_pos_Y)).setText(String.valueOf(gps.getGPSPositionMerc().getY()));
		((TextView) findViewById(R.id.gps_info_altitude)).setText(String.valueOf(gps.getAltitude()));
		((TextView) findViewById(R.id.gps_info_course)).setText(String.valueOf(gps.getCourse()));
		((TextView) findViewById(R.id.gps_info_velocity)).setText(String.valueOf(gps.getVelocity()));
		((TextView) findViewById(R.id.gps_info_quality)).setText(String.valueOf(gps.getQuality()));
		((TextView) findViewById(R.id.gps_info_fix)).setText(String.valueOf(gps.getFix()));
		((TextView) findViewById(R.id.gps_info_no_of_satellites)).setText(String.valueOf(gps.getNoSats()));
		((TextView) findViewById(R.id.gps_info_satellites_in_view)).setText(String.valueOf(gps.getNoSatsInView()));
	}

	/**
	 * Divides by one million, e.g. 8404000 becomes 8.404 and -1500000 becomes -1.5.
	 */
	private static double formatGPSPosition(int pos) {
		return (((double) pos) / 1000000.0);
	}

	public static void show(Context context) {
		GPSInfoDialog gpsInfoDialog = new GPSInfoDialog(context);
		gpsInfoDialog.show();
	}

}
