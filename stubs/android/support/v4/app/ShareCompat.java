// Stand-in for the Android support library's android.support.v4.app.ShareCompat (support-v4):
// its IntentBuilder builds an ACTION_SEND intent and starts it through the system chooser.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public final class ShareCompat {

	private ShareCompat() {
	}

	public static class IntentBuilder {

		private final Activity activity;
		private final Intent intent;
		private CharSequence chooserTitle;

		private IntentBuilder(Activity activity) {
			this.activity = activity;
			this.intent = new Intent(Intent.ACTION_SEND);
		}

		/**
		 * @param launchingActivity the activity that shares and starts the chooser
		 */
		public static IntentBuilder from(Activity launchingActivity) {
			return new IntentBuilder(launchingActivity);
		}

		public IntentBuilder setType(String mimeType) {
			intent.setType(mimeType);
			return this;
		}

		public IntentBuilder setSubject(String subject) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			return this;
		}

		public IntentBuilder setText(CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public IntentBuilder setChooserTitle(int resId) {
			chooserTitle = activity.getText(resId);
			return this;
		}

		/**
		 * Starts the system chooser over the share intent, titled with the chooser title.
		 */
		public void startChooser() {
			activity.startActivity(Intent.createChooser(intent, chooserTitle));
		}
	}
}
