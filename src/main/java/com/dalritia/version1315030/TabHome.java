package com.dalritia.version1315030;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TabHost;

/**
 * Hosts one tab per category (0 jobs, 1 education, 2 healthcare, 3 noticeboard), each a
 * TabGroupActivity that starts with that category's listing. Opens on the tab given as "Tab".
 */
public class TabHome extends TabActivity {

	/**
	 * The running instance; the tab screens and adapters use it for dialogs and activity starts.
	 */
	public static TabHome tabhome;

	private static final int[] TAB_NAMES = { R.string.jobs, R.string.education, R.string.healthcare,
			R.string.deals };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabhome = this;
		TabHost tabHost = getTabHost();
		for (int i = 0; i < TAB_NAMES.length; i++) {
			Intent intent = new Intent(this, TabGroupActivity.class).putExtra("category", i);
			tabHost.addTab(tabHost.newTabSpec("tab" + i).setIndicator(getString(TAB_NAMES[i]))
					.setContent(intent));
		}
		tabHost.setCurrentTab(getIntent().getIntExtra("Tab", 0));
	}

	public int getCurrentTab() {
		return getTabHost().getCurrentTab();
	}

	/**
	 * The place picker is started from here for the tab screens, so its result comes here and is
	 * passed on to them as the local broadcast "PlacePicked".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			data.setAction("PlacePicked");
			LocalBroadcastManager.getInstance(this).sendBroadcast(data);
		}
	}
}
