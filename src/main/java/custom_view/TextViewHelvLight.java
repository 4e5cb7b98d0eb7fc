/*
 * TextView drawn in a light font loaded from assets. The three constructors all finish with the
 * same loader, so every creation path sets the font.
 */
package custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewHelvLight extends TextView {

	private Typeface typeface;

	public TextViewHelvLight(Context context) {
		super(context);
		applyTypeFace(context);
	}

	public TextViewHelvLight(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeFace(context);
	}

	public TextViewHelvLight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeFace(context);
	}

	/**
	 * Called after super() so that the asset font wins over any XML typeface attribute.
	 */
	private void applyTypeFace(Context context) {
		typeface = Typeface.createFromAsset(context.getAssets(),
				"helveticaLTStd_Light.otf");
		setTypeface(typeface);
	}

}
