/*
 * Gates every screen behind sign-in: onCreate stores a token that arrives on a CALLBACK_URI
 * intent, and onResume either calls the subclass's onAuthenticatedResume or opens the authorize
 * page in a browser. The browser comes back to a new instance with the callback as its data.
 * Because onCreate runs before onResume, that instance saves the token before its first check for
 * one. Subclasses reach the shared CredentialManager through getCredentialManager and report
 * failures with showError.
 */
package com.taldato.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

/**
 * Base of every screen: signs in through the API's authorize page, which comes back to
 * CALLBACK_URI with the token, and shows its content once a token is stored.
 */
public abstract class AuthenticatedActivity extends Activity {

	public static final String CALLBACK_URI = "flattr://callback";

	private CredentialManager credentialManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		credentialManager = new CredentialManager(this);
		setTitle(getActivityTitle());

		Uri data = getIntent().getData();
		// Only intents whose data starts with CALLBACK_URI carry a token; a plain launch has no
		// data and stores nothing.
		if (data != null && data.toString().startsWith(CALLBACK_URI))
			credentialManager.setAccessToken(Util.parseUrl(data.toString()).getString("access_token"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		logInfo("Show page " + getPageURI());

		if (credentialManager.getAccessToken() != null)
			onAuthenticatedResume();
		else
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(credentialManager.getBaseUrl() + "oauth/authorize?redirect_uri=" + CALLBACK_URI)));
	}

	protected abstract void onAuthenticatedResume();

	public CredentialManager getCredentialManager() {
		return credentialManager;
	}

	protected String getActivityTitle() {
		return getString(R.string.app_name);
	}

	public String getPageURI() {
		return "/";
	}

	public void logInfo(String message) {
		Log.i("Taldato", message);
	}

	public void showError(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void showError(Exception e) {
		showError(e.toString());
	}
}
