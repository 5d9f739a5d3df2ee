/*
 * Builds and shows a dialog that edits the location simulation preferences: a seek bar that picks
 * the replay speed factor from a fixed list, a radio group for looping, and a button that restarts
 * the replay. Each control writes its value straight to the default shared preferences. A running
 * LocationMockProvider registered on those preferences picks up the change. The constructor is
 * private, so show is the only way to open the dialog.
 */
package com.garteren.navigation.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.exception.SeginException;

import java.util.ArrayList;
import java.util.List;

public class SimulationOptionDialog extends AlertDialog
{
  private static String LOG_TAG_NAME = "SimulationOptoinDialog";

  private Activity parentActivity;
  private SharedPreferences preferences;
  private View layout;

  /**
   * Seek bar positions 0 to 5 map to these factors in order; for example, position 3 means 2.0.
   */
  List<Float> speedFactorList = new ArrayList<Float>();

  private SimulationOptionDialog(Activity parentActivity_)
  {
    super(parentActivity_);

    this.parentActivity = parentActivity_;
    this.preferences = PreferenceManager.getDefaultSharedPreferences(parentActivity);

    this.speedFactorList.add(0.25f);
    this.speedFactorList.add(0.5f);
    this.speedFactorList.add(1.0f);
    this.speedFactorList.add(2.0f);
    this.speedFactorList.add(5.0f);
    this.speedFactorList.add(10.0f);

    int layoutID = R.layout.gps_debug_option;
    this.layout = View.inflate(new ContextThemeWrapper(parentActivity_, R.style.PTV_Style_Dialog), layoutID, null);

    this.setView(layout);
    this.setTitle(R.string.dlg_gps_debug_options_title);
    this.setIcon(R.drawable.menu_ico_pref);

    initializeLayout();
  }


  private void initializeLayout()
  {

    float simSpeedFactor = this.preferences.getFloat("debug_gps_simulation_speed_factor", 1.0f);

    final TextView speedFactorTextView = (TextView) layout.findViewById(R.id.gps_debug_option_editTextSimSpeedFactor);
    speedFactorTextView.setText(String.valueOf(simSpeedFactor));

    // A stored factor equal to one of the list entries selects that entry's position. Factors
    // saved by this dialog come from this list, so the exact float comparison matches them.
    int progress = speedFactorList.size();
    for(int i = 0; i < speedFactorList.size(); i++)
    {
      if(simSpeedFactor == speedFactorList.get(i))
      {
        progress = i;
        break;
      }
    }
    if(progress > speedFactorList.size()) progress = 0;

    SeekBar speedFactorSeekBar = (SeekBar) layout.findViewById(R.id.gps_debug_option_seekBarSimSpeedFactor);
    speedFactorSeekBar.setMax(speedFactorList.size() - 1);
    // The initial progress is set before the listener is attached, so opening the dialog writes
    // nothing back to the preferences.
    speedFactorSeekBar.setProgress(progress);
    speedFactorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      @Override
      public void onStopTrackingTouch(SeekBar seekBar_)
      {
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar_)
      {
      }

      @Override
      public void onProgressChanged(SeekBar seekBar_, int progress_, boolean fromUser_)
      {
        float speedFactor = speedFactorList.get(progress_);

        speedFactorTextView.setText(String.valueOf(speedFactor));
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putFloat("debug_gps_simulation_speed_factor", speedFactor);
        // The value is committed on every step of the bar, so a replay listening on these
        // preferences changes speed while the bar is still being dragged.
        prefEditor.commit();
      }
    });

    RadioGroup playModeRadioGroup = (RadioGroup) layout.findViewById(R.id.gps_debug_option_radioGroupPlayMode);
    boolean isLooping = this.preferences.getBoolean("debug_gps_simulation_is_looping", false);
    // The initial check happens before the listener is attached, so it is not written back either.
    playModeRadioGroup.check( isLooping ? R.id.gps_debug_option_radioIsLooping : R.id.gps_debug_option_radioIsNotLooping);
    playModeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(RadioGroup group_, int checkedId_)
      {
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putBoolean("debug_gps_simulation_is_looping", checkedId_ == R.id.gps_debug_option_radioIsLooping);
        prefEditor.commit();
      }
    });


    Button resetButton = (Button) layout.findViewById(R.id.gps_debug_option_buttonReset);
    resetButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view_)
      {
        // Stopping clears the singleton, so getInstance then returns a new thread that replays the
        // log from its first line with the current preferences. A start failure, such as a missing
        // file, is only logged.
        LocationMockProvider.getInstance().stopSimulation();
        try
        {
          LocationMockProvider.getInstance().startSimulation(preferences);
        }
        catch (SeginException e)
        {
          Log.e(LOG_TAG_NAME, "Failed to restart the location simulation. ", e);
        }
      }
    });

    String ok_string = parentActivity.getString(R.string.general_ok);
    // The OK handler is empty; the dialog closes on its own when the button is pressed.
    this.setButton(ok_string, new DialogInterface.OnClickListener()
    {

      @Override
      public void onClick(DialogInterface dialog_, int which_)
      {

      }
    });
  }



  public static void show(Activity parent_)
  {
    SimulationOptionDialog simOptDialog = new SimulationOptionDialog(parent_);
    simOptDialog.show();
  }

}
