/*
 * Tests the dashboard's location handling and its options menu. A shadow geocoder registered
 * through @Config answers every lookup with one fixed address, so the shown position text is
 * predictable. The location manager's shadow sets which providers are on and supplies fixes. One
 * test follows a fix from GPS into the shared preferences, one checks the prompt to open location
 * settings when no provider is on, and one walks the menu items by id.
 */
package id.gits.gosukabumi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import id.gits.gosukabumi.utils.Constants;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DashboardTest.ShadowSukabumiGeocoder.class)
public class DashboardTest {

	/** A geocoder that knows one place. */
	@Implements(Geocoder.class)
	public static class ShadowSukabumiGeocoder {
		/**
		 * Ignores the coordinates and the maximum and always returns one immutable address. The
		 * dashboard is expected to show its line and its country joined by a comma with no space.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.US);
			a.setAddressLine(0, "Jl. Siliwangi No. 5, Sukabumi");
			a.setCountryName("Indonesia");
			return List.of(a);
		}
	}

	/**
	 * Builds a GPS fix at the given position, stamped with the current time rather than zero.
	 */
	static Location fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	static LocationManager locationManager(Context ctx) {
		return (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
	}

	@Test
	public void withGpsOnShowsTheAddressStoresTheFixAndTheBanners() throws Exception {
		LocationManager lm = locationManager(RuntimeEnvironment.getApplication());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// With GPS on and a last known fix, the dashboard finds an address during creation and
		// shows the GPS-on toast.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(-6.92, 106.93));
		DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();

		String pos = ((TextView) d.findViewById(R.id.posisiAnda)).getText().toString();
		assertEquals("Posisi anda : Jl. Siliwangi No. 5, Sukabumi,Indonesia", pos);
		assertTrue(ShadowToast.showedToast("GPS is already on"));

		// A new fix must end up in the preferences. waitFor keeps the looper running until the
		// latitude key exists.
		shadowOf(locationManager(d)).simulateLocation(fix(-6.95, 106.9));
		TestSupport.waitFor(() -> d.getSharedPreferences(Constants.PREFS_CITYGUIDE, 0).contains(Constants.PREFS_MY_LAT));
		SharedPreferences p = d.getSharedPreferences(Constants.PREFS_CITYGUIDE, 0);
		// Both values are stored as the plain decimal text of the fix: -6.95 and 106.9.
		assertEquals("-6.95 106.9", p.getString(Constants.PREFS_MY_LAT, null) + " " + p.getString(Constants.PREFS_MY_LONG, null));

		ViewPager pager = (ViewPager) d.findViewById(R.id.pager);
		// The banner pager holds three pages, and the first page's first child must already have
		// an image.
		assertEquals(3, pager.getAdapter().getCount());
		assertNotNull(((ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getDrawable());
	}

	@Test
	public void withGpsOffOffersTheLocationSettingsAndFindsNoAddress() {
		LocationManager lm = locationManager(RuntimeEnvironment.getApplication());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// With both providers off there is no fix at all, so the fallback text, an error toast and
		// the settings dialog all follow.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();

		assertEquals("Posisi anda : Alamat tidak ditemukan !",
				((TextView) d.findViewById(R.id.posisiAnda)).getText().toString());
		assertTrue(ShadowToast.showedToast("Kita tidak dapat menemukan posisi Anda !"));
		AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(gps.isShowing());
		// Idling the main looper delivers the positive button's click, after which the location
		// settings screen must have been started.
		gps.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(d).getNextStartedActivity().getAction());
	}

	@Test
	public void menuShowsAboutRatesOpensLoginAndExits() {
		DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// The menu is an ActionBarSherlock MenuBuilder filled by the activity itself, so items are
		// found by the ids it assigns: 2 about, 3 rate, 4 exit, 6 login. Item 5 is only checked by
		// its title.
		MenuBuilder menu = new MenuBuilder(d);
		d.onCreateOptionsMenu(menu);

		d.onOptionsItemSelected(menu.findItem(2));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About", shadowOf(about).getTitle());
		assertTrue(about.isShowing());

		d.onOptionsItemSelected(menu.findItem(3));
		Intent rate = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rating opens the store page for the app's own package through a market: URI.
		assertEquals("market://details?id=id.gits.gosukabumi", rate.getDataString());

		assertEquals("My Trip", menu.findItem(5).getTitle());
		assertEquals("Login", menu.findItem(6).getTitle());
		d.onOptionsItemSelected(menu.findItem(6));
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		// Exit goes last because it finishes the activity.
		d.onOptionsItemSelected(menu.findItem(4));
		assertTrue(d.isFinishing());
	}
}
