/*
 * Shows entries from a JSON search request as a list. onCreate and the Refresh item both call
 * doSearch, which runs GetJsonStringTask. The task fetches the response in the background,
 * retrying while it is empty; then, on the UI thread, parseJsonTweet fills listTweet with one
 * string map per entry of the "results" array, and initListView binds a new MyListAdapter. The
 * adapter builds each row itself through ViewHolder, formatting the creation time and loading the
 * profile image with ImageLoader. A JSONException while parsing shows an error toast instead of
 * rebinding the list.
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

public class InfoSukabumiActivity extends SherlockListActivity  {

	/**
	 * Replaced on each parseJsonTweet call and read by initListView when it builds the adapter.
	 */
	private List<Map<String, String>> listTweet;
	private Context ctx = this;
	
	GetJsonStringTask tweetTask;
	/**
	 * Shown in onPreExecute and cancelled in onPostExecute after parsing, whether or not parsing
	 * failed.
	 */
	ProgressDialog progressDialog;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "Refresh").setIcon(R.drawable.ic_ab_refresh)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			doSearch();
			break;
		// The up arrow returns to the dashboard through its home-click start.
		case android.R.id.home:
			DashboardActivity.startThisActivity(this, true);
			break;
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infosmi_list_view);
		getSupportActionBar().setTitle("Sukabumi Info");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		doSearch();
	}

	private void doSearch() {
		tweetTask = new GetJsonStringTask();
		// Each call makes a new task, since an AsyncTask instance can run only once.
		tweetTask
				.execute("http://search.twitter.com/search.json?q=liketheearth");
	}

	private void initListView() {
		MyListAdapter adapter = new MyListAdapter(this, listTweet);
		setListAdapter(adapter);
	}

	public void parseJsonTweet(String response) throws JSONException {
		// A fresh list keeps entries from an earlier load from piling up.
		listTweet = new ArrayList<Map<String, String>>();

		JSONObject mainObject = new JSONObject(response);
		// getJSONArray and each getString throw JSONException when a key is missing, which stops
		// the loop and leaves listTweet only partly filled and unbound.
		JSONArray jArr = mainObject.getJSONArray("results");

		for (int i = 0; i < jArr.length(); i++) {
			JSONObject trendObject = jArr.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put(Tweet.FROM_USER_ID_STR,
					trendObject.getString(Tweet.FROM_USER_ID_STR));
			map.put(Tweet.PROFILE_IMAGE_URL,
					trendObject.getString(Tweet.PROFILE_IMAGE_URL));
			map.put(Tweet.CREATED_AT,
					trendObject.getString(Tweet.CREATED_AT));
			map.put(Tweet.FROM_USER,
					trendObject.getString(Tweet.FROM_USER));
			map.put(Tweet.ID_STR,
					trendObject.getString(Tweet.ID_STR));
			// Html.fromHtml turns markup and entities such as &amp; into plain text before
			// storing.
			map.put(Tweet.TEXT, Html.fromHtml(
					trendObject.getString(Tweet.TEXT)).toString());
			map.put(Tweet.ID,
					trendObject.getString(Tweet.ID));
			map.put(Tweet.FROM_USER_ID,
					trendObject.getString(Tweet.FROM_USER_ID));
			listTweet.add(map);
		}
	}

	private class MyListAdapter extends SimpleAdapter {

		public ImageLoader imageLoader;

		public MyListAdapter(Context context, List<Map<String, String>> data) {
			// The from and to arrays are empty because getView binds every field itself; the row
			// layout is still passed to the superclass.
			super(context, data, R.layout.row_lalinbdg_list, new String[] {},
					new int[] {});
			// One ImageLoader per adapter, and a new adapter is built on each refresh.
			imageLoader = new ImageLoader(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;
			Map<String, String> dataPos = (Map<String, String>) getItem(position);

			// A new row is inflated and its child views cached in a ViewHolder tag; a recycled row
			// reuses that tag, so findViewById runs only once per row view.
			if (convertView == null) {
				vi = getLayoutInflater().inflate(R.layout.row_lalinbdg_list,
						null);
				holder = new ViewHolder();

				holder.tvFrom = (TextView) vi
						.findViewById(R.id.tweet_from);
				holder.tvText = (TextView) vi
						.findViewById(R.id.tweet_text);
				holder.image = (ImageView) vi
						.findViewById(R.id.tweet_image);
				holder.tvDate = (TextView) vi
						.findViewById(R.id.tweet_date);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			holder.tvText.setText(dataPos.get(Tweet.TEXT));
			holder.tvFrom.setText(dataPos.get(Tweet.FROM_USER));
			// The raw created-at string is parsed by the Date(String) constructor, then
			// reformatted as "yyyy-MM-dd HH:mm:ss" before being passed to
			// Utils.DiffDateToStringFromTime.
			Date d = new Date(dataPos.get(Tweet.CREATED_AT));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			holder.tvDate.setText(Utils.DiffDateToStringFromTime(sdf.format(d)));

			String urlImage = dataPos.get(Tweet.PROFILE_IMAGE_URL);
			holder.image.setTag(urlImage);
			imageLoader.DisplayImage(urlImage, (Activity) ctx, holder.image);

			return vi;
		}
	}

	public static void startThisActivity(Context ctx) {
		Intent intent = new Intent(ctx, InfoSukabumiActivity.class);
		ctx.startActivity(intent);
	}
	
	private class GetJsonStringTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ctx, null, "Loading", true,
					true);
		}

		// Retries the request up to five times while the result stays empty
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			int i = 0;
			// After five empty responses "" is returned; parsing it then throws JSONException, so
			// the error toast is shown.
			while (result.equals("") && i < 5) {
				result = Utils.getJsonResult(params[0]);
				i++;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				parseJsonTweet(result);
				initListView();
			} catch (JSONException e) {
				Toast.makeText(ctx, R.string.error_load_tweets, Toast.LENGTH_LONG).show();
			}
			// Placed after the try so the dialog closes on both success and parse failure.
			progressDialog.cancel();
		}
	}
	
	/**
	 * Caches the four row views of one list row, stored as that row's tag.
	 */
	public static class ViewHolder {
		public TextView tvFrom;
		public TextView tvText;
		public ImageView image;
		public TextView tvDate;
	}

}
