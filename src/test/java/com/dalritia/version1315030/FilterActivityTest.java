/*
 * Drives the filter screen from a sub-category list. Each test opens a tab and its first row
 * through Host, taps the header filter icon, launches the FilterActivity the app asked for, then
 * ticks rows and taps Apply. The assertions read the fields that TabsTest.lastSent returns for
 * get_post_by_category, the list adapter's count, the drawable on the header icon and the
 * visibility of both clear controls. The helpers rebuild the filter rows on every lookup, so each
 * check sees the views as they are after the last click.
 */
package com.dalritia.version1315030;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Filtering a list through the filter screen. */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

	/**
	 * Host.start reloads the backend data and resets the globals it lists before each test. Counts
	 * such as 15 and 6 therefore come from the loaded data and not from an earlier test.
	 */
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/**
	 * Host.click settles the looper after the tap. launchNext then launches the last intent the
	 * app started and pauses the list screen under it. It returns null when the tap started
	 * nothing, which the last test relies on.
	 */
	private static FilterActivity openFilter(ListActivity list) throws Exception {
		Host.click(list.findViewById(R.id.imgHeaderFilter));
		return Host.launchNext();
	}

	/** The rows of the expanded filter list, as they are shown. */
	private static List<View> filterRows(FilterActivity filter) {
		// Every group is expanded first so that its options become rows. populateItems makes the
		// shadow list build its child views, so getChildAt can return them. The result holds the
		// group headers as well as the options.
		ExpandableListView listView = filter.findViewById(R.id.filterList);
		for (int group = 0; group < listView.getExpandableListAdapter().getGroupCount(); group++) {
			listView.expandGroup(group);
		}
		shadowOf(listView).populateItems();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < listView.getChildCount(); i++) {
			rows.add(listView.getChildAt(i));
		}
		return rows;
	}

	/**
	 * List.contains compares whole strings, so "IT" does not match a row that shows only "IT
	 * Services". The rows are rebuilt on every call, so a row fetched after a click shows the new
	 * state. When nothing matches, the error lists every visible text of the filter list.
	 */
	private static View row(FilterActivity filter, String name) {
		for (View row : filterRows(filter)) {
			if (Host.texts(row).contains(name)) {
				return row;
			}
		}
		throw new AssertionError(name + " not in " + Host.texts(filter.findViewById(R.id.filterList)));
	}

	private static boolean checked(FilterActivity filter, String name) {
		return ((CheckBox) row(filter, name).findViewById(R.id.cbFilterItem)).isChecked();
	}

	/**
	 * Returns the resource id the header icon's drawable was created from, so it can be compared
	 * with R.drawable ids.
	 */
	private static int filterIcon(ListActivity list) {
		return shadowOf(((ImageView) list.findViewById(R.id.imgHeaderFilter)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void jobFilterReloadsTheListWithTheCheckedNamesUntilCleared() throws Exception {
		Host.openTab(0);
		ListActivity list = Host.openRow(0);
		FilterActivity filter = openFilter(list);
		// Called only to expand the groups, so that the texts below include the options as well as
		// the group headers.
		filterRows(filter);
		assertEquals(List.of("Job Type", "Full Time", "Part Time", "Industries", "IT", "Retail", "Applicability",
				"Freshers", "Experienced", "Apply"), Host.texts(filter.findViewById(R.id.llMainFilter)));
		// Clear-all stays INVISIBLE until a box is ticked, and turns VISIBLE after the first tick.
		assertEquals(View.INVISIBLE, filter.findViewById(R.id.tvClearFilAll).getVisibility());
		Host.click(row(filter, "Part Time"));
		assertEquals(View.VISIBLE, filter.findViewById(R.id.tvClearFilAll).getVisibility());
		Host.click(row(filter, "Freshers"));
		Host.click(row(filter, "Experienced"));
		// Apply finishes the filter screen. Host's settle loop destroys the finished screen and
		// resumes the list, which reloads with the saved choices.
		Host.click(filter.findViewById(R.id.btnFilter));

		assertTrue(filter.isFinishing());
		assertEquals("Part Time", TabsTest.lastSent("get_post_by_category").get("job_type").getAsString());
		// Two options ticked in one group are sent as one comma-joined string with no spaces.
		assertEquals("Freshers,Experienced", TabsTest.lastSent("get_post_by_category").get("feature_list").getAsString());
		ListView posts = list.findViewById(R.id.lvListCat);
		// The filtered reload shows 6 rows, against the 15 shown once the filter is cleared below.
		assertEquals(6, posts.getAdapter().getCount());
		assertEquals(R.drawable.filter_select_icon, filterIcon(list));
		assertEquals(View.VISIBLE, list.findViewById(R.id.tvClearFilter).getVisibility());

		Host.click(list.findViewById(R.id.tvClearFilter));
		assertEquals("", TabsTest.lastSent("get_post_by_category").get("job_type").getAsString());
		assertEquals(15, posts.getAdapter().getCount());
		assertEquals(R.drawable.filter_icon, filterIcon(list));
		// The list's clear control becomes GONE, not INVISIBLE, once the filter is cleared.
		assertEquals(View.GONE, list.findViewById(R.id.tvClearFilter).getVisibility());
	}

	@Test
	public void educationAndHealthcareFilterTheirOfferingsAndDealsHaveNoFilter() throws Exception {
		// The loop covers tabs 1 and 2, so sections[tab - 1] is "Courses Offered" for tab 1 and
		// "Services Offered" for tab 2. Both tabs send the ticked offering as feature_list.
		String[] sections = { "Courses Offered", "Services Offered" };
		for (int tab = 1; tab <= 2; tab++) {
			Host.openTab(tab);
			ListActivity list = Host.openRow(0);
			FilterActivity filter = openFilter(list);
			List<String> texts = Host.texts(filter.findViewById(R.id.filterList));
			assertEquals(sections[tab - 1], texts.get(0));
			// texts.get(1) is the first visible text after the section header. row expands every
			// group before looking it up.
			Host.click(row(filter, texts.get(1)));
			Host.click(filter.findViewById(R.id.btnFilter));
			assertEquals(texts.get(1), TabsTest.lastSent("get_post_by_category").get("feature_list").getAsString());
			assertEquals(1, ((ListView) list.findViewById(R.id.lvListCat)).getAdapter().getCount());
		}
		Host.openTab(3);
		// On tab 3 the filter icon is INVISIBLE, so that list has no filter.
		assertEquals(View.INVISIBLE, Host.openRow(0).findViewById(R.id.imgHeaderFilter).getVisibility());
	}

	@Test
	public void reopenedFilterShowsSavedChecksAndClearAllClearsOnlyThisCategory() throws Exception {
		Host.openTab(0);
		ListActivity list = Host.openRow(0);
		FilterActivity filter = openFilter(list);
		Host.click(row(filter, "Retail"));
		Host.click(filter.findViewById(R.id.btnFilter));
		// This health filter is set directly, to show that clear-all on the job filter leaves
		// other categories' saved filters alone.
		ListActivity.featureListFilterHealth = "Vaccination";

		filter = openFilter(list);
		assertTrue(((CheckBox) row(filter, "Retail").findViewById(R.id.cbFilterItem)).isChecked());
		assertFalse(((CheckBox) row(filter, "IT").findViewById(R.id.cbFilterItem)).isChecked());
		assertEquals(View.VISIBLE, filter.findViewById(R.id.tvClearFilAll).getVisibility());
		Host.click(filter.findViewById(R.id.tvClearFilAll));
		assertFalse(((CheckBox) row(filter, "Retail").findViewById(R.id.cbFilterItem)).isChecked());
		assertEquals("", ListActivity.industriesFilter);
		assertEquals("Vaccination", ListActivity.featureListFilterHealth);
	}

	@Test
	public void savedNameChecksNoShorterOptionInsideIt() throws Exception {
		// Each case lists a tab index, a sub_cat_id, the request field, a full option name, and a
		// shorter name contained in it. The post ids become "911" and "931".
		String[][] cases = { { "0", "11", "industries", "IT Services", "IT" },
				{ "2", "31", "feature_list", "ECG Stress Test", "ECG" } };
		for (String[] c : cases) {
			JsonObject post = new JsonObject();
			post.addProperty("post_id", "9" + c[1]);
			post.addProperty("sub_cat_id", c[1]);
			post.addProperty(c[2], c[3]);
			// The post is added to the backend data before the tab opens, so its name appears as a
			// filter option.
			Host.backend.data().getAsJsonArray("posts").add(post);
			Host.openTab(Integer.parseInt(c[0]));
			ListActivity list = Host.openRow(0);
			FilterActivity filter = openFilter(list);
			Host.click(row(filter, c[3]));
			Host.click(filter.findViewById(R.id.btnFilter));

			filter = openFilter(list);
			assertTrue(checked(filter, c[3]));
			// The saved "IT Services" must not tick "IT" by substring, and "ECG Stress Test" must
			// not tick "ECG".
			assertFalse(checked(filter, c[4]));
			Host.click(filter.findViewById(R.id.btnFilter));
			assertEquals(c[3], TabsTest.lastSent("get_post_by_category").get(c[2]).getAsString());
		}
	}

	@Test
	public void filterBeforeTheFirstPageArrivedShowsAnErrorInsteadOfOpening() throws Exception {
		Host.openTab(0);
		Host.backend.setFailing(true);
		ListActivity list = Host.openRow(0);
		// Drops every intent started so far, so that launchNext below can only see one started by
		// the filter tap.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Host.click(list.findViewById(R.id.imgHeaderFilter));
		assertEquals(list.getString(R.string.connection_error), Host.lastAlert());
		assertNull(Host.launchNext());
	}
}
