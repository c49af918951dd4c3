/*
 * Text view that ignores any requested typeface and loads a font from the app's assets, choosing
 * the file by the style value.
 */
package id.gits.gosukabumi.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// BOLD_ITALIC and any other style value fall through to the regular font file.
		if (style == Typeface.BOLD) {
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/TREBUCBD.TTF"));
		} else if (style == Typeface.ITALIC) {
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/TREBUCIT.TTF"));
		} else {
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/TREBUC.TTF"));
		}
	}

}
