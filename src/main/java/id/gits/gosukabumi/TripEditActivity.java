/*
 * Reuses the add-trip form for an existing trip whose id and name come from the intent. Its days
 * are read from the trip's temporary day rows, and every add or remove goes straight to the
 * database through Trip, after which loadDays rebuilds the list and its rows. Save commits the
 * name with updateTrip, while back or up calls cancelUpdateTrip first.
 */
package id.gits.gosukabumi;

import android.database.Cursor;
import android.os.Bundle;

import id.gits.gosukabumi.model.Trip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Edits a trip plan. Added days are kept as temporary and removed ones only marked until Save;
 * leaving without saving brings the trip back as it was.
 */
public class TripEditActivity extends TripAddActivity {

	private int tripId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent builds the form and an empty day list first; this trip's days are loaded
		// afterwards.
		super.onCreate(savedInstanceState);
		tripId = getIntent().getIntExtra(Trip._ID, 0);
		getSupportActionBar().setTitle("Edit trip");
		inpName.setText(getIntent().getStringExtra(Trip.NAME));
		loadDays();
	}

	private void loadDays() {
		// A new list replaces the old one rather than clearing it, so all maps shown come from the
		// latest query.
		days = new ArrayList<Map<String, String>>();
		Cursor c = trip.getAllTempTripDays(tripId);
		while (c.moveToNext()) {
			Map<String, String> d = new HashMap<String, String>();
			// DAYS_ID is kept so removeDay can address the database row.
			d.put(Trip.DAYS_ID, c.getString(c.getColumnIndex(Trip.DAYS_ID)));
			d.put(Trip.DAYS_DATE, c.getString(c.getColumnIndex(Trip.DAYS_DATE)));
			d.put(Trip.DAYS_POI_NAME, c.getString(c.getColumnIndex(Trip.DAYS_POI_NAME)));
			days.add(d);
		}
		c.close();
		showDays();
	}

	@Override
	protected void addDay(String date, String poiName) {
		Map<String, String> d = new HashMap<String, String>();
		d.put(Trip.DAYS_TRIP_ID, String.valueOf(tripId));
		d.put(Trip.DAYS_DATE, date);
		d.put(Trip.DAYS_POI_NAME, poiName);
		d.put(Trip.DAYS_IS_TEMP, "1");
		// Written at once as a temporary row, then reloaded so the new day shows with its row id.
		trip.saveTripDays(d);
		loadDays();
	}

	@Override
	protected void removeDay(Map<String, String> d) {
		// Relies on the DAYS_ID that loadDays put in every map.
		trip.tempDeleteTripDays(Integer.parseInt(d.get(Trip.DAYS_ID)));
		loadDays();
	}

	@Override
	protected void save(String name) {
		trip.updateTrip(tripId, name);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Up also arrives here, through the parent's onOptionsItemSelected, so both ways out run
		// the rollback.
		trip.cancelUpdateTrip(tripId);
		super.onBackPressed();
	}
}
