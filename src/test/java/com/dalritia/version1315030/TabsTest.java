/*
 * Exercises the category tabs under Robolectric, opened through Host.openTab and Host.openRow,
 * against the requests and data of the backend. Tabs 0 to 2 list categories by id and tab 3 lists
 * deal categories. The tests cover empty, failing and offline listings, where listings already
 * loaded come from the cache. They also cover pull to refresh, a row's list opened inside the same
 * tab group with back navigation, and a picked place reaching both screens. rows and lastSent are
 * package-visible helpers that the other screen tests reuse.
 */
package com.dalritia.version1315030;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import global.Global;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The category tabs: listing, its cache, and the list opened inside the tab. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	static List<String> rows(ListView listView) {
		// populateItems makes the shadow ListView build its row views, so Host.texts can read
		// their texts.
		shadowOf(listView).populateItems();
		return Host.texts(listView);
	}

	/**
	 * Returns the newest recorded request with the given action; if none was sent, sent.get(-1)
	 * throws, so callers use it only after that action has happened.
	 */
	static JsonObject lastSent(String action) {
		List<JsonObject> sent = Host.backend.requests().stream()
				.filter(r -> r.get("action").getAsString().equals(action)).collect(Collectors.toList());
		return sent.get(sent.size() - 1);
	}

	@Test
	public void eachTabListsWhatTheBackendHasForIt() throws Exception {
		Global.latLng = new LatLng(19.07, 72.87);
		List<List<String>> expected = List.of(List.of("Software & IT", "Sales & Retail", "Hospitality"),
				List.of("Coaching Classes", "Computer Courses", "Language Schools"),
				List.of("Clinics", "Dentists", "Diagnostic Labs"));
		// Tab n sends category_id n + 1, for example tab 2 sends "3", along with the latitude from
		// Global.latLng.
		for (int tab = 0; tab < 3; tab++) {
			CategoryActivity listing = Host.openTab(tab);
			assertEquals(expected.get(tab), rows(listing.findViewById(R.id.lvCategory)));
			assertEquals(String.valueOf(tab + 1), lastSent("get_category_listing").get("category_id").getAsString());
			assertEquals("19.07", lastSent("get_category_listing").get("latitude").getAsString());
		}
		// Retrofit did log, but no log line holds the latitude 19.07, so request logging must not
		// print the coordinates.
		assertTrue(ShadowLog.getLogsForTag("Retrofit").size() > 0);
		assertTrue(ShadowLog.getLogsForTag("Retrofit").stream().noneMatch(log -> log.msg.contains("19.07")));
		// Tab 3 lists deal categories instead and titles its header with the deals string.
		CategoryActivity deals = Host.openTab(3);
		assertEquals(List.of("Food & Dining", "Fashion", "Electronics"), rows(deals.findViewById(R.id.lvCategory)));
		assertEquals(deals.getString(R.string.deals), ((TextView) deals.findViewById(R.id.tvCatName)).getText());
	}

	@Test
	public void emptyListingsShowNoDataFound() throws Exception {
		// An empty array for category 2, which is tab 1, gives the no data alert, and so does an
		// empty deal_categories for the deals tab.
		Host.backend.data().getAsJsonObject("categories").add("2", new JsonArray());
		CategoryActivity education = Host.openTab(1);
		assertEquals(education.getString(R.string.no_data_found), Host.lastAlert());

		Host.backend.data().add("deal_categories", new JsonArray());
		Host.openTab(3);
		assertEquals(education.getString(R.string.no_data_found), Host.lastAlert());
	}

	@Test
	public void backendNotAnsweringShowsRequestTimeOut() throws Exception {
		// When the backend fails every request, the listing shows the request_time_out alert.
		Host.backend.setFailing(true);
		CategoryActivity listing = Host.openTab(0);
		assertEquals(listing.getString(R.string.request_time_out), Host.lastAlert());
	}

	@Test
	public void listingsAreCachedAndShownOffline() throws Exception {
		Host.openTab(0);
		Host.openTab(3);
		// Tabs 0 and 3 were loaded online, so offline they show from the cache. A row of the
		// cached deals still opens its list with termId "2". Tab 2 was never loaded and shows the
		// connection error.
		Host.setOnline(false);
		assertEquals(3, rows(Host.openTab(0).findViewById(R.id.lvCategory)).size());
		CategoryActivity deals = Host.openTab(3);
		assertEquals(List.of("Food & Dining", "Fashion", "Electronics"), rows(deals.findViewById(R.id.lvCategory)));
		ListActivity dealList = Host.openRow(1);
		assertEquals("2", dealList.getIntent().getStringExtra("termId"));

		Host.openTab(2);
		assertEquals(deals.getString(R.string.connection_error), Host.lastAlert());
	}

	@Test
	public void pullToRefreshReloadsTheListing() throws Exception {
		CategoryActivity listing = Host.openTab(0);
		JsonObject added = new JsonObject();
		added.addProperty("sub_cat_id", "14");
		added.addProperty("sub_category", "Logistics");
		Host.backend.data().getAsJsonObject("categories").getAsJsonArray("1").add(added);
		SwipeRefreshLayout swipe = listing.findViewById(R.id.swipeCategory);
		// Calls the refresh listener kept in the private mListener field, as a swipe would, after
		// adding a fourth row to category 1 in the backend data.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
		Host.settle();
		assertEquals("Logistics", rows(listing.findViewById(R.id.lvCategory)).get(3));
	}

	@Test
	public void rowOpensItsListInTheTabAndBackReturns() throws Exception {
		CategoryActivity listing = Host.openTab(2);
		// A row's list opens inside the same tab group, so the ListActivity's parent is the group
		// that held the listing.
		Activity group = listing.getParent();
		ListActivity list = Host.openRow(1);
		assertSame(group, list.getParent());
		assertEquals("Dentists", list.getIntent().getStringExtra("name"));
		assertEquals("32", list.getIntent().getStringExtra("termId"));
		assertEquals(list.getString(R.string.healthcare) + " - Dentists",
				((TextView) list.findViewById(R.id.tvListName)).getText().toString());

		// Back on the list returns the tab to the listing, and back on the listing finishes the
		// whole tab host.
		Host.click(list.findViewById(R.id.imgHeaderBack));
		assertSame(listing, Host.currentTabChild());
		Host.click(listing.findViewById(R.id.imgHeaderBack));
		assertTrue(TabHome.tabhome.isFinishing());
	}

	@Test
	public void placePickedInTheTabsReachesListingAndList() throws Exception {
		CategoryActivity listing = Host.openTab(0);
		ListActivity list = Host.openRow(0);
		Host.click(list.findViewById(R.id.rlListSearch));
		// The place picker is started from the tab host TabHome.tabhome, so its result is
		// delivered there. Both screens must then show the place, and their next requests carry
		// its latitude.
		ShadowActivity.IntentForResult picker = shadowOf(TabHome.tabhome).getNextStartedActivityForResult();
		shadowOf(TabHome.tabhome).receiveResult(picker.intent, Activity.RESULT_OK,
				Host.pickedPlace("Thane", 19.2, 72.97));
		Host.settle();
		assertEquals("Thane", ((TextView) listing.findViewById(R.id.tvLocNameCat)).getText().toString());
		assertEquals("Thane", ((TextView) list.findViewById(R.id.tvLocNameList)).getText().toString());
		assertEquals("19.2", lastSent("get_category_listing").get("latitude").getAsString());
		assertEquals("19.2", lastSent("get_post_by_category").get("latitude").getAsString());
	}
}
