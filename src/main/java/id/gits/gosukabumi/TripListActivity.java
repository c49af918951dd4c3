/*
 * Shows the trip planner as five action-bar tabs over one list. The first four list trip items
 * from DatabaseManagerKumang filtered by a time status, and the last lists trip plans from Trip.
 * The selected tab index is the state that decides which list is loaded, what Add opens and what a
 * tap opens. The list reloads on every tab change and on every return to the screen, so changes
 * made in the add and edit screens show up.
 */
package id.gits.gosukabumi;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import id.gits.gosukabumi.kumang.DatabaseManagerKumang;
import id.gits.gosukabumi.kumang.TripAddKumang;
import id.gits.gosukabumi.kumang.TripAdapterKumang;
import id.gits.gosukabumi.kumang.TripKumang;
import id.gits.gosukabumi.model.Trip;

/**
 * The trip planner: a tab for each time status of the trip items, one for those done, and one for
 * the trip plans.
 */
public class TripListActivity extends SherlockListActivity implements ActionBar.TabListener {

	// time status of each item tab; TRIP_DONE lists the done items
	private static final int[] TAB_STATUS = new int[] { TripKumang.TRIP_TODAY, TripKumang.TRIP_UPCOMING,
			TripKumang.TRIP_LATER, TripKumang.TRIP_DONE };
	/**
	 * The order must match TAB_STATUS, followed by the plans tab, because a tab's position indexes
	 * both arrays.
	 */
	private static final String[] TAB_TITLES = new String[] { "Today", "Upcoming", "Later", "Done", "Plans" };
	/**
	 * Index of "Plans" in TAB_TITLES, the only tab position beyond the end of TAB_STATUS.
	 */
	private static final int TAB_PLANS = 4;

	private DatabaseManagerKumang dbm;
	private Trip trip;
	/**
	 * Position of the selected tab; it starts at 0, the Today tab.
	 */
	private int tab;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the one onOptionsItemSelected matches as Add.
		menu.add(0, 0, 0, "Add").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// On the plans tab Add creates a trip plan; on any other tab it creates a single trip
			// item.
			startActivity(new Intent(this, tab == TAB_PLANS ? TripAddActivity.class : TripAddKumang.class));
			break;
		case android.R.id.home:
			DashboardActivity.startThisActivity(this, true);
			break;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_list);
		// dbm and trip are created before the tabs, since adding the first tab selects it and
		// calls onTabSelected, which loads a list.
		dbm = new DatabaseManagerKumang(this);
		trip = new Trip(this);

		ActionBar bar = getSupportActionBar();
		bar.setTitle("My Trip");
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (String title : TAB_TITLES) {
			bar.addTab(bar.newTab().setText(title).setTabListener(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen comes back, so items added or edited elsewhere appear.
		initList();
	}

	private void initList() {
		if (tab == TAB_PLANS) {
			// The plans list shows only each trip's name.
			setListAdapter(new SimpleCursorAdapter(this, R.layout.row_spinner, trip.getAllTrip(),
					new String[] { Trip.NAME }, new int[] { android.R.id.text1 }));
		} else {
			// The from and to arrays are empty, so no column is mapped through them.
			setListAdapter(new TripAdapterKumang(this, R.layout.row_trip_item,
					dbm.getTripsCursor(TAB_STATUS[tab]), new String[] {}, new int[] {}));
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (tab == TAB_PLANS) {
			Cursor c = (Cursor) l.getItemAtPosition(position);
			// For a cursor adapter id is the row's _id, narrowed to int as the trip id.
			TripViewActivity.startThisActivity(this, (int) id, c.getString(c.getColumnIndex(Trip.NAME)));
		} else {
			Intent intent = new Intent(this, TripAddKumang.class);
			// Passes the item's row id under the key "id".
			intent.putExtra("id", (int) id);
			startActivity(intent);
		}
	}

	public void onTabSelected(ActionBar.Tab t, android.support.v4.app.FragmentTransaction ft) {
		tab = t.getPosition();
		// Tab changes reload the list right away.
		initList();
	}

	public void onTabUnselected(ActionBar.Tab t, android.support.v4.app.FragmentTransaction ft) {
	}

	public void onTabReselected(ActionBar.Tab t, android.support.v4.app.FragmentTransaction ft) {
	}

	@Override
	protected void onDestroy() {
		// Closes the database manager opened in onCreate.
		dbm.close();
		super.onDestroy();
	}

	/**
	 * With isHomeAsUp, an existing instance is brought forward and the activities above it are
	 * dropped.
	 */
	public static void startThisActivity(Context ctx, boolean isHomeAsUp) {
		Intent intent = new Intent(ctx, TripListActivity.class);
		if (isHomeAsUp) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}
}
