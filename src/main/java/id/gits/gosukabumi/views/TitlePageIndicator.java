/*
 * Lets the library's title page indicator be used where the project's PageIndicator type is
 * expected, adding no behaviour; both constructors only pass through to the library.
 */
package id.gits.gosukabumi.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's title indicator, as the project's PageIndicator.
 */
public class TitlePageIndicator extends com.viewpagerindicator.TitlePageIndicator implements
		PageIndicator {

	public TitlePageIndicator(Context context) {
		super(context);
	}

	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
