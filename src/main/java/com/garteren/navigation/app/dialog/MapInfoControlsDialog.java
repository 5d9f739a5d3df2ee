/*
 * Lets the user pick, from a single-choice list, which info type a navigation-info control
 * displays. Tapping a row marks it selected in the adapter, redraws the list and immediately
 * stores the type's id in default shared preferences under the control's preference name. OK then
 * applies the selection to the control as either its tracking or its navigation type, depending on
 * the flag passed at construction. Cancel only closes the dialog, so an id already stored by a tap
 * stays in preferences.
 */
package com.garteren.navigation.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.controls.naviInfo.NaviInfoControl;
import com.garteren.navigation.app.controls.naviInfo.NaviInfoType;

public class MapInfoControlsDialog extends AlertDialog {
	InfoControlsAdapter adapter;
	private ListView listView;
	private Activity activity;
	private NaviInfoControl control;
	private boolean forTrackingMode;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick( AdapterView<?> aParent, View aView,
                int aPosition, long id )
        {
            // The list is refreshed right after the selection changes so the rows repaint to show
            // the new choice.
            adapter.setSelected( aPosition );
            
            NaviInfoType selected = adapter.getSelected();
            adapter.notifyDataSetChanged();
            
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            preferences.edit().putInt(control.getPreferenceName(), selected.getId()).commit();
        }
    };

    private OnClickListener positiveOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick( DialogInterface dialog, int which )
        {
        	// The flag fixed at construction decides whether the choice updates tracking mode or
        	// navigation mode.
        	if (MapInfoControlsDialog.this.forTrackingMode) {
        		MapInfoControlsDialog.this.control.setTrackingType(adapter.getSelected());
        	} else {
        		MapInfoControlsDialog.this.control.setNavigationType(adapter.getSelected());
        	}
        }
    };

    /**
     * Left empty because AlertDialog buttons dismiss the dialog on their own after the click.
     */
    private OnClickListener negativeOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick( DialogInterface dialog, int which )
        {
        }
    };
	
	public MapInfoControlsDialog(Activity context, NaviInfoType naviInfoType,
			NaviInfoControl control, boolean forTrackingMode) {
		super(context);
		activity = context;
		this.control = control;
		this.forTrackingMode = forTrackingMode;
		View view = getLayoutInflater().inflate(R.layout.map_info_controls_dialog, (ViewGroup) getCurrentFocus());
		setView(view);

		setTitle(R.string.dlg_navigation_info_title);
		
		adapter = new InfoControlsAdapter(context, R.layout.row_info_control, naviInfoType);
		listView = (ListView) view.findViewById( R.id.map_info_controls_dialog_listview );
		listView.setAdapter(adapter);
		// Single-choice mode lets the list show exactly one checked row.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
		
        String negativeText = context.getResources().getString( R.string.general_cancel );
        setButton( BUTTON_NEGATIVE, negativeText, negativeOnClickListener );
		
        String positiveText = activity.getResources().getString( R.string.general_ok );
        setButton( BUTTON_POSITIVE, positiveText, positiveOnClickListener );
        
        listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onStop() {
		// Re-enables the owning activity whenever this dialog stops.
		BaseActivity.enableDisableActivity(activity, true);
	}
}
