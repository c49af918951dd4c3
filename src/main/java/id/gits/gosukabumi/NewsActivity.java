/*
 * Lists news items from an RSS feed. onCreate and Refresh both run GetRSSTask, which reads the
 * feed into list_result in the background and then puts it in a new RSSAdapter on the ListView. A
 * tap on a row passes that item's title, formatted date and description as extras to
 * NewsDetailActivity. startThisActivity lets other screens open the list, optionally clearing the
 * screens above it.
 */
package id.gits.gosukabumi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsActivity extends SherlockActivity implements OnItemClickListener {
 
	
	private RSSAdapter adapter;
	private ListView result;
	final NewsActivity this_class = this;
	/**
	 * Replaced by each feed read; onItemClick indexes into it by row position, so it must be the
	 * same list the adapter shows.
	 */
	private List<RSSFeed.RSSItem> list_result = new ArrayList<RSSFeed.RSSItem>();
	
	/**
	 * Extra keys; NewsDetailActivity declares the same three strings to read them back.
	 */
	static final String NEWS_TITLE = "title";
	static final String NEWS_DATE = "date";
	static final String NEWS_DESC = "desc";
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem optionMenu = menu.add(0, 0, 0, "Refresh");
		optionMenu.setIcon(R.drawable.ic_ab_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()) {
	    case 0:
	    	
	    	doSearch();
	    	break;
	    case android.R.id.home:
			// app icon in action bar clicked; go home
			DashboardActivity.startThisActivity(NewsActivity.this, true);
			break;
	    default:
			break;
	    }

	    return true;
	}
	
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_news);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
 
        result=(ListView)findViewById(R.id.list_news_item);
        result.setOnItemClickListener(this);
        
        doSearch();
    }
 
    private void doSearch() {
	   	 
        new GetRSSTask().execute();
    }
    
	public static void startThisActivity(Context ctx, boolean isHomeClick) {
		Intent in = new Intent(ctx, NewsActivity.class);
		if (isHomeClick) {
			// With clear-top, an existing NewsActivity in the task is brought forward and the
			// screens above it are closed; NewsDetailActivity's up button relies on this.
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		ctx.startActivity(in);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String title = list_result.get(position).getTitle();
		String desc = list_result.get(position).getDescription();
		Date date_news = list_result.get(position).getPublishDate();
		// The pattern gives a two-digit day, the full month name and a four-digit year.
		String date = DateFormat.format("dd MMMM yyyy", date_news).toString();
		
		Intent in =  new Intent(this, NewsDetailActivity.class);
		in.putExtra(NEWS_TITLE, title);
		in.putExtra(NEWS_DATE, date);
		in.putExtra(NEWS_DESC, desc);
		startActivity(in);
	}

	public class GetRSSTask extends AsyncTask<Void, Void, Void> {
	 
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(this_class, "", "Loading News ..", true,
                            true);

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                            // Cancelling stops the task before onPostExecute runs, so the previous
                            // list stays on screen.
                            GetRSSTask.this.cancel(true);
                    }
            });
        }
 
        @Override
        protected Void doInBackground(Void... params) {
            //Parse RSS, get items
            String Feed = "http://feed.example/feed/";
            RSSFeed feed = new RSSFeed();     
            
            // Runs off the main thread and swaps the field for the returned list, which
            // onPostExecute then hands to the adapter.
            list_result = feed.readFromURL(Feed);
			return null;

        }
 
        @Override
        protected void onPostExecute(Void unused ) {
            //display the data
            adapter = new RSSAdapter(this_class,
                            R.layout.rss_list_item, list_result);
            result.setAdapter(adapter);
            dialog.dismiss();
        }
    }
}
