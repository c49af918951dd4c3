/*
 * Horizontal row with a route marker icon followed by a black text label, built in code. The
 * constructor picks the icon by type, takes padding and text size from dimension resources, and
 * adds the icon before the text so that the icon sits on the left.
 */
package id.gits.gosukabumi.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.gits.gosukabumi.R;

public class RouteTextView extends LinearLayout {

	public RouteTextView(Context context, int type) {
		super(context);
		
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView img = new ImageView(context);
		TextView textView = new TextView(context);
		
		// Type 0 gets the green icon. Any other value, including a negative one, gets the red
		// icon.
		if (type == 0) {
			img.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_route_green));
		} else {
			img.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_route_red));
		}
		
		img.setPadding(
			(int) getResources().getDimension(R.dimen.dimen_10dp),
			(int) getResources().getDimension(R.dimen.dimen_10dp),
			(int) getResources().getDimension(R.dimen.dimen_10dp),
			(int) getResources().getDimension(R.dimen.dimen_10dp)
		);
		
		textView.setTextColor(Color.parseColor("#000000"));
		// getDimension already returns density-scaled pixels, so the unit must be PX to keep the
		// size from being scaled a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
			getResources().getDimension(R.dimen.text_16sp));
		textView.setPadding(
			(int) getResources().getDimension(R.dimen.dimen_10dp),
			(int) getResources().getDimension(R.dimen.dimen_2dp),
			0,
			0
		);
		
		setPadding(
			(int) getResources().getDimension(R.dimen.dimen_10dp),
			(int) getResources().getDimension(R.dimen.dimen_10dp),
			(int) getResources().getDimension(R.dimen.dimen_10dp),
			(int) getResources().getDimension(R.dimen.dimen_10dp)
		);
		
		addView(img);
		addView(textView);
	}
	
}
