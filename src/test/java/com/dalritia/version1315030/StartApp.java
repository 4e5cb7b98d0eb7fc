package com.dalritia.version1315030;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): starts the launcher activity under Robolectric against the
 * backend stand-in and prints the texts its screen shows, then those of any dialog on top.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.start();
		Activity activity = Host.launchApp();
		System.out.println("== " + activity.getClass().getSimpleName());
		for (String text : Host.texts(activity.getWindow().getDecorView())) {
			System.out.println(text);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			for (String text : Host.texts(dialog.getWindow().getDecorView())) {
				System.out.println(text);
			}
		}
	}
}
