/*
 * Holds a manual end-to-end run and the helpers that AppTest uses. run opens the authorize URL
 * itself with redirects off and gives the Location header back to the launcher, as a browser
 * would. That only works if the server redirects straight to the callback. show, finishTasks,
 * screen and row turn screens into plain text for assertions.
 */
package com.taldato.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the app (mvn -q test -Dtest=RunApp) under Robolectric against api_base_url,
 * plays the browser in the sign-in, opens each list from the launcher and prints it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		MainActivity launcher = show(MainActivity.class, new Intent());
		// No token is stored at this point, so the launcher's first started activity is the
		// authorize URL.
		HttpURLConnection browser = (HttpURLConnection) new URL(shadowOf(launcher).getNextStartedActivity().getDataString()).openConnection();
		browser.setInstanceFollowRedirects(false);
		MainActivity main = show(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(browser.getHeaderField("Location"))));

		ListView menu = main.findViewById(R.id.thing_list);
		for (int pos = 0; pos < menu.getCount(); pos++) {
			shadowOf(menu).performItemClick(pos);
			Activity list = show(ThingListActivity.class, shadowOf(main).getNextStartedActivity());
			System.out.println("== " + screen(list));
		}
	}

	/** Starts the screen and lets the AsyncTasks started so far finish. */
	static <T extends Activity> T show(Class<T> screen, Intent intent) throws InterruptedException {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		finishTasks();
		return activity;
	}

	static void finishTasks() throws InterruptedException {
		// SERIAL_EXECUTOR runs one task at a time in order, so the latch counts down only after
		// every task queued before it has finished its background work.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
		// onPostExecute is posted to the main looper, so idling it applies the results to the
		// views; tasks started by those callbacks are not awaited.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A list screen's title, then its empty-list message or its rows as "title|date|button|". */
	static String screen(Activity activity) {
		String text = activity.getTitle().toString();
		TextView empty = activity.findViewById(R.id.thing_list_empty);
		if (empty != null)
			text += "\n" + empty.getText();
		ListView list = activity.findViewById(R.id.thing_list);
		for (int i = 0; list != null && i < list.getCount(); i++)
			text += "\n" + row(list.getAdapter().getView(i, null, list));
		return text;
	}

	static String row(View row) {
		String text = "";
		for (int id : new int[] { R.id.thing_item_title, R.id.thing_item_click_date, R.id.thing_mini_button })
			text += ((TextView) row.findViewById(id)).getText() + "|";
		return text;
	}
}
