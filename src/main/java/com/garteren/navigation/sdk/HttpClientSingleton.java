/*
 * Supplies one shared OkHttpClient, built on first use with a 500 ms connect timeout, retry on
 * connection failure, and the Stetho network interceptor when it can be loaded.
 */
package com.garteren.navigation.sdk;

import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpClientSingleton {

	public static OkHttpClient instance() {
		return Holder.INSTANCE;
	}

	//Holder and factory for HTTPClient
	private static class Holder {

		/**
		 * Holder is initialized only when instance first reads this field, and class
		 * initialization runs once, so every caller gets the same client.
		 */
		static final OkHttpClient INSTANCE = create();

		@NonNull
		private static OkHttpClient create() {
			final Interceptor interceptor = createInterceptor();
			final OkHttpClient.Builder builder = new OkHttpClient.Builder();

			if (interceptor != null) {
				builder.addNetworkInterceptor(interceptor);
			}

			builder.retryOnConnectionFailure(true)
					.connectTimeout(500,TimeUnit.MILLISECONDS );

			final OkHttpClient client = builder.build();

			return (client);
		}

		// Uses the Stetho network interceptor only when it is on the classpath
		private static Interceptor createInterceptor() {
			// Stays null on any failure to load or instantiate the class, including its absence,
			// and create then skips adding it.
			Interceptor interceptor = null;
			try {
				final Class<?> stetho = Class.forName("com.facebook.stetho.okhttp3.StethoInterceptor");
				interceptor = (Interceptor) stetho.newInstance();

			} catch (Exception e) {
			}

			return (interceptor);
		}


	}

}
