/*
 * List preference whose dialog plays each sound as it is tapped and saves the choice only through
 * the choose button. Each entry value names a raw resource, and one MediaPlayer at a time is kept
 * and released before the next sound or when a button closes the dialog.
 */
package com.garteren.navigation.segin.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Log;

/**
 * Provides a preference for choosing or selecting a sound
 */
public class SoundChooserListPreference extends SummaryUpdatingListPreference {
	/**
	 * Player for the sound being previewed; null when nothing is playing.
	 */
	private MediaPlayer mp;
	/**
	 * Entry value last picked in the dialog, kept until choose saves it.
	 */
	private String selectedEntryValue;
	
	public SoundChooserListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Overridden to play the selected sound and to add choose and cancel buttons
	 */
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setIcon(android.R.drawable.ic_media_play);
		
		// findIndexOfValue gives -1 when the stored value is not an entry, and then no item is
		// checked and selectedEntryValue keeps its earlier value.
		final int index = findIndexOfValue(getSharedPreferences().getString(getKey(), ""));
		if (index >= 0 && index < getEntryValues().length)
			selectedEntryValue = getEntryValues()[index].toString();
		
		builder.setSingleChoiceItems(
				getEntries(), index,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						selectedEntryValue = getEntryValues()[which].toString();
						
						// An id of 0 means no raw resource has this name, so nothing plays.
						int soundId = getContext().getResources().getIdentifier(selectedEntryValue, "raw", getContext().getPackageName());
						if (soundId != 0) {
							// The previous player is released first, so only one sound plays at a
							// time.
							cleanMediaPlayer();
							mp = MediaPlayer.create(getContext(), getContext().getResources().getIdentifier(selectedEntryValue, "raw", getContext().getPackageName()));
							if (mp != null)
								mp.start();
	
							Log.d("", "item selected at position :: " + which);
							Log.d("", "playing sound :: " + selectedEntryValue);
						}
					}
		});
		builder.setPositiveButton(
				R.string.general_choose,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Nothing is saved if no entry was ever selected.
						if (selectedEntryValue != null)
							setValue(selectedEntryValue);
						Log.i("", "Chosen sound with name \"" + selectedEntryValue + "\"");
						
						cleanMediaPlayer();
					}
				});
		builder.setNegativeButton(
				R.string.general_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.i("", "Canceled sound choose dialog");
						
						cleanMediaPlayer();
					}
				});
	}
	
	/**
	 * Releases the player and clears the field so a later call does nothing.
	 */
	private void cleanMediaPlayer() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}
	
}
