/*
 * Checks the post list of a sub-category. It covers how each tab's rows bind their fields and
 * distance, paging when the list is scrolled to its end, pull-to-refresh, the offline cache of a
 * first page, and the call and share intents that row buttons start. Tests open a tab and row
 * through Host, then make the shadow ListView build its rows before reading them. Intents started
 * by taps are read from the application shadow, and a chooser is unwrapped to its target. One test
 * binds a single recycled view to three deals in turn to check that nothing stays hidden.
 */
package com.dalritia.version1315030;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import global.Global;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The posts of a sub-category and the actions on their rows. */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		// Host.start sets Global.latLng to null. A fixed position is set after it so that posts
		// with coordinates get a distance.
		Global.latLng = new LatLng(19.07, 72.87);
	}

	private static ListView posts(ListActivity list) {
		ListView listView = list.findViewById(R.id.lvListCat);
		// populateItems makes the shadow list build its rows, so getChildAt returns views.
		shadowOf(listView).populateItems();
		return listView;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity hands out each started intent only once, so each call reads the next
	 * tap's intent. A chooser is unwrapped to the intent inside EXTRA_INTENT. A call intent is
	 * returned as it is.
	 */
	private static Intent sharedOrCalled() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Intent.ACTION_CHOOSER.equals(started.getAction())
				? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
	}

	@Test
	public void eachKindOfPostShowsItsFieldsAndDistance() throws Exception {
		// Each entry pairs a tab's name view id with its distance view id, indexed by tab.
		int[][] nameAndDistance = { { R.id.tvRole, R.id.tvJobDist }, { R.id.tvNameEduSub, R.id.tvEduDist },
				{ R.id.tvHealthName, R.id.tvHealthDist }, { R.id.tvBrand, R.id.tvDealDest } };
		String[] withCoordinates = { "Python Intern", "Success Point Classes", "Lifeline Polyclinic", "Pizza Planet" };
		for (int tab = 0; tab < 4; tab++) {
			Host.openTab(tab);
			ListView listView = posts(Host.openRow(0));
			// Tabs 0 and 3 check their second row. On tab 0 the first row has no coordinates,
			// which the check after the loop covers.
			View row = listView.getChildAt(tab == 0 || tab == 3 ? 1 : 0);
			assertEquals(withCoordinates[tab], text(row, nameAndDistance[tab][0]));
			// The distance must be digits, a dot, two digits, a space and "KM", for example "3.25
			// KM". The actual text is the failure message.
			assertTrue(text(row, nameAndDistance[tab][1]), text(row, nameAndDistance[tab][1]).matches("\\d+\\.\\d\\d KM"));
			if (tab == 1) {
				assertEquals("Not Available", text(listView.getChildAt(1), R.id.tvEmailEdu));
			}
		}
		Host.openTab(0);
		View noCoordinates = posts(Host.openRow(0)).getChildAt(0);
		assertEquals("Not Available", text(noCoordinates, R.id.tvJobDist));
		assertEquals("Senior .NET Developer", text(noCoordinates, R.id.tvRole));
	}

	@Test
	public void scrollingToTheEndOfAFullPageLoadsTheNextAndAShortPageStops() throws Exception {
		Host.openTab(0);
		ListView listView = posts(Host.openRow(0));
		assertEquals(15, listView.getAdapter().getCount());
		// With first visible 10, 5 visible and 15 in total, the last row is on screen. The page
		// holds 15 posts and is full, so the next page is requested with page_no 1.
		shadowOf(listView).getOnScrollListener().onScroll(listView, 10, 5, 15);
		Host.settle();
		// 18 rows means the second page brought 3 posts, which is a short page.
		assertEquals(18, listView.getAdapter().getCount());
		assertEquals("1", TabsTest.lastSent("get_post_by_category").get("page_no").getAsString());
		assertEquals("118", TabsTest.lastSent("get_post_by_category").get("last_post_id").getAsString());
		int requests = Host.backend.requestCount();
		// 13 + 5 reaches the end of all 18 rows, but after a short page no request is made, so the
		// request count stays the same.
		shadowOf(listView).getOnScrollListener().onScroll(listView, 13, 5, 18);
		Host.settle();
		assertEquals(requests, Host.backend.requestCount());

		SwipeRefreshLayout swipe = ((View) listView.getParent()).findViewById(R.id.swipeList);
		// The refresh listener is read from SwipeRefreshLayout's mListener field and fired
		// directly. The refresh asks for page_no 0 again and shows 15 rows instead of 18.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
		Host.settle();
		assertEquals(15, listView.getAdapter().getCount());
		assertEquals("0", TabsTest.lastSent("get_post_by_category").get("page_no").getAsString());
	}

	@Test
	public void firstPageIsCachedPerSubCategoryAndShownOffline() throws Exception {
		Host.openTab(1);
		Host.openRow(0);
		// Only row 0 was loaded while online, so offline it shows its 2 cached posts. Row 1 has
		// nothing cached and shows the connection error alert instead.
		Host.setOnline(false);
		Host.openTab(1);
		ListView listView = posts(Host.openRow(0));
		assertEquals(2, listView.getAdapter().getCount());
		Host.openTab(1);
		Host.openRow(1);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connection_error), Host.lastAlert());
	}

	@Test
	public void jobRowExpandsCallsAndSharesWhatItShows() throws Exception {
		Host.openTab(0);
		ListView listView = posts(Host.openRow(0));
		View row = listView.getChildAt(5);
		Host.click(row.findViewById(R.id.rlMoreJob));
		// The rows are built again after the tap, so row 5 is fetched again to see its expanded
		// state.
		shadowOf(listView).populateItems();
		row = listView.getChildAt(5);
		assertEquals(View.VISIBLE, row.findViewById(R.id.llMainList).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.rlMoreJob).getVisibility());
		assertEquals("Not Available", text(row, R.id.tvSalary));

		Host.click(row.findViewById(R.id.imgCall));
		Intent call = sharedOrCalled();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Row 5 dials "tel:022-27811113" and row 1 dials "tel:9820011101".
		assertEquals(Uri.parse("tel:022-27811113"), call.getData());
		Host.click(listView.getChildAt(1).findViewById(R.id.imgCall));
		assertEquals(Uri.parse("tel:9820011101"), sharedOrCalled().getData());

		Host.click(row.findViewById(R.id.imgShare));
		// The share text has one "Label: value" line per field, joined with newlines. A missing
		// field shows "Not Available", and the text ends with "SENT FROM VICINORA".
		assertEquals("Role: Database Administrator\nEmployer: Codeyard\nSalary: Not Available"
				+ "\nContact Person: Not Available\nPhone: Not Available\nEmail Id: Not Available"
				+ "\nSENT FROM VICINORA", sharedOrCalled().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void dealIsSharedWithItsImageWhenItHasOne() throws Exception {
		Host.openTab(3);
		ListView listView = posts(Host.openRow(0));
		Host.click(listView.getChildAt(0).findViewById(R.id.imgShareDeal));
		Intent withImage = sharedOrCalled();
		assertEquals("image/*", withImage.getType());
		assertTrue(withImage.getStringExtra(Intent.EXTRA_TEXT).startsWith("Cafe Monsoon\nFree dessert with any meal"));
		Uri image = withImage.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("file", image.getScheme());
		assertTrue(new java.io.File(image.getPath()).length() > 0);

		Host.click(listView.getChildAt(1).findViewById(R.id.imgShareDeal));
		Intent textOnly = sharedOrCalled();
		// A deal without an image is shared as text/plain with no stream. Its text begins with the
		// brand and then the offer.
		assertEquals("text/plain", textOnly.getType());
		assertNull(textOnly.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(List.of("Pizza Planet", "Buy 1 Get 1 Pizza"),
				List.of(textOnly.getStringExtra(Intent.EXTRA_TEXT).split("\n")).subList(0, 2));
	}

	@Test
	public void recycledDealRowShowsEverythingTheNewDealHas() throws Exception {
		JsonObject bare = new JsonObject();
		bare.addProperty("deal_id", "504");
		bare.addProperty("deal_cat_id", "1");
		bare.addProperty("brand_name", "Corner Store");
		// The added deal has only a brand and has_image, so most of its fields are missing when it
		// is bound.
		bare.addProperty("has_image", true);
		Host.backend.data().getAsJsonArray("deals").add(bare);
		Host.openTab(3);
		ListView listView = posts(Host.openRow(0));
		Adapter adapter = listView.getAdapter();
		Map<String, Integer> positions = new HashMap<String, Integer>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built from a null convertView, only to map each brand to its adapter
			// position.
			positions.put(text(adapter.getView(i, null, listView), R.id.tvBrand), i);
		}
		View row = null;
		for (String brand : List.of("Corner Store", "Pizza Planet", "Spice Route")) {
			// One view is passed back as convertView while binding Corner Store, then Pizza
			// Planet, then Spice Route. Any view hidden while binding an earlier deal must be
			// VISIBLE again for Spice Route.
			row = adapter.getView(positions.get(brand), row, listView);
		}
		assertEquals("Spice Route", text(row, R.id.tvBrand));
		for (int id : new int[] { R.id.tvDealCode, R.id.tvDealLoc, R.id.tvDealDest, R.id.tvValidTill, R.id.imgDeal,
				R.id.tvDealDesc }) {
			assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
		}
	}
}
