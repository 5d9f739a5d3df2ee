/*
 * Shows or hides the debug bar and its two buttons in the main view, based on the GPS mode passed
 * in and the stored traffic simulation preference. Each adaptView call looks the views up in the
 * hosting activity, relabels them and attaches click handlers, then sets visibility in one final
 * pass, so it can be called again whenever the GPS mode changes. The file-location button opens
 * the simulation option dialog. The traffic button asks the kernel's traffic service to refresh
 * around the last valid GPS position.
 */
package com.garteren.navigation.debug;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.preferences.GPSMode;
import com.garteren.navigation.segin.preferences.TrafficMode;

/**
 * GPSDebugView is responsible for the options visible in the MainView.
 * The optionButtons help to control the trafficSimulation and the location simulation.
 *
 */
public class GPSDebugView
{

  private MainActivity mainActivity = null;
  private AlertDialog simulationOptionDialog = null;


  public GPSDebugView(MainActivity mainActivity_)
  {
    mainActivity = mainActivity_;

  }

  /**
   * The flags start false, so a mode not matched below, together with any traffic setting other
   * than file simulation, leaves the bar and both buttons gone. In SIM_REMOTE only the bar is
   * shown and its GPS button stays hidden; SIM_FILE_LOCATION shows both.
   */
  public void adaptView(GPSMode newGPSMode_) {
    boolean showGPSOptionsBar = false;
    boolean showGPSOptionsButton = false;
    boolean showTrafficButton = false;

    Button gpsButton = (Button) mainActivity.findViewById(R.id.gpsDebugOptionButton);
    Button trafficButton = (Button) mainActivity.findViewById(R.id.trafficDebugOptionButton);

    if (newGPSMode_ == GPSMode.SIM_REMOTE) {
      showGPSOptionsBar = true;
      gpsButton.setText(R.string.dlg_settings_gpsDebuggingSimulationRemote);
    } else if (newGPSMode_ == GPSMode.SIM_FILE_LOCATION) {
      showGPSOptionsBar = true;
      showGPSOptionsButton = true;

      gpsButton.setText(R.string.dlg_settings_gpsDebuggingSimulationLocationFile);
      gpsButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SimulationOptionDialog.show(mainActivity);
        }
      });
    }

    // Only the value "Traffic_Simulation_Files" selects file traffic. The default
    // "Traffic_Simulation_None" and every other value fall back to online traffic, which leaves
    // the traffic button hidden.
    String preference_traffic_simulation = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("traffic_simulation", "Traffic_Simulation_None");

    TrafficMode trafficMode = TrafficMode.ONLINE_TRAFFIC;
    if("Traffic_Simulation_Files".equals(preference_traffic_simulation)) {
      trafficMode = TrafficMode.SIM_FILE_TRAFFIC;
    }

    if (trafficMode == TrafficMode.SIM_FILE_TRAFFIC) {
      showGPSOptionsBar = true;
      showTrafficButton = true;
      trafficButton.setText(R.string.dlg_navigation_traffic_refresh);
      trafficButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          Kernel.getInstance().getTrafficInfoService().updateTrafficInfos(Kernel.getInstance().getGPSService().getLastValidGPSPos().getGPSPositionMerc());
        }
      });
    }

    LinearLayout gpsDebugInfoView = (LinearLayout) mainActivity.findViewById(R.id.debugBar);
    if (showGPSOptionsBar) {
      gpsDebugInfoView.setVisibility(View.VISIBLE);
    } else {
      gpsDebugInfoView.setVisibility(View.GONE);
    }
    if (showGPSOptionsButton) {
      gpsButton.setVisibility(View.VISIBLE);
    } else {
      gpsButton.setVisibility(View.GONE);
    }
    if (showTrafficButton) {
      trafficButton.setVisibility(View.VISIBLE);
    } else {
      trafficButton.setVisibility(View.GONE);
    }
  }

  public void dismiss()
  {
    if ( (simulationOptionDialog != null) && (simulationOptionDialog.isShowing()) )
    {
      simulationOptionDialog.dismiss();
    }
  }
}
