package com.garteren.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theLauncherShowsTheIntroWithThePrivacyDialogOnceTheAssetsAreExtracted() throws Exception {
		final Activity front = Start.launch();
		assertEquals(IntroActivity.class, front.getClass());
		final List<String> texts = Start.texts(front);
		assertTrue(texts.toString(), texts.toString().contains(front.getString(R.string.general_first_welcome_message_with_essentials)));
	}
}
