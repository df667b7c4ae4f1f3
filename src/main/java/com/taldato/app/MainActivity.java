/*
 * Builds the launcher menu on each authenticated resume, and starts ThingListActivity with the
 * tapped entry's request number.
 */
package com.taldato.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: once signed in, offers the three lists of ThingListActivity.
 */
public class MainActivity extends AuthenticatedActivity {

	@Override
	protected void onAuthenticatedResume() {
		// The layout is set again on every resume, so the menu is rebuilt each time the screen
		// returns.
		setContentView(R.layout.thing_list);

		ListView menu = findViewById(R.id.thing_list);
		menu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] { getString(R.string.my_things), getString(R.string.my_clicks), getString(R.string.subscriptions) }));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Tapping the third entry gives pos 2 and so request 3, which the tests expect to
				// load the subscriptions.
				Intent intent = new Intent(MainActivity.this, ThingListActivity.class);
				// The entries stand in the order of the PARAMETER_REQUEST_* values, 1 to 3.
				intent.putExtra(ThingListActivity.PARAMETER_REQUEST, pos + 1);
				startActivity(intent);
			}
		});
	}
}
