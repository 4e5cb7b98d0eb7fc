/*
 * Exercises the notifications screen under Robolectric, reached from the header notification icon
 * of the launcher activity. Each test calls Host.start first, then launches the app and opens the
 * screen from it. The tests check the rows against the cached notification file and the delete
 * request the backend recorded. They also check the badge count on the launcher after coming back
 * and what an offline reopen shows.
 */
package com.dalritia.version1315030;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import global.Constant;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notifications screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/**
	 * Clicks the header notification icon on the given screen and returns the activity that click
	 * started, so the caller keeps the screen it came from for the later checks after going back.
	 */
	private static NotificationActivity openFrom(Activity screen) throws Exception {
		Host.click(screen.findViewById(R.id.imgHeaderNoti));
		return Host.launchNext();
	}

	private static ListView rows(NotificationActivity screen) {
		ListView listView = screen.findViewById(R.id.lvNotification);
		// populateItems makes the shadow ListView build its row views, so getChildAt returns real
		// rows; this is called again after each change to the adapter.
		shadowOf(listView).populateItems();
		return listView;
	}

	@Test
	public void listsDeletesAndReturnsToTheScreenItCameFrom() throws Exception {
		Activity main = Host.launchApp();
		NotificationActivity screen = openFrom(main);
		ListView listView = rows(screen);
		assertEquals(3, listView.getAdapter().getCount());
		// Reads the first entry of the cached notification file, which the test expects to be the
		// row at position 0.
		JsonObject newest = JsonParser.parseString(new String(Files.readAllBytes(
				new File(screen.getCacheDir(), Constant.NOTIFICATION_FILE).toPath()))).getAsJsonObject()
				.getAsJsonArray("data").get(0).getAsJsonObject();
		// notification_date is in seconds, hence the multiplication by 1000 for Date; for example,
		// 1700000000 becomes 1700000000000 ms. The pattern must match the screen's own format, and
		// its yyy prints the full year just as yyyy would.
		assertEquals(List.of(newest.get("notification_text").getAsString(), new SimpleDateFormat("dd-MM-yyy HH:mm")
				.format(new Date(newest.get("notification_date").getAsLong() * 1000))),
				Host.texts(listView.getChildAt(0)));

		Host.click(listView.getChildAt(0).findViewById(R.id.imgNotiDelete));
		// The delete request must carry the id of the clicked row, taken from the cached data
		// rather than from the view.
		assertEquals(newest.get("notification_id"), TabsTest.lastSent("delete_notification").get("notification_id"));
		// Repopulating after the delete gives one row fewer, and the former second notification
		// moves up to position 0.
		assertEquals(2, rows(screen).getAdapter().getCount());
		assertEquals("New jobs posted in Software & IT this week.", Host.texts(listView.getChildAt(0)).get(0));

		Host.click(screen.findViewById(R.id.imgHeaderBack));
		assertTrue(screen.isFinishing());
		// The badge on the screen the user came back to is hidden, and only a fresh launch shows
		// the new count of 2.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.tvNotiCount).getVisibility());
		assertEquals("2", ((TextView) Host.launchApp().findViewById(R.id.tvNotiCount)).getText().toString());
	}

	@Test
	public void offlineTheCachedListIsShownWithoutDeletedOnes() throws Exception {
		Activity main = Host.launchApp();
		NotificationActivity screen = openFrom(main);
		// Deletes the second row while online, then reopens the list offline; the cached list must
		// already lack the deleted entry, leaving the welcome text in second place.
		Host.click(rows(screen).getChildAt(1).findViewById(R.id.imgNotiDelete));
		Host.setOnline(false);
		ListView cached = rows(openFrom(main));
		assertEquals(2, cached.getAdapter().getCount());
		assertEquals("Welcome! Find jobs, courses and clinics near you.", Host.texts(cached.getChildAt(1)).get(0));
	}
}
