/*
 * Checks the screens that list server data: the news feed and its detail screen, and two tweet
 * timelines that share one helper. Each test waits until the list has an adapter, because the data
 * loads in the background, then reads rows built through getView.
 */
package id.gits.gosukabumi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsAndTweetsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stopServer();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void newsListsFeedItemsAndOpensTheTappedOne() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = (ListView) news.findViewById(R.id.list_news_item);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Perbaikan Jalan Ahmad Yani Dimulai", text(row, R.id.rss_title));
		assertEquals("10 April 2013", text(row, R.id.rss_date));

		// Clicking row 1 must start the detail screen for that item, which puts Posted on before
		// the date.
		list.performItemClick(row, 1, 1);
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
				shadowOf(news).getNextStartedActivity()).setup().get();
		assertEquals("Perbaikan Jalan Ahmad Yani Dimulai", text(detail.getWindow().getDecorView(), R.id.det_title_news));
		assertEquals("Posted on 10 April 2013", text(detail.getWindow().getDecorView(), R.id.det_date_news));
	}

	/**
	 * Shared by both timelines. The screen's list must use android.R.id.list, and the helper
	 * checks the first row's sender, text and relative age.
	 */
	private static void assertTweets(Class<? extends Activity> screen, int count, String from, String tweet) throws Exception {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		ListView list = (ListView) a.findViewById(android.R.id.list);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		assertEquals(count, adapter.getCount());
		View row = adapter.getView(0, null, list);
		assertEquals(from, text(row, R.id.tweet_from));
		assertEquals(tweet, text(row, R.id.tweet_text));
		// The age is measured against the present time, so only its form is fixed; the pattern
		// accepts both 1 year and a plural count of years.
		assertTrue(text(row, R.id.tweet_date).matches("\\d+ years? ago"));
	}

	@Test
	public void infoSukabumiListsItsTweets() throws Exception {
		assertTweets(InfoSukabumiActivity.class, 3, "liketheearth", "Selamat pagi Sukabumi! Cuaca cerah hari ini.");
	}

	@Test
	public void trafficInfoListsItsTweets() throws Exception {
		assertTweets(LalinsmiActivity.class, 3, "TMCResSki", "Lalin Jl. Ahmad Yani padat merayap arah alun-alun.");
	}
}
