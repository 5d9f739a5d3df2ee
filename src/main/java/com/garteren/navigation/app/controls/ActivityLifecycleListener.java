package com.garteren.navigation.app.controls;

/**
 * Receives the lifecycle events of the activity it is registered at
 * (see LifecycleNotifierActivity, which calls these methods by name).
 */
public interface ActivityLifecycleListener {
	public void onCreate();
	public void onStart();
	public void onRestart();
	public void onResume();
	public void onPause();
	public void onStop();
	public void onDestroy();
}
