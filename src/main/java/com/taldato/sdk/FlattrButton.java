/*
 * A button that needs setFlattrRestClient and a thing id, usually from initWithThing, before it is
 * pressed. Each press posts a click in a background task. When the response arrives, the button
 * shows the returned count or toasts the error.
 */
package com.taldato.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Toast;

import com.taldato.rest.FlattrRestClient;
import com.taldato.rest.Thing;

/**
 * A button that clicks its thing through the API, then shows the thing's new click count.
 */
public class FlattrButton extends Button {

	private FlattrRestClient client;
	private String thingId;

	/**
	 * Views inflated from a layout, as in ThingActivity, are built through this two-argument
	 * constructor.
	 */
	public FlattrButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFlattrRestClient(FlattrRestClient client) {
		this.client = client;
	}

	public void setThingId(String thingId) {
		this.thingId = thingId;
	}

	public void initWithThing(Thing thing, boolean showClicks) {
		setThingId(thing.getId());
		if (showClicks)
			setText(String.valueOf(thing.getClicks()));
	}

	@Override
	public boolean performClick() {
		new AsyncTask<Void, Void, Object>() {

			@Override
			protected Object doInBackground(Void... unused) {
				try {
					return client.click(thingId);
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof Exception)
					Toast.makeText(getContext(), result.toString(), Toast.LENGTH_LONG).show();
				else
					setText(String.valueOf(((Thing) result).getClicks()));
			}
		}.execute();
		// super runs at once, so click listeners fire before the network call finishes.
		return super.performClick();
	}
}
