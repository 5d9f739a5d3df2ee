/*
 * Shows a dialog that cannot be cancelled and lists storage folders as rows with radio buttons,
 * with a title stating how much space is needed. The inner adapter holds the folder array and the
 * currently selected File. A click on a row sets that File as selected and redraws the list, so
 * exactly one radio is checked. The caller's OK listener is expected to read getSelectedFolder().
 * Row 0 is labelled and drawn as internal storage, and every later row as removable storage.
 */
package com.garteren.navigation.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;

import java.io.File;

public class ChooseDestinationDialog extends AlertDialog {
	
	public class FolderAdapter extends ArrayAdapter<File> {
		private File[] folders;
		private File selected;
		
		public FolderAdapter(Context context, int resource, File[] files) {
			// Files are not passed to super, so the ArrayAdapter's own list stays empty; getCount
			// and getItem are overridden to read the array instead.
			super(context, resource);
			
			folders = files;
		}
		
		public int getCount() {
			// With an empty array this gives zero rows, but the dialog's constructor still calls
			// setSelected(0), so callers must pass at least one folder.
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

			// A recycled row is reused as is; every view in it is rebound below, so no data from
			// its previous position remains.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.row_choose_folder, null);
			}

			TextView nameTv = (TextView) convertView.findViewById(R.id.row_folder_name);
			// Only position 0 gets the internal label; positions 1, 2 and so on all get the
			// removable label.
			String name = position == 0 ? 
					getContext().getString(R.string.popup_choose_folder_internal_storage) :
				    getContext().getString(R.string.popup_choose_folder_removable_storage);
			nameTv.setText(name);
			
			TextView pathTv = (TextView) convertView.findViewById(R.id.row_folder_path);
			pathTv.setText(rowItem.getAbsolutePath());
			
			TextView freeSpaceTv = (TextView) convertView.findViewById(R.id.row_folder_free_space);
			// File.getFreeSpace returns bytes, or 0 if the path names no partition; the Formatter
			// turns the count into a short size string for the locale.
			freeSpaceTv.setText(Formatter.formatFileSize(Application.getContext(),
					rowItem.getFreeSpace()));
			
			ImageView image = (ImageView) convertView.findViewById(R.id.row_folder_image);
			int resourceId = position == 0 ? 
					R.drawable.menue_system_installation_internal_storage :
					R.drawable.menue_system_installation_removable_storage;
			image.setImageResource(resourceId);
			
			
			RadioButton radioBTn = (RadioButton) convertView.findViewById(R.id.row_folder_radio);
			// Identity comparison works because selected is always taken from this same array, so
			// only the matching row is checked.
			radioBTn.setChecked(rowItem == selected);
			
			return convertView;
		}
		
		public File getSelected() {
			return selected;
		}
		
		public void setSelected(int index) {
			// An index outside the array throws ArrayIndexOutOfBoundsException.
			selected = getItem(index);
		}
		
	};
	
	
	// attributes
	final FolderAdapter adapter; 
	
	ListView listView;
	

	public ChooseDestinationDialog(Context context, File[] folders, 
			DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener, long necessarySize) {
		super(context);

		View view = this.getLayoutInflater().inflate(R.layout.choose_folder_dialog,  (ViewGroup)this.getCurrentFocus());
		
		setCanceledOnTouchOutside(false);
		// Together with the line above, this means the dialog can only be closed through its two
		// buttons.
		setCancelable(false);
		
		setView(view);
		
		// custom title, it has to contain the necessary size
		TextView customTtitle = new TextView(context);
		int padding = (int)context.getResources().getDimension(R.dimen.PTV_Padding_Medium);
		customTtitle.setPadding(padding,padding,padding,0);
		customTtitle.setTextAppearance(context, R.style.PTV_TextAppearance_Medium);
		setCustomTitle(customTtitle);
		// The message resource must contain a string format placeholder; the formatted
		// necessarySize fills it.
		String title = String.format(context.getString(R.string.popup_choose_folder_message),
				Formatter.formatFileSize(Application.getContext(), necessarySize));
		customTtitle.setText(title);
		
		listView = (ListView)view.findViewById(R.id.choose_folder_dialog_listview);
		adapter = new FolderAdapter(context, R.layout.row_choose_folder, folders);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view, 
	                int position, long id) {
	            // mark the clicked folder as selected
	        	adapter.setSelected(position);
	        	// Rebinding all visible rows moves the checked radio from the old row to the new
	        	// one.
	        	adapter.notifyDataSetChanged();
	        }
		});
		
		
		// init buttons
		String negativeText = context.getResources().getString(R.string.general_cancel);
		setButton(AlertDialog.BUTTON_NEGATIVE, negativeText, negListener);
		String positiveText = context.getResources().getString(R.string.general_ok);
		// AlertDialog dismisses itself after calling either listener, so posListener should read
		// getSelectedFolder() while it runs.
		setButton(AlertDialog.BUTTON_POSITIVE, positiveText, posListener);
		
		// first folder is selected initially
		adapter.setSelected(0);
		// Without this, the first row would show no checked radio until the list is next drawn.
		adapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Returns the last clicked folder, or the first folder if none was clicked.
	 */
	public File getSelectedFolder() {
		return adapter.getSelected();
	}

}
