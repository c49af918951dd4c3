/*
 * Drives the transport screens end to end under Robolectric. Each test saves one POI at the given
 * coordinates, opens its detail screen, taps the transport button and presses one dialog button.
 * It then checks which activity that button started and what the activity lists. The positive
 * button is expected to open the taxi list, while the negative and neutral buttons both open
 * TransportAngkotActivity, for angkot and bus lines respectively. Route results are read back from
 * a flat LinearLayout in which each line title is followed by its stop rows.
 */
package id.gits.gosukabumi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import id.gits.gosukabumi.model.Poi;
import id.gits.gosukabumi.views.RouteTextView;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {

	// A POI placed on a stop, its detail, the Transport button and one button of the dialog.
	private Activity open(String latLng, int button, Class<? extends Activity> expected) {
		// The coordinates arrive as one "lat,lng" string split on the comma, so a string without a
		// comma throws ArrayIndexOutOfBoundsException when the longitude is read.
		ContentValues poi = new ContentValues();
		poi.put(Poi._ID, 1);
		poi.put(Poi.NAME, "Hotel Test");
		poi.put(Poi.CATEGORY_ID, "50010");
		poi.put(Poi.LATITUDE, latLng.split(",")[0]);
		poi.put(Poi.LONGITUDE, latLng.split(",")[1]);
		poi.put(Poi.PHONE1, "");
		poi.put(Poi.DESCRIPTION, "");
		// The POI is stored with _ID 1, and the detail screen below is opened with that same id in
		// its extras.
		new Poi(RuntimeEnvironment.getApplication()).saveAllUpdate(List.of(poi));
		PoiDetailActivity detail = Robolectric.buildActivity(PoiDetailActivity.class,
				new Intent().putExtra(Poi._ID, 1)).setup().get();
		detail.findViewById(R.id.btn_transport).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Lets any work the dialog click posted to the main looper run before the started intent
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity returns null when nothing was started, so a button that starts
		// nothing fails with a NullPointerException rather than an assertion message.
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// The recorded intent is replayed into a new controller so the target gets the same
		// extras. The looper is idled again so whatever the new screen posted during setup is done
		// before the caller inspects its views.
		Activity a = Robolectric.buildActivity(expected, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	// A route stop: its name, and whether its icon is the green (start) one.
	private static String stop(View v) {
		RouteTextView r = (RouteTextView) v;
		// The icon is identified by the drawable resource Robolectric records for the ImageView
		// background. Anything other than ic_route_green is reported as red.
		int icon = shadowOf(((ImageView) r.getChildAt(0)).getBackground()).getCreatedFromResId();
		return (icon == R.drawable.ic_route_green ? "green " : "red ") + text(r.getChildAt(1));
	}

	@Test
	public void taxiListsTaxisWithNumbersAndTapCallsOne() {
		TransportTaxiActivity a = (TransportTaxiActivity) open("-6.9206,106.9318",
				DialogInterface.BUTTON_POSITIVE, TransportTaxiActivity.class);
		// Rows are built straight from the adapter with no convert view, so they reflect adapter
		// data, not the drawn list.
		ListView list = a.getListView();
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Taksi Kencana Sukabumi", text(row.findViewById(R.id.taxi_description)));
		assertEquals("0266 224567", text(row.findViewById(R.id.taxi_number)));
		// Position 1 and id 0 are passed. The call intent is expected to carry that row's number
		// as a tel: URI with its space kept.
		list.performItemClick(row, 1, 0);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0266 224567", call.getDataString());
	}

	@Test
	public void angkotListsLinesFromStartToStopNearestPoi() {
		Activity a = open("-6.9206,106.9318", DialogInterface.BUTTON_NEGATIVE, TransportAngkotActivity.class);
		LinearLayout routes = a.findViewById(R.id.route_list);
		// Six children, with titles at 0 and 3 and stops at 1 and 2, i.e. two lines of a title
		// plus a start and a stop row each.
		assertEquals(6, routes.getChildCount());
		assertEquals("Angkot 01: Cibeureum - Terminal Sudirman", text(routes.getChildAt(0)));
		assertEquals("green Alun-alun", stop(routes.getChildAt(1)));
		assertEquals("red Jl. Ahmad Yani", stop(routes.getChildAt(2)));
		assertEquals("Angkot 02: Stasiun Sukabumi - Sukaraja", text(routes.getChildAt(3)));
		// The message view is expected to stay hidden while at least one line is listed.
		assertEquals(View.GONE, a.findViewById(R.id.route_message).getVisibility());
	}

	@Test
	public void busListsBusLinesOnly() {
		Activity a = open("-6.9075,106.9005", DialogInterface.BUTTON_NEUTRAL, TransportAngkotActivity.class);
		LinearLayout routes = a.findViewById(R.id.route_list);
		// A single bus line: its title, then start and stop rows, which is why the last stop is at
		// index 2.
		assertEquals(3, routes.getChildCount());
		assertEquals("Bus Kota 1: Terminal Sudirman - Cisaat", text(routes.getChildAt(0)));
		assertEquals("red Cisaat", stop(routes.getChildAt(2)));
	}

	@Test
	public void startWithNoDirectLineShowsMessage() {
		Activity a = open("-6.9206,106.9318", DialogInterface.BUTTON_NEGATIVE, TransportAngkotActivity.class);
		Spinner spinner = a.findViewById(R.id.spinner_start);
		// Choosing the last start entry is expected to leave no direct line; idling lets the
		// callback the selection posts run before the list is checked.
		spinner.setSelection(spinner.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.route_list)).getChildCount());
		TextView message = a.findViewById(R.id.route_message);
		assertEquals(View.VISIBLE, message.getVisibility());
		// The message names the chosen start first and the stop nearest the POI second.
		assertEquals("Tidak ada jalur langsung dari Terminal Sudirman ke Jl. Ahmad Yani", text(message));
	}
}
