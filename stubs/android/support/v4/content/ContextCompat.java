// Stand-in for the Android support library's android.support.v4.content.ContextCompat (support-v4):
// the statics the app calls, answered by the framework's Context (all present since API 23).
package android.support.v4.content;

import android.content.Context;

import java.io.File;

public class ContextCompat {

	/**
	 * @return the app's files directories on all shared storages, the primary first
	 *         (an entry is null where that storage isn't mounted)
	 */
	public static File[] getExternalFilesDirs(Context context, String type) {
		return context.getExternalFilesDirs(type);
	}

	public static int getColor(Context context, int id) {
		return context.getColor(id);
	}
}
