/*
 * Follows the app from its launcher entry. The splash must show a decoded bitmap and finish on its
 * own, handing over to the dashboard. The hotel button there must pass the hotel category id, and
 * the list screen it opens must hold four sub-category pages with the project's title indicator.
 */
package id.gits.gosukabumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import id.gits.gosukabumi.model.Category;
import id.gits.gosukabumi.views.TitlePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.view.ViewPager;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsSplashThenDashboardWhoseHotelsButtonListsHotelSubCategories() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("id.gits.gosukabumi");
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		ImageView iv = (ImageView) splash.findViewById(R.id.iv_splash);
		assertNotNull(((BitmapDrawable) iv.getDrawable()).getBitmap());

		// waitFor runs the main looper until the splash finishes, failing after ten seconds.
		TestSupport.waitFor(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());

		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
		dashboard.findViewById(R.id.btn_cat_hotel).performClick();
		Intent list = shadowOf(dashboard).getNextStartedActivity();
		// The category id travels as a string extra, compared with the model's constant.
		assertEquals(Category.CATID_HOTEL, list.getStringExtra(Category.ID));

		PoiListActivity poiList = Robolectric.buildActivity(PoiListActivity.class, list).setup().get();
		ViewPager pager = (ViewPager) poiList.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("Hotel Bintang 4", pager.getAdapter().getPageTitle(0));
		// The cast fails if the layout holds the library's indicator instead of the project's
		// subclass.
		assertNotNull((TitlePageIndicator) poiList.findViewById(R.id.indicator));
	}
}
