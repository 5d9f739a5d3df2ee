/*
 * Shows a search result's departure and arrival stations, times and total cost, and offers a
 * button that hands the journey to an external route planner. setDetails inflates the PTA layout
 * into the base dialog's view stub. The constructor then fills the text fields and wires the
 * plan-route button, both from the PTAInformation that the PTAService returns for the result.
 * Clicking the button asks the service again and sends the coordinates and times in an Intent.
 */
package com.garteren.navigation.research.iemm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.dialog.POIDetailsDialog;
import com.garteren.navigation.sdk.POISearchResult;

public class POIDetailsDialogPTA extends POIDetailsDialog {

	/**
	 * These two fields are assigned only after the superclass constructor returns, so nothing that
	 * constructor calls can use them.
	 */
	PTAService myPtaService = null;
	POISearchResult myResult = null;
	
	public POIDetailsDialogPTA(MainActivity activity, POISearchResult item, PTAService ptaService) {
		super(activity, item);
		myPtaService = ptaService;
		myResult = item;

		// Relies on the views of the poi_details_dialog_pta layout already being in contentView,
		// since each lookup there is cast and used without a null check.
		setSpecificDetails();

		// set button which will plan a route to the current destination
		activity.getPackageManager();

		TextView planRouteView = (TextView)contentView.findViewById(R.id.poi_detail_pta_plan_route);
		planRouteView.setOnClickListener(generateOnClickListenerForRoutePlanner());
	}

	private android.view.View.OnClickListener generateOnClickListenerForRoutePlanner() {
		android.view.View.OnClickListener ret = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// get destination coordinates
				PTAService.PTAInformation ptaInformation = myPtaService.getPTAInformation(myResult);
				
				activity.getPackageManager();
				
				// initiate route with route planner
				final Intent sendIntent = new Intent();
				// NEW_TASK lets the target start in its own task. The extras are filled only when
				// the service has information; otherwise an empty bundle is sent.
				sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sendIntent.setAction("de.fzi_raumobil.iemm_demo.ptv_event");

				Bundle mBundle = new Bundle();
				if(ptaInformation!=null)
				{
					mBundle.putDouble("StartPosLat", ptaInformation.startPosLat);
					mBundle.putDouble("StartPosLon", ptaInformation.startPosLon);
					mBundle.putDouble("DestinationPosLat", ptaInformation.destPosLat);
					mBundle.putDouble("DestinationPosLon", ptaInformation.destPosLon);
					mBundle.putDouble("OpnvStartPosLat", ptaInformation.opnvStartPosLat);
					mBundle.putDouble("OpnvStartPosLon", ptaInformation.opnvStartPosLon);
					mBundle.putLong("ArrivalTime", ptaInformation.arrivalTimeStamp);
					mBundle.putLong("DepartureTime", ptaInformation.departureTimeStamp);
				}
				sendIntent.putExtras(mBundle);

				// A failure to start, such as no activity handling the action, is ignored, and the
				// dialog closes either way.
				try {
					activity.startActivity(sendIntent);
				} catch (Exception e) {
				}
				dismiss();
			}
		};
		return ret;
	}

	@Override
	protected void setDetails(final POISearchResult result) {
		extractPTAInformation(result.getDescription());
		setPhoneCall("");
		
		ViewStub stub = (ViewStub)contentView.findViewById(R.id.poi_details_dialog_view_stub);
		stub.setLayoutResource(R.layout.poi_details_dialog_pta);
		// inflate replaces the stub in the layout, so this can run only once per dialog.
		stub.inflate();
	}

	private void setSpecificDetails() {
		TextView departureTimeText = (TextView) contentView.findViewById(R.id.poi_detail_pta_departure_time);
		TextView departureStationText = (TextView) contentView.findViewById(R.id.poi_detail_pta_departure_station);
		TextView destinationTimeText = (TextView) contentView.findViewById(R.id.poi_detail_pta_destination_time);
		TextView destinationStationText = (TextView) contentView.findViewById(R.id.poi_detail_pta_destination_station);
		TextView totalCostText = (TextView) contentView.findViewById(R.id.poi_detail_pta_totalcost);
		
		// The fields are cleared first so any piece the service lacks shows blank. Each field is
		// then set only when its string is non-empty, which expects every string in a returned
		// PTAInformation to be non-null.
		departureTimeText.setText("");
		departureStationText.setText("");
		destinationTimeText.setText("");
		destinationStationText.setText("");
		totalCostText.setText("");
		
		PTAService.PTAInformation ptaInformation = myPtaService.getPTAInformation(myResult);
		if (ptaInformation != null ) {
			if (!ptaInformation.departureTime.isEmpty()) {
				departureTimeText.setText(ptaInformation.departureTime);
			}
			if (!ptaInformation.departureStation.isEmpty()) {
				departureStationText.setText(ptaInformation.departureStation);
			}
			if (!ptaInformation.arrivalTime.isEmpty()) {
				destinationTimeText.setText(ptaInformation.arrivalTime);
			}
			if (!ptaInformation.arrivalStation.isEmpty()) {
				destinationStationText.setText(ptaInformation.arrivalStation);
			}
			if (!ptaInformation.totalCost.isEmpty()) {
				totalCostText.setText(ptaInformation.totalCost);
			}
		}
	}

	private void extractPTAInformation(String description) {
	}
}
