package com.garteren.navigation.download.model;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;

/**
 * The account the licenses and downloads of this device belong to: either a
 * Google account of the device (name only) or a user account of the license
 * server (name and hashed password). The account made current is kept in the
 * shared preferences, so it survives a restart of the application.
 */
public class Account {

	/** The reseller of this application at the license server. */
	private static final int RESELLER_ID = 16;

	private static final String PREF_ACCOUNT_NAME = "account_name";
	private static final String PREF_ACCOUNT_PASSWORD = "account_password";

	private String name;
	private String password;
	private int reseller;

	/**
	 * A Google account.
	 * 
	 * @param name
	 *            the name of the Google account
	 */
	public Account(String name) {
		this(name, null);
	}

	/**
	 * A user account of the license server.
	 * 
	 * @param name
	 *            the user name
	 * @param password
	 *            the hashed password, or null for a Google account
	 */
	public Account(String name, String password) {
		this.name = name;
		this.password = password;
		this.reseller = RESELLER_ID;
	}

	/**
	 * @return the name of the account
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the hashed password, or null for a Google account
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return the id of the reseller the account belongs to
	 */
	public int getReseller() {
		return reseller;
	}

	/**
	 * Makes this account the current one and stores it.
	 */
	public void makeCurrent() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Application.getContext()).edit();
		editor.putString(PREF_ACCOUNT_NAME, name);
		if (password != null) {
			editor.putString(PREF_ACCOUNT_PASSWORD, password);
		} else {
			editor.remove(PREF_ACCOUNT_PASSWORD);
		}
		editor.commit();
	}

	/**
	 * @return the current account, or null if no account was made current yet
	 */
	public static Account getCurrent() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
		String name = prefs.getString(PREF_ACCOUNT_NAME, null);
		if (name == null || name.length() == 0) {
			return null;
		}
		return new Account(name, prefs.getString(PREF_ACCOUNT_PASSWORD, null));
	}
}
