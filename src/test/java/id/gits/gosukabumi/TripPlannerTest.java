/*
 * Walks the trip planner through its screens under Robolectric, moving between activities by
 * taking the intent the previous screen started and building the target from it. Every hop
 * therefore also asserts which class was launched. Single items go through TripAddKumang, and
 * whole plans with dated days go through TripAddActivity and TripEditActivity. Results are read
 * back from TripListActivity tabs and TripViewActivity rows. Dates are entered through the newest
 * DatePickerDialog with a 0-based month. Rows are built fresh from each adapter, so assertions
 * check adapter output and stored state, not drawn views.
 */
package id.gits.gosukabumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import id.gits.gosukabumi.kumang.DatabaseManagerKumang;
import id.gits.gosukabumi.kumang.TripAddKumang;
import id.gits.gosukabumi.model.Poi;
import id.gits.gosukabumi.model.Trip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TripPlannerTest {

	/**
	 * Runs before every test, so POIs 1 to 3 exist in each one; the tests refer to them only by
	 * name.
	 */
	@Before
	public void seedPois() {
		List<ContentValues> pois = new ArrayList<>();
		pois.add(poi(1, "Hotel Salabintana", "50010"));
		pois.add(poi(2, "Bubur Ayam", "30010"));
		pois.add(poi(3, "Masjid Agung", "70010"));
		new Poi(RuntimeEnvironment.getApplication()).saveAllUpdate(pois);
	}

	@Test
	public void poiDetailAddsAnUpcomingItemShownUnderMyTripsUpcomingTab() {
		DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		dash.findViewById(R.id.btn_cat_hotel).performClick();
		PoiListActivity list = open(dash, PoiListActivity.class).get();
		ListView lv = (ListView) list.findViewById(android.R.id.list);
		lv.performItemClick(null, 0, lv.getItemIdAtPosition(0));
		PoiDetailActivity detail = open(list, PoiDetailActivity.class).get();
		// Menu item 0 of the detail screen is expected to open a list dialog. Picking its entry 1
		// is what shows the toast and creates the item found on tab 1 of My Trips.
		detail.onOptionsItemSelected(TestSupport.menuItem(0));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		assertTrue(ShadowToast.showedToast("Added to trip planner!"));

		TripListActivity trips = myTrip().get();
		tab(trips, 1);
		assertEquals(1, trips.getListAdapter().getCount());
		assertEquals("Hotel Salabintana", text(row(trips, 0), R.id.txttripname));
	}

	@Test
	public void mosqueItemAddedUntouchedForTodayIsEditedUndatedUpcomingAndTickedDone() {
		ActivityController<TripListActivity> c = myTrip();
		TripListActivity trips = c.get();
		// On the first tab, menu item 0 is expected to open TripAddKumang; open asserts the class.
		trips.onOptionsItemSelected(TestSupport.menuItem(0));
		TripAddKumang add = open(trips, TripAddKumang.class).get();
		((Spinner) add.findViewById(R.id.inp_category)).setSelection(6);
		idle();
		((EditText) add.findViewById(R.id.txtdesc)).setText("Jumatan");
		add.findViewById(R.id.btnDate).performClick();
		// pickDate's month is 0-based, so 2030, 4, 17 shows below as 17-05-2030.
		pickDate(2030, 4, 17);
		add.findViewById(R.id.btnAdd).performClick();
		// isFinishing confirms the form closed itself after saving.
		assertTrue(add.isFinishing());
		// Pause then resume reproduces returning to My Trips, after which the new item is expected
		// at row 0 of the current tab.
		c.pause().resume();
		View r = row(trips, 0);
		assertEquals("Masjid Agung", text(r, R.id.txttripname));
		assertEquals("17-05-2030", text(r, R.id.txttripdate));
		assertEquals("Jumatan", text(r, R.id.txttripdesc));

		TripAddKumang edit = tapItem(trips);
		assertEquals(1, ((Spinner) edit.findViewById(R.id.inp_poi)).getCount());
		((EditText) edit.findViewById(R.id.txtdesc)).setText("Dua malam");
		// Removing the date and choosing Upcoming is expected to move the item to tab 1, where its
		// date view is hidden rather than left blank.
		edit.findViewById(R.id.btnRemoveDate).performClick();
		edit.findViewById(R.id.radioUpcoming).performClick();
		edit.findViewById(R.id.btnAdd).performClick();
		// No pause/resume here: the test relies on selecting a tab re-reading the list.
		tab(trips, 1);
		r = row(trips, 0);
		assertEquals("Masjid Agung", text(r, R.id.txttripname));
		assertEquals("Dua malam", text(r, R.id.txttripdesc));
		assertEquals(View.GONE, r.findViewById(R.id.txttripdate).getVisibility());

		edit = tapItem(trips);
		assertTrue(((RadioButton) edit.findViewById(R.id.radioUpcoming)).isChecked());
		// Ticking done and saving is expected to empty Upcoming and list the item on tab 3
		// instead.
		edit.findViewById(R.id.cb_done).performClick();
		edit.findViewById(R.id.btnAdd).performClick();
		c.pause().resume();
		assertEquals(0, trips.getListAdapter().getCount());
		tab(trips, 3);
		assertEquals("Dua malam", text(row(trips, 0), R.id.txttripdesc));
	}

	@Test
	public void planAddedWithDaysIsListedViewedAndADayMarkedDone() {
		ActivityController<TripListActivity> c = myTrip();
		TripListActivity trips = c.get();
		// Tab 4 is selected first because menu item 0 is then expected to open TripAddActivity
		// instead of TripAddKumang.
		tab(trips, 4);
		trips.onOptionsItemSelected(TestSupport.menuItem(0));
		TripAddActivity add = open(trips, TripAddActivity.class).get();
		((EditText) add.findViewById(R.id.inp_trip_name)).setText("Libur");
		// Both days get the date 2030-01-02, one with POI spinner position 0 and one with position
		// 1.
		addDay(add, 0);
		addDay(add, 1);
		add.findViewById(R.id.btn_save_trip).performClick();
		c.pause().resume();
		assertEquals("Libur", text(row(trips, 0), android.R.id.text1));

		trips.getListView().performItemClick(null, 0, trips.getListAdapter().getItemId(0));
		TripViewActivity view = open(trips, TripViewActivity.class).get();
		// Three rows: one header for the shared date, then the two items.
		assertEquals(3, view.getListAdapter().getCount());
		assertEquals("2030-01-02", text(row(view, 0), R.id.list_header_title));
		assertEquals("Bubur Ayam", text(row(view, 1), R.id.trip_name));
		assertEquals("Hotel Salabintana", text(row(view, 2), R.id.trip_name));
		// The done button raises a confirmation dialog, and its positive button is pressed.
		row(view, 2).findViewById(R.id.btn_done).performClick();
		click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		// Rows are rebuilt for each check, so OK on row 2 must come from stored state, while row
		// 1, left alone, still reads Done.
		assertEquals("OK", text(row(view, 2), R.id.btn_done));
		assertEquals("Done", text(row(view, 1), R.id.btn_done));
	}

	@Test
	public void tripViewPutsAHeaderBeforeEachDateGroup() {
		// saveTrip takes alternating date and POI name. The expected rows show days grouped by
		// ascending date with input order kept within a date, and a header before each group.
		saveTrip("Libur", "2030-01-03", "Bubur Ayam", "2030-01-02", "Hotel Salabintana", "2030-01-02", "Bubur Ayam");
		ListActivity view = viewTrip().get();
		assertEquals(5, view.getListAdapter().getCount());
		String[] shown = new String[5];
		for (int i = 0; i < 5; i++) {
			View r = row(view, i);
			// Header rows are told apart by having no R.id.trip_name; their text is in
			// R.id.list_header_title.
			shown[i] = text(r, r.findViewById(R.id.trip_name) == null ? R.id.list_header_title : R.id.trip_name);
		}
		assertEquals(List.of("2030-01-02", "Hotel Salabintana", "Bubur Ayam", "2030-01-03", "Bubur Ayam"),
				List.of(shown));
	}

	@Test
	public void editRenamesAddsAndRemovesADayAndSaveKeepsThem() {
		saveTrip("Libur", "2030-01-02", "Hotel Salabintana");
		ActivityController<TripViewActivity> vc = viewTrip();
		TripEditActivity edit = editTrip(vc.get(), "Libur Panjang");
		edit.findViewById(R.id.btn_save_trip).performClick();
		assertTrue(edit.isFinishing());
		vc.pause().resume();
		TripViewActivity view = vc.get();
		assertEquals("Libur Panjang", view.getSupportActionBar().getTitle());
		// The header plus the one day added in editTrip, which is Bubur Ayam, so position 0 of the
		// editor's POI spinner is expected to be Bubur Ayam.
		assertEquals(2, view.getListAdapter().getCount());
		assertEquals("Bubur Ayam", text(row(view, 1), R.id.trip_name));
	}

	@Test
	public void leavingEditWithoutSavingBringsBackTheRemovedDay() {
		saveTrip("Libur", "2030-01-02", "Hotel Salabintana");
		ActivityController<TripViewActivity> vc = viewTrip();
		// Back without saving is expected to undo both the rename and the day swap made in
		// editTrip.
		editTrip(vc.get(), "Libur Panjang").onBackPressed();
		vc.pause().resume();
		TripViewActivity view = vc.get();
		assertEquals("Libur", view.getSupportActionBar().getTitle());
		assertEquals(2, view.getListAdapter().getCount());
		assertEquals("Hotel Salabintana", text(row(view, 1), R.id.trip_name));
	}

	@Test
	public void upFromTripViewAndFromItemFormReturnsToMyTrip() {
		saveTrip("Libur", "2030-01-02", "Bubur Ayam");
		TripViewActivity view = viewTrip().get();
		// android.R.id.home on both screens is expected to start TripListActivity with
		// FLAG_ACTIVITY_CLEAR_TOP set, checked by masking the flags.
		view.onOptionsItemSelected(TestSupport.menuItem(android.R.id.home));
		// TripAddKumang is built without extras, so the home action is tested without any item
		// loaded.
		TripAddKumang add = Robolectric.buildActivity(TripAddKumang.class).setup().get();
		add.onOptionsItemSelected(TestSupport.menuItem(android.R.id.home));
		for (Activity a : new Activity[] { view, add }) {
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(TripListActivity.class.getName(), i.getComponent().getClassName());
			assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
	}

	@Test
	public void aReusedItemRowShowsItsOwnDateInItsOwnColour() {
		// Three items are inserted directly: one without a date, one dated in the past and one far
		// in the future. Rows 1 and 2 reuse row 0's view, so the adapter must reset the date's
		// visibility and colour on every row instead of keeping the previous row's state.
		DatabaseManagerKumang dbm = new DatabaseManagerKumang(RuntimeEnvironment.getApplication());
		dbm.insertTrip(2, "Bubur Ayam", "", 1, 30000);
		dbm.insertTrip(1, "Hotel Salabintana", "", 1, "01-01-2020", 50000);
		dbm.insertTrip(3, "Masjid Agung", "", 1, "01-01-2099", 70000);
		TripListActivity trips = myTrip().get();
		View v = trips.getListAdapter().getView(0, null, trips.getListView());
		TextView date = (TextView) v.findViewById(R.id.txttripdate);
		// The colour of the hidden date on a fresh row serves as the plain colour compared against
		// at the end.
		int plain = date.getCurrentTextColor();
		assertEquals(View.GONE, date.getVisibility());
		// assertSame confirms the convert view really is reused, so the checks below test reuse.
		assertSame(v, trips.getListAdapter().getView(1, v, trips.getListView()));
		assertEquals(View.VISIBLE, date.getVisibility());
		assertEquals(Color.parseColor("#DA251C"), date.getCurrentTextColor());
		trips.getListAdapter().getView(2, v, trips.getListView());
		// Text and colour are joined into one string so one assertion checks that the future date
		// shows in the plain colour, not the red left by row 1.
		assertEquals("01-01-2099 " + plain, date.getText() + " " + date.getCurrentTextColor());
	}

	/**
	 * Opens the editor from menu item 0 of the trip view and checks the name is prefilled. It then
	 * renames the trip, removes the only day and adds a 2030-01-02 day with POI position 0,
	 * leaving exactly one day row.
	 */
	private static TripEditActivity editTrip(TripViewActivity view, String name) {
		view.onOptionsItemSelected(TestSupport.menuItem(0));
		TripEditActivity edit = open(view, TripEditActivity.class).get();
		EditText inp = (EditText) edit.findViewById(R.id.inp_trip_name);
		assertEquals("Libur", inp.getText().toString());
		inp.setText(name);
		LinearLayout days = (LinearLayout) edit.findViewById(R.id.list_days);
		days.getChildAt(0).findViewById(R.id.btn_remove_day).performClick();
		addDay(edit, 0);
		assertEquals(1, days.getChildCount());
		return edit;
	}

	/**
	 * Month 0 is January, so every day added here is 2030-01-02.
	 */
	private static void addDay(TripAddActivity a, int poi) {
		a.findViewById(R.id.btn_trip_date).performClick();
		pickDate(2030, 0, 2);
		((Spinner) a.findViewById(R.id.inp_trip_poi)).setSelection(poi);
		a.findViewById(R.id.btn_add_day).performClick();
	}

	/**
	 * Reads the varargs in pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
	 * missing POI name.
	 */
	private static void saveTrip(String name, String... dateAndPoi) {
		List<Map<String, String>> days = new ArrayList<>();
		for (int i = 0; i < dateAndPoi.length; i += 2)
			days.add(Map.of(Trip.DAYS_DATE, dateAndPoi[i], Trip.DAYS_POI_NAME, dateAndPoi[i + 1], Trip.DAYS_IS_TEMP, "0"));
		new Trip(RuntimeEnvironment.getApplication()).saveTrip(name, days);
	}

	/**
	 * Relies on the trip saved in the same test having _ID 1.
	 */
	private static ActivityController<TripViewActivity> viewTrip() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TripViewActivity.class).putExtra(Trip._ID, 1);
		return Robolectric.buildActivity(TripViewActivity.class, i).setup();
	}

	/**
	 * Dashboard menu item 5 is expected to open TripListActivity, which open asserts before
	 * building it.
	 */
	private static ActivityController<TripListActivity> myTrip() {
		DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		dash.onOptionsItemSelected(TestSupport.menuItem(5));
		return open(dash, TripListActivity.class);
	}

	private static TripAddKumang tapItem(TripListActivity trips) {
		trips.getListView().performItemClick(null, 0, trips.getListAdapter().getItemId(0));
		return open(trips, TripAddKumang.class).get();
	}

	/**
	 * In these tests tab 1 holds upcoming items, tab 3 items marked done and tab 4 plans.
	 */
	private static void tab(TripListActivity trips, int i) {
		trips.getSupportActionBar().setSelectedNavigationItem(i);
	}

	/**
	 * Takes the next intent the source activity started, which removes it from Robolectric's
	 * record, asserts its target class and builds that activity with full setup. If nothing was
	 * started the intent is null and the call fails with a NullPointerException.
	 */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup();
	}

	/**
	 * Assumes the newest dialog is the DatePickerDialog just opened; updateDate takes a 0-based
	 * month, as DatePicker does.
	 */
	private static void pickDate(int y, int m, int d) {
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		p.updateDate(y, m, d);
		click(p, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Idles after the click so callbacks the button posted have run before the caller checks
	 * results.
	 */
	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A null convert view makes each call inflate a new row, so repeated calls never share view
	 * state.
	 */
	private static View row(ListActivity a, int pos) {
		return a.getListAdapter().getView(pos, null, a.getListView());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Adds an empty description to the row RulesTest.poi builds.
	 */
	private static ContentValues poi(int id, String name, String cat) {
		ContentValues cv = RulesTest.poi(id, name, cat, "2024-01-01");
		cv.put(Poi.DESCRIPTION, "");
		return cv;
	}
}
