/*
 * Button that draws its text in a font loaded from the app's assets. All three constructors end in
 * the same loader, so the font is set whether the button is built in code or inflated from a
 * layout.
 */
package custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonHalvRoman extends Button {

	/**
	 * Keeps the asset font loaded for this instance; each new button loads it again.
	 */
	private Typeface typeface;

	public ButtonHalvRoman(Context context) {
		super(context);
		applyTypeFace(context);
	}

	public ButtonHalvRoman(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeFace(context);
	}

	public ButtonHalvRoman(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeFace(context);
	}

	private void applyTypeFace(Context context) {
		typeface = Typeface.createFromAsset(context.getAssets(),
				"helveticaLTStd_Roman.otf");
		setTypeface(typeface);
	}

}
