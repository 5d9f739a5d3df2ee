package com.garteren.navigation.segin;

import com.garteren.navigation.app.R;

/*
 * Pictograms for signposting.
 * Left black should be placed on bright backgrounds with black arrows.
 * Left White should be places on dim backgrounds with white arrows.
 */
public enum SignPostArrow {
	None(R.drawable.arw_fwd_sign), Left(R.drawable.arw_fwd_left_sign), LeftBlack(
			R.drawable.arw_fwd_left_sign_black), Right(
			R.drawable.arw_fwd_right_sign), RightBlack(
			R.drawable.arw_fwd_right_sign_black), Forward(
			R.drawable.arw_fwd_sign), ForwardBlack(R.drawable.arw_fwd_sign_black);

	private int drawable;

	/**
	 * Converts enumeration from native layer to Java.
	 * 
	 * @param arrow
	 *            native representation of the enumeration arrow
	 * @return the corresponding java enumeration
	 */
	public static SignPostArrow fromNative(int arrow) {
		SignPostArrow theArrow;
		switch (arrow) {
		case 0:
			theArrow = SignPostArrow.None;
			break;
		case 1:
			theArrow = SignPostArrow.Left;
			break;
		case 2:
			theArrow = SignPostArrow.LeftBlack;
			break;
		case 3:
			theArrow = SignPostArrow.Right;
			break;
		case 4:
			theArrow = SignPostArrow.RightBlack;
			break;
		case 5:
			theArrow = SignPostArrow.Forward;
			break;
		case 6:
			theArrow = SignPostArrow.ForwardBlack;
			break;

		default:
			theArrow = SignPostArrow.None;
			break;
		}
		return theArrow;
	}

	// constructor
	private SignPostArrow(int drawable) {
		this.drawable = drawable;
	}

	public int getDrawable() {
		return this.drawable;
	}
}
