/*
 * TextView that loads a bold font file from assets and also requests the bold style. The same
 * loader runs at the end of every constructor.
 */
package custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewHalvRomanBold extends TextView {

	private Typeface typeface;

	public TextViewHalvRomanBold(Context context) {
		super(context);
		applyTypeFace(context);
	}

	public TextViewHalvRomanBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeFace(context);
	}

	public TextViewHalvRomanBold(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		applyTypeFace(context);
	}

	private void applyTypeFace(Context context) {
		typeface = Typeface.createFromAsset(context.getAssets(),
				"HelveticaLTStd_Bold.otf");
		// Asks Typeface.create for the BOLD style of the already bold asset. Changing either the
		// file or the style changes how heavy the text renders.
		this.setTypeface(Typeface.create(typeface, Typeface.BOLD));
	}

}
