/*
 * Checks helper rules that need no server: relative time wording, e-mail format, distance to the
 * stored position, the newest modification date in the POI table, and saving and clearing a
 * Facebook session. poi() builds a minimal POI row that the other test classes reuse.
 */
package id.gits.gosukabumi;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;

import com.facebook.android.Facebook;

import id.gits.gosukabumi.facebook.FacebookSessionStore;
import id.gits.gosukabumi.model.Poi;
import id.gits.gosukabumi.utils.Constants;
import id.gits.gosukabumi.utils.Utils;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Every row gets the same position, an address made from the name and a picture. Callers add a
	 * phone, description or prices when they need them.
	 */
	static ContentValues poi(int id, String name, String cat, String modified) {
		ContentValues cv = new ContentValues();
		cv.put(Poi._ID, id);
		cv.put(Poi.NAME, name);
		cv.put(Poi.CATEGORY_ID, cat);
		cv.put(Poi.LATITUDE, "-6.92");
		cv.put(Poi.LONGITUDE, "106.93");
		cv.put(Poi.ADDRESS, "Jl. " + name);
		cv.put(Poi.PICTURE, "p.png");
		cv.put(Poi.DATE_MODIFIED, modified);
		return cv;
	}

	@Test
	public void diffDateToStringNamesTheLargestUnitInSingularOrPlural() {
		// Each case gives the seconds before now and the expected text. 30 days stays in days,
		// while 31 days (2678400 s) becomes 1 month, 62 days becomes 2 months and 365 days becomes
		// 1 year.
		long now = 1_400_000_000_000L, s = 1000, d = 86400 * s;
		String[][] cases = { { "0", "now" }, { "1", "1 second ago" }, { "59", "59 seconds ago" },
				{ "60", "1 minute ago" }, { "7200", "2 hours ago" }, { "86400", "1 day ago" },
				{ "2592000", "30 days ago" }, { "2678400", "1 month ago" }, { "5356800", "2 months ago" },
				{ "31536000", "1 year ago" }, { "63072000", "2 years ago" } };
		for (String[] c : cases)
			assertEquals(c[1], Utils.DiffDateToString(new Date(now - Long.parseLong(c[0]) * s), new Date(now)));
		// A day plus five seconds still reads 1 day ago, because the smaller units are dropped.
		assertEquals("1 day ago", Utils.DiffDateToString(new Date(now - d - 5 * s), new Date(now)));
	}

	@Test
	public void emailValidationNeedsNameAtDomainDotSuffix() {
		assertTrue(Utils.emailValidation("budi@mail.co.id"));
		assertFalse(Utils.emailValidation("budi@mail"));
		assertFalse(Utils.emailValidation("budi.mail.com"));
		assertFalse(Utils.emailValidation("@mail.com"));
	}

	@Test
	public void distanceIsNullUntilAPositionIsStoredThenKilometres() {
		Context ctx = RuntimeEnvironment.getApplication();
		// With no stored position, the distance is null.
		assertNull(Utils.getDistanceFromMyLocation(ctx, -6.92, 106.93));
		ctx.getSharedPreferences(Constants.PREFS_CITYGUIDE, 0).edit()
				.putString(Constants.PREFS_MY_LAT, "-6.92").putString(Constants.PREFS_MY_LONG, "106.93").commit();
		assertEquals("0.0", Utils.getDistanceFromMyLocation(ctx, -6.92, 106.93));
		// A tenth of a degree of latitude comes to 11.1 km. Ten degrees north, to 3.08, gives
		// 1,105.8, with a grouping comma and one decimal.
		assertEquals("11.1", Utils.getDistanceFromMyLocation(ctx, -7.02, 106.93));
		assertEquals("1,105.8", Utils.getDistanceFromMyLocation(ctx, 3.08, 106.93));
	}

	@Test
	public void lastDateModifiedIsTheNewestDateOrNullOnAnEmptyTable() {
		Poi poi = new Poi(RuntimeEnvironment.getApplication());
		assertNull(poi.getLastDateModified());
		poi.saveAllUpdate(List.of(poi(1, "A", "50010", "2013-01-05 09:15:00"),
				poi(2, "B", "50010", "2013-03-15 10:00:00"), poi(3, "C", "50010", "2012-12-31 23:00:00")));
		// The deprecated Date constructor counts years from 1900 and months from zero, so this is
		// midnight on the day of the newest row; the time of day is dropped.
		assertEquals(new Date(113, 2, 15), poi.getLastDateModified());
	}

	@Test
	public void facebookSessionRestoresUntilCleared() {
		Context ctx = RuntimeEnvironment.getApplication();
		Facebook fb = new Facebook("123");
		fb.setAccessToken("token-1");
		fb.setAccessExpires(System.currentTimeMillis() + 3600000);
		assertTrue(FacebookSessionStore.save(fb, ctx));
		Facebook restored = new Facebook("123");
		assertTrue(FacebookSessionStore.restore(restored, ctx));
		assertEquals("token-1", restored.getAccessToken());
		FacebookSessionStore.clear(ctx);
		restored = new Facebook("123");
		// After clear, restore reports false and leaves the token unset.
		assertFalse(FacebookSessionStore.restore(restored, ctx));
		assertNull(restored.getAccessToken());
	}
}
