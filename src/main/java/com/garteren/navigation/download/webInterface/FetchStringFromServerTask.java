package com.garteren.navigation.download.webInterface;

import android.content.Context;

import java.io.IOException;

import okhttp3.Response;

/**
 * Task to fetch a String resource from the web.
 * 
 * You have to override the getURL method to set the URL to get the information
 * from and override the onSuccess/onError function to receive the information.
 * 
 * Note that it is up to you to decode the string.
 */
public abstract class FetchStringFromServerTask extends FetchFromServerTask<String> {

	public FetchStringFromServerTask(Context c, int maxRetries, boolean preIntegration) {
		super(c, maxRetries, preIntegration);
	}

	protected String parseResponse(Response response) throws IOException {
		// Reads the whole body into memory and closes it, so the body cannot be read again after
		// this returns.
		return response.body().string();
	}
}
