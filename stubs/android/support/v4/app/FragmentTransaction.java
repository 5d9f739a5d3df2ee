// Stand-in for the Android support library's android.support.v4.app.FragmentTransaction (support-v4):
// only the type that ActionBar.TabListener hands over. Activities here are no FragmentActivity,
// so, as with the support library for such activities, the transaction handed over is always null.
package android.support.v4.app;

public abstract class FragmentTransaction {
}
