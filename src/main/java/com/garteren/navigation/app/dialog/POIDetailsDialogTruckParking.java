/*
 * Shows truck-parking details on top of the base POI dialog. The description is split on '#' into
 * two ids, a twenty-character feature string, a parking count and an optional fax number. With at
 * least four fields, setDetails inflates the truck-parking layout into the stub, shows the count
 * when it is meaningful and sets each feature icon to its active or inactive image. With fewer
 * fields nothing is inflated and only the phone row is hidden.
 */
package com.garteren.navigation.app.dialog;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.sdk.POISearchResult;

public class POIDetailsDialogTruckParking extends POIDetailsDialog {

	String info_tpe_id = "";
	String info_hp_id = "";
	String info_fax_nr = "";
	/**
	 * The default "0" is one of the values that hide the parking-count row.
	 */
	String info_parking_nr = "0";

	/**
	 * Each feature sits at a fixed position. It is present when that position holds its own
	 * letter, so the same letter ('H', 'W', 'T') can mean different features at different
	 * positions.
	 */
	String info_bit_array = "";
	boolean info_is_Dusche = false;
	boolean info_is_Elektroanschluss = false;
	boolean info_is_TVRaum = false;
	boolean info_is_Flutlicht = false;
	boolean info_is_ATMBankomat = false;
	boolean info_is_Hotel = false;
	boolean info_is_Hunde = false;
	boolean info_is_InternetzugangWLan = false;
	boolean info_is_Kirche = false;
	boolean info_is_MedizinischeVersorgung = false;
	boolean info_is_Restaurant = false;
	boolean info_is_Tankstelle = false;
	boolean info_is_WC = false;
	boolean info_is_Sicherheitselementevorhanden = false;
	boolean info_is_Videoueberwacht = false;
	boolean info_is_WacheoderPolizeiwache = false;
	boolean info_is_Waschmaschine = false;
	boolean info_is_Gebuehr = false;
	boolean info_is_Zaun = false;
	boolean info_is_Werkstatt = false;

	/**
	 * Set only once the description has at least four fields; it decides whether the stub is
	 * inflated at all.
	 */
	boolean hasTruckParkingInformation = false;

	public POIDetailsDialogTruckParking(MainActivity activity,
			POISearchResult item) {
		super(activity, item);
	}

	@Override
	protected void setDetails(POISearchResult item) {
		extractTruckParkingInformation(item.getDescription());
		// Truck-parking descriptions carry no phone field, so the phone row is always hidden.
		setPhoneCall("");

		if (hasTruckParkingInformation) {
			ViewStub detailsFiltered = (ViewStub) contentView
					.findViewById(R.id.poi_details_dialog_view_stub);
			detailsFiltered.setLayoutResource(R.layout.poi_details_dialog_truck_parking);
			detailsFiltered.inflate();

			LinearLayout layoutNumberPData = (LinearLayout) contentView
					.findViewById(R.id.poi_detail_number_of_parkings_layout);
			// The count is shown unless it is null, empty, "0" or "-1"; "12" is shown as is, while
			// "-1" hides the row.
			if (info_parking_nr != null && !info_parking_nr.isEmpty()) {
				TextView numberOfPtext = (TextView) contentView
						.findViewById(R.id.poi_detail_number_of_parkings);
				if (info_parking_nr.equals("0") || info_parking_nr.equals("-1")) {
					layoutNumberPData.setVisibility(View.GONE);
				} else {
					layoutNumberPData.setVisibility(View.VISIBLE);
					numberOfPtext.setText(info_parking_nr);
				}
			} else {
				layoutNumberPData.setVisibility(View.GONE);
			}

			// enable or disable icons
			enableOrDisableDetailIcon(info_is_Dusche, R.id.poi_detail_icon_dusche,
					R.drawable.poi_detail_dusche_act, R.drawable.poi_detail_dusche);
			enableOrDisableDetailIcon(info_is_Elektroanschluss, R.id.poi_detail_icon_elektro,
					R.drawable.poi_detail_elektro_act, R.drawable.poi_detail_elektro);
			enableOrDisableDetailIcon(info_is_Flutlicht, R.id.poi_detail_icon_flutlicht,
					R.drawable.poi_detail_flutlicht_act, R.drawable.poi_detail_flutlicht);
			enableOrDisableDetailIcon(info_is_ATMBankomat, R.id.poi_detail_icon_atm,
					R.drawable.poi_detail_atm_act, R.drawable.poi_detail_atm);
			enableOrDisableDetailIcon(info_is_Hotel, R.id.poi_detail_icon_hotel,
					R.drawable.poi_detail_hotel_act, R.drawable.poi_detail_hotel);
			enableOrDisableDetailIcon(info_is_InternetzugangWLan, R.id.poi_detail_icon_wlan,
					R.drawable.poi_detail_wlan_act, R.drawable.poi_detail_wlan);
			enableOrDisableDetailIcon(info_is_MedizinischeVersorgung, R.id.poi_detail_icon_medi,
					R.drawable.poi_detail_medi_act, R.drawable.poi_detail_medi);
			enableOrDisableDetailIcon(info_is_Restaurant, R.id.poi_detail_icon_restaurant,
					R.drawable.poi_detail_restaurant_act, R.drawable.poi_detail_restaurant);
			enableOrDisableDetailIcon(info_is_Tankstelle, R.id.poi_detail_icon_tank,
					R.drawable.poi_detail_tank_act, R.drawable.poi_detail_tank);
			enableOrDisableDetailIcon(info_is_WC, R.id.poi_detail_icon_wc,
					R.drawable.poi_detail_wc_act, R.drawable.poi_detail_wc);
			enableOrDisableDetailIcon(info_is_Sicherheitselementevorhanden, R.id.poi_detail_icon_sicherheit,
					R.drawable.poi_detail_sicherheit_act, R.drawable.poi_detail_sicherheit);
			enableOrDisableDetailIcon(info_is_WacheoderPolizeiwache, R.id.poi_detail_icon_wache,
					R.drawable.poi_detail_wache_act, R.drawable.poi_detail_wache);
			enableOrDisableDetailIcon(info_is_Waschmaschine, R.id.poi_detail_icon_wasch,
					R.drawable.poi_detail_wasch_act, R.drawable.poi_detail_wasch);
			enableOrDisableDetailIcon(info_is_Zaun, R.id.poi_detail_icon_zaun,
					R.drawable.poi_detail_zaun_act, R.drawable.poi_detail_zaun);
			enableOrDisableDetailIcon(info_is_Werkstatt, R.id.poi_detail_icon_werkstatt,
					R.drawable.poi_detail_werkstatt_act, R.drawable.poi_detail_werkstatt);

		}
	}

	/**
	 * Looks up the icon inside the inflated stub, so it may only run after the truck-parking
	 * layout is inflated; each call picks the "_act" drawable when the feature is present, else
	 * the plain one.
	 */
	private void enableOrDisableDetailIcon(boolean isActivated, int resourceId, int activationResource, int deactivationResource) {
		ImageView detail_icon = ((ImageView) contentView.findViewById(resourceId));
		if (isActivated) {
			detail_icon.setImageResource(activationResource);
		} else {
			detail_icon.setImageResource(deactivationResource);
		}
	}

	// Description layout: tpe id#hp id#feature flags#parking count[#fax]
	private void extractTruckParkingInformation(String description) {
		// With fewer than four fields every value keeps its default and no layout is shown. The
		// fax is read only when there are exactly five fields.
		if (description != null && !description.isEmpty()) {
			String[] infos = description.split("#");
			if (infos.length >= 4) {
				info_tpe_id = infos[0];
				info_hp_id = infos[1];
				info_bit_array = infos[2];
				info_parking_nr = infos[3];
				hasTruckParkingInformation = true;
				if (infos.length == 5) {
					info_fax_nr = infos[4];
				}

				// A feature string shorter than twenty characters leaves all features false.
				// Example: "D-----------------Z-" (D at 0, Z at 18) marks only shower and fence.
				if (info_bit_array.length() >= 20) {
					info_is_Dusche = checkParkingFeature(0, 'D');
					info_is_Elektroanschluss = checkParkingFeature(1, 'E');
					info_is_TVRaum = checkParkingFeature(2, 'T');
					info_is_Flutlicht = checkParkingFeature(3, 'F');
					info_is_ATMBankomat = checkParkingFeature(4, 'A');
					info_is_Hotel = checkParkingFeature(5, 'H');
					// Hotel and dogs both test 'H', and only the position tells them apart.
					info_is_Hunde = checkParkingFeature(6, 'H');
					info_is_InternetzugangWLan = checkParkingFeature(7, 'W');
					info_is_Kirche = checkParkingFeature(8, 'K');
					info_is_MedizinischeVersorgung = checkParkingFeature(9, 'M');
					info_is_Restaurant = checkParkingFeature(10, 'R');
					info_is_Tankstelle = checkParkingFeature(11, 'T');
					info_is_WC = checkParkingFeature(12, 'W');
					info_is_Sicherheitselementevorhanden = checkParkingFeature(
							13, 'S');
					info_is_Videoueberwacht = checkParkingFeature(14, 'V');
					info_is_WacheoderPolizeiwache = checkParkingFeature(15, 'W');
					info_is_Waschmaschine = checkParkingFeature(16, 'W');
					info_is_Gebuehr = checkParkingFeature(17, 'G');
					info_is_Zaun = checkParkingFeature(18, 'Z');
					info_is_Werkstatt = checkParkingFeature(19, 'W');
				}
			}
		}
	}

	/**
	 * The caller's length check guarantees that position is within the string.
	 */
	private boolean checkParkingFeature(int position, char value) {
		return info_bit_array.charAt(position) == value;
	}
}
