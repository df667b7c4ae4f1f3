/*
 * Shows one of three lists for the signed-in user (their own things, their clicks from the past
 * month, or their subscriptions), chosen by the integer extra under PARAMETER_REQUEST in the
 * launching intent. On each authenticated resume the layout is reset, a progress dialog is shown,
 * and a ThingListLoader fetches the list on a background thread through the credential manager's
 * REST client. The loader returns the list, the caught exception or null as a plain Object.
 * onPostExecute dismisses the dialog and hands a list to showThingList, which builds the rows and
 * opens ThingActivity for a tapped item. The same extra also picks the screen title and the
 * empty-list message.
 */
package com.taldato.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldato.rest.Click;
import com.taldato.rest.Subscription;
import com.taldato.rest.Thing;
import com.taldato.rest.ThingOverview;
import com.taldato.sdk.FlattrButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ThingListActivity extends AuthenticatedActivity {
	
	/**
	 * Values of the PARAMETER_REQUEST extra; each one selects which list the loader fetches, which
	 * title is shown and which empty-list message appears.
	 */
	public static final int PARAMETER_REQUEST_MY_THINGS = 1;
	public static final int PARAMETER_REQUEST_MY_CLICKS = 2;
	public static final int PARAMETER_REQUEST_SUBSCRIPTIONS = 3;
	
	/**
	 * Extras key read with getInt, so an extras bundle without it reads as 0, which matches no
	 * request; the loader then returns null and an internal error is shown.
	 */
	public static final String PARAMETER_REQUEST = "request";

	
	/**
	 * Created once in onCreate and shown again on every resume; it is dismissed in onPostExecute,
	 * which runs on the main thread.
	 */
	private ProgressDialog spinner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		spinner = new ProgressDialog(this);
		spinner.setTitle(R.string.loading);
	}
	
	@Override
	protected void onAuthenticatedResume() {
		// The content view is set again on each resume because showThingList may have swapped in
		// the empty-list layout, and the list view the adapter attaches to must exist again.
		setContentView(R.layout.thing_list);	
		
		spinner.show();
		ThingListLoader loader = new ThingListLoader();
		loader.execute();

	}
	

	/**
	 * The result type is Object so one value can carry the fetched list, a caught exception, or
	 * null for an unmatched request value.
	 */
	class ThingListLoader extends AsyncTask<Void, Void, Object> {

		@Override
		protected Object doInBackground(Void... unused) {
			
			Object retObj = null;
			
			try {			
				// Any failure here, including missing extras or a REST error, is caught below and
				// returned as the result rather than thrown from the background thread.
				switch(getIntent().getExtras().getInt(PARAMETER_REQUEST)) {
				case PARAMETER_REQUEST_MY_THINGS:
					retObj = getCredentialManager().getFlattrRestClient().getMe().getThings();								
					break;
				case PARAMETER_REQUEST_MY_CLICKS:
					// The window runs from the same day and time one calendar month earlier up to
					// now, and Calendar handles month ends and year changes.
					Date endDate = new Date(System.currentTimeMillis());
					Calendar cal = Calendar.getInstance();
					cal.setTime(endDate);
					cal.add(Calendar.MONTH, -1);
					logInfo("Display my clicks between " + cal.getTime() +  " and " + endDate);
					ArrayList<Click> clicks = getCredentialManager().getFlattrRestClient().getMyClicks(cal.getTime(), endDate);
					// most recent clicks first
					Collections.sort(clicks, new Comparator<Click>() {						
						public int compare(Click o1, Click o2) {
							// The reversed difference puts newer dates first. Dividing the
							// millisecond gap by 1000 before the int cast keeps gaps of up to
							// about 68 years inside int range. Clicks less than a second apart
							// compare as equal, and because Collections.sort is stable they keep
							// their fetched order.
							long compare = o2.getDate().getTime() - o1.getDate().getTime();
							return (int) (compare / 1000);
						}
					});
					retObj = clicks;
					break;
				case PARAMETER_REQUEST_SUBSCRIPTIONS:
					retObj= getCredentialManager().getFlattrRestClient().getMySubscriptions();
					break;
				}				
			} catch (Exception e) {
				retObj = e;
			}
			return retObj;
		}

		@Override
		protected void onPostExecute(Object result) {

			if (spinner.isShowing())
				spinner.dismiss();
						
			// Null here comes from a request value that matched none of the three cases.
			if (result ==  null) {
				showError("Internal error");
			} else if (result instanceof Exception) {
				showError((Exception)result);
			} else if (result instanceof ArrayList<?>){
				
				// The unchecked cast treats every returned list as holding ThingOverview subtypes,
				// and getView then branches on each item's concrete type.
				showThingList((ArrayList<ThingOverview>) result);
			}
		}

	}
	

	/**
	 * An empty list swaps in a separate layout with a message chosen by the request type;
	 * otherwise an adapter fills the list view from the layout set on resume.
	 */
	private void showThingList(final ArrayList<ThingOverview> things) {
		
		if (things.size() == 0) {
			setContentView(R.layout.thing_list_empty);
			TextView msg = findViewById(R.id.thing_list_empty);
			msg.setText(getEmptyListMessage());
		} else {
			try {				
				// A fresh row view is inflated for every position; convertView is not reused.
				ArrayAdapter<ThingOverview> adapter = new ArrayAdapter<ThingOverview>(this, R.layout.thing_list_item, things) { 
					
					private LayoutInflater inflater;
					
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						ThingOverview thing = things.get(position);
						
						// The inflater is created lazily on the first row and kept for the
						// adapter's later rows.
						if (inflater == null) {
							inflater = LayoutInflater.from(getContext());
						}

						View listItem = inflater.inflate(R.layout.thing_list_item, null);
						FlattrButton thingButton = listItem.findViewById(R.id.thing_mini_button);
						TextView title = listItem.findViewById(R.id.thing_item_title);
						title.setText(thing.getThingTitle());
						TextView date = listItem.findViewById(R.id.thing_item_click_date);
						// Each row's button is given the credential manager's REST client before
						// the type-specific setup below.
						thingButton.setFlattrRestClient(getCredentialManager().getFlattrRestClient());
						
						
						// A Click shows its click date, while a Thing and a Subscription show
						// their creation date. Only a Thing initialises the button from the full
						// object; the other two pass just the thing id.
						if (thing instanceof Click) {
								date.setText(getResources().getString(R.string.click_date, DateFormat.getDateFormat(getApplicationContext()).format(((Click)thing).getDate())));							
								thingButton.setThingId(thing.getThingId());
								
						} else if (thing instanceof Thing) {							
								date.setText(getResources().getString(R.string.creation_date, DateFormat.getDateFormat(getApplicationContext()).format(((Thing)thing).getCreationDate())));
								thingButton.initWithThing(((Thing)thing), true);
								
						} 
						else if (thing instanceof Subscription) {
							date.setText(getResources().getString(R.string.creation_date, DateFormat.getDateFormat(getApplicationContext()).format(((Subscription)thing).getCreationDate())));
							thingButton.setThingId(thing.getThingId());
						}						
						
						return listItem;
					}					
				};
								
				ListView thingList = findViewById(R.id.thing_list);
				thingList.setAdapter(adapter);
				thingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {

	
						// The position indexes the same list the adapter was built from, so the
						// tapped row's thing id reaches ThingActivity under the THING_ID extra.
						ThingOverview overview = things.get(pos);
														
						final Intent intent = new Intent(ThingListActivity.this, ThingActivity.class);
						intent.putExtra("THING_ID", overview.getThingId());
						startActivity(intent);
					}
				});
								
			} catch (Exception e) {
				// Failures while building the adapter or wiring the list are reported through
				// showError instead of being propagated.
				showError(e);
			}
		}
	}


	@Override
	protected String getActivityTitle() {	
		
		String title;
		
		// Any value other than the three request constants falls back to the superclass title.
		switch(getIntent().getExtras().getInt(PARAMETER_REQUEST)) {
		case PARAMETER_REQUEST_MY_THINGS:
			title = getString(R.string.my_things);
			break;
		case PARAMETER_REQUEST_MY_CLICKS:
			title = getString(R.string.my_clicks);
			break;
		case PARAMETER_REQUEST_SUBSCRIPTIONS:
			title = getString(R.string.subscriptions);
			break;
		default:
			title = super.getActivityTitle();
		}
		
		return title;
	}
		
	protected String getEmptyListMessage() {	
		
		String message;
		
		// Mirrors the switch in getActivityTitle, mapping each request type to its own empty-list
		// string.
		switch(getIntent().getExtras().getInt(PARAMETER_REQUEST)) {
		case PARAMETER_REQUEST_MY_THINGS:
			message = getString(R.string.no_thing);
			break;
		case PARAMETER_REQUEST_MY_CLICKS:
			message = getString(R.string.no_click);
			break;
		case PARAMETER_REQUEST_SUBSCRIPTIONS:
			message = getString(R.string.no_subscription);
			break;
		default:
			message = super.getActivityTitle();
		}
		
		return message;
	}
	
	
	@Override
	public String getPageURI() {
		// A fixed path for this screen, the same for all three request types.
		return "/thing_list";
	}


	

	
}
