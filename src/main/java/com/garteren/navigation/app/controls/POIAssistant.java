/*
 * Abstract split-screen control that lists POI search results along the route in a grid and zooms
 * the map onto a tapped result. Subclasses supply the name, view, filter, model and per-layer
 * search sizes. The preference "active_splitscreen_assistant" picks the assistant to show, and
 * initFromPreferences either activates the filter's layers in the POI line search service and
 * binds a model to the adapter, or hides the view and deactivates them. The first tap on an item
 * selects it, centres the map and places a pin, and a second tap on the same item opens its
 * details dialog. Ending a map interaction removes the pin and clears the selection, and lifecycle
 * and navigation callbacks re-run the setup or hide the view.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garteren.navigation.app.POIAssistantAdapter;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.dialog.POIDetailsDialog;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.POISearchFilter;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MapViewNavigation;
import com.garteren.navigation.segin.OnUserInteractionListener;
import com.garteren.navigation.segin.models.POILineSearchModel;

public abstract class POIAssistant extends NavigationControl implements ActivityLifecycleListener, 
OnUserInteractionListener, SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
	
	/**
	 * Static, so the 2000 ms throttle in onUpdate is shared by every assistant instance and
	 * subclass, not kept per object.
	 */
	private static long lastUpdateTime = 0;

	private GridView m_poiList;
	private MainActivity activity;
	/**
	 * -1 means no pin is on the map; set by an item click and reset in userInteractionStop.
	 */
	private int pinId = -1;

    /** Android-SharedPreferences */
    protected SharedPreferences m_preferences;
    
    /** Adapter zum Befuellen der Liste */
    protected POIAssistantAdapter m_adapter;


	public POIAssistant(MainActivity parent) {
		super(parent);
		
		m_preferences = PreferenceManager.getDefaultSharedPreferences(parent);
		activity = parent;
		m_adapter = createAdapter(activity);
		
		// Grid View Setup
		m_poiList = (GridView) getAssistantView().findViewById(R.id.assistantGridView);
        m_poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				POISearchResult itemClicked =  m_adapter.getItemAhead(position);
				POISearchResult itemSelected =  m_adapter.getSelectedItem();
				// A tap on the already selected item opens the details dialog; any other tap
				// selects that item and zooms to it, so the dialog takes two taps.
				if (itemSelected != null && itemSelected.equals(itemClicked)) {
					POIDetailsDialog dialog = createDetailsDialog(POIAssistant.this.activity, itemClicked);	
					dialog.show();
				}
				else {
					
					MapViewNavigation mapView = POIAssistant.this.activity.getMapView();				
					// Width berechnen (Dimensionswerte muessen zusammenpassen)
					int widthOfAssistant = (int) activity.getResources().getDimension(R.dimen.PTV_Assistant_Size);
					int widthOfMapView = ((activity).getWindow().getDecorView().getWidth());
					// Prozentualer Anteil des verbleibenden MapView (als Vorbereitung für die Umrechnung des Fixpunkts in Prozentangaben)
					double visiblePercentage = 1.0 - (double)widthOfAssistant/widthOfMapView;
					// 100% für volle Größe des MapViews, 0% für halbe Größe (halbe Größe = die Hälfte von 100% eben...)
					double offsetFactor = -100.0 + 100 * visiblePercentage;
					int offset = (int) offsetFactor;
					
					Position startPos = itemClicked.getPos();
					Position endPos = itemClicked.getPosLotPoint();
					// The map is centred on the midpoint between the POI and its lot point, so
					// both lie in view.
					Position center  = new Position((startPos.getX() + endPos.getX()) / 2,
									(startPos.getY() + endPos.getY()) / 2);
							
					int visibleWidth = widthOfMapView - widthOfAssistant;
					int visibleHeight = activity.getWindow().getDecorView().getHeight();
					// Massstab ueber eine einfache Mercator-Projektion-Berechnung
					float scale1 = 1.6f*Math.abs(endPos.getX()-startPos.getX()) / (visibleWidth - visibleWidth/2);
					float scale2 = 1.6f*Math.abs(startPos.getY()-endPos.getY()) / (visibleHeight - visibleHeight/2);
					float scale = 100 * Math.max(scale1, scale2);
					 

					// Rendering stays off while fix point, centre, mode and scale change, and is
					// turned back on before update() so the map is drawn once with all new values.
					mapView.setDoNotRender(true);

					// Interaktions-Timer neu starten, Fixpunkt setzen und MapView pausieren
					mapView.finishMapInteractionTimer();
					// Ending the running interaction timer before starting a new one restarts the
					// countdown for each tap.
					mapView.setMapInteractionTimer();
					
					mapView.setFixPoint(new Position(offset,0));
					mapView.setMapPaused();
					
					mapView.setCenter(center);
					mapView.setIsZoomToDestinationMode(true);
					mapView.setScale((int) scale);
                
                    // Only the first tap adds an image; later taps move the same pin, so at most
                    // one pin exists.
                    if (pinId == -1) {
                        pinId = NavigationSDK.addImage("pin.png", startPos);
                    } else {
                        NavigationSDK.positionImage(pinId, startPos);
                    }

					mapView.setDoNotRender(false);
                    mapView.update();
					// The selection has to be stored so the next tap on this item counts as a
					// second tap; notifyDataSetChanged redraws the grid with it.
					m_adapter.selectItem(position);
					m_adapter.notifyDataSetChanged();
				}
				
			}
			
			// Scale that fits the layer's corridor into the visible map width. Example: corridor
			// width 2000 and 800 px visible give (3000 / 800) * 100 * 1.2 = 450.
			private int getCenterOnPOIScale(int layerID) {
				// Zoomstufe setzen
				// Width berechnen (Dimensionswerte muessen zusammenpassen)
		        int widthOfAssistant = (int)activity.getResources().getDimension(R.dimen.PTV_Assistant_Size);
		        int widthOfMapView = (activity.getWindow().getDecorView().getWidth());		        
		        int widthOfVisibleMap = widthOfMapView - widthOfAssistant;
		        
		        // Passende LayerID ermitteln
		        int[] layerIDs = getFilter().getLayerIDs();
		        int i = 0;
		        for (; i < layerIDs.length; i++) {
		        	if (layerID == layerIDs[i]) {
		        		break;
		        	}
		        }
		        
		        // passende Corridor-Breite
		        
		        int[] corridorSearchWidths = getFilter().getCorridorSearchWidths();
		       
		        int myCorridorSearchWidth;
		        // When layerID is not in the filter, the loop leaves i equal to the array length,
		        // so this check fails and the subclass width is used.
		        if (corridorSearchWidths != null && corridorSearchWidths.length > i) {
		        	myCorridorSearchWidth = corridorSearchWidths[i];
		        } else {
		        	myCorridorSearchWidth = getLayerSearchWidth(layerID);
		        }
		       
		      // Da das Corridor den kompletten screen erstreckt, muss das Corridor von jeder Begrenzung 1000 entfernt sein
		        float visibleMercatorUnits = myCorridorSearchWidth + 1000;
		        float kaisPiMalDaumneFaktor = 1.2f;
	
		        int scale = (int) (visibleMercatorUnits / widthOfVisibleMap * 100f * kaisPiMalDaumneFaktor);
		        return scale;
			}
        });
        
        if (m_poiList != null) {
        	m_poiList.setAdapter(m_adapter);
        }
	 
        // Registered here and again in onCreate; onDestroy removes it.
        m_preferences.registerOnSharedPreferenceChangeListener(this);
	 }

    /**
     * Wird genutzt, um den Adapter der Subklasse zu erzeugen.
     * @param activity
     * @return Ein Instanz von POIAssistantAdapter
     */
    protected POIAssistantAdapter createAdapter(Activity activity) {
        // Default adapter; subclasses override this to supply their own.
        return new POIAssistantAdapter(activity, this);
    }


    protected POIDetailsDialog createDetailsDialog(MainActivity activity, POISearchResult item) {
        return new POIDetailsDialog(activity, item);
    }


    public abstract String getAssistantName();
    public abstract String getAssistantTitle();
    public abstract View getAssistantView();
	public abstract POISearchFilter getFilter();
	protected abstract POILineSearchModel getModel(POISearchFilter filter);
	protected abstract void releaseModel();
	public abstract int getLayerSearchLength(int layerId);
	public abstract int getLayerSearchWidth(int layerId);
	
	protected abstract void checkForChanges();
	
	// Prüfen ob aktiviert (z.B. in den Preferences) gewünscht ist 
	public void initFromPreferences() {

		// With no stored value, "None" means no assistant is enabled.
		String enabledAssistant = m_preferences.getString(
				"active_splitscreen_assistant", "None");
		boolean isTrackingMode = Kernel.getInstance().getNavigationService().isTrackingMode();
		// Tracking mode only hides the view; layers and the adapter model stay as they were.
		if (isTrackingMode) {
			getAssistantView().setVisibility(View.GONE);
		}
		else {
			if (getAssistantName().equals(enabledAssistant)) {
				getAssistantView().setVisibility(View.VISIBLE);
				
				// tmp: Hardcoded Search-Widths
				boolean useHardcodedSearchWidths = false;
				
				// Search-Area aktualisieren auf basis des Filters
				if (useHardcodedSearchWidths) {
					for (int i = 0; i < getFilter().getLayerIDs().length; i++) {
						int layerID = getFilter().getLayerIDs()[i];
						int searchWidth = getFilter().getCorridorSearchWidths()[i];
						
						if (!isTrackingMode) {
						Kernel.getInstance().getPOILineSearchService().activate(layerID,
								searchWidth, getLayerSearchLength(layerID));
						}
					}
				} else {
					// echte Search-Widths werden genutzt
					 for (int layerID : getFilter().getLayerIDs()) {
						 if (!isTrackingMode) {
						 Kernel.getInstance().getPOILineSearchService().activate(layerID,
	                                getLayerSearchWidth(layerID), getLayerSearchLength(layerID));
						 }
	                 }				
				}
				
				// Search-Model Aktualisien			
				POILineSearchModel model = getModel(getFilter());
				
				// The filter id of the new model becomes the active filter of the search service.
				Kernel.getInstance().getPOILineSearchService().setActiveFilterId(model.getFilterId());
				
				if (m_adapter != null) {
					m_adapter.setModel(model);
					m_adapter.notifyDataSetChanged();
				}
			} else {
				getAssistantView().setVisibility(View.GONE);
				// Every layer of this filter is turned off and the adapter loses its model, so a
				// hidden assistant no longer feeds the grid.
				for (int layerID : getFilter().getLayerIDs()) {
					Kernel.getInstance().getPOILineSearchService().deactivate(layerID);
	            }
				if (m_adapter != null) {
					m_adapter.setModel(null);
				}
			}
		}
	}
	
	@Override
	public void userInteractionStart() { }

	@Override
	public void userInteractionStop() { 

		// Wenn ein Pin gesetzt ist, wurde gerade auf einen POI geklickt
		if (pinId != -1) {
            // Pin entfernen
            NavigationSDK.deleteImage(pinId);
			pinId = -1;
		}
		
		// Unselect active Model
		if (m_adapter.getModel() != null) {
			// Index -1 clears the selection, so the next tap on any item zooms again instead of
			// opening the dialog.
			m_adapter.selectItem(-1);
			m_adapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		
		// Other keys are ignored; only a change of the active assistant rebuilds the state.
		if (key.equals("active_splitscreen_assistant")) {
			initFromPreferences();			
		}
	}
	
	@Override
	public void onClick(View v) {
		// Writing "None" fires onSharedPreferenceChanged on registered listeners, whose
		// initFromPreferences then hides this assistant and deactivates its layers.
		SharedPreferences.Editor editor = m_preferences.edit();
	    editor.putString("active_splitscreen_assistant", "None");
	    editor.commit();
		
	}

	@Override
	public void onUpdate(NavigationInformation navInfo) {
		String enabledAssistant = m_preferences.getString("active_splitscreen_assistant", "None");
		
		if (getAssistantName().equals(enabledAssistant)) {
			long currentTime = System.currentTimeMillis();
			// Refreshes the grid and the base class at most once per 2000 ms; updates in between
			// are dropped, not queued.
			if (currentTime - lastUpdateTime > 2000) {
				lastUpdateTime = currentTime;	
				if (m_adapter != null) {
					m_adapter.notifyDataSetChanged();
				}
				super.onUpdate(navInfo);
			}
		}
	}

	@Override
	public void onDestinationReached() {
		super.onDestinationReached();
		getAssistantView().setVisibility(View.GONE);
		activity.updatePoiAssistantStuff();
	}
	
	@Override
	public void onNavigationStarted() {
		super.onNavigationStarted();
		// Starting navigation re-reads the preference so the chosen assistant can appear again
		// after being hidden.
		initFromPreferences();
		activity.updatePoiAssistantStuff();
	}
	
	@Override
	public void onNavigationStopped() {
		super.onNavigationStopped();
		getAssistantView().setVisibility(View.GONE);
		activity.updatePoiAssistantStuff();
	}
	
	@Override
	public void onCreate() {
		m_preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
		// Re-applies the preference on resume, since it may have changed while the activity was
		// not in front.
		initFromPreferences();
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {
		// Unregistering stops preference changes from reaching this control after destruction; the
		// model is cleared from the adapter too.
		m_preferences.unregisterOnSharedPreferenceChangeListener(this);
		if (getAssistantView() != null) {
			getAssistantView().setVisibility(View.GONE);
		}
		m_adapter.setModel(null);
	}

    
}
