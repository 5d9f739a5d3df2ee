package com.garteren.navigation.segin.addons.arrivalboard;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.segin.Kernel;

public class CustomDataDialog extends AlertDialog {

	private CustomDataAdapter adapter;
	private Context context;
	private ListView listView;
	private final Location location;

	public CustomDataDialog(final Context context, final Location location,
			final ArrivalBoardService.OnArrivalBoardSelection onArrivalBoardSelection) {
		super(context, 0);
		this.context = context;
		this.location = location;

		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.arrivalboard_custom_data_dialog,
				(ViewGroup) getCurrentFocus());

		setCanceledOnTouchOutside(false);
		setCancelable(false);

		setView(view);
		setTitle(R.string.dlg_settings_arrivalboard_custom_data_title);
		setIcon(R.drawable.menue_route_arrivalboard_custom_data);

		listView = (ListView) view.findViewById(R.id.arrivalboard_dialog_listview);
		adapter = new CustomDataAdapter(context, R.layout.row_arrivalboard_custom_data,
				location);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CustomDataField data = adapter.getItem(position);
				CustomDataFieldEditDialog dlg = new CustomDataFieldEditDialog(context, data,
						adapter);
				dlg.show();
			}
		});

		String negativeText = context.getResources().getString(R.string.general_cancel);
		setButton(DialogInterface.BUTTON_NEGATIVE, negativeText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onArrivalBoardSelection.onPreviousDestinationSelected();
					}
				});

		String positiveText = context.getResources().getString(R.string.general_ok);
		setButton(DialogInterface.BUTTON_POSITIVE, positiveText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onArrivalBoardSelection.onArrivalBoardSelected(location);
					}
				});

		// Show the profile
		TextView profileTextView = (TextView) view.findViewById(R.id.profile_value);
		profileTextView.setText(Kernel.getInstance().getArrivalBoardService().getProfileName());

		// Show the break time
		refreshBreakTimeView(context, view);

		// Show the time to the next break
		refreshTimeToNextBreakView(context, view);

		setTimeToNextBreakOnClickListener(context, view);
		setBreakTimeOnClickListener(context, view);
		setProfileOnClickListener(context, view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (location.validate()) {
			setPositiveButtonEnabled(true);
		} else {
			setPositiveButtonEnabled(false);
		}

		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				if (location.validate()) {
					setPositiveButtonEnabled(true);
				} else {
					setPositiveButtonEnabled(false);
				}
			}
		});
	}

	/**
	 * Returns hours part of a time span given in seconds
	 * 
	 * @param timeSpan specified time span in seconds
	 * 
	 * @return hours part
	 */
	public int getHours(int timeSpan) {
		int hours = timeSpan / 3600;
		return hours % 24;
	}

	/**
	 * Returns minutes part of a time span given in seconds
	 * 
	 * @param timeSpan specified time span in seconds
	 * 
	 * @return minutes part
	 */
	public int getMinutes(int timeSpan) {
		int minutes = (timeSpan % 3600) / 60;
		return minutes;
	}

	/**
	 * Sets the click listener for Profile settings.
	 * 
	 * @param context is reference to the context
	 * @param view is reference to the view
	 */
	private void setProfileOnClickListener(final Context context, final View view) {
		RelativeLayout profileLayout = (RelativeLayout) view.findViewById(R.id.profile);

		profileLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String[] profiles = new String[] { "mg-car", "mg-transporter",
						"mg-truck-7.5t", "mg-truck-11.99t", "mg-truck-40t", "mg-trailer-truck" };
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.dlg_settings_arrivalboard_profile);
				builder.setItems(profiles, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Kernel.getInstance().getArrivalBoardService()
								.setProfileName(profiles[which]);
						refreshProfileView(context, view);
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * Sets the click listener for break time settings.
	 * 
	 * @param context is reference to the context
	 * @param view is reference to the view
	 */
	private void setBreakTimeOnClickListener(final Context context, final View view) {
		int timeSpan = (int) (Kernel.getInstance().getArrivalBoardService().getBreakTime() / 1000);
		RelativeLayout breakTimeLayout = (RelativeLayout) view.findViewById(R.id.break_time);

		breakTimeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				TimePickerDialog dlg = new TimePickerDialog(context,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker v, int hourOfDay, int minute) {
								long t = ((hourOfDay * 60) + minute) * 60 * 1000;
								Kernel.getInstance().getArrivalBoardService().setBreakTime(t);
								refreshBreakTimeView(context, view);
							}
						}, getHours(timeSpan), getMinutes(timeSpan), true);
				dlg.show();
			}
		});
	}

	/**
	 * Sets the click listener for time to next break settings.
	 * 
	 * @param context is reference to the context
	 * @param view is reference to the view
	 */
	private void setTimeToNextBreakOnClickListener(final Context context, final View view) {
		int timeSpan = (int) (Kernel.getInstance().getArrivalBoardService().getTimeToNextBreak() / 1000);
		RelativeLayout timeToNextBreakLayout = (RelativeLayout) view
				.findViewById(R.id.time_to_next_break);

		timeToNextBreakLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TimePickerDialog dlg = new TimePickerDialog(context,
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker v, int hourOfDay, int minute) {
								long t = ((hourOfDay * 60) + minute) * 60 * 1000;
								Kernel.getInstance().getArrivalBoardService().setTimeToNextBreak(t);
								refreshTimeToNextBreakView(context, view);
							}
						}, getHours(timeSpan), getMinutes(timeSpan), true);
				dlg.show();
			}
		});
	}

	/**
	 * Updates profile view after settings have been changed.
	 * 
	 * @param context is reference to the context
	 * @param view is reference to the view
	 */
	private void refreshProfileView(Context context, View view) {
		TextView profileTextView = (TextView) view.findViewById(R.id.profile_value);
		profileTextView.setText(Kernel.getInstance().getArrivalBoardService().getProfileName());
	}

	/**
	 * Updates break time view after settings have been changed.
	 * 
	 * @param context is reference to the context
	 * @param view is reference to the view
	 */
	private void refreshBreakTimeView(Context context, View view) {
		TextView breakTimeTextView = (TextView) view.findViewById(R.id.break_time_value);

		long t = Kernel.getInstance().getArrivalBoardService().getBreakTime() / 1000;
		String timeString = DateTimeFormatter.formatTimeSpanInMinutesAndHoursValue(t);
		String unit = DateTimeFormatter.formatTimeSpanInMinutesAndHoursUnit(t, context);
		breakTimeTextView.setText(timeString + " " + unit);
	}

	/**
	 * Updates time to next break view after settings have been changed.
	 * 
	 * @param context is reference to the context
	 * @param view is reference to the view
	 */
	private void refreshTimeToNextBreakView(Context context, View view) {
		TextView timeToNextBreakTextView = (TextView) view
				.findViewById(R.id.time_to_next_break_value);

		long t = Kernel.getInstance().getArrivalBoardService().getTimeToNextBreak() / 1000;
		String timeString = DateTimeFormatter.formatTimeSpanInMinutesAndHoursValue(t);
		String unit = DateTimeFormatter.formatTimeSpanInMinutesAndHoursUnit(t, context);
		timeToNextBreakTextView.setText(timeString + " " + unit);
	}

	void setPositiveButtonEnabled(boolean enabled) {
		Button btn = getButton(AlertDialog.BUTTON_POSITIVE);
		btn.setEnabled(enabled);
		if (enabled) {
			btn.setTextColor(context.getResources().getColor(R.color.accent_material_light));
		} else {
			btn.setTextColor(context.getResources().getColor(
					R.color.bright_foreground_disabled_material_light));
		}
	}

}
