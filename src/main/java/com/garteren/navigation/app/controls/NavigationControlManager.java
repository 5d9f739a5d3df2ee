/*
 * Builds the navigation controls that sit over the main activity's map and keeps their
 * subscriptions in step with the activity lifecycle. The constructor creates each control and
 * files it into up to three sets: navigation listeners, preference change listeners and activity
 * lifecycle listeners. The last two sets are registered at once, while guidance and GPS listeners
 * are attached in onResume and detached in onPause. manageAssistants adds or drops the optional
 * split-screen assistants as their data appears or goes away, keeping the sets and both
 * registrations consistent. onPause saves the tracking state so that onResume can tell whether
 * navigation stopped while the activity was paused.
 */
package com.garteren.navigation.app.controls;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TTSLifecycle;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.controls.naviInfo.NaviInfoControl;
import com.garteren.navigation.app.controls.naviInfo.NaviInfoType;
import com.garteren.navigation.research.iemm.PTAAssistant;
import com.garteren.navigation.segin.GPSService;
import com.garteren.navigation.segin.GuidanceInfoService;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.NavigationListener;
import com.garteren.navigation.segin.OnUserInteractionListener;

import java.util.HashSet;
import java.util.Set;

public class NavigationControlManager implements OnUserInteractionListener, ActivityLifecycleListener {

    /**
     * Controls fed by the guidance service between onResume and onPause. Being a HashSet, it is
     * iterated in no fixed order, so no control may rely on being attached or notified in
     * construction order.
     */
    private Set<NavigationListener> navigationControlSet = new HashSet<NavigationListener>();
    /**
     * Listeners registered on the default preferences. The set also keeps them strongly
     * referenced, because SharedPreferences holds its change listeners only weakly.
     */
    private Set<SharedPreferences.OnSharedPreferenceChangeListener> preferenceChangeListenerSet = new HashSet<SharedPreferences.OnSharedPreferenceChangeListener>();    
    /**
     * Only the controls that need activity lifecycle callbacks of their own, a subset of the
     * navigation controls plus any assistants.
     */
    private Set<ActivityLifecycleListener> lifecycleListenerSet = new HashSet<ActivityLifecycleListener>(); 
    
    private MainActivity activity;
    private GPSService gpsService;
    private GuidanceInfoService guidanceInfoService;
    private SharedPreferences preferences;
    private TTSLifecycle tts;

    private RiModalDialogControl riModalDialog;
    private NextManoeverControl nextManoever;
    private CurrentStreetNameControl currentStreetName;
    private Back2GPSControl back2GPS;
    private NextManoeverStreetNameControl nextManoeverStreetName;
    private NaviInfoControl naviInfoControl1;
    private NaviInfoControl naviInfoControl2;
    private NaviInfoControl naviInfoControl3;
    private SpeedLimitControl speedLimitControl;
    private TruckWarningsControl truckWarningsControl;
    private TunnelInfoControl tunnelInfoControl;
    private JunctionControl junctionControl;
    private StartExternalAppControl startExternalAppControl;
    private SignPostControl signPostControl;
    private JunctionSignPostControl junctionSignPostControl;
    private DestinationReachedControl destinationReachedControl;
    private MessageControl messageControl;
    private CompassControl compassControl;
    private UserHintControl userHintControl;
    private ZoomButtonControl zoomButtonControl;
    private POIWarnerControl poiWarnerControl;
    private POIWarnerSoundControl poiWarnerSoundControl;

    /**
     * The assistants stay null until manageAssistants finds their data available, and are set back
     * to null when it disappears.
     */
    private ChargingPointAssistant chargingPointAssistant = null;
    private PetrolAssistant petrolAssistant = null;
    private PetrolFilteredAssistant petrolFilteredAssistant = null;
    private PTAAssistant ptaAssistant = null;
    private TrafficAssistant trafficAssistant = null;
    private TruckParkingAssistant truckParkingAssistant = null;
    
    /**
     * Starts true, so hasNavigationStoppedSinceOnPause cannot report a stop before the first
     * onPause has saved real values.
     */
    private boolean isTrackingModeWhileOnPause = true;
    /**
     * -1 means no count has been saved. With -1 the stop check needs exactly 0 remaining stations
     * while also requiring more than 0, so it cannot pass.
     */
    private int numberOfRemainingTargetStationsWhileOnPause = -1;

    /**
     * The EV assistant receives GPS updates but is kept out of the lifecycle set, unlike the other
     * assistants.
     */
    private EVAssistant evAssistant = null;

    public NavigationControlManager(final MainActivity activity, GPSService gpsService,
            final GuidanceInfoService guidanceInfoService, final TTSLifecycle tts) {
        this.activity = activity;
        this.gpsService = gpsService;
        this.guidanceInfoService = guidanceInfoService;
        // The same preferences instance is used for every register and unregister call, so those
        // calls always pair up.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.tts= tts;

        riModalDialog = new RiModalDialogControl(activity);
        navigationControlSet.add(riModalDialog);
        lifecycleListenerSet.add(riModalDialog);
        
        nextManoever = new NextManoeverControl(activity);
        navigationControlSet.add(nextManoever);
        lifecycleListenerSet.add(nextManoever);
        
        currentStreetName = new CurrentStreetNameControl(activity);
        currentStreetName.setTTS(tts);
        navigationControlSet.add(currentStreetName);

        back2GPS = new Back2GPSControl(activity, activity.getMapView());
        navigationControlSet.add(back2GPS);

        nextManoeverStreetName = new NextManoeverStreetNameControl(activity);
		nextManoeverStreetName.setTTS(tts);
        navigationControlSet.add(nextManoeverStreetName);

        naviInfoControl1 = new NaviInfoControl(activity, 
                R.id.NavigationInfoMain1, R.id.NavigationInfoMainTextView1, R.id.NavigationInfoDescTextView1, R.id.NavigationInfoUnitTextView1, 
                NaviInfoType.HEIGHT, "navigation_control_1");
        navigationControlSet.add(naviInfoControl1);
        lifecycleListenerSet.add(naviInfoControl1);

        naviInfoControl2 = new NaviInfoControl(activity,
                R.id.NavigationInfoMain2, R.id.NavigationInfoMainTextView2, R.id.NavigationInfoDescTextView2, R.id.NavigationInfoUnitTextView2,
                NaviInfoType.SPEED, "navigation_control_2");
        navigationControlSet.add(naviInfoControl2);
        lifecycleListenerSet.add(naviInfoControl2);
        
        // The third info box exists only in layouts that contain this view. Otherwise
        // naviInfoControl3 stays null, which is why onResume and onPause repeat this lookup before
        // touching it.
        if(activity.findViewById(R.id.NavigationInfoMain3) != null) {
            naviInfoControl3 = new NaviInfoControl(activity,
                    R.id.NavigationInfoMain3, R.id.NavigationInfoMainTextView3, R.id.NavigationInfoDescTextView3, R.id.NavigationInfoUnitTextView3,
                    NaviInfoType.DISTANCE, "navigation_control_3");
            navigationControlSet.add(naviInfoControl3);
            lifecycleListenerSet.add(naviInfoControl3);
        }

        speedLimitControl = new SpeedLimitControl(activity);
        navigationControlSet.add(speedLimitControl);

        truckWarningsControl = new TruckWarningsControl(activity);
        navigationControlSet.add(truckWarningsControl);
        
        tunnelInfoControl = new TunnelInfoControl(activity, activity.getMapView());
        navigationControlSet.add(tunnelInfoControl);

        junctionControl = new JunctionControl(activity);
        navigationControlSet.add(junctionControl);

        startExternalAppControl = new StartExternalAppControl(activity);
        navigationControlSet.add(startExternalAppControl);

        signPostControl = new SignPostControl(activity, R.id.SignPost_Container);
        navigationControlSet.add(signPostControl);
        lifecycleListenerSet.add(signPostControl);
        
        junctionSignPostControl = new JunctionSignPostControl(activity, R.id.SignPost_JunctionViewContainer);
        navigationControlSet.add(junctionSignPostControl);

        destinationReachedControl = new DestinationReachedControl(activity, activity.getMapView());
        navigationControlSet.add(destinationReachedControl);

        messageControl = new MessageControl(activity, tts);
        navigationControlSet.add(messageControl);
        lifecycleListenerSet.add(messageControl);

        // The compass is given messageControl, so it has to be built after it.
        compassControl = new CompassControl(activity, activity.getMapView(), messageControl);
        navigationControlSet.add(compassControl);
        lifecycleListenerSet.add(compassControl);
        
        userHintControl = new UserHintControl(activity);
        navigationControlSet.add(userHintControl);

        // The activity itself reacts to preference changes and is registered by the loop below
        // together with the controls.
        preferenceChangeListenerSet.add(activity);

        preferenceChangeListenerSet.add(junctionControl);
        preferenceChangeListenerSet.add(currentStreetName);

        zoomButtonControl = new ZoomButtonControl(activity);
        navigationControlSet.add(zoomButtonControl);

        poiWarnerControl = new POIWarnerControl(activity);
        navigationControlSet.add(poiWarnerControl);
        lifecycleListenerSet.add(poiWarnerControl);

        poiWarnerSoundControl = new POIWarnerSoundControl(activity);
        poiWarnerSoundControl.setTTS(tts);
        navigationControlSet.add(poiWarnerSoundControl);

        // Runs after poiWarnerControl exists, because manageAssistants may hide it, and before the
        // two registration loops. Assistants it creates are registered inside it and are also
        // already in the sets when the loops below run.
        manageAssistants();

        for (SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener : preferenceChangeListenerSet) {
            preferences.registerOnSharedPreferenceChangeListener(prefChangeListener);
        }

        for (ActivityLifecycleListener listener : lifecycleListenerSet) {
            activity.addLifecycleListener(listener);
        }
    }

    /**
     * Check if active split screen assistant is available and all needed data
     * is there.
     * 
     * @param preferences Application preferences.
     */
    public static void manageAssistantPreferences(SharedPreferences preferences) {
        // A missing key reads as "None", which matches no clause below and is left unchanged.
        String enabledAssistant = preferences.getString("active_splitscreen_assistant", "None");

        // An assistant choice is reset when its data check fails. For example, a stored "Petrol"
        // with PetrolAssistant.isAllNeededDataThere() false becomes "None". "Traffic" depends on
        // the traffic service's permission instead of a data check, and an unrecognised value is
        // kept.
        if ((enabledAssistant.equals("EVInfo") && !EVAssistant.isAllNeededDataThere())
                || (enabledAssistant.equals("ChargingPoints") && !ChargingPointAssistant
                        .isAllNeededDataThere())
                || (enabledAssistant.equals("Petrol") && !PetrolAssistant
                        .isAllNeededDataThere())
                || (enabledAssistant.equals("PetrolFiltered") && !PetrolFilteredAssistant
                        .isAllNeededDataThere())
                || (enabledAssistant.equals("PTA") && !PTAAssistant
                        .isAllNeededDataThere())
                || (enabledAssistant.equals("Traffic") && !Kernel.getInstance()
                        .getTrafficInfoService().isTrafficInfoAllowed())
                || (enabledAssistant.equals("TruckParking") && !TruckParkingAssistant
                        .isAllNeededDataThere())) {
            // commit writes synchronously and notifies the change listeners registered on these
            // preferences, which includes the activity and any assistants already registered.
            preferences.edit().putString("active_splitscreen_assistant", "None").commit();
        }
    }

    /**
     * enables and disables assistants if needed
     * 
     * @return <code>true</code> if the navigation has to be restarted.
     */
    public boolean manageAssistants() {
        // The traffic button is hidden on every call, and nothing in this method shows it again.
        activity.findViewById(R.id.assistant_traffic_button).setVisibility(View.GONE);
        
        // The stored choice is corrected first, so it never names an assistant whose data is gone
        // while the assistants below are being checked.
        manageAssistantPreferences(preferences);
        
        // Set only when an assistant is created in this call. Removing one leaves it false, so a
        // call that only drops assistants returns false.
        boolean restartNavigationNeeded = false;

        // This only hides the warner control when the kernel reports the warner inactive; it never
        // shows it.
        if (poiWarnerControl != null && !Kernel.getInstance().isPOIWarnerActive()) {
        	poiWarnerControl.hide();
        }

        // There are two cases. When the assistant is absent and its data is present, it is
        // created, added to all three sets, registered for preferences and lifecycle, refreshed,
        // and flagged for a navigation restart. When it already exists, it is refreshed and then
        // fully unregistered if its data has gone. The field is nulled last so that every removal
        // call still receives the instance.
        if (chargingPointAssistant == null && ChargingPointAssistant.isAllNeededDataThere()) {
            chargingPointAssistant = new ChargingPointAssistant(activity);
            navigationControlSet.add(chargingPointAssistant);
            preferenceChangeListenerSet.add(chargingPointAssistant);
            lifecycleListenerSet.add(chargingPointAssistant);
            preferences.registerOnSharedPreferenceChangeListener(chargingPointAssistant);
            activity.addLifecycleListener(chargingPointAssistant);
            chargingPointAssistant.checkForChanges();
            restartNavigationNeeded = true;
        } else if (chargingPointAssistant != null) {
            // checkForChanges runs before the data check, so an assistant about to be removed is
            // still refreshed once.
            chargingPointAssistant.checkForChanges();

            if (!ChargingPointAssistant.isAllNeededDataThere()) {
                lifecycleListenerSet.remove(chargingPointAssistant);
                preferenceChangeListenerSet.remove(chargingPointAssistant);
                navigationControlSet.remove(chargingPointAssistant);
                preferences.unregisterOnSharedPreferenceChangeListener(chargingPointAssistant);
                activity.removeLifecycleListener(chargingPointAssistant);

                chargingPointAssistant = null;
            }
        }

        // The same create-or-remove pattern as the charging point assistant, using
        // PetrolAssistant's data check.
        if (petrolAssistant == null && PetrolAssistant.isAllNeededDataThere()) {
            petrolAssistant = new PetrolAssistant(activity);
            navigationControlSet.add(petrolAssistant);            
            preferenceChangeListenerSet.add(petrolAssistant);
            lifecycleListenerSet.add(petrolAssistant);
            preferences.registerOnSharedPreferenceChangeListener(petrolAssistant);
            activity.addLifecycleListener(petrolAssistant);
            petrolAssistant.checkForChanges();
            restartNavigationNeeded = true;
        } else if (petrolAssistant != null) {
            petrolAssistant.checkForChanges();

            if (!PetrolAssistant.isAllNeededDataThere()) {
                lifecycleListenerSet.remove(petrolAssistant);
                preferenceChangeListenerSet.remove(petrolAssistant);
                navigationControlSet.remove(petrolAssistant);
                preferences.unregisterOnSharedPreferenceChangeListener(petrolAssistant);
                activity.removeLifecycleListener(petrolAssistant);

                petrolAssistant = null;
            }
        }

        // The same create-or-remove pattern, using the filtered petrol assistant's own data check.
        if (petrolFilteredAssistant == null && PetrolFilteredAssistant.isAllNeededDataThere()) {
            petrolFilteredAssistant = new PetrolFilteredAssistant(activity);
            navigationControlSet.add(petrolFilteredAssistant);
            preferenceChangeListenerSet.add(petrolFilteredAssistant);
            lifecycleListenerSet.add(petrolFilteredAssistant);
            preferences.registerOnSharedPreferenceChangeListener(petrolFilteredAssistant);
            activity.addLifecycleListener(petrolFilteredAssistant);
            petrolFilteredAssistant.checkForChanges();
            restartNavigationNeeded = true;
        } else if (petrolFilteredAssistant != null) {
            petrolFilteredAssistant.checkForChanges();

            if (!PetrolFilteredAssistant.isAllNeededDataThere()) {
                lifecycleListenerSet.remove(petrolFilteredAssistant);
                preferenceChangeListenerSet.remove(petrolFilteredAssistant);
                navigationControlSet.remove(petrolFilteredAssistant);
                preferences.unregisterOnSharedPreferenceChangeListener(petrolFilteredAssistant);
                activity.removeLifecycleListener(petrolFilteredAssistant);

                petrolFilteredAssistant = null;
            }
        }
        
        // The same create-or-remove pattern for the PTA assistant.
        if (ptaAssistant == null && PTAAssistant.isAllNeededDataThere()) {
            ptaAssistant = new PTAAssistant(activity);
            navigationControlSet.add(ptaAssistant);
            preferenceChangeListenerSet.add(ptaAssistant);
            lifecycleListenerSet.add(ptaAssistant);
            preferences.registerOnSharedPreferenceChangeListener(ptaAssistant);
            activity.addLifecycleListener(ptaAssistant);
            ptaAssistant.checkForChanges();
            restartNavigationNeeded = true;
        } else if (ptaAssistant != null) {
            ptaAssistant.checkForChanges();

            if (!PTAAssistant.isAllNeededDataThere()) {
                lifecycleListenerSet.remove(ptaAssistant);
                preferenceChangeListenerSet.remove(ptaAssistant);
                navigationControlSet.remove(ptaAssistant);
                preferences.unregisterOnSharedPreferenceChangeListener(ptaAssistant);
                activity.removeLifecycleListener(ptaAssistant);

                ptaAssistant = null;
            }
        }
        
        // The traffic assistant follows the same pattern but is gated by isTrafficInfoAllowed on
        // the traffic service, which is checked again below before removal.
        if (trafficAssistant == null
                && Kernel.getInstance().getTrafficInfoService().isTrafficInfoAllowed()) {
            trafficAssistant = new TrafficAssistant(activity);
            navigationControlSet.add(trafficAssistant);
            preferenceChangeListenerSet.add(trafficAssistant);
            lifecycleListenerSet.add(trafficAssistant);
            preferences.registerOnSharedPreferenceChangeListener(trafficAssistant);
            activity.addLifecycleListener(trafficAssistant);
            trafficAssistant.checkForChanges();
            restartNavigationNeeded = true;
        } else if (trafficAssistant != null) {
            trafficAssistant.checkForChanges();

            if (!Kernel.getInstance().getTrafficInfoService().isTrafficInfoAllowed()) {
                lifecycleListenerSet.remove(trafficAssistant);
                preferenceChangeListenerSet.remove(trafficAssistant);
                navigationControlSet.remove(trafficAssistant);
                preferences.unregisterOnSharedPreferenceChangeListener(trafficAssistant);
                activity.removeLifecycleListener(trafficAssistant);

                trafficAssistant = null;
            }
        }
        
        // The same create-or-remove pattern for truck parking.
        if (truckParkingAssistant == null && TruckParkingAssistant.isAllNeededDataThere()) {
            truckParkingAssistant = new TruckParkingAssistant(activity);
            navigationControlSet.add(truckParkingAssistant);
            preferenceChangeListenerSet.add(truckParkingAssistant);
            lifecycleListenerSet.add(truckParkingAssistant);
            preferences.registerOnSharedPreferenceChangeListener(truckParkingAssistant);
            activity.addLifecycleListener(truckParkingAssistant);
            truckParkingAssistant.checkForChanges();
            restartNavigationNeeded = true;
        } else if (truckParkingAssistant != null) {
            truckParkingAssistant.checkForChanges();

            if (!TruckParkingAssistant.isAllNeededDataThere()) {
                lifecycleListenerSet.remove(truckParkingAssistant);
                preferenceChangeListenerSet.remove(truckParkingAssistant);
                navigationControlSet.remove(truckParkingAssistant);
                preferences.unregisterOnSharedPreferenceChangeListener(truckParkingAssistant);
                activity.removeLifecycleListener(truckParkingAssistant);

                truckParkingAssistant = null;
            }
        }

        // The EV assistant is created and removed like the others, but it is never added to the
        // lifecycle set and gets no checkForChanges call. It is also checked for removal only when
        // its data is gone. Its GPS subscription is handled in onResume and onPause.
        if (evAssistant == null && EVAssistant.isAllNeededDataThere()) {
            evAssistant = new EVAssistant(activity);
            navigationControlSet.add(evAssistant);
            preferenceChangeListenerSet.add(evAssistant);
            preferences.registerOnSharedPreferenceChangeListener(evAssistant);
            restartNavigationNeeded = true;
        } else if (evAssistant != null && !EVAssistant.isAllNeededDataThere()) {
            preferenceChangeListenerSet.remove(evAssistant);
            navigationControlSet.remove(evAssistant);
            preferences.unregisterOnSharedPreferenceChangeListener(evAssistant);

            evAssistant = null;
        }

        // For example, on the first call with petrol data present this returns true. On a later
        // call, where the petrol assistant already exists and its data is still present, it
        // returns false.
        return restartNavigationNeeded;
    }

    /**
     * Activity lifecycle callbacks 
     */

    @Override
    public void onCreate() {
        // do nothing
    }

    @Override
    public void onResume() {
        // The loop covers whatever is in the set at resume time, so assistants added by
        // manageAssistants while paused are attached here too. The stop check runs for each
        // control before the saved pause state is overwritten at the end of this method.
        for (NavigationListener navigationCtrl : navigationControlSet) {
            guidanceInfoService.addNavigationListener(navigationCtrl);
            
            if (hasNavigationStoppedSinceOnPause()) {
                navigationCtrl.onNavigationStopped();
            }
            
            // Info boxes are redrawn so they do not show values left over from before the pause.
            if (navigationCtrl instanceof NaviInfoControl) {
                ((NaviInfoControl)navigationCtrl).invalidate();
            }
        }

        // The compass gets touch events from the map only while resumed; onPause unregisters it.
        activity.getMapView().registerOnTouchListener(compassControl);

        // Each GPS listener is registered under its own id. onPause removes the same listeners
        // with the same ids, so both lists must change together.
        gpsService.addGPSListener(naviInfoControl1, naviInfoControl1.getId());
        gpsService.addGPSListener(naviInfoControl2, naviInfoControl2.getId());
        gpsService.addGPSListener(signPostControl, signPostControl.getId());
        gpsService.addGPSListener(riModalDialog, riModalDialog.getId());
        gpsService.addGPSListener(destinationReachedControl, destinationReachedControl.getId());
        gpsService.addGPSListener(userHintControl, userHintControl.getId());

        if (activity.findViewById(R.id.NavigationInfoMain3) != null) {
            gpsService.addGPSListener(naviInfoControl3, naviInfoControl3.getId());
        }

        if (evAssistant != null) {
            // The EV assistant is subscribed with the fixed id 0L, which onPause repeats on
            // removal.
            gpsService.addGPSListener(evAssistant, 0L);
        }

        // This must come before the saved state is reset below; afterwards the stop check could no
        // longer see the pause values.
        if (hasNavigationStoppedSinceOnPause()) {
            destinationReachedControl.onDestinationReached();
        }
        
        // Resetting the count to -1 means a second onResume without an intervening onPause cannot
        // detect a stop again.
        isTrackingModeWhileOnPause = Kernel.getInstance().getNavigationService().isTrackingMode();
        numberOfRemainingTargetStationsWhileOnPause = -1;
    }

    /**
     * True only when all of these hold: navigation was not in tracking mode at pause and is now;
     * the destination dialog is not showing; at least one target station remains; and the
     * remaining count is exactly one more than at pause. For example, if 2 stations remained at
     * pause and 3 remain now in tracking mode, it returns true; with 2 remaining now, it returns
     * false.
     */
    private boolean hasNavigationStoppedSinceOnPause() {
        return !isTrackingModeWhileOnPause 
                && Kernel.getInstance().getNavigationService().isTrackingMode()
                && !DestinationReachedControl.isCurrentlyShown()
                && Kernel.getInstance().getNavigationService().getNumberOfRemainingTargetStations() > 0
                && Kernel.getInstance().getNavigationService().getNumberOfRemainingTargetStations()
                    == numberOfRemainingTargetStationsWhileOnPause + 1;
    }

    @Override
    public void onPause() {
        // The state is captured before anything is detached, so onResume can compare against the
        // moment of pausing.
        isTrackingModeWhileOnPause = Kernel.getInstance().getNavigationService().isTrackingMode();
        numberOfRemainingTargetStationsWhileOnPause = Kernel.getInstance().getNavigationService().getNumberOfRemainingTargetStations();

        // While paused, the controls get no guidance updates; onResume adds them back from the
        // current set.
        for (NavigationListener navigationCtrl : navigationControlSet) {
            guidanceInfoService.removeNavigationListener(navigationCtrl);
        }

        // This mirrors the GPS registrations in onResume one for one, with the same ids.
        gpsService.removeGPSListener(naviInfoControl1, naviInfoControl1.getId());
        gpsService.removeGPSListener(naviInfoControl2, naviInfoControl2.getId());
        gpsService.removeGPSListener(signPostControl, signPostControl.getId());
        gpsService.removeGPSListener(riModalDialog, riModalDialog.getId());
        gpsService.removeGPSListener(destinationReachedControl, destinationReachedControl.getId());
        gpsService.removeGPSListener(userHintControl, userHintControl.getId());

        // The same layout check as in onResume, because naviInfoControl3 is null when this view is
        // absent.
        if (activity.findViewById(R.id.NavigationInfoMain3) != null) {
            gpsService.removeGPSListener(naviInfoControl3, naviInfoControl3.getId());
        }

        if (evAssistant != null) {
            gpsService.removeGPSListener(evAssistant, 0L);
        }
        
        // This undoes the touch registration made in onResume.
        activity.getMapView().unregisterOnTouchListener(compassControl);
    }

    @Override
    public void onDestroy() {
        // Undoes the preference registrations for every listener still in the set, including
        // assistants added by manageAssistants.
        for (SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener : preferenceChangeListenerSet) {
            preferences.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
        }

        // After clearing, any later onResume would attach no guidance listeners. The assistant
        // fields themselves are left as they are.
        navigationControlSet.clear();

        // Removes from the activity every control that the constructor or manageAssistants
        // registered for lifecycle callbacks and that is still in the set.
        for (ActivityLifecycleListener listener : lifecycleListenerSet) {
            activity.removeLifecycleListener(listener);
        }
    }
    
    /**
     * Returns the control built in the constructor, so it is non-null once construction has
     * finished.
     */
    public StartExternalAppControl getExtappControl() {
        return startExternalAppControl;
    }

    @Override
    public void userInteractionStart() {
        // While the user handles the map, street name and message output are disabled and the
        // back-to-GPS button is shown; userInteractionStop reverses this.
        currentStreetName.disable();
        messageControl.disable();
        back2GPS.show();
    }

    @Override
    public void userInteractionStop() {
        currentStreetName.enable();
        messageControl.enable();
        back2GPS.hide();

        // Each assistant that currently exists is told the interaction ended. The EV assistant is
        // not included in this list.
        if (truckParkingAssistant != null) {
            truckParkingAssistant.userInteractionStop();
        }
        
        if (chargingPointAssistant != null) {
            chargingPointAssistant.userInteractionStop();
        }
        
        if (petrolAssistant != null) {
            petrolAssistant.userInteractionStop();
        }
        
        if (petrolFilteredAssistant != null) {
            petrolFilteredAssistant.userInteractionStop();
        }
        
        if (ptaAssistant != null) {
            ptaAssistant.userInteractionStop();
        }
        
        if (trafficAssistant != null) {
            trafficAssistant.userInteractionStop();
        }
    }

    /**
     * Returns the control created in the constructor; it is the same instance that receives GPS
     * updates while the activity is resumed.
     */
    public DestinationReachedControl getDestinationReachedControl() {
        return destinationReachedControl; 
    }

    /**
     * Only onResume, onPause and onDestroy do work in this manager; onCreate, onStart, onRestart
     * and onStop are empty.
     */
    @Override
    public void onStart() {
        // do nothing
    }

    @Override
    public void onRestart() {
        // do nothing
    }

    @Override
    public void onStop() {
        // do nothing
    }
}
