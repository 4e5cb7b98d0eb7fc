/*
 * TextView that loads the light font file but requests its bold style. Each constructor ends by
 * calling the same loader.
 */
package custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewHelvLightBold extends TextView {

	private Typeface typeface;

	public TextViewHelvLightBold(Context context) {
		super(context);
		applyTypeFace(context);
	}

	public TextViewHelvLightBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeFace(context);
	}

	public TextViewHelvLightBold(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		applyTypeFace(context);
	}

	private void applyTypeFace(Context context) {
		typeface = Typeface.createFromAsset(context.getAssets(),
				"helveticaLTStd_Light.otf");
		// The file is the light face, so the bold look comes only from the BOLD style passed to
		// Typeface.create, not from a bold font file.
		this.setTypeface(
				Typeface.create(typeface, Typeface.BOLD));
	}

}
