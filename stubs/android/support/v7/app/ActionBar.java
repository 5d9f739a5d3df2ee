// Stand-in for the Android support library's android.support.v7.app.ActionBar (appcompat-v7):
// a thin wrapper over the framework's android.app.ActionBar of the activity, with its tabs
// (Tab, TabListener) mapped onto the framework's tabs.
package android.support.v7.app;

import android.support.v4.app.FragmentTransaction;

public class ActionBar {

	public static final int NAVIGATION_MODE_TABS = android.app.ActionBar.NAVIGATION_MODE_TABS;

	private final android.app.ActionBar bar;

	/**
	 * Wraps the given framework action bar, e.g. the one of {@code Activity.getActionBar()}.
	 */
	public ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void setTitle(int resId) {
		bar.setTitle(resId);
	}

	public void setTitle(CharSequence title) {
		bar.setTitle(title);
	}

	public CharSequence getTitle() {
		return bar.getTitle();
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setDisplayShowHomeEnabled(boolean showHome) {
		bar.setDisplayShowHomeEnabled(showHome);
	}

	@SuppressWarnings("deprecation")
	public void setNavigationMode(int mode) {
		bar.setNavigationMode(mode);
	}

	@SuppressWarnings("deprecation")
	public Tab newTab() {
		return new Tab(bar.newTab());
	}

	/**
	 * Adds the tab to the bar; the first tab added is selected and its listener told so.
	 */
	@SuppressWarnings("deprecation")
	public void addTab(Tab tab) {
		bar.addTab(tab.tab);
	}

	@SuppressWarnings("deprecation")
	public void selectTab(Tab tab) {
		bar.selectTab(tab.tab);
	}

	/**
	 * A tab of the action bar, over a framework tab.
	 */
	@SuppressWarnings("deprecation")
	public static class Tab {

		final android.app.ActionBar.Tab tab;

		Tab(android.app.ActionBar.Tab tab) {
			this.tab = tab;
		}

		public Tab setText(CharSequence text) {
			tab.setText(text);
			return this;
		}

		/**
		 * Sets the listener told when this tab is selected, unselected or reselected.
		 * As for an activity that is no FragmentActivity, the FragmentTransaction handed over is null.
		 */
		public Tab setTabListener(final TabListener listener) {
			tab.setTabListener(new android.app.ActionBar.TabListener() {
				@Override
				public void onTabSelected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
					listener.onTabSelected(Tab.this, null);
				}

				@Override
				public void onTabUnselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
					listener.onTabUnselected(Tab.this, null);
				}

				@Override
				public void onTabReselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
					listener.onTabReselected(Tab.this, null);
				}
			});
			return this;
		}
	}

	public interface TabListener {
		void onTabSelected(Tab tab, FragmentTransaction ft);

		void onTabUnselected(Tab tab, FragmentTransaction ft);

		void onTabReselected(Tab tab, FragmentTransaction ft);
	}
}
