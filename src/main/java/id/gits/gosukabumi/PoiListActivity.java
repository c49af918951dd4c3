/*
 * Lists the points of interest of one category as swipeable pages. onCreate reads the category id
 * and name from the intent extras, titles the action bar, and gives the id to a fragment adapter
 * whose pages fill a ViewPager, with a title indicator attached to that pager. Up in the action
 * bar returns to the dashboard.
 */
package id.gits.gosukabumi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import id.gits.gosukabumi.model.Category;
import id.gits.gosukabumi.views.PageIndicator;
import id.gits.gosukabumi.views.PoiListIndicatorFragmentAdapter;
import id.gits.gosukabumi.views.TitlePageIndicator;

public class PoiListActivity extends SherlockFragmentActivity {

	PoiListIndicatorFragmentAdapter mAdapter;
	
	ViewPager mPager;

	PageIndicator mIndicator;
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up always returns to the dashboard, passing true as its home-click flag.
			DashboardActivity.startThisActivity(this, true);
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_list);

		String catId = getIntent().getStringExtra(Category.ID);
		String catName = getIntent().getStringExtra(Category.NAME);
		
		getSupportActionBar().setTitle(catName);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		mAdapter = new PoiListIndicatorFragmentAdapter(this, getSupportFragmentManager(), catId);

		mPager = (ViewPager)findViewById(R.id.pager);
		// The pager gets its adapter before the indicator is bound to it.
		mPager.setAdapter(mAdapter);

		mIndicator = (TitlePageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
	}

	public static void startThisActivity(Context ctx, String catId, String catName) {
		startThisActivity(ctx, catId, catName, false);
	}
	
	/**
	 * Sends Category.ID and Category.NAME, the two extras onCreate reads. isHomeClick adds
	 * FLAG_ACTIVITY_CLEAR_TOP, so an existing list instance is reused and the screens above it
	 * finish.
	 */
	public static void startThisActivity(Context ctx, String catId, String catName, boolean isHomeClick) {
		Intent intent = new Intent(ctx, PoiListActivity.class);
		intent.putExtra(Category.ID, catId);
		intent.putExtra(Category.NAME, catName);
		
		if (isHomeClick) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		
		ctx.startActivity(intent);
	}
}
