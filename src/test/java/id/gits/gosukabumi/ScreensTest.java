/*
 * Walks the screens that read the local POI table: category lists, POI detail, search, city info
 * and news detail. Before each test four POIs are saved in three categories. Two of them share a
 * category, one fully filled and one bare, so tests can check both the full detail and the views
 * that hide when data is missing. Navigation is checked through the intents the shadows record,
 * not by following them.
 */
package id.gits.gosukabumi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import id.gits.gosukabumi.model.Category;
import id.gits.gosukabumi.model.Poi;
import id.gits.gosukabumi.utils.Constants;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Read once per test instance, since JUnit creates a new instance for each test.
	 */
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void storePois() {
		ContentValues santika = RulesTest.poi(1, "Hotel Santika", "50010", "2013-01-05");
		santika.put(Poi.PHONE1, "0266123456");
		// The doubled backslashes store a literal backslash-r backslash-n pair, which the detail
		// screen must turn into a real line break.
		santika.put(Poi.DESCRIPTION, "Dekat alun-alun.\\r\\nAda kolam renang.");
		santika.put(Poi.MIN_PRICE, 15000);
		santika.put(Poi.MAX_PRICE, 50000);
		// The space in the picture name must come out URL-encoded in the image tag.
		santika.put(Poi.PICTURE, "hotel 1.png");
		ContentValues melati = RulesTest.poi(2, "Hotel Melati", "50010", "2013-01-05");
		// An empty phone and description and no prices make the detail screen hide its phone, call
		// button and price.
		melati.put(Poi.PHONE1, "");
		melati.put(Poi.DESCRIPTION, "");
		new Poi(app).saveAllUpdate(List.of(santika, melati,
				RulesTest.poi(3, "Taman Hotel", "50020", "2013-01-05"), RulesTest.poi(4, "Situ Gunung", "60010", "2013-01-05")));
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void categoryButtonsListTheirSubCategoriesAndTheirPois() {
		// Stores a position a tenth of a degree south of every POI, so the distance shown is 11.1
		// km.
		app.getSharedPreferences(Constants.PREFS_CITYGUIDE, 0).edit()
				.putString(Constants.PREFS_MY_LAT, "-7.02").putString(Constants.PREFS_MY_LONG, "106.93").commit();
		DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		int[] buttons = { R.id.btn_cat_restaurant, R.id.btn_cat_attraction, R.id.btn_cat_shopping, R.id.btn_cat_mesjid,
				R.id.btn_cat_rs, R.id.btn_police, R.id.btn_cat_hotel };
		// Each entry joins the action bar title, the page count and the first page title of the
		// list opened by the matching button.
		String[] pages = { "Wisata Kuliner 4 Tradisional", "Wisata Alam 3 Wisata Air", "Belanja 4 Mall", "Mesjid 1 Masjid",
				"Tempat Kesehatan 3 Rumah Sakit", "Kantor Polisi 4 Polres", "Hotels 4 Hotel Bintang 4" };
		PoiListActivity list = null;
		PagerAdapter first = null;
		for (int i = 0; i < buttons.length; i++) {
			d.findViewById(buttons[i]).performClick();
			list = Robolectric.buildActivity(PoiListActivity.class, next(d)).setup().get();
			PagerAdapter a = ((ViewPager) list.findViewById(R.id.pager)).getAdapter();
			assertEquals(pages[i], list.getSupportActionBar().getTitle() + " " + a.getCount() + " " + a.getPageTitle(0));
			// Keeps the first list's adapter so the test can check below that later lists did not
			// change it.
			if (first == null) first = a;
		}
		// the first list, still open below the others, keeps its own pages
		assertEquals("4 Tradisional", first.getCount() + " " + first.getPageTitle(0));
		// After the loop, list is the last screen opened. The first page of its pager holds the
		// two POIs of that sub-category, with the fully filled one at row 1.
		ListView lv = (ListView) ((ViewPager) list.findViewById(R.id.pager)).getChildAt(0).findViewById(android.R.id.list);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		// Shows name, address and distance; the address is built from the name by RulesTest.poi.
		assertEquals("Hotel Santika Jl. Hotel Santika 11.1 km", text(row, R.id.poi_name) + " " + text(row, R.id.poi_address) + " " + text(row, R.id.poi_distance));
		// The click must pass the row's id, which is the POI id, into the detail intent.
		lv.performItemClick(row, 1, lv.getAdapter().getItemId(1));
		Intent detail = next(list);
		assertEquals(PoiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra(Poi._ID, 0));
	}

	PoiDetailActivity detail(int id) {
		return Robolectric.buildActivity(PoiDetailActivity.class, new Intent(app, PoiDetailActivity.class).putExtra(Poi._ID, id)).setup().get();
	}

	@Test
	public void poiDetailShowsThePoiCallsMapsAndGoesUpToItsCategory() {
		PoiDetailActivity p = detail(1);
		assertEquals("Hotel Santika", text(p, R.id.poi_name));
		assertEquals("Jl. Hotel Santika", text(p, R.id.poi_address));
		assertEquals("0266123456", text(p, R.id.poi_phone));
		assertEquals("Dekat alun-alun.\nAda kolam renang.", text(p, R.id.poi_description));
		// Prices get grouping commas and are joined by a dash.
		assertEquals("Rp 15,000 - Rp 50,000", text(p, R.id.poi_price));
		assertEquals("Hotels: Hotel Bintang 4", p.getSupportActionBar().getTitle());
		// The image is compared only by its URL tag, so the test needs no network.
		assertEquals(Constants.POI_IMAGE_URL + "hotel%201.png", p.findViewById(R.id.poi_image).getTag());

		p.findViewById(R.id.btn_call).performClick();
		Intent call = next(p);
		// Call uses ACTION_CALL with a tel: URI. Maps opens a directions address built from the
		// POI's latitude and longitude.
		assertEquals(Intent.ACTION_CALL + " tel:0266123456", call.getAction() + " " + call.getDataString());
		p.findViewById(R.id.btn_maps).performClick();
		assertEquals("http://maps.google.com/maps?daddr=-6.92,106.93", next(p).getDataString());
		// The up arrow opens the list of the parent category, not the POI's own sub-category; the
		// extras carry the id and name asserted below.
		p.onOptionsItemSelected(TestSupport.menuItem(android.R.id.home));
		Intent up = next(p);
		assertEquals(PoiListActivity.class.getName(), up.getComponent().getClassName());
		assertEquals("50000 Hotels", up.getStringExtra(Category.ID) + " " + up.getStringExtra(Category.NAME));

		// The bare POI sets its phone, call button and price to GONE rather than INVISIBLE.
		PoiDetailActivity bare = detail(2);
		assertEquals(View.GONE, bare.findViewById(R.id.poi_phone).getVisibility());
		assertEquals(View.GONE, bare.findViewById(R.id.btn_call).getVisibility());
		assertEquals(View.GONE, bare.findViewById(R.id.poi_price).getVisibility());
	}

	@Test
	public void searchListsMatchingPoisSearchesAgainOnEnterAndOpensTheDetail() {
		PoiSearchableActivity s = Robolectric.buildActivity(PoiSearchableActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "hotel")).setup().get();
		// The search ignores case: 'hotel' finds the three POIs whose names contain Hotel.
		assertEquals(3, s.getListView().getAdapter().getCount());
		EditText keyword = (EditText) s.findViewById(R.id.inp_keyword);
		assertEquals("hotel", keyword.getText().toString());
		keyword.setText("Gunung");
		// Enter in the keyword field runs the search again in place and replaces the list.
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView lv = s.getListView();
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Situ Gunung", text(row, R.id.poi_name));
		lv.performItemClick(row, 0, lv.getAdapter().getItemId(0));
		// The click passes the found POI's id, 4, to the detail intent.
		assertEquals(4, next(s).getIntExtra(Poi._ID, 0));
	}

	@Test
	public void cityInfoShowsItsTextAndGoesUpToTheDashboard() {
		DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		d.findViewById(R.id.btn_cityinfo).performClick();
		CityInfoActivity c = Robolectric.buildActivity(CityInfoActivity.class, next(d)).setup().get();
		assertEquals(c.getString(R.string.city_info_text), text(c, R.id.city_info));
		c.onOptionsItemSelected(TestSupport.menuItem(android.R.id.home));
		Intent up = next(c);
		assertEquals(DashboardActivity.class.getName(), up.getComponent().getClassName());
		// Going up clears the activities above the dashboard instead of stacking a new one on top.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void newsDetailShowsTitleDateAndDescription() {
		Intent i = new Intent(app, NewsDetailActivity.class).putExtra(NewsDetailActivity.NEWS_TITLE, "Festival Mochi")
				.putExtra(NewsDetailActivity.NEWS_DATE, "Mon, 15 Apr 2013").putExtra(NewsDetailActivity.NEWS_DESC, "<p>Ramai</p>");
		NewsDetailActivity n = Robolectric.buildActivity(NewsDetailActivity.class, i).setup().get();
		assertEquals("Festival Mochi", text(n, R.id.det_title_news));
		assertEquals("Posted on Mon, 15 Apr 2013", text(n, R.id.det_date_news));
		// The description goes to the WebView as HTML through loadDataWithBaseURL, so the test
		// only checks that it is contained.
		assertTrue(shadowOf((WebView) n.findViewById(R.id.det_desc_news)).getLastLoadDataWithBaseURL().data.contains("<p>Ramai</p>"));
	}
}
