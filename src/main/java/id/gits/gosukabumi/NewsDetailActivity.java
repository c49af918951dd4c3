/*
 * Shows one news item from the three string extras NewsActivity puts in its intent: the date and
 * title as text, and the description as HTML in a WebView. The up button returns to the news list
 * with clear-top rather than just finishing.
 */
package id.gits.gosukabumi;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class NewsDetailActivity extends SherlockActivity {
	String det_news_date;
	String det_news_title;
	String det_news_desc;
	TextView news_date ;
	TextView news_title;
	WebView news_desc;
	
	/**
	 * These keys must equal NewsActivity's, or the extras read back as null.
	 */
	static final String NEWS_TITLE = "title";
	static final String NEWS_DATE = "date";
	static final String NEWS_DESC = "desc";
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()) {
	    case android.R.id.home:
			// app icon in action bar clicked; go home
		    
			NewsActivity.startThisActivity(NewsDetailActivity.this, true);
			break;
	    default:
			break;
	    }

	    return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		news_date = (TextView) findViewById(R.id.det_date_news);
		news_title = (TextView) findViewById(R.id.det_title_news);
		news_desc =(WebView) findViewById(R.id.det_desc_news);
		
		Intent in = getIntent();
		det_news_date = in.getStringExtra(NEWS_DATE);
		det_news_title = in.getStringExtra(NEWS_TITLE);
		det_news_desc = in.getStringExtra(NEWS_DESC);
		
		// A missing date extra would show as "Posted on null".
		news_date.setText("Posted on " + det_news_date);
		news_title.setText(det_news_title);
        news_desc.getSettings().setDefaultFontSize(14);
        // The description is wrapped in a padded body and loaded as HTML; the base URL gives
        // relative links inside it something to resolve against.
        news_desc.loadDataWithBaseURL("http://app.example", "<body style='margin:0;padding:10px'>" +
        									det_news_desc +"</body>", "text/html", "utf-8", null);
	}
}
