/*
 * Fetches the thing named by the THING_ID extra off the main thread, then fills the title,
 * description and date views and points the FlattrButton at the same thing. The background step
 * returns either the Thing or the exception it caught. onPostExecute, back on the main thread,
 * tells the two apart with instanceof.
 */
package com.taldato.app;

import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.taldato.rest.Thing;
import com.taldato.sdk.FlattrButton;

/**
 * Shows the thing whose id is the extra THING_ID, with its button.
 */
public class ThingActivity extends AuthenticatedActivity {

	@Override
	protected void onAuthenticatedResume() {
		setContentView(R.layout.thing);
		new AsyncTask<String, Void, Object>() {

			@Override
			protected Object doInBackground(String... id) {
				try {
					return getCredentialManager().getFlattrRestClient().getThing(id[0]);
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof Exception) {
					showError((Exception) result);
					return;
				}
				Thing thing = (Thing) result;
				((TextView) findViewById(R.id.thing_item_title)).setText(thing.getTitle());
				((TextView) findViewById(R.id.thing_description)).setText(thing.getDescription());
				((TextView) findViewById(R.id.thing_item_click_date)).setText(getString(R.string.creation_date, DateFormat.getDateFormat(getApplicationContext()).format(thing.getCreationDate())));
				FlattrButton button = findViewById(R.id.thing_mini_button);
				button.setFlattrRestClient(getCredentialManager().getFlattrRestClient());
				button.initWithThing(thing, true);
			}
		}.execute(getIntent().getStringExtra("THING_ID"));
	}

	@Override
	public String getPageURI() {
		return "/thing";
	}
}
