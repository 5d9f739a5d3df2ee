/*
 * Shows a dialog that cannot be cancelled and lists folders with radio buttons, titled with a
 * caller-supplied message. Its inner adapter keeps the folder array and the selected File. A click
 * on a row updates that File and redraws the list. The OK and Cancel listeners come from the
 * caller, which reads the choice through getSelectedFolder(). Every row uses the same icon and
 * shows the folder's own name and its full path.
 */
package com.garteren.navigation.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garteren.navigation.app.R;

import java.io.File;

public class ChooseFolderDialog extends AlertDialog {
	
	public class FolderAdapter extends ArrayAdapter<File> {
		private File[] folders;
		private File selected;
		
		public FolderAdapter(Context context, int resource, File[] files) {
			// Files stay out of the base adapter's list; getCount and getItem below read the array
			// directly.
			super(context, resource);
			
			folders = files;
		}
		
		public int getCount() {
			// Zero folders gives an empty list, but the constructor's setSelected(0) would then
			// throw, so at least one folder is required.
			return folders.length;
		}
		
		@Override
	    public File getItem(int position) {
			return folders[position];
	    }	 
	 
		@Override
	    public long getItemId(int position) {
	         return position;
	    }
		
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
			
			File rowItem = getItem(position);

			// A recycled row is rebound fully below, so no stale name, path or radio state
			// remains.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.row_choose_folder, null);
			}

			TextView nameTv = (TextView) convertView.findViewById(R.id.row_folder_name);
			// getName gives only the last path segment, for example "maps" for /sdcard/maps; the
			// next row line shows the full path.
			nameTv.setText(rowItem.getName());
			
			TextView descTv = (TextView) convertView.findViewById(R.id.row_folder_path);
			descTv.setText(rowItem.getAbsolutePath());
			
			ImageView image = (ImageView) convertView.findViewById(R.id.row_folder_image);
			image.setImageResource(R.drawable.menue_system_installation_internal_storage);
			
			RadioButton radioBTn = (RadioButton) convertView.findViewById(R.id.row_folder_radio);
			// Reference equality holds only for the exact File object from this array, which is
			// what setSelected stores.
			radioBTn.setChecked(rowItem == selected);
			
			return convertView;
		}
		
		public File getSelected() {
			return selected;
		}
		
		public void setSelected(int index) {
			// An out-of-range index throws instead of clearing the selection.
			selected = getItem(index);
		}
		
	};
	
	
	// attributes
	final FolderAdapter adapter; 
	
	ListView listView;
	

	public ChooseFolderDialog(Context context, String message, File[] folders, 
			DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener) {
		super(context);

		View view = this.getLayoutInflater().inflate(R.layout.choose_folder_dialog,  (ViewGroup)this.getCurrentFocus());
		
		setCanceledOnTouchOutside(false);
		// Back press and outside touches are both ignored, so only the buttons close the dialog.
		setCancelable(false);
		
		setView(view);
		
		// custom title showing the given message
		TextView customTtitle = new TextView(context);
		int padding = (int)context.getResources().getDimension(R.dimen.PTV_Padding_Medium);
		customTtitle.setPadding(padding,padding,padding,0);
		customTtitle.setTextAppearance(context, R.style.PTV_TextAppearance_Medium);
		setCustomTitle(customTtitle);
		// The message is shown as given, with no formatting applied.
		customTtitle.setText(message);
		
		listView = (ListView)view.findViewById(R.id.choose_folder_dialog_listview);
		adapter = new FolderAdapter(context, R.layout.row_choose_folder, folders);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view, 
	                int position, long id) {
	            // mark the clicked folder as selected
	        	adapter.setSelected(position);
	        	// Redrawing is what unchecks the previously selected row.
	        	adapter.notifyDataSetChanged();
	        }
		});
		
		
		// init buttons
		String negativeText = context.getResources().getString(R.string.general_cancel);
		setButton(AlertDialog.BUTTON_NEGATIVE, negativeText, negListener);
		String positiveText = context.getResources().getString(R.string.general_ok);
		// Both listeners run before the dialog dismisses itself, so the selection is still
		// readable inside them.
		setButton(AlertDialog.BUTTON_POSITIVE, positiveText, posListener);
		
		// first folder is selected initially
		adapter.setSelected(0);
		// Draws the initial check on the first row.
		adapter.notifyDataSetChanged();
		
	}

	/**
	 * Holds the first folder until the user taps another one.
	 */
	public File getSelectedFolder() {
		return adapter.getSelected();
	}
}
