/*
 * EditText that draws its text in a light font read from assets. Every constructor, whether called
 * from code or from layout inflation, calls the same loader after the superclass constructor.
 */
package custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextHelvLight extends EditText {

	private Typeface typeface;

	public EditTextHelvLight(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeFace(context);
	}

	public EditTextHelvLight(Context context) {
		super(context);
		applyTypeFace(context);
	}
	
	public EditTextHelvLight(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		applyTypeFace(context);
	}

	/**
	 * Runs after super() so that the font replaces any typeface set from XML attributes.
	 */
	private void applyTypeFace(Context context) {
		typeface = Typeface.createFromAsset(context.getAssets(),
				"helveticaLTStd_Light.otf");
		setTypeface(typeface);
	}

}
