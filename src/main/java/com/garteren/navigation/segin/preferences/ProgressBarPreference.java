/*
 * Preference row that shows a header, a progress bar and a text line, all inflated from a layout.
 * Each setter stores its value in a field and updates the view only once it exists, so values set
 * before the row is created are applied in onCreateView.
 */
package com.garteren.navigation.segin.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garteren.navigation.app.R;

public class ProgressBarPreference extends Preference {

	
	/**
	 * A non-null progress bar marks that onCreateView has run.
	 */
	private ProgressBar mProgressBar;
	private TextView mProgressBarHeader;
	private TextView mProgressBarText;
	/**
	 * These fields hold the last values given to the setters; onCreateView replays them onto the
	 * new views.
	 */
	private int mProgress = 0;
	private String mProgressTextBuffer = "";
	private String mProgressHeaderText = "Progress";
	private int mProgressMax = 10000;
	private boolean mProgressBarVisible = true;
	
	public ProgressBarPreference(Context context) {
		super(context);
	}
	
	public ProgressBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	@Override
	protected View onCreateView(ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.progress_bar_preference, null, false);

		mProgressBar = (ProgressBar) layout.findViewById(com.google.android.gms.R.id.progressBar);
		mProgressBarHeader = (TextView) layout.findViewById(R.id.progressBarHeader);
		mProgressBarText = (TextView) layout.findViewById(R.id.progressBarText);
		
		// The cached values are replayed here because the setters may have run before the views
		// existed.
		setMax(mProgressMax);
		setProgress(mProgress, mProgressTextBuffer);
		setProgressHeader(mProgressHeaderText);
		setVisible(mProgressBarVisible);

		return layout;
	}
	
	/**
	 * Stores both the progress and its text, and updates the bar and the text view once the view
	 * has been created.
	 */
	public void setProgress(int progress, String text) {
		mProgress = progress;
		mProgressTextBuffer = text;

		if (mProgressBar != null) {
			mProgressBarText.setText(text);
			mProgressBar.setProgress(progress);			
		}
	}
	
	public void setProgressHeader(String header) {
		mProgressHeaderText = header;
		if (mProgressBarHeader != null) {
			mProgressBarHeader.setText(header);
		}
	}
	
	/**
	 * Sets the bar maximum, which is 10000 until changed; the progress passed to setProgress is
	 * read against this value.
	 */
	public void setMax(int valueInKiloByte) {
		mProgressMax = valueInKiloByte;
		if (mProgressBar != null) {
			mProgressBar.setMax(valueInKiloByte);
		}
	}
	
	/**
	 * Hiding uses INVISIBLE rather than GONE, so the bar keeps its space in the row; the header
	 * and text stay visible.
	 */
	public void setVisible(boolean visible) {
		mProgressBarVisible = visible;
		if (mProgressBar != null) {
			if (visible == true) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			else {
				mProgressBar.setVisibility(View.INVISIBLE);
			}		
		}
	}
	
}
