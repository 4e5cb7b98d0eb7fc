/*
 * TextView drawn in an OpenSans font loaded from assets. All three constructors finish with one
 * loader, so text looks the same however the view is created.
 */
package custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewOpenSans extends TextView {

	private Typeface typeface;

	public TextViewOpenSans(Context context) {
		super(context);
		applyTypeFace(context);
	}

	public TextViewOpenSans(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeFace(context);
	}

	public TextViewOpenSans(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeFace(context);
	}

	/**
	 * Runs after super() so that the asset font replaces any typeface from XML.
	 */
	private void applyTypeFace(Context context) {
		typeface = Typeface.createFromAsset(context.getAssets(),
				"OpenSans-Semibold_4.ttf");
		setTypeface(typeface);
	}

}
