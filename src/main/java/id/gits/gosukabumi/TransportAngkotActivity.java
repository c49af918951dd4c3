/*
 * Lists the angkot or bus lines that run straight from a chosen start to a POI. onCreate reads the
 * transport type and POI id from the intent, turns the POI's stored coordinates into the nearest
 * waypoint of that type, and fills a spinner with the distinct start waypoints. Each spinner
 * selection calls showRoutes, which queries direct routes from that start to the fixed destination
 * and rebuilds the route list. type and destination must be set before the spinner listener fires,
 * since every query uses them.
 */
package id.gits.gosukabumi;

import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import id.gits.gosukabumi.model.Poi;
import id.gits.gosukabumi.model.Transportation;
import id.gits.gosukabumi.views.RouteTextView;

/**
 * Angkot or bus lines to a POI: the stop nearest the POI is the destination, and the lines that
 * run straight to it from the chosen start are listed.
 */
public class TransportAngkotActivity extends SherlockActivity {

	private Transportation transportation;
	/**
	 * Transport type from the intent; every waypoint and route query filters by it.
	 */
	private String type;
	/**
	 * Name of the waypoint nearest the POI, found once in onCreate and used for every selection
	 * afterwards.
	 */
	private String destination;
	private LinearLayout routeList;
	private TextView message;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up simply closes this screen, returning to whichever one opened it.
		if (item.getItemId() == android.R.id.home)
			finish();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transport_angkot);
		type = getIntent().getStringExtra(Transportation.TRANS_TYPE);
		// Any type other than TYPE_BISKOT, including a missing extra, is titled Angkot.
		getSupportActionBar().setTitle(Transportation.TYPE_BISKOT.equals(type) ? "Bus" : "Angkot");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		routeList = (LinearLayout) findViewById(R.id.route_list);
		message = (TextView) findViewById(R.id.route_message);

		transportation = new Transportation(this);
		Poi poi = new Poi(this);
		// A missing extra gives POI id 0.
		int poiId = getIntent().getIntExtra(Poi._ID, 0);
		// Must come after transportation and type are set, since getNearestStop queries waypoints
		// by type; the coordinates are stored as text and parsed here.
		destination = getNearestStop(Double.parseDouble(poi.getLatitude(poiId)),
				Double.parseDouble(poi.getLongitude(poiId)));

		Cursor starts = transportation.getDistinctWPByType(type);
		// The activity closes the managed cursor along with its own life cycle, while the spinner
		// adapter keeps reading from it.
		startManagingCursor(starts);
		Spinner spinner = (Spinner) findViewById(R.id.spinner_start);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.row_spinner, starts,
				new String[] { Transportation.WP_NAME }, new int[] { android.R.id.text1 });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// A spinner reports its initial selection as well, so routes for the first start appear
		// without a tap.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A cursor adapter's item is the cursor moved to that row, so the name is read
				// from it directly.
				Cursor c = (Cursor) parent.getItemAtPosition(position);
				showRoutes(c.getString(c.getColumnIndex(Transportation.WP_NAME)));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Linear scan over every waypoint of the type, keeping the smallest straight-line distance;
	 * the comparison is strict, so with distances 120, 80 and 80 metres the second row wins.
	 * Returns null when the type has no waypoints.
	 */
	private String getNearestStop(double lat, double lng) {
		Cursor c = transportation.getAllWPByType(type);
		String nearest = null;
		float min = Float.MAX_VALUE;
		// distanceBetween writes the distance in metres into d[0]; the one array is reused for
		// every row.
		float[] d = new float[1];
		while (c.moveToNext()) {
			// WP_LATLANG holds "lat,lng" text; spaces around each part are trimmed before parsing.
			String[] latLng = c.getString(c.getColumnIndex(Transportation.WP_LATLANG)).split(",");
			Location.distanceBetween(lat, lng, Double.parseDouble(latLng[0].trim()),
					Double.parseDouble(latLng[1].trim()), d);
			if (d[0] < min) {
				min = d[0];
				nearest = c.getString(c.getColumnIndex(Transportation.WP_NAME));
			}
		}
		c.close();
		return nearest;
	}

	private void showRoutes(String start) {
		// Clears the rows of the previous start so each selection shows only its own routes.
		routeList.removeAllViews();
		Cursor c = transportation.getDirectRoute(type, start, destination);
		// With no direct route the message says so, naming both ends; otherwise it is hidden.
		if (c.getCount() == 0) {
			message.setText("Tidak ada jalur langsung dari " + start + " ke " + destination);
			message.setVisibility(View.VISIBLE);
		} else {
			message.setVisibility(View.GONE);
		}
		// Each matching route adds three views in order: its description, a start row, then a
		// destination row.
		while (c.moveToNext()) {
			TextView line = new TextView(this);
			line.setText(c.getString(c.getColumnIndex(Transportation.DESCRIPTION)));
			routeList.addView(line);
			routeList.addView(stop(0, start));
			routeList.addView(stop(1, destination));
		}
		c.close();
	}

	/**
	 * Kind 0 is used for the start and 1 for the destination; the stop name goes into the
	 * RouteTextView's child at index 1.
	 */
	private RouteTextView stop(int kind, String name) {
		RouteTextView stop = new RouteTextView(this, kind);
		((TextView) stop.getChildAt(1)).setText(name);
		return stop;
	}
}
