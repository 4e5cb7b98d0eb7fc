package com.dalritia.version1315030;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@Test
	public void launcherShowsHeaderLocationBarAndTiles() throws Exception {
		Activity main = Host.launchApp();
		assertTrue(main instanceof MainActivity);
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgHeaderProfile).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgHeaderNoti).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.imgHeaderBack).getVisibility());
		List<String> texts = Host.texts(main.findViewById(android.R.id.content));
		assertTrue(texts.toString(), texts.containsAll(List.of(main.getString(R.string.jobs),
				main.getString(R.string.education), main.getString(R.string.healthcare),
				main.getString(R.string.deals))));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rlMainSearch).getVisibility());
	}
}
