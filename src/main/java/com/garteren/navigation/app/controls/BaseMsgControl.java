/*
 * Binds a message panel's container, message text, button and progress bar by resource id, and
 * runs an auto-dismiss countdown. When the countdown ends, or when the panel is tapped, the
 * subclass's onCountDownFinished is called. Subclasses call resetCountDown to start a fresh
 * countdown lasting getVisibleDurationInMilliSeconds. GPS callbacks then drive the shared
 * countDownTimer, pausing it while the panel is not visible. The progress bar shows elapsed
 * milliseconds against a maximum equal to that duration.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.CountDownTimer;
import com.garteren.navigation.segin.GPSListener;

/**
 * Base class for controls which display a message (consisting of
 * icon, message title and message details) with a button an possibly
 * a progress bar.
 *
 */
public abstract class BaseMsgControl extends NavigationControl implements GPSListener {

    /**
     * Shared with subclasses, which pause it directly when they dismiss the message without
     * finishing it.
     */
    protected CountDownTimer countDownTimer = new CountDownTimer();

    private TextView text;
    private ProgressBar progressBar;
    protected Button btn;

    public BaseMsgControl(final Activity activity, int mainId, int messageTextId, int btnId, int progressBarId) {
        super(activity);

        main = activity.findViewById(mainId);
        text = (TextView) activity.findViewById(messageTextId);
        btn = (Button) activity.findViewById(btnId);
        progressBar = (ProgressBar) activity.findViewById(progressBarId);

        // Tapping anywhere on the panel ends the message early through the same callback a
        // finished countdown uses; the timer itself is not stopped here.
        main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCountDownFinished();
            }
        });

        // The panel starts hidden until a subclass shows it.
        hide(true);
    }

    @Override
    public void onGPS(GPSData gps) {
        // make sure the progress bar only counts down when the message dialog is shown.
        if (main.getVisibility() == View.VISIBLE) {
            showProgressBar();
            countDownTimer.unPause();
        }
        else {
            hideProgressBar();
            countDownTimer.pause();
        }
        // Runs on every GPS fix whether paused or not, so the timer advances at the pace of
        // incoming GPS updates.
        countDownTimer.update();
    }

    @Override
    public void onUpdate(NavigationInformation navInfo) {}

    @Override
    public void onNavigationStopped() {}

    protected void updateButtonDrawable(int id, boolean showMiniTextBelowBitmap) {
        Drawable d = getActivity().getResources().getDrawable(id);
        updateButtonDrawable(d, showMiniTextBelowBitmap);
    }

    /**
     * Takes its size from the first non-null compound drawable and puts the new drawable in its
     * place. With no compound drawables at all, the button is left unchanged. The other positions
     * are cleared, so only the new drawable remains, either on top or on the left.
     */
    protected void updateButtonDrawable(Drawable d, boolean showMiniTextBelowBitmap) {
        for(Drawable drwbl : btn.getCompoundDrawables()) {
            // compound drawables array has left top right bottom position.
            if(drwbl == null) {
                continue;
            }

            Rect bounds = drwbl.getBounds();
            d.setBounds(bounds);

            // place the bitmap above the text, otherwise to the left of it.
            if(showMiniTextBelowBitmap) {
                btn.setCompoundDrawables(null, d, null, null);
            }
            else {
                btn.setCompoundDrawables(d, null, null, null);
            }
            break;
        }
    }

    protected void updateButtonText(String txt) {
        btn.setText(txt);
    }

    protected void updateButtonText(int textId) {
        btn.setText(textId);
    }

    protected void updateMessage(String txt) {
        text.setText(txt);
    }

    protected void updateMessage(int textId) {
        text.setText(textId);
    }

    protected void setBgColor(int color) {
        main.setBackgroundColor(color);
    }

    protected void setTextColor(int color) {
        btn.setTextColor(color);
        text.setTextColor(color);
    }

    protected void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Sets the bar's maximum to the full duration and restarts the timer. Each tick reports
     * elapsed time rather than remaining time.
     */
    protected void resetCountDown() {
        final int duration = getVisibleDurationInMilliSeconds();
        showProgressBar();
        progressBar.setMax(duration);
        countDownTimer.reStart(duration, new CountDownTimer.OnCountDown() {

            @Override
            public void onTick(int totalMilliesRemaining) {
                // Example: duration 30000 with 12000 ms remaining gives progress 18000 of 30000,
                // so the bar fills up as time passes.
                progressBar.setProgress(duration - totalMilliesRemaining);
            }

            @Override
            public void onFinished() {
                // The bar is hidden before the subclass reacts to the countdown ending.
                hideProgressBar();
                onCountDownFinished();
            }
        });
    }

    protected abstract int getVisibleDurationInMilliSeconds();

    protected abstract void onCountDownFinished();

}
