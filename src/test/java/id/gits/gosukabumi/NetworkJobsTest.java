/*
 * Checks the jobs that talk to the stub server: the POI update from the dashboard menu, the review
 * list and review posting on the POI detail screen, and the list of every comment. Each test gets
 * a freshly started server and uses TestSupport.waitFor until background work has updated the UI.
 * Stopping the server mid-test exercises the error path, where a toast appears and nothing is
 * saved or closed.
 */
package id.gits.gosukabumi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.gits.gosukabumi.model.Category;
import id.gits.gosukabumi.model.Poi;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stopServer();
	}

	/**
	 * Menu id 1 on the dashboard starts the POI update. Its result arrives later, so callers wait
	 * for the toast.
	 */
	private static void updatePoi() {
		DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		d.onOptionsItemSelected(TestSupport.menuItem(1));
	}

	private static Poi poi() {
		return new Poi(RuntimeEnvironment.getApplication());
	}

	@Test
	public void updatePoiMenuFillsPoiTable() throws Exception {
		updatePoi();
		TestSupport.waitFor(() -> ShadowToast.showedToast("POI has successfully updated"));
		// The update fills ten POIs in all, five of them popular. getAllPoi is called with null
		// and 0 to count the whole table.
		assertEquals(10, poi().getAllPoi(null, 0).getCount());
		assertEquals(5, poi().getAllPopular().getCount());
	}

	@Test
	public void updatePoiWithServerDownShowsErrorAndSavesNothing() throws Exception {
		TestSupport.stopServer();
		updatePoi();
		String error = RuntimeEnvironment.getApplication().getString(R.string.error_internet);
		TestSupport.waitFor(() -> ShadowToast.showedToast(error));
		// A failed download must leave the table empty rather than partly filled.
		assertEquals(0, poi().getAllPoi(null, 0).getCount());
	}

	/**
	 * Saves one POI under the given id with an empty phone, then builds the detail intent carrying
	 * that id and a category name.
	 */
	private static Intent detailIntent(int id) {
		ContentValues cv = RulesTest.poi(id, "Hotel Santika Sukabumi", "50010", "2013-01-05");
		cv.put(Poi.PHONE1, "");
		cv.put(Poi.DESCRIPTION, "Hotel");
		cv.put(Poi.PICTURE, "hotel_1.png");
		poi().saveAllUpdate(List.of(cv));
		return new Intent(RuntimeEnvironment.getApplication(), PoiDetailActivity.class)
				.putExtra(Poi._ID, id).putExtra(Category.NAME, "Hotel");
	}

	/**
	 * Opens the detail screen and waits until its review container holds exactly the expected
	 * number of rows. Reviews are added there as direct children, not through an adapter.
	 */
	private static ViewGroup reviews(Intent detail, int rows) throws Exception {
		PoiDetailActivity a = Robolectric.buildActivity(PoiDetailActivity.class, detail).setup().get();
		ViewGroup list = (ViewGroup) a.findViewById(R.id.listReview);
		TestSupport.waitFor(() -> list.getChildCount() == rows);
		return list;
	}

	private static String text(ViewGroup list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void detailListsOnlyThatPoisComments() throws Exception {
		ViewGroup list = reviews(detailIntent(1), 2);
		// Reviews must be fetched off the main thread, so no recorded request may carry the main
		// prefix.
		assertFalse(TestSupport.requests.toString(), TestSupport.requests.toString().contains("main "));
		// Rows follow the server's order; each shows a name, a comment and a time written as
		// year-month-day hours:minutes.
		assertEquals("budi", text(list, 0, R.id.review_nama));
		assertEquals("Kamarnya bersih dan pelayanannya ramah.", text(list, 0, R.id.review_comment));
		assertEquals("2013-03-15 10:20", text(list, 0, R.id.review_waktu));
		assertEquals("Sarapannya enak, lokasinya strategis.", text(list, 1, R.id.review_comment));
	}

	@Test
	public void reviewIsPostedAndListedButAnEmptyOneIsNot() throws Exception {
		Intent detailIntent = detailIntent(2);
		PoiDetailActivity detail = Robolectric.buildActivity(PoiDetailActivity.class, detailIntent).setup().get();
		detail.findViewById(R.id.btn_add_review).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		PoiReviewActivity review = Robolectric.buildActivity(PoiReviewActivity.class, next).setup().get();
		assertEquals("Hotel Santika Sukabumi", ((TextView) review.findViewById(R.id.poireview_name)).getText().toString());

		((TextView) review.findViewById(R.id.commentator)).setText("andi");
		((TextView) review.findViewById(R.id.inp_comment)).setText("  ");
		// A comment of only spaces counts as empty: no progress dialog appears and the screen
		// stays open.
		review.findViewById(R.id.btn_save).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(review.isFinishing());

		// The date field is filled in advance with the current time, to the minute.
		String now = ((TextView) review.findViewById(R.id.date)).getText().toString();
		assertTrue(now, now.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		((TextView) review.findViewById(R.id.inp_comment)).setText("Kolam renangnya bersih.");
		// With the server down, the post fails: the error toast shows, the progress dialog is
		// dismissed and the screen stays open for another try.
		TestSupport.stopServer();
		review.findViewById(R.id.btn_save).performClick();
		String error = RuntimeEnvironment.getApplication().getString(R.string.error_internet);
		TestSupport.waitFor(() -> ShadowToast.showedToast(error));
		assertFalse(review.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The restarted server begins with fresh data, so the third review listed below comes from
		// this successful post alone.
		TestSupport.startServer();
		review.findViewById(R.id.btn_save).performClick();
		TestSupport.waitFor(() -> review.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Reopening the detail for the same POI lists the two existing reviews, with the new one
		// last.
		ViewGroup list = reviews(detailIntent, 3);
		assertEquals("andi", text(list, 2, R.id.review_nama));
		assertEquals("Kolam renangnya bersih.", text(list, 2, R.id.review_comment));
	}

	@Test
	public void listAdapterActivityListsEveryComment() throws Exception {
		ListAdapterActivity a = Robolectric.buildActivity(ListAdapterActivity.class).setup().get();
		// GetTaskComment is an inner class, so it is created through the activity instance and
		// executed by hand here.
		a.new GetTaskComment().execute();
		TestSupport.waitFor(() -> a.getListAdapter() != null);
		ListAdapter adapter = a.getListAdapter();
		// All six comments are listed, and the last one is at position 5.
		assertEquals(6, adapter.getCount());
		ViewGroup row = (ViewGroup) adapter.getView(5, null, a.getListView());
		assertEquals("siti", ((TextView) row.findViewById(R.id.review_nama)).getText().toString());
		assertEquals("Cocok untuk liburan keluarga.", ((TextView) row.findViewById(R.id.review_comment)).getText().toString());
	}
}
