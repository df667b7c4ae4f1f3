/*
 * Drives the real screens under Robolectric against a local HttpServer. Each test puts bodies into
 * answers, keyed by "METHOD path". The handler answers 200 with that body or 404 without one, and
 * records the last request. startServer points the base URL at the server and stores token T, so
 * screens skip the sign-in unless a test removes the token.
 */
package com.taldato.app;

import static com.taldato.app.RunApp.row;
import static com.taldato.app.RunApp.screen;
import static com.taldato.app.RunApp.show;
import static com.taldato.app.ThingListActivity.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taldato.rest.Thing;
import com.taldato.rest.demo.SampleThing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/** The screens, against a server that gives the answer put for each call, or 404. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private final HashMap<String, String> answers = new HashMap<String, String>();
	private final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences(CredentialManager.PREFERENCES, Context.MODE_PRIVATE);
	private String lastRequest;
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which getAddress reads back below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
			// The query is null when the URL has none, and then shows as "null" in lastRequest.
			lastRequest = call + " " + exchange.getRequestURI().getQuery() + " " + exchange.getRequestHeaders().getFirst("Authorization");
			byte[] body = answers.getOrDefault(call, "").getBytes();
			// A length of -1 sends no body, so an unanswered call becomes a bodiless 404.
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		pref.edit().putString(CredentialManager.API_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/").putString(CredentialManager.ACCESS_TOKEN, "T").commit();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static ThingListActivity showList(int request) throws Exception {
		return show(ThingListActivity.class, new Intent().putExtra(PARAMETER_REQUEST, request));
	}

	@Test
	public void launcherSignsInThenOpensEachListWithItsRequest() throws Exception {
		// With no token, resuming the launcher must start the authorize page instead of showing
		// the menu.
		pref.edit().remove(CredentialManager.ACCESS_TOKEN).commit();
		MainActivity main = show(MainActivity.class, new Intent());
		assertEquals(pref.getString(CredentialManager.API_BASE_URL, null) + "oauth/authorize?redirect_uri=flattr://callback", shadowOf(main).getNextStartedActivity().getDataString());
		// The callback carries access_token Q in the query and T2 after '#'. The final assertion
		// expects T2 in the header, so the token after '#' is the one stored.
		main = show(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("flattr://callback?access_token=Q&a=1#state&access_token=T2")));
		shadowOf((ListView) main.findViewById(R.id.thing_list)).performItemClick(2);
		show(ThingListActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("GET /user/subscriptions null Bearer T2", lastRequest);
	}

	@Test
	public void myThingsOpenOnTapAndTheirButtonClicksThem() throws Exception {
		// created_at 43200 is half a day in seconds past the epoch, which the rows show as 1/1/70.
		answers.put("GET /user", "{'things':[{'id':'7','title':'Song','created_at':43200,'clicks':4}]}");
		answers.put("GET /things/7", "{'id':'7','title':'Song','description':'Mine','created_at':43200,'clicks':4}");
		answers.put("POST /things/7/click", "{'id':'7','title':'Song','created_at':43200,'clicks':5}");
		ThingListActivity list = showList(PARAMETER_REQUEST_MY_THINGS);
		assertEquals("My things\nSong|Created on 1/1/70|4|", screen(list));
		shadowOf((ListView) list.findViewById(R.id.thing_list)).performItemClick(0);
		ThingActivity thing = show(ThingActivity.class, shadowOf(list).getNextStartedActivity());
		// The text is captured before the click, so its 4 is the fetched count and the later 5
		// comes from the click response.
		String shown = row(thing.getWindow().getDecorView()) + " " + ((TextView) thing.findViewById(R.id.thing_description)).getText();
		thing.findViewById(R.id.thing_mini_button).performClick();
		// The button's AsyncTask starts after show has returned, so its result has to be awaited
		// separately.
		RunApp.finishTasks();
		assertEquals("Song|Created on 1/1/70|4| Mine, 5", shown + ", " + ((TextView) thing.findViewById(R.id.thing_mini_button)).getText());
	}

	@Test
	public void myClicksOfTheLastMonthShowNewestFirst() throws Exception {
		// The server lists Old first, but the expected screen puts New first, so the list shows
		// the newest clicks first. 907200 seconds is ten and a half days, shown as 1/11/70.
		answers.put("GET /user/clicks", "[{'thing_id':'1','title':'Old','date':43200},{'thing_id':'2','title':'New','date':907200}]");
		assertEquals("My clicks\nNew|Clicked on 1/11/70|Click|\nOld|Clicked on 1/1/70|Click|", screen(showList(PARAMETER_REQUEST_MY_CLICKS)));
		// Splitting "GET /user/clicks from=X&to=Y Bearer T" on space, = and & puts X at index 3
		// and Y at index 5.
		String[] range = lastRequest.split("[ =&]");
		long days = (Long.parseLong(range[5]) - Long.parseLong(range[3])) / 86400;
		assertEquals(true, days >= 28 && days <= 31);
	}

	@Test
	public void subscriptionsShowWithTheirDates() throws Exception {
		answers.put("GET /user/subscriptions", "[{'thing_id':'3','title':'Blog','created_at':43200}]");
		assertEquals("Subscriptions\nBlog|Created on 1/1/70|Click|", screen(showList(PARAMETER_REQUEST_SUBSCRIPTIONS)));
	}

	@Test
	public void failuresAndEmptyListsShowTheirMessage() throws Exception {
		answers.put("GET /user/clicks", "[]");
		assertEquals("My clicks\nNo clicks in the last month.", screen(showList(PARAMETER_REQUEST_MY_CLICKS)));
		// No answer is put for GET /user, so the 404 becomes the IOException whose text is
		// toasted. The path in the message is the relative one, without a leading slash.
		showList(PARAMETER_REQUEST_MY_THINGS);
		assertEquals("java.io.IOException: HTTP 404 for GET user", ShadowToast.getTextOfLatestToast());
		showList(9);
		assertEquals("Internal error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sampleThingSavesLoadsAndResetsToItsDefaults() {
		Thing thing = new SampleThing();
		thing.setTags(Arrays.asList("x", "y"));
		thing.setCreationDate(new Date(1000000000000L));
		Util.saveSampleThing(pref, thing);
		Thing loaded = Util.loadSampleThing(pref);
		Util.resetSampleThing(pref);
		// One string checks three things: the loaded tags and date equal the saved ones, and after
		// the reset the tags are SampleThing's defaults again.
		assertEquals("[x, y]" + thing.getCreationDate() + new SampleThing().getTags(), loaded.getTags() + "" + loaded.getCreationDate() + Util.loadSampleThing(pref).getTags());
	}
}
