/*
 * Drives a split-screen panel that shows an electric vehicle's battery charge, engine, static and
 * climate consumption and outside temperature, read from the kernel's user data store on each GPS
 * fix. The constructor fetches six KeyValue entries and wires three sliders. In a static
 * simulation mode, toggled by the configure button, those sliders write overriding values back
 * into the store at priorities 10 and 6 and refresh the isochrone when released. Leaving
 * simulation mode re-adds the entries with duration 1 at priority 10. Visibility depends on the EV
 * profile, landscape orientation and the "active_splitscreen_assistant" preference, and onGPS does
 * work only while the panel is active.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.view.BatteryProgressBar;
import com.garteren.navigation.app.view.EnergyGaugeView;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyValue;
import com.garteren.navigation.segin.MapViewNavigation;
import com.garteren.navigation.segin.UserDataAccess;

public class EVAssistant extends NavigationControl implements SharedPreferences.OnSharedPreferenceChangeListener, GPSListener {

	private View m_view;
	private Activity m_context;
	private SharedPreferences m_preferences;

    /**
     * Static, so simulation mode carries over to any later instance; the constructor reads it to
     * decide whether the sliders start visible, and isInSimulationMode() exposes it.
     */
    private static boolean inSimulationMode = false;
    /**
     * Set only by setVisibility; onGPS does nothing while it is false, so values refresh only
     * while the panel is shown in landscape.
     */
    private boolean active;

    /**
     * Lowest temperature the outside-temperature slider represents: progress p means p +
     * MIN_TEMP_OUTSIDE degrees, so progress 0 is -15 and progress 40 is 25.
     */
    private static final int MIN_TEMP_OUTSIDE = -15;

    /**
     * Fetched once in the constructor and reused; the setters change and re-add these same objects
     * instead of fetching new ones.
     */
    private KeyValue keyBatCapacityFull;
    private KeyValue keyBatCapacitySOC;
    private KeyValue keyMotorConsumption;
    private KeyValue keyStaticConsumption;
    private KeyValue keyTempOutside;
    private KeyValue keyACConsumption;

    private ScrollView noEvProfileView;
    private ScrollView scrollView;
    private EnergyGaugeView gaugeView;
    private BatteryProgressBar batteryProgress;
    private TextView acConsumptionView;
    private TextView outsideTempView;
    private TextView motorConsumptionView;
    private TextView staticConsumptionView;
    private ImageView configureButton;
    private TextView simulationInfoText;

    private SeekBar batterySlider;
    private SeekBar outsideTempSlider;
    private SeekBar acConsumptionSlider;


    public EVAssistant(Activity context) {
		super(context);

		final Activity activity = context;
		m_context = context;
		// Panel root; every child view below is looked up inside it.
		m_view = m_context.findViewById(R.id.assistant_ev);

        UserDataAccess da = Kernel.getInstance().getUserDataAccess();
        // Each entry is requested with a second argument of 0, and its key name is then set on the
        // returned object before the setters reuse it.
        keyBatCapacityFull = da.getValueByKey("EV_BatteryCapacityFull", 0);
        keyBatCapacityFull.setKey("EV_BatteryCapacityFull");

        keyBatCapacitySOC = da.getValueByKey("EV_BatteryCapacitySOC", 0);
        keyBatCapacitySOC.setKey("EV_BatteryCapacitySOC");

        keyMotorConsumption = da.getValueByKey("EV_CurrentEngineConsumption", 0);
        keyMotorConsumption.setKey("EV_CurrentEngineConsumption");

        keyStaticConsumption = da.getValueByKey("EV_CurrentStaticConsumption", 0);
        keyStaticConsumption.setKey("EV_CurrentStaticConsumption");

        keyTempOutside = da.getValueByKey("EV_OutsideTemperatureCurrent", 0);
        keyTempOutside.setKey("EV_OutsideTemperatureCurrent");

        keyACConsumption = da.getValueByKey("EV_CoolingHeatingCurrentPercent", 0);
        keyACConsumption.setKey("EV_CoolingHeatingCurrentPercent");


        noEvProfileView = (ScrollView) m_view.findViewById(R.id.assistant_ev_no_evProfile);
        scrollView = (ScrollView) m_view.findViewById(R.id.assistant_ev_controls);

		gaugeView = (EnergyGaugeView) m_view.findViewById(R.id.ev_energy_gauge);
		batteryProgress = (BatteryProgressBar) m_view.findViewById(R.id.ev_battery_state);
		acConsumptionView = (TextView) m_view.findViewById(R.id.ev_value_ac_consumption);
		outsideTempView = (TextView) m_view.findViewById(R.id.ev_value_outside_temperature);
		motorConsumptionView = (TextView) m_view.findViewById(R.id.ev_value_consumption_engine);
		staticConsumptionView = (TextView) m_view.findViewById(R.id.ev_value_consumption_other);
		configureButton = (ImageView) m_view.findViewById(R.id.ev_configure_button);
		simulationInfoText = (TextView) m_view.findViewById(R.id.ev_txt_simulation);

		batterySlider = (SeekBar) m_view.findViewById(R.id.ev_slider_battery);
		outsideTempSlider = (SeekBar) m_view.findViewById(R.id.ev_slider_outside_temperature);
		acConsumptionSlider = (SeekBar) m_view.findViewById(R.id.ev_slider_ac_consumption);

		// Because the flag is static, a new panel restores the slider state of the previous one,
		// loading the sliders from stored values before showing them.
		if (inSimulationMode) {
            initializeSimulationValues();

            batterySlider.setVisibility(View.VISIBLE);
            outsideTempSlider.setVisibility(View.VISIBLE);
            acConsumptionSlider.setVisibility(View.VISIBLE);
            simulationInfoText.setVisibility(View.VISIBLE);
		}
        else {
            batterySlider.setVisibility(View.GONE);
            outsideTempSlider.setVisibility(View.GONE);
            acConsumptionSlider.setVisibility(View.GONE);
            simulationInfoText.setVisibility(View.GONE);
        }

        // Each slider writes a value on every user drag step, but refreshes the isochrone only
        // once, when the touch ends, using the position from getGPSPositionMerc().
        batterySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Update ISOChrone
                Position currentPos = Kernel.getInstance().getGPSService().getCurrentGPSPos().getGPSPositionMerc();
                Kernel.getInstance().getIsochroneService().update(currentPos, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from onGPS and initializeSimulationValues also
                // fire this callback with fromUser false; the check keeps them from writing back
                // into the store.
                if (fromUser) {
                    setBattery(progress);
                }
            }
        });

        outsideTempSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Update ISOChrone
                Position currentPos = Kernel.getInstance().getGPSService().getCurrentGPSPos().getGPSPositionMerc();
                Kernel.getInstance().getIsochroneService().update(currentPos, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Converts slider progress to degrees, e.g. progress 20 writes 5.
                    setTempOutside(progress + MIN_TEMP_OUTSIDE);
                }
            }
        });

        acConsumptionSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Update ISOChrone
                Position currentPos = Kernel.getInstance().getGPSService().getCurrentGPSPos().getGPSPositionMerc();
                Kernel.getInstance().getIsochroneService().update(currentPos, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setACConsumption(progress);
                }
            }
        });

        configureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSimulationMode();
            }
        });

		// Registered here and unregistered in onDestroy.
		m_preferences = PreferenceManager.getDefaultSharedPreferences(m_context);
		m_preferences.registerOnSharedPreferenceChangeListener(this);

        batteryProgress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A trace id of -1 means there is no isochrone trace, and tapping the battery then
                // does nothing.
                int currentTraceId = Kernel.getInstance().getIsochroneTraceId();

                // Only a MainActivity host provides the map view needed to frame the trace.
                if (activity instanceof MainActivity && currentTraceId != -1) {

                    MainActivity act = (MainActivity) activity;

                    MapViewNavigation mapView = act.getMapView();
                    mapView.setMapInteractionTimer();
                    mapView.setMapPaused();
                    // Puts the map into a paused, north-up, non-3D overview before zoom2Trace
                    // frames the current isochrone trace.
                    mapView.setFixPoint(new Position(0, 0));
                    mapView.setIsRouteOverviewMode(true);
                    mapView.set3dMode(false);
                    mapView.setNorthenAdjusted(true);
                    mapView.setOrientation(0);
                    mapView.zoom2Trace(currentTraceId, 0, 0);
                }
            }
        });

        // At startup the stored entries are re-added with duration 1, and the panel visibility is
        // then set for the current profile, orientation and preference.
        resetSimulationValues();
        setVisibility();
	}

    /**
     * Only asks the profile manager whether an EV profile is available; no panel instance is
     * needed.
     */
    public static boolean isAllNeededDataThere() {
        return Kernel.getInstance().getProfileManager().isEVProfileAvailable();
    }

	public static boolean isInSimulationMode() {
		return inSimulationMode;
	}

    /**
     * Uses the slider's own position rather than the argument: progress 45 of max 90 gives 0.5,
     * stored as "50.0". The same KeyValue object is added twice with duration 0, first at priority
     * 10 and then at priority 6.
     */
    private void setBattery(int progress) {
        UserDataAccess da = Kernel.getInstance().getUserDataAccess();

        // Set capacity SoC
        float soc = (float)batterySlider.getProgress() / (float)batterySlider.getMax();
        keyBatCapacitySOC.setValue(String.valueOf(soc * 100.0));
        keyBatCapacitySOC.setDuration(0);
        keyBatCapacitySOC.setPriority(10);
        da.addValueByKey(keyBatCapacitySOC);
        keyBatCapacitySOC.setPriority(6);
        da.addValueByKey(keyBatCapacitySOC);
    }

    /**
     * The argument is already in degrees; it is written with the same two-priority sequence as
     * setBattery.
     */
    private void setTempOutside(int progress) {
        UserDataAccess da = Kernel.getInstance().getUserDataAccess();

        keyTempOutside.setValue(String.valueOf(progress));
        keyTempOutside.setDuration(0);
        keyTempOutside.setPriority(10);
        da.addValueByKey(keyTempOutside);
        keyTempOutside.setPriority(6);
        da.addValueByKey(keyTempOutside);
    }

    /**
     * Slider progress is stored directly as the cooling/heating percent.
     */
    private void setACConsumption(int progress) {
        UserDataAccess da = Kernel.getInstance().getUserDataAccess();

        keyACConsumption.setValue(String.valueOf(progress));
        keyACConsumption.setDuration(0);
        keyACConsumption.setPriority(10);
        da.addValueByKey(keyACConsumption);
        keyACConsumption.setPriority(6);
        da.addValueByKey(keyACConsumption);
    }

    /**
     * Switching off hides the sliders and restores the entries before clearing the flag. Switching
     * on first loads the current stored values into the sliders, so the first drag starts from the
     * real values.
     */
    private void toggleSimulationMode() {
        if (inSimulationMode) {

            batterySlider.setVisibility(View.GONE);
            outsideTempSlider.setVisibility(View.GONE);
            acConsumptionSlider.setVisibility(View.GONE);
            simulationInfoText.setVisibility(View.GONE);

            resetSimulationValues();

            inSimulationMode = false;
        } else {
            initializeSimulationValues();

            batterySlider.setVisibility(View.VISIBLE);
            outsideTempSlider.setVisibility(View.VISIBLE);
            acConsumptionSlider.setVisibility(View.VISIBLE);
            simulationInfoText.setVisibility(View.VISIBLE);

            inSimulationMode = true;
        }
    }

    /**
     * Each stored string is parsed as a float and truncated, e.g. SoC "73.9" gives progress 73. A
     * missing or unparseable value leaves that slider at 0.
     */
    private void initializeSimulationValues() {
        UserDataAccess da = Kernel.getInstance().getUserDataAccess();
        KeyValue keyVal;

        //  Battery charge simulation slider
        try {
            keyVal = da.getValueByKey("EV_BatteryCapacitySOC", 0);
            int socInPercent = Float.valueOf(keyVal.getValue()).intValue();
            batterySlider.setProgress(socInPercent);
        }
        catch(Exception i) {
            batterySlider.setProgress(0);
        }

        //  AC consumption simulation slider
        try {
            keyVal = da.getValueByKey("EV_CoolingHeatingCurrentPercent", 0);
            acConsumptionSlider.setProgress(Float.valueOf(keyVal.getValue()).intValue());
        }
        catch(Exception i) {
            acConsumptionSlider.setProgress(0);
        }

        //  Outside temperature simulation slider
        try {
            keyVal = da.getValueByKey("EV_OutsideTemperatureCurrent", 0);
            String str = keyVal.getValue();
            // Shifts degrees up by 15 into the slider's non-negative range, e.g. -5 degrees
            // becomes progress 10.
            outsideTempSlider.setProgress(Float.valueOf(str).intValue() + (MIN_TEMP_OUTSIDE * -1));
        }
        catch(Exception i) {
            // Progress 0 stands for MIN_TEMP_OUTSIDE, not for zero degrees.
            outsideTempSlider.setProgress(0);
        }
    }

    /**
     * 	Switches from simulation values back to the original ones
     */
    private void resetSimulationValues() {
        // Re-adds all four entries at priority 10 with duration 1. The battery entries keep
        // whatever value they last held, while temperature and AC take the current slider
        // positions converted back to degrees and percent.
        UserDataAccess da = Kernel.getInstance().getUserDataAccess();

        // Reset battery capacity to normal
        keyBatCapacityFull.setDuration(1);
        keyBatCapacityFull.setPriority(10);
        da.addValueByKey(keyBatCapacityFull);
        keyBatCapacitySOC.setDuration(1);
        keyBatCapacitySOC.setPriority(10);
        da.addValueByKey(keyBatCapacitySOC);

        // Reset temp outside to original
        keyTempOutside.setValue(String.valueOf(outsideTempSlider.getProgress() + MIN_TEMP_OUTSIDE));
        keyTempOutside.setDuration(1);
        keyTempOutside.setPriority(10);
        da.addValueByKey(keyTempOutside);

        // Reset AC consumption to original
        keyACConsumption.setValue(String.valueOf(acConsumptionSlider.getProgress()));
        keyACConsumption.setDuration(1);
        keyACConsumption.setPriority(10);
        da.addValueByKey(keyACConsumption);
    }

    /**
     * When the current profile is not an EV one, the EV controls are hidden and the no-profile
     * message is shown instead. The panel itself is visible only in landscape when the preference
     * equals "EVInfo"; with the default "None", or in portrait, it is hidden and active becomes
     * false.
     */
    public void setVisibility()
	{
		final String enabledAssistant = m_preferences.getString("active_splitscreen_assistant", "None");	
		
		if (!Kernel.getInstance().getProfileManager().isEVProfile()) {
            scrollView.setVisibility(View.GONE);
            configureButton.setVisibility(View.GONE);
			simulationInfoText.setVisibility(View.GONE);
            noEvProfileView.setVisibility(View.VISIBLE);
		}
        else {
            scrollView.setVisibility(View.VISIBLE);
            configureButton.setVisibility(View.VISIBLE);
            simulationInfoText.setVisibility(View.VISIBLE);
            noEvProfileView.setVisibility(View.GONE);
        }

		Configuration config = m_context.getResources().getConfiguration();
		int configOrientation = config.orientation;

		if ((m_view == null) || (configOrientation != Configuration.ORIENTATION_LANDSCAPE))
		{
			if (m_view != null) {
				m_view.setVisibility(View.GONE);
				active = false;
			}
		}
		else
		{
            if (m_view != null) {
                active = "EVInfo".equals(enabledAssistant);
                m_view.setVisibility(active ? View.VISIBLE : View.GONE);
            }
		}
	}
	
	@Override
	public void onUpdate(NavigationInformation navInfo)
	{	
		super.onUpdate(navInfo);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// Routing profile changes matter because setVisibility switches between the EV controls
		// and the no-EV-profile view.
		if (key.equals("active_splitscreen_assistant") ||
			key.equals("options_routing_profile"))
			setVisibility();
	}
	
	public void onDestroy()	{
		m_preferences.unregisterOnSharedPreferenceChangeListener(this);
		if (m_view != null)
			m_view.setVisibility(View.GONE);
	}

	/**
	 * Refreshes every display from the store on each fix. Each value has its own try block, so one
	 * missing or malformed entry shows "?" or 0 without stopping the others.
	 */
	public void onGPS(GPSData gps) {

		if (active) {
            UserDataAccess da = Kernel.getInstance().getUserDataAccess();
            KeyValue keyVal;
            String str;

            float motorConsumption = 0;
            float staticConsumption = 0;

            // Battery
            try {
                keyVal = da.getValueByKey("EV_BatteryCapacitySOC", 0);
                // SoC is a percentage rounded for both the battery bar and the slider, e.g. 62.5
                // becomes 63.
                float soc = Float.valueOf(keyVal.getValue());
                batteryProgress.setProgress(Math.round(soc));
                batterySlider.setProgress(Math.round(soc));
            }
            catch(Exception i) {
                batteryProgress.setProgress(0);
                batterySlider.setProgress(0);
            }

            // Total current acceleration power consumption
            float accelerationConsumption = 0;
            try {
                keyVal = da.getValueByKey("EV_CurrentAccelerationConsumption", 0);
                str = keyVal.getValue();
                accelerationConsumption = Float.valueOf(str);
            }
            catch(Exception i) {
            }


            // Total current engine consumption
            try {
                keyVal = da.getValueByKey("EV_CurrentEngineConsumption", 0);
                str = keyVal.getValue();
                // If parsing fails, motorConsumption stays 0, so the gauge still sums the other
                // parts.
                motorConsumption = Float.valueOf(str);

                // Shown engine consumption includes the acceleration consumption
                String consumptionText = String.format("%1$.2f kW", motorConsumption + accelerationConsumption);

                motorConsumptionView.setText(consumptionText);
            }
            catch(Exception i) {
                motorConsumptionView.setText("?");
            }
            // Total current static consumption
            try {
                keyVal = da.getValueByKey("EV_CurrentStaticConsumption", 0);
                str = keyVal.getValue();
                // The text is formatted before the float parse; if formatting throws,
                // staticConsumption stays 0 for the gauge.
                staticConsumptionView.setText(formatConsumption(str));
                staticConsumption = Float.valueOf(str);
            }
            catch(Exception i) {
                staticConsumptionView.setText("?");
            }

            // Cooling/heating percent
            try {
                keyVal = da.getValueByKey("EV_CoolingHeatingCurrentPercent", 0);
                int ac = Float.valueOf(keyVal.getValue()).intValue();
                acConsumptionView.setText(formatPercent(ac));
                // Slider positions follow the stored values even in simulation mode; these calls
                // pass fromUser false, so nothing is written back.
                acConsumptionSlider.setProgress(ac);
            }
            catch(Exception i) {
                acConsumptionView.setText("?");
            }

            // Outside temperature
            try {
                keyVal = da.getValueByKey("EV_OutsideTemperatureCurrent", 0);
                int temp = Float.valueOf(keyVal.getValue()).intValue();
                outsideTempView.setText(formatTemperature(temp));
                // e.g. 8 degrees puts the slider at 23.
                outsideTempSlider.setProgress(temp + (MIN_TEMP_OUTSIDE * -1));
            }
            catch(Exception i) {
                outsideTempView.setText("?");
            }

            // The gauge deflection is the sum of all three consumptions, with any unreadable part
            // counted as 0.
            float deflection = motorConsumption + staticConsumption + accelerationConsumption;
            gaugeView.setDeflection(deflection);
            gaugeView.invalidate();
            batteryProgress.invalidate();

        }
	}

    private String formatTemperature(int temp) {
        // Html.fromHtml decodes the degree-sign entity, and concatenation turns the result into
        // plain text, e.g. 12 becomes "12°C".
        return String.valueOf(temp) + Html.fromHtml("&#176;C");
    }

    private String formatPercent(int value) {
        return String.valueOf(value) + " %";
    }

    /**
     * Parses as a double and formats to two decimals, e.g. "1.5" gives "1.50 kW"; a null or
     * malformed string throws into the caller's catch.
     */
    private String formatConsumption(String temp) {
        double consumption = Double.valueOf(temp).doubleValue();
        return String.format("%1$.2f kW", consumption);
    }
}
