/*
 * Shows the street name of the next manoeuvre when it is at most 5000 m away, hides it whenever a
 * signpost is reported, and speaks the last fetched name through text-to-speech when tapped.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TTSLifecycle;
import com.garteren.navigation.app.util.StringFormatter;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.segin.SignPostArrow;

public class NextManoeverStreetNameControl extends NavigationControl implements View.OnClickListener {
	
	

	private String streetName;

	// Text to speech
    private TTSLifecycle tts;

	public NextManoeverStreetNameControl(Activity parent) {
		super(parent);

		main = parent.findViewById(R.id.NextManoeuverStreetName);
		main.setOnClickListener(this);
		// INVISIBLE keeps the layout space until the first update switches to GONE or VISIBLE.
		main.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onUpdate(NavigationInformation navInfo) {
		super.onUpdate(navInfo);
		
		// Hidden at the start of every update, so it shows only when this update's checks pass.
		main.setVisibility(View.GONE);
		
		// Nur in <= 5.0km Abstand zum Manoever wird der Strassenname angezeigt
		if (navInfo.getRoundedDistToNextManeuver() <= 5000) {
			// Kept in the field so a tap speaks the last fetched name; before the first update
			// within range it is still null.
			streetName = navInfo.getNextManeuver().getStreetName();
			
			if (!streetName.isEmpty()) {
			streetName = StringFormatter.formatStreetName(streetName);

			// Formatting may leave an empty string or a single space, neither of which is shown.
			if (!streetName.isEmpty() && !streetName.equals(" ")) {
				main.setVisibility(View.VISIBLE);
				((TextView)main).setText(streetName);
			}

			}
		}
	}
	
	@Override
	public void onSignPost(SignPostArrow signPostArrow, SignPostInfo signPostInfo) {
		main.setVisibility(View.GONE);
	}


	@Override
	public void onClick(View v) {
		// Until setTTS is called, taps do nothing.
		if (tts != null) {
			tts.speak(streetName);
		}
	}

	public void setTTS(TTSLifecycle tts) { this.tts = tts; }

	@Override
	public String getName() { return "NextManeuverStreetNameControl"; }
}
