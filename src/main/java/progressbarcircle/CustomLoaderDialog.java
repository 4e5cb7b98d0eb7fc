/*
 * Wraps a borderless, title-less Dialog that shows only a spinner; each loader serves one request.
 */
package progressbarcircle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A borderless dialog holding a spinning circle, shown while a request runs.
 */
public class CustomLoaderDialog {
	private final Dialog dialog;

	public CustomLoaderDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent background, so only the spinner is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(new ProgressBar(context));
	}

	public void show(boolean cancelable) {
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void hide() {
		// Uses dismiss, which removes the window rather than hiding it.
		dialog.dismiss();
	}
}
