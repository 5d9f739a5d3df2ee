// Stand-in for the R class of the Android support library (android.support.v4.R): in a merged build a
// library's R holds the same resource ids as the app's R, so its names here are the app's
// (defined in src/main/res/values/library_stubs.xml).
package android.support.v4;

public final class R {

	private R() {
	}

	public static final class color {
		public static final int secondary_text_default_material_light =
				com.garteren.navigation.app.R.color.secondary_text_default_material_light;

		private color() {
		}
	}
}
