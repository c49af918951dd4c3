/*
 * Shows a traffic-information list built from a tweet search. onCreate and the Refresh item both
 * call doSearch, which starts GetJsonStringTask to fetch the JSON text off the main thread. When
 * the task finishes, parseJsonTweet replaces listTweet with one string map per result, and
 * initListView wraps that list in a new MyListAdapter. MyListAdapter's getView fills reused rows
 * through ViewHolder and hands avatar loading to ImageLoader. The progressDialog field is shared
 * between the task's start and end callbacks, so each search opens and closes its own dialog.
 */
package id.gits.gosukabumi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import id.gits.gosukabumi.imageloader.ImageLoader;
import id.gits.gosukabumi.model.Tweet;
import id.gits.gosukabumi.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LalinsmiActivity extends SherlockListActivity {

	GetJsonStringTask tweetTask;
	ProgressDialog progressDialog;
	/**
	 * Kept so the inner classes can use the activity as a Context; getView also casts it to
	 * Activity for ImageLoader.
	 */
	private Context ctx = this;
	/**
	 * Replaced as a whole by each parse and never appended to, so a refresh shows only the latest
	 * results.
	 */
	private List<Map<String, String>> listTweet;

	/**
	 * Holds the four row views in the row's tag, so findViewById runs only once per inflated row.
	 */
	public static class ViewHolder {
		public TextView tvFrom;
		public TextView tvText;
		public ImageView image;
		public TextView tvDate;
	}

	private class MyListAdapter extends SimpleAdapter {

		public ImageLoader imageLoader;

		public MyListAdapter(Context context,
				List<Map<String, String>> data) {
			// The empty from/to arrays leave all binding to getView; the base class only supplies
			// the data list and getItem.
			super(context, data, R.layout.row_lalinbdg_list, new String[0], new int[0]);
			
			// Each adapter gets its own loader, and initListView builds a new adapter on every
			// successful search.
			imageLoader = new ImageLoader(context);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			Map<String, String> item = (Map<String, String>) getItem(position);

			ViewHolder holder;
			// A null convertView means no recycled row is available, so a new row is inflated and
			// its holder attached; otherwise the holder stored on the recycled row is reused.
			if (convertView == null) {
				vi = getLayoutInflater().inflate(R.layout.row_lalinbdg_list, null);

				holder = new ViewHolder();
				holder.tvFrom = (TextView) vi.findViewById(R.id.tweet_from);
				holder.tvText = (TextView) vi.findViewById(R.id.tweet_text);
				holder.image = (ImageView) vi.findViewById(R.id.tweet_image);
				holder.tvDate = (TextView) vi.findViewById(R.id.tweet_date);

				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			holder.tvText.setText(item.get(Tweet.TEXT));
			holder.tvFrom.setText(item.get(Tweet.FROM_USER));
						
			// The stored created_at string is parsed by the Date string constructor and
			// reformatted as yyyy-MM-dd HH:mm:ss; that text is what Utils turns into the shown
			// time difference.
			Date d = new Date(item.get(Tweet.CREATED_AT));			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			holder.tvDate.setText(Utils.DiffDateToStringFromTime(sdf.format(d)));
			
			String urlImage = item.get(Tweet.PROFILE_IMAGE_URL);
			// The URL tag is set on every bind, recycled rows included, before the load request is
			// made for that view.
			holder.image.setTag(urlImage);
			imageLoader.DisplayImage(urlImage, (Activity) ctx, holder.image);

			return vi;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the one onOptionsItemSelected treats as Refresh.
		MenuItem optionsMenu = menu.add(0, 0, 0, "Refresh");
		optionsMenu.setIcon(R.drawable.ic_ab_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled by returning true, including ids that match no case.
		switch(item.getItemId()) {
	    case 0:
	    	doSearch();
	    	break;
	    case android.R.id.home:
			DashboardActivity.startThisActivity(LalinsmiActivity.this, true);
			break;
	    default:
			break;
		}

	    return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lalinsmi_list_view);
		
		getSupportActionBar().setTitle("Traffic Info");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		doSearch();
	}

	private void doSearch() {
		tweetTask = new GetJsonStringTask();
		// Each call starts a new task and nothing stops an earlier one, so the fetch that finishes
		// last sets the list.
		tweetTask.execute("http://search.twitter.com/search.json?q=TMCResSki");
	}

	private void initListView() {
		MyListAdapter adapter = new MyListAdapter(LalinsmiActivity.this, listTweet);
		setListAdapter(adapter);
	}

	/**
	 * Throws JSONException when the text is not a JSON object with a results array, or when an
	 * entry lacks any of the eight keys. listTweet has already been replaced by then, but
	 * onPostExecute skips initListView, so the list on screen stays as it was.
	 */
	public void parseJsonTweet(String response) throws JSONException {
		listTweet = new ArrayList<Map<String,String>>();
		JSONObject jObj = new JSONObject(response);
		JSONArray jArr = jObj.getJSONArray("results");

		for (int i=0; i < jArr.length(); i++) {
			JSONObject trendObject = jArr.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put(Tweet.FROM_USER_ID_STR, trendObject.getString(Tweet.FROM_USER_ID_STR));
			map.put(Tweet.PROFILE_IMAGE_URL, trendObject.getString(Tweet.PROFILE_IMAGE_URL));
			map.put(Tweet.CREATED_AT, trendObject.getString(Tweet.CREATED_AT));
			map.put(Tweet.FROM_USER, trendObject.getString(Tweet.FROM_USER));
			map.put(Tweet.ID_STR, trendObject.getString(Tweet.ID_STR));
			// The text is run through Html.fromHtml and flattened to plain text, so entities such
			// as &amp; show as their characters.
			map.put(Tweet.TEXT, Html.fromHtml(trendObject.getString(Tweet.TEXT)).toString());
			map.put(Tweet.ID, trendObject.getString(Tweet.ID));
			map.put(Tweet.FROM_USER_ID, trendObject.getString(Tweet.FROM_USER_ID));
			listTweet.add(map);
		}
	}

	private class GetJsonStringTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {			
			// The dialog is indeterminate and cancelable; cancelling it only closes the dialog,
			// and the task keeps running.
			progressDialog = ProgressDialog.show(ctx, null, "Loading", true, true);
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Retries up to five times while the result is the empty string. For example, two
			// empty replies followed by a body make three calls. After five empty replies, the
			// empty string reaches parseJsonTweet, which throws, and the error toast is shown.
			String jString = "";
			int tryCount = 0;
			while (jString.equals("") && tryCount < 5) {
				jString = Utils.getJsonResult(params[0]);
				tryCount++;
			}
			return jString;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				parseJsonTweet(result);
				initListView();
			} catch (JSONException e) {
				Toast.makeText(ctx, R.string.error_load_tweets, Toast.LENGTH_LONG).show();
			}
			// Closed on both paths, after either the list or the error toast.
			progressDialog.cancel();
		}
	}

	public static void startThisActivity(Context ctx) {
		Intent in = new Intent(ctx, LalinsmiActivity.class);
		ctx.startActivity(in);
	}
}
