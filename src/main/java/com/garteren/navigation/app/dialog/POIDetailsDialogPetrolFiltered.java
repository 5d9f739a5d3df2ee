/*
 * Shows petrol-station details on top of the base POI dialog. The description is split on '#' into
 * a station id, a flag string for ten fuel cards and a phone number. The petrol layout is then
 * inflated into the content view's stub, and the accepted cards are listed there. This all happens
 * in setDetails, which the base constructor calls.
 */
package com.garteren.navigation.app.dialog;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.sdk.POISearchResult;

public class POIDetailsDialogPetrolFiltered extends POIDetailsDialog {

	String petrolStationId = null;
	String petrolStationPhone = null;

	/**
	 * Each flag becomes true when its fixed position in the second description field holds 'X':
	 * position 0 is Dkv, 1 Uta, and so on up to 9 for Inforkom.
	 */
	boolean FuelCardDkv = false;
	boolean FuelCardUta = false;
	boolean FuelCardNovofleet = false;
	boolean FuelCardRoutex = false;
	boolean FuelCardLogPay = false;
	boolean FuelCardEurowag = false;
	boolean FuelCardAs24 = false;
	boolean FuelCardAris = false;
	boolean FuelCardIds = false;
	boolean FuelCardInforkom = false;

	public POIDetailsDialogPetrolFiltered(MainActivity activity,
			final POISearchResult item) {
		super(activity, item);
	}

	@Override
	protected void setDetails(POISearchResult item) {
		// With no third field the phone stays "", so the null check passes and setPhoneCall still
		// hides the row.
		petrolStationId = "";
		petrolStationPhone = "";
		extractPetrolStationInformation(item.getDescription());
		if (petrolStationPhone != null) {
			setPhoneCall(petrolStationPhone);
		}

		// The stub must be inflated before the fuel-card views can be found, because they live in
		// the inflated layout; a ViewStub can be inflated only once.
		ViewStub detailsFiltered = (ViewStub) contentView
				.findViewById(R.id.poi_details_dialog_view_stub);
		detailsFiltered.setLayoutResource(R.layout.poi_details_dialog_petrol_filtered);
		detailsFiltered.inflate();

		boolean isVisible = false;

		// The card list is shown when at least one card flag is set.
		if (FuelCardDkv || FuelCardUta || FuelCardNovofleet || FuelCardRoutex
				|| FuelCardLogPay || FuelCardEurowag || FuelCardAs24
				|| FuelCardAris || FuelCardIds || FuelCardInforkom)
			isVisible = true;

		LinearLayout layout = (LinearLayout) contentView
				.findViewById(R.id.poi_detail_fuelcards_layout);
		if (isVisible && layout != null) {
			layout.setVisibility(View.VISIBLE);

			TextView tv = (TextView) contentView
					.findViewById(R.id.poi_detail_fuelcard_listing);
			// Each accepted card adds its name followed by ", ", and the trailing separator is cut
			// off; with Dkv and Uta set, " <dkv>, <uta>, " becomes " <dkv>, <uta>", keeping the
			// leading space.
			String strFulecards = " ";
			if (FuelCardDkv) {
				strFulecards += activity.getString(R.string.poi_assistant_fuelcard_dkv) + ", ";
			}
			if (FuelCardUta) {
				strFulecards += activity.getString(R.string.poi_assistant_fuelcard_uta) + ", ";
			}
			if (FuelCardNovofleet) {
				strFulecards +=activity.getString(R.string.poi_assistant_fuelcard_novofleet) + ", ";
			}
			if (FuelCardRoutex) {
				strFulecards += activity.getString(R.string.poi_assistant_fuelcard_routex) + ", ";
			}
			if (FuelCardLogPay) {
				strFulecards += activity.getString(R.string.poi_assistant_fuelcard_logpay) + ", ";
			}
			if (FuelCardEurowag) {
				strFulecards += activity.getString(R.string.poi_assistant_fuelcard_eurowag) + ", ";
			}
			if (FuelCardAs24) {
				strFulecards += activity.getString(R.string.poi_assistant_fuelcard_as24) + ", ";
			}
			if (FuelCardAris) {
				strFulecards += activity.getString(R.string.poi_assistant_fuelcard_aris) + ", ";
			}
			if (FuelCardIds) {
				strFulecards += activity.getString(R.string.poi_assistant_fuelcard_ids) + ", ";
			}
			if (FuelCardInforkom) {
				strFulecards += activity.getString(R.string.poi_assistant_fuelcard_inforkom) + ", ";
			}

			if (strFulecards.endsWith(", ")) {
				strFulecards = strFulecards.substring(0,
						strFulecards.length() - 2);
			}

			tv.setText(strFulecards);

		} else {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Example: "S1#X.X.......#555" gives id "S1", Dkv and Novofleet (positions 0 and 2) and phone
	 * "555". A flag field shorter than ten characters leaves every card false, and characters past
	 * the tenth are ignored. Java's split drops trailing empty fields, so "S1##" yields one field.
	 */
	private void extractPetrolStationInformation(String description) {
		if (description != null && !description.isEmpty()) {
			String[] infos = description.split("#");
			if (infos.length > 0) {
				petrolStationId = infos[0];
			}
			if (infos.length > 1) {
				String fuelCardArray = infos[1];
				if (fuelCardArray.length() >= 10) {
					if (fuelCardArray.charAt(0) == 'X') {
						FuelCardDkv = true;
					}
					if (fuelCardArray.charAt(1) == 'X') {
						FuelCardUta = true;
					}
					if (fuelCardArray.charAt(2) == 'X') {
						FuelCardNovofleet = true;
					}
					if (fuelCardArray.charAt(3) == 'X') {
						FuelCardRoutex = true;
					}
					if (fuelCardArray.charAt(4) == 'X') {
						FuelCardLogPay = true;
					}
					if (fuelCardArray.charAt(5) == 'X') {
						FuelCardEurowag = true;
					}
					if (fuelCardArray.charAt(6) == 'X') {
						FuelCardAs24 = true;
					}
					if (fuelCardArray.charAt(7) == 'X') {
						FuelCardAris = true;
					}
					if (fuelCardArray.charAt(8) == 'X') {
						FuelCardIds = true;
					}
					if (fuelCardArray.charAt(9) == 'X') {
						FuelCardInforkom = true;
					}
				}
			}
			if (infos.length > 2) {
				petrolStationPhone = infos[2];
			}
		}
	}
}
