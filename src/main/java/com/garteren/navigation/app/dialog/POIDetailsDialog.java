/*
 * Builds an alert dialog for one POI search result, with the name and icon in a custom title view
 * and a tappable view that adds the POI as a stop on the route. The constructor inflates the
 * content and title views first, because setTitle, setAdress, setDetails and setIcon all look up
 * child views inside them. Subclasses override setDetails to fill in extra content. That override
 * runs from this constructor, before the subclass constructor body runs.
 */
package com.garteren.navigation.app.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Station;

import java.io.File;

/**
 * Displays the details of a POI search result.
 */
public class POIDetailsDialog extends BaseAlertDialog {

	private POISearchResult item;

	private View titleView;

	protected View contentView;

	/**
	 * Listener for negative button
	 */
	private OnClickListener negativeOnClickListener = new OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			dialog.dismiss();
		}
	};

	public POIDetailsDialog(final MainActivity activity, final POISearchResult item) {
		super(activity);
		this.item = item;
		contentView = getLayoutInflater().inflate(R.layout.poi_details_dialog,
				(ViewGroup) getCurrentFocus());
		titleView = getLayoutInflater().inflate(
				R.layout.poi_details_dialog_title,
				(ViewGroup) getCurrentFocus());
		setView(contentView);
		setCustomTitle(titleView);

		String title = extractTitle(item);
		// The address is always empty here, so setAdress hides the address line.
		String adress = "";
		setTitle(title);
		setAdress(adress);
		setDetails(item);
		
		// Prefers "<iconName>_big.png" in the rendering path's bmp folder and falls back to
		// "<iconName>.png" when the big file does not exist; for icon name "fuel" that is
		// ".../bmp/fuel_big.png", else ".../bmp/fuel.png". BitmapFactory.decodeFile returns null
		// if the fallback cannot be decoded either.
		String filepath = Kernel.getInstance().getRenderingPath()
				+ "/bmp/" + item.getIconName() + "_big.png";
		File iconFile = new File(filepath);
		if(!iconFile.exists())
		{
			filepath = Kernel.getInstance().getRenderingPath()
					+ "/bmp/" + item.getIconName() + ".png";
		}

		Bitmap icon = BitmapFactory.decodeFile(filepath);
		Drawable d = new BitmapDrawable(getContext().getResources(), icon);
		setIcon(d);
		TextView tv = (TextView) contentView
				.findViewById(R.id.poi_detail_insert_station);

		// While ensure-navigation is enabled, the insert-station view is shown disabled.
		if (Kernel.getInstance().getNavigationService()
				.isEnsureNavigationEnabled()) {
			BaseActivity.setViewEnabled(tv, false);
		}
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new station takes only the POI's name and position. After the toast,
				// navigation is stopped before the route is edited. The start station is then
				// reset to an empty Station, and the POI is inserted ahead of the current target
				// before the activity restarts navigation.
				Station station = new Station();
				station.setName(item.getName());
				station.setPosition(item.getPos());
				
				String toastMessageStr = item.getName() + " " + getContext().getResources().getString(R.string.poi_assistant_detail_station_inserted);

		    	Toast toastMessage = Toast.makeText(getContext(), toastMessageStr,
		    			Toast.LENGTH_SHORT);
		        toastMessage.show();

				Kernel.getInstance().getNavigationService().stopNavigation();
				Kernel.getInstance().getNavigationService()
						.setStartStation(new Station());
				Kernel.getInstance().getNavigationService()
						.insertBeforeCurrentTarget(station);

				activity.startNavigation(true);
				dismiss();
			}
		});
		
		String no = activity.getResources().getString(R.string.general_cancel);
		setButton(BUTTON_NEGATIVE, no, negativeOnClickListener);
	}

	/**
	 * The base version hands the description to setPhoneCall, which hides the phone row.
	 */
	protected void setDetails(POISearchResult item) {
		setPhoneCall(item.getDescription());
	}

	/**
	 * Hides the phone-call row whatever value is passed; subclasses call it to keep that row out
	 * of view.
	 */
	protected void setPhoneCall(String call) {
		LinearLayout layout = (LinearLayout) contentView
				.findViewById(R.id.poi_detail_phone_call_layout);
		layout.setVisibility(View.GONE);
	}

	/**
	 * A null or empty address collapses the line with GONE so it takes no space in the title.
	 */
	protected void setAdress(String adress) {
		TextView titleAdress = (TextView) titleView
				.findViewById(R.id.poi_details_title_adress);
		if(adress == null || adress.isEmpty())
			titleAdress.setVisibility(View.GONE);
		else
			titleAdress.setText(adress);
	}

	/**
	 * Writes into the custom title view rather than the dialog's built-in title, which
	 * setCustomTitle replaced.
	 */
	@Override
	public void setTitle(CharSequence title) {
		TextView titelName = (TextView) titleView
				.findViewById(R.id.poi_details_title_name);
		titelName.setText(title);
	}

	private String extractTitle(POISearchResult item) {
		return item.getName();
	}

	/**
	 * Like setTitle, this targets the icon in the custom title view.
	 */
	@Override
	public void setIcon(Drawable d) {
		ImageView titleIcon = (ImageView) titleView
				.findViewById(R.id.poi_details_title_icon);
		titleIcon.setImageDrawable(d);
	}
}
