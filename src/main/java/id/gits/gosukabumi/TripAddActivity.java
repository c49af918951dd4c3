/*
 * Builds a new trip plan from a form: a name, a date picked in a dialog, and a POI picked from a
 * spinner, added together as one day. Days live in an in-memory list of maps that showDays redraws
 * after every change, and Save hands the name and list to Trip.saveTrip. addDay, removeDay, save
 * and the shared fields are protected so TripEditActivity can route the same form through the
 * database instead.
 */
package id.gits.gosukabumi;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import id.gits.gosukabumi.model.Poi;
import id.gits.gosukabumi.model.Trip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A new trip plan: a name and its days, each a date and a POI.
 */
public class TripAddActivity extends SherlockActivity implements View.OnClickListener {

	/**
	 * Id for the managed dialog calls: showDialog passes it on to onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;

	/**
	 * Protected fields are shared with TripEditActivity, which replaces days with rows loaded from
	 * the database.
	 */
	protected Trip trip;
	protected EditText inpName;
	/**
	 * Each day maps Trip column names to string values; showDays draws its rows from this list in
	 * order.
	 */
	protected List<Map<String, String>> days = new ArrayList<Map<String, String>>();
	private Button btnDate;
	private Spinner spPoi;
	private LinearLayout listDays;
	/**
	 * Currently picked date, with month counted from 0.
	 */
	private int year, month, day;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			onBackPressed();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_plan);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		trip = new Trip(this);

		inpName = (EditText) findViewById(R.id.inp_trip_name);
		btnDate = (Button) findViewById(R.id.btn_trip_date);
		spPoi = (Spinner) findViewById(R.id.inp_trip_poi);
		listDays = (LinearLayout) findViewById(R.id.list_days);
		btnDate.setOnClickListener(this);
		findViewById(R.id.btn_add_day).setOnClickListener(this);
		findViewById(R.id.btn_save_trip).setOnClickListener(this);

		// Every POI, sorted by name, fills the spinner; the cursor is managed by the activity.
		Cursor pois = new Poi(this).getAllPoi(Poi.NAME, 0);
		startManagingCursor(pois);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.row_spinner, pois,
				new String[] { Poi.NAME }, new int[] { android.R.id.text1 });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spPoi.setAdapter(adapter);

		Calendar c = Calendar.getInstance();
		// The form starts on today's date, shown on the date button.
		setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	// month counts from 0, as the date picker gives it
	private void setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		btnDate.setText(getDate());
	}

	protected String getDate() {
		// The stored month is 0-based, so one is added: month 0 prints as "01", and single-digit
		// days gain a leading zero.
		return String.format("%04d-%02d-%02d", year, month + 1, day);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only the date dialog is known; any other id gets no dialog.
		if (id != DATE_DIALOG_ID)
			return null;
		// The picker opens on the currently stored date and writes the chosen one back through
		// setDate.
		return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int y, int m, int d) {
				setDate(y, m, d);
			}
		}, year, month, day);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_trip_date:
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.btn_add_day:
			// A cursor adapter's selected item is the cursor on that row; it is null when the
			// spinner has no POIs, and then nothing is added.
			Cursor poi = (Cursor) spPoi.getSelectedItem();
			if (poi != null)
				addDay(getDate(), poi.getString(poi.getColumnIndex(Poi.NAME)));
			break;
		case R.id.btn_save_trip:
			// The name is trimmed before saving; an empty name is still passed on.
			save(inpName.getText().toString().trim());
			break;
		}
	}

	/**
	 * New days are flagged DAYS_IS_TEMP "0" and exist only in memory until save; the same date and
	 * POI can be added more than once.
	 */
	protected void addDay(String date, String poiName) {
		Map<String, String> d = new HashMap<String, String>();
		d.put(Trip.DAYS_DATE, date);
		d.put(Trip.DAYS_POI_NAME, poiName);
		d.put(Trip.DAYS_IS_TEMP, "0");
		days.add(d);
		showDays();
	}

	protected void removeDay(Map<String, String> d) {
		// List.remove matches by equals, and HashMap equality compares contents, so between two
		// identical days the first one in the list goes.
		days.remove(d);
		showDays();
	}

	protected void save(String name) {
		trip.saveTrip(name, days);
		finish();
	}

	protected void showDays() {
		// All rows are rebuilt from the list each time, so the views always match days.
		listDays.removeAllViews();
		// The map is final so the remove listener below can capture this row's day.
		for (final Map<String, String> d : days) {
			View row = getLayoutInflater().inflate(R.layout.row_trip_day, listDays, false);
			((TextView) row.findViewById(R.id.day_text)).setText(
					d.get(Trip.DAYS_DATE) + "  " + d.get(Trip.DAYS_POI_NAME));
			row.findViewById(R.id.btn_remove_day).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeDay(d);
				}
			});
			listDays.addView(row);
		}
	}
}
