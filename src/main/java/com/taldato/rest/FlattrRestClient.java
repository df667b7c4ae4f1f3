/*
 * Each public method makes one authorized HTTP call through call, parses the body with org.json
 * and maps it through toThing or a Reader lambda. Paths have no leading slash, so baseUrl must end
 * with '/'. A non-2xx status, a network failure or a missing required field reaches the caller as
 * an exception.
 */
package com.taldato.rest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Scanner;

/**
 * Calls the API as the user whose access token it holds. Dates go and come as epoch seconds.
 */
public class FlattrRestClient {

	/**
	 * Turns one object of a JSON array into one element; it is declared to throw so that lambdas
	 * can use the strict getters.
	 */
	private interface Reader<T> {
		T read(JSONObject json) throws JSONException;
	}

	private final String baseUrl;
	private final String accessToken;

	public FlattrRestClient(String baseUrl, String accessToken) {
		this.baseUrl = baseUrl;
		this.accessToken = accessToken;
	}

	public User getMe() throws Exception {
		return new User(list(new JSONObject(call("GET", "user")).getJSONArray("things"), FlattrRestClient::toThing));
	}

	public ArrayList<Click> getMyClicks(Date from, Date to) throws Exception {
		// Dates are sent in whole seconds: a Date of 43200000 ms becomes from=43200.
		return list(new JSONArray(call("GET", "user/clicks?from=" + from.getTime() / 1000 + "&to=" + to.getTime() / 1000)),
				json -> new Click(json.getString("thing_id"), json.getString("title"), toDate(json, "date")));
	}

	public ArrayList<Subscription> getMySubscriptions() throws Exception {
		return list(new JSONArray(call("GET", "user/subscriptions")),
				json -> new Subscription(json.getString("thing_id"), json.getString("title"), toDate(json, "created_at")));
	}

	public Thing getThing(String id) throws Exception {
		return toThing(new JSONObject(call("GET", "things/" + id)));
	}

	/** Clicks the thing, and returns it with its new click count. */
	public Thing click(String id) throws Exception {
		return toThing(new JSONObject(call("POST", "things/" + id + "/click")));
	}

	private String call(String method, String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		connection.setRequestMethod(method);
		connection.setRequestProperty("Authorization", "Bearer " + accessToken);
		int status = connection.getResponseCode();
		// Integer division keeps only the hundreds digit, so 204 passes, while 404 gives 4 and
		// throws "HTTP 404 for GET user".
		if (status / 100 != 2)
			throw new IOException("HTTP " + status + " for " + method + " " + path);
		// The \\A delimiter matches only at the start of the input, so next() returns the whole
		// body as one token.
		return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	private static <T> ArrayList<T> list(JSONArray array, Reader<T> reader) throws JSONException {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++)
			list.add(reader.read(array.getJSONObject(i)));
		return list;
	}

	private static Date toDate(JSONObject json, String name) throws JSONException {
		return new Date(json.getLong(name) * 1000);
	}

	private static Thing toThing(JSONObject json) throws JSONException {
		Thing thing = new Thing();
		thing.setId(json.getString("id"));
		thing.setCreationDate(toDate(json, "created_at"));
		thing.setTitle(json.getString("title"));
		// description is optional: optString gives an empty string when it is absent, while every
		// other field here throws JSONException when missing.
		thing.setDescription(json.optString("description"));
		thing.setClicks(json.getInt("clicks"));
		return thing;
	}
}
