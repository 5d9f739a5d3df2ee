package com.garteren.navigation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garteren.navigation.app.view.OnSelectionChangedListener;

import java.util.ArrayList;

/**
 * A switch with any number of states, each shown by its own bitmap. A click on the switch
 * (or a call of toggleState()) moves on to the next state, after the last one back to the first,
 * and tells the listener the new state.
 */
public class MultiStateSwitch extends ImageView {

	private ArrayList<Bitmap> stateDrawables = new ArrayList<Bitmap>();
	private int state = 0;
	private OnSelectionChangedListener onSelectionChanged;

	public MultiStateSwitch(Context context) {
		super(context);
		initialize();
	}

	public MultiStateSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public MultiStateSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleState();
			}
		});
	}

	/**
	 * Sets the bitmaps of the states and the state shown; the listener is not called.
	 * @param stateDrawables one bitmap for each state
	 * @param state the state shown, an index of stateDrawables
	 */
	public void setStateDrawables(ArrayList<Bitmap> stateDrawables, int state) {
		this.stateDrawables = stateDrawables;
		this.state = state;
		showState();
	}

	public void setOnSelectionChanged(OnSelectionChangedListener listener) {
		this.onSelectionChanged = listener;
	}

	/**
	 * Moves on to the next state and tells the listener.
	 */
	public void toggleState() {
		if (stateDrawables.isEmpty()) {
			return;
		}
		state = (state + 1) % stateDrawables.size();
		showState();
		if (onSelectionChanged != null) {
			onSelectionChanged.selectionChanged(state);
		}
	}

	private void showState() {
		if (state >= 0 && state < stateDrawables.size()) {
			setImageBitmap(stateDrawables.get(state));
		}
	}
}
