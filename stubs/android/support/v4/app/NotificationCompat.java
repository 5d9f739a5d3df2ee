// Stand-in for the Android support library's android.support.v4.app.NotificationCompat (support-v4):
// its Builder keeps the settings and builds a framework android.app.Notification from them.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;

import java.util.ArrayList;

public class NotificationCompat {

	public static class Builder {

		private final Context context;
		private int smallIcon;
		private CharSequence contentTitle;
		private CharSequence contentText;
		private PendingIntent contentIntent;
		private boolean ongoing;
		private boolean autoCancel;
		private int priority = Notification.PRIORITY_DEFAULT;
		private int progressMax;
		private int progress;
		private boolean progressIndeterminate;

		/** The actions the notification shows, in the order added. */
		public ArrayList<Notification.Action> mActions = new ArrayList<Notification.Action>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setSmallIcon(int icon) {
			smallIcon = icon;
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			contentTitle = title;
			return this;
		}

		public Builder setContentText(CharSequence text) {
			contentText = text;
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			contentIntent = intent;
			return this;
		}

		public Builder setOngoing(boolean ongoing) {
			this.ongoing = ongoing;
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			this.autoCancel = autoCancel;
			return this;
		}

		public Builder setPriority(int priority) {
			this.priority = priority;
			return this;
		}

		public Builder setProgress(int max, int progress, boolean indeterminate) {
			this.progressMax = max;
			this.progress = progress;
			this.progressIndeterminate = indeterminate;
			return this;
		}

		/**
		 * Unlike the support library, whose mActions holds NotificationCompat.Action items, this
		 * stub stores framework Notification.Action objects built with Icon, which needs API 23.
		 */
		public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
			mActions.add(new Notification.Action.Builder(Icon.createWithResource(context, icon), title, intent).build());
			return this;
		}

		@SuppressWarnings("deprecation")
		public Notification build() {
			Notification.Builder builder = new Notification.Builder(context)
					.setSmallIcon(smallIcon)
					.setContentTitle(contentTitle)
					.setContentText(contentText)
					.setContentIntent(contentIntent)
					.setOngoing(ongoing)
					.setAutoCancel(autoCancel)
					.setPriority(priority)
					.setProgress(progressMax, progress, progressIndeterminate);
			for (Notification.Action action : mActions) {
				builder.addAction(action);
			}
			return builder.build();
		}
	}
}
