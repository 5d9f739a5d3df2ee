/*
 * Maps integer maneuver codes from native code to arrow kinds, each carrying the Android drawable
 * resource id used to show it. Callers turn a raw code into a constant with fromNative, then read
 * its image with getDrawable. Unknown codes fall back to None.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.app.R;

public enum ManoeverArrow {
    /**
     * None and Foward both use arw_fwd, so a missing or unknown maneuver still shows the
     * straight-ahead arrow.
     */
    None(R.drawable.arw_fwd),
    Left(R.drawable.arw_left),
    Right(R.drawable.arw_right),
    FowardLeft(R.drawable.arw_fwd_left),
    FowardRight(R.drawable.arw_fwd_right),
    UTurnLeft(R.drawable.arw_uturn_left),
    UTurnRight(R.drawable.arw_uturn_right),


    WeakLeft(R.drawable.arw_fwd_left_weak),
    WeakRight(R.drawable.arw_fwd_right_weak),
    /**
     * Right roundabout exits number their drawables upward with the angle: 045 uses rb_right1 and
     * 315 uses rb_right7.
     */
    RoundaboutRight045(R.drawable.arw_rb_right1),
    RoundaboutRight090(R.drawable.arw_rb_right2),
    RoundaboutRight135(R.drawable.arw_rb_right3),
    RoundaboutRight180(R.drawable.arw_rb_right4),
    RoundaboutRight225(R.drawable.arw_rb_right5),
    RoundaboutRight270(R.drawable.arw_rb_right6),
    RoundaboutRight315(R.drawable.arw_rb_right7),
    /**
     * Left roundabout exits run the numbering the other way: 045 uses rb_left7 and 315 uses
     * rb_left1, so the suffix is not the same index as in the right-hand set.
     */
    RoundaboutLeft045(R.drawable.arw_rb_left7),
    RoundaboutLeft090(R.drawable.arw_rb_left6),
    RoundaboutLeft135(R.drawable.arw_rb_left5),
    RoundaboutLeft180(R.drawable.arw_rb_left4),
    RoundaboutLeft225(R.drawable.arw_rb_left3),
    RoundaboutLeft270(R.drawable.arw_rb_left2),
    RoundaboutLeft315(R.drawable.arw_rb_left1),
    Foward(R.drawable.arw_fwd),
    LeaveMotorWayLeft(R.drawable.arw_mw_left),
    LeaveMotorWayRight(R.drawable.arw_mw_right),
    Destination(R.drawable.arw_destination);

    /**
     * R.drawable id for this constant, assigned only in the constructor.
     */
    private int drawable;

    ManoeverArrow(int drawable) {
        this.drawable = drawable;
    }
    
    public int getDrawable() {
        return drawable;
    }

    /**
     * Codes 0 to 26 select the constant at the same position in declaration order, so each code
     * equals that constant's ordinal(). For example, 9 gives RoundaboutRight045 and thus
     * arw_rb_right1, and 23 gives Foward. Each case is written out rather than indexing values(),
     * so reordering the constants does not change the mapping.
     */
    public static ManoeverArrow fromNative(int value) {
        ManoeverArrow result;
        switch (value) {
            case (0):
                result = ManoeverArrow.None;
                break;
            case (1):
                result = ManoeverArrow.Left;
                break;
            case (2):
                result = ManoeverArrow.Right;
                break;
            case (3):
                result = ManoeverArrow.FowardLeft;
                break;
            case (4):
                result = ManoeverArrow.FowardRight;
                break;
            case (5):
                result = ManoeverArrow.UTurnLeft;
                break;
            case (6):
                result = ManoeverArrow.UTurnRight;
                break;
            case (7):
                result = ManoeverArrow.WeakLeft;
                break;
            case (8):
                result = ManoeverArrow.WeakRight;
                break;
            case (9):
                result = ManoeverArrow.RoundaboutRight045;
                break;
            case (10):
                result = ManoeverArrow.RoundaboutRight090;
                break;
            case (11):
                result = ManoeverArrow.RoundaboutRight135;
                break;
            case (12):
                result = ManoeverArrow.RoundaboutRight180;
                break;
            case (13):
                result = ManoeverArrow.RoundaboutRight225;
                break;
            case (14):
                result = ManoeverArrow.RoundaboutRight270;
                break;
            case (15):
                result = ManoeverArrow.RoundaboutRight315;
                break;
            case (16):
                result = ManoeverArrow.RoundaboutLeft045;
                break;
            case (17):
                result = ManoeverArrow.RoundaboutLeft090;
                break;
            case (18):
                result = ManoeverArrow.RoundaboutLeft135;
                break;
            case (19):
                result = ManoeverArrow.RoundaboutLeft180;
                break;
            case (20):
                result = ManoeverArrow.RoundaboutLeft225;
                break;
            case (21):
                result = ManoeverArrow.RoundaboutLeft270;
                break;
            case (22):
                result = ManoeverArrow.RoundaboutLeft315;
                break;
            case (23):
                result = ManoeverArrow.Foward;
                break;
            case (24):
                result = ManoeverArrow.LeaveMotorWayLeft;
                break;
            case (25):
                result = ManoeverArrow.LeaveMotorWayRight;
                break;
            case (26):
                result = ManoeverArrow.Destination;
                break;
            // Out-of-range codes are not rejected: fromNative(27) and fromNative(-1) both return
            // None and show arw_fwd.
            default:
                result = ManoeverArrow.None;
        }
        return result;
    }
}
