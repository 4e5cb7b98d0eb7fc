/*
 * TextView using a roman font from the app's assets. Each constructor calls one loader, so
 * inflated views and views built in code get the same face.
 */
package custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewHalvRoman extends TextView {

	private Typeface typeface;

	public TextViewHalvRoman(Context context) {
		super(context);
		applyTypeFace(context);
	}

	public TextViewHalvRoman(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeFace(context);
	}

	public TextViewHalvRoman(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeFace(context);
	}

	private void applyTypeFace(Context context) {
		typeface = Typeface.createFromAsset(context.getAssets(),
				"helveticaLTStd_Roman.otf");
		// Typeface.create derives the normal-style variant of the asset font rather than applying
		// the raw asset typeface directly.
		this.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
	}

}
