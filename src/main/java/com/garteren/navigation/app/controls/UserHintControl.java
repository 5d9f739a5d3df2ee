package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.UserHintHelper;

public class UserHintControl extends BaseMsgControl {
    private int visibleDurationInMilliSeconds;
    private boolean showMiniTextBelowBitmap = false;

    public UserHintControl(Activity activity) {
        super(activity, R.id.UserHint_Main, R.id.UserHint_Text, R.id.UserHint_Btn, R.id.UserHint_ProgressBar);

        hide(true);
    }

    @Override
    protected void onCountDownFinished() {
        //Hide the count down progress bar
        hideProgressBar();
        hide(true);
    }

    @Override
    protected int getVisibleDurationInMilliSeconds() {
        return visibleDurationInMilliSeconds;
    }

    @Override
    public void onGPS(GPSData gps) {
        if(Kernel.getInstance().getUserHintHelper().getUserHintBigSignShow() == true) {
            showUserHint();
        }
        super.onGPS(gps);
    }

    private void showUserHint() {
        UserHintHelper userHintHelper = Kernel.getInstance().getUserHintHelper();

        //Set all properties from the user hint helper
        visibleDurationInMilliSeconds = userHintHelper.getUserHintBigSignDuration();

        setTextColor(userHintHelper.getUserHintBigSignColorText() | 0xFF000000);
        setBgColor(userHintHelper.getUserHintBigSignColorSign() | 0xFF000000);

        updateButtonDrawable(userHintHelper.getUserHintBigSignIcon());

        updateMessage(userHintHelper.getUserHintBigSignText());

        //Make the user hint at least as high as the manover container, if there is one on the map
        RelativeLayout manoverConatiner = (RelativeLayout)getActivity().findViewById(R.id.Manover_Container);
        if (manoverConatiner != null) {
            int height = manoverConatiner.getHeight();
            if (this.main != null) {
                ViewGroup.LayoutParams lp = this.main.getLayoutParams();
                lp.height = Math.max(lp.height, height);
                this.main.setLayoutParams(lp);
            }
        }

        //Show the user hint
        show();

        //(Re)start the count down timer which will automatic hide the user hint after the specific time.
        resetCountDown();
    }

    private void updateButtonDrawable(String iconPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
        if (bitmap != null) {
            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            bitmap.setDensity(metrics.densityDpi);
            Drawable d = new BitmapDrawable(getActivity().getResources(), bitmap);
            updateButtonDrawable(d, showMiniTextBelowBitmap);
        }
        else {
            //Is is NULL so we have to find another backup icon. Map the filename to local resource.
            if(iconPath.equals("buttonbar_station"))
                updateButtonDrawable(R.drawable.buttonbar_station, showMiniTextBelowBitmap);
            else
                updateButtonDrawable(R.drawable.buttonbar_rimessage, showMiniTextBelowBitmap);
        }

        //If we don't want to show the text below we remove the text from the button.
        if(!showMiniTextBelowBitmap)
            btn.setText(null);
    }

    @Override
    public String getName() {
        return "UserHintControl";
    }
}
