/*
 * Shows a fixed page of city text from its layout, with an up arrow in the action bar that leads
 * back to the dashboard; other screens open it through startThisActivity.
 */
package id.gits.gosukabumi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * A page of text about the city.
 */
public class CityInfoActivity extends SherlockActivity {

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The true flag is passed on to the dashboard's own starter, which decides what it
			// means.
			DashboardActivity.startThisActivity(this, true);
			break;
		default:
			break;
		}
		// Every item is reported as handled, including ones the switch ignores.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_info);
		getSupportActionBar().setTitle(R.string.city_info_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public static void startThisActivity(Context ctx) {
		Intent intent = new Intent(ctx, CityInfoActivity.class);
		ctx.startActivity(intent);
	}
}
