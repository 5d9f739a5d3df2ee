/*
 * Contract for starting and pausing a feature version's download and for connecting to the
 * download service with a UI handler.
 */
package com.garteren.navigation.download;

import android.os.Handler;

import com.garteren.navigation.download.model.FeatureVersion;

public interface Download {

	public void start(Handler handler, FeatureVersion featureVersion);
	public void pause(FeatureVersion featureVersion);

	void tryConnectDownloadService(Handler uiMessageHandler);
}
