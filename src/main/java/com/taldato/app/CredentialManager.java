/*
 * Wraps the private "credentials" preferences, which hold the access token and an optional base
 * URL that overrides the api_base_url resource. getFlattrRestClient reads both at the moment it is
 * called, so a client made before setAccessToken keeps the older token.
 */
package com.taldato.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldato.rest.FlattrRestClient;

/**
 * Keeps the access token in the app's preferences, and gives API clients that send it.
 */
public class CredentialManager {

	public static final String PREFERENCES = "credentials";
	public static final String ACCESS_TOKEN = "access_token";
	/** Overrides the api_base_url resource. */
	public static final String API_BASE_URL = "api_base_url";

	private final Context context;
	private final SharedPreferences pref;

	public CredentialManager(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public String getBaseUrl() {
		return pref.getString(API_BASE_URL, context.getString(R.string.api_base_url));
	}

	public String getAccessToken() {
		return pref.getString(ACCESS_TOKEN, null);
	}

	public void setAccessToken(String accessToken) {
		// commit writes synchronously, so the token can be read as soon as this returns.
		pref.edit().putString(ACCESS_TOKEN, accessToken).commit();
	}

	public FlattrRestClient getFlattrRestClient() {
		return new FlattrRestClient(getBaseUrl(), getAccessToken());
	}
}
