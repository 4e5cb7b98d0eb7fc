package com.dalritia.version1315030;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

/**
 * One tab's stack of screens: it starts with the category listing, startChildActivity pushes a
 * screen in place, and a finishing child returns to the one before it.
 */
public class TabGroupActivity extends ActivityGroup {

	private final ArrayList<String> idList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent listing = new Intent(this, CategoryActivity.class);
		listing.putExtra("category", getIntent().getIntExtra("category", 0));
		startChildActivity("Category", listing);
	}

	public void startChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent);
		if (window != null) {
			idList.add(id);
			setContentView(window.getDecorView());
		}
	}

	@Override
	public void finishFromChild(Activity child) {
		if (idList.size() < 2) {
			finish();
			return;
		}
		LocalActivityManager manager = getLocalActivityManager();
		manager.destroyActivity(idList.remove(idList.size() - 1), true);
		String lastId = idList.get(idList.size() - 1);
		Window window = manager.startActivity(lastId, manager.getActivity(lastId).getIntent());
		setContentView(window.getDecorView());
	}
}
