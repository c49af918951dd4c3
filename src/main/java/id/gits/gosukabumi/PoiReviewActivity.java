/*
 * Shows one place's name, address and picture and posts a user's review of it to the tips
 * endpoint. The place id and category name arrive as intent extras; the id drives a lookup in the
 * local Poi store. The date field is prefilled with the current time. PostTipsTask reads the text
 * fields, sends them with the id as a GET query on a background thread, and closes the screen only
 * on a "success" status. The action bar's up button returns to PoiDetailActivity with the same id
 * and category name.
 */
package id.gits.gosukabumi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import id.gits.gosukabumi.imageloader.ImageLoader;
import id.gits.gosukabumi.model.Category;
import id.gits.gosukabumi.model.Poi;
import id.gits.gosukabumi.utils.Constants;
import id.gits.gosukabumi.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiReviewActivity extends SherlockActivity 
	implements View.OnClickListener {

	/**
	 * PostTipsTask reads these three fields directly, so whatever text they hold when the task
	 * runs is what gets sent.
	 */
	private EditText inpComment, nama, tgl;

	TextView name, address;
	ImageView image;

	/**
	 * Filled from the intent in onCreate; it is 0 when the extra is absent, and it is used both
	 * for the local lookup and in the request query.
	 */
	int poiId;
	String catName;

	private Context ctx = this;
	private Intent pindahClass;
	private String datetime;


	final PoiReviewActivity this_class = this;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Goes back to the detail screen of this same place, passing along the category name
			// this screen was opened with.
			PoiDetailActivity.startThisActivity(ctx, poiId, catName, true);
			break;
		}

		// Returns true for every item, so items other than home are consumed too, with no action.
		return true;
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_review);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		name = (TextView) findViewById(R.id.poireview_name);
		address = (TextView) findViewById(R.id.poireview_address);
		inpComment = (EditText) findViewById(R.id.inp_comment);
		nama = (EditText) findViewById(R.id.commentator);
		tgl = (EditText) findViewById(R.id.date);
		image = (ImageView) findViewById(R.id.poi_image);

		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		
				
		// These keys are the same ones startThisActivity uses when it fills the intent.
		poiId = getIntent().getIntExtra(Poi._ID, 0);
		catName = getIntent().getStringExtra(Category.NAME);
		
		Date tglAktif = new Date();
		// 24-hour clock and month number, as the server writes its comments' times
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		// With the pattern above, a quarter past two in the afternoon comes out as 14:15, whatever
		// the device's clock setting or locale.
		String datetime = sdf.format(tglAktif);
		tgl.setText(datetime);
		

		Poi poi = new Poi(this);

		// If no row matches the id, the name, address and image keep their layout defaults. The
		// cursor is closed in either case.
		Cursor cur = poi.getDetailPoi(poiId);
		if (cur.moveToFirst()) {
			name.setText(cur.getString(cur.getColumnIndex(Poi.NAME)));
			address.setText(cur.getString(cur.getColumnIndex(Poi.ADDRESS)));

			String urlImage = Constants.POI_IMAGE_URL
					+ cur.getString(cur.getColumnIndex(Poi.PICTURE));
			// Only spaces in the file name are escaped, so a picture name such as "a b.jpg" is
			// requested as "a%20b.jpg".
			urlImage = urlImage.replaceAll(" ", "%20");
			image.setTag(urlImage);

			// download image
			ImageLoader imageLoader = new ImageLoader(this);
			imageLoader.DisplayImage(urlImage, this, image);
		}
		cur.close();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:

			// Trimming means a comment of only spaces counts as empty, and an empty comment sends
			// no request.
			String comment = inpComment.getText().toString().trim();
			if (!comment.equals("")) {

				String content = name.getText().toString()
						+ " ("
						+ address.getText().toString()
						+ ") > "
						+ comment;
				
				new PostTipsTask().execute(comment, 
	        			poiId+"",Utils.getSessionUserName(ctx));  
			}

			break;

		case R.id.btn_cancel:
			finish();
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Runs the post off the UI thread: onPreExecute shows an indeterminate progress dialog,
	 * doInBackground returns the server's status string or null, and onPostExecute acts on it.
	 */
	private class PostTipsTask extends AsyncTask<String, Void, String> {
	    ProgressDialog dialog;
	    
	    @Override
	    protected void onPreExecute() {
			dialog = ProgressDialog.show(ctx, "", "Loading. Please wait...",
			        true);
			dialog.show();
	    }

	    @Override
	    protected String doInBackground(String... params) {
	    	try {
				// Each value is URL-encoded as UTF-8 so that spaces, "&" and "=" in the user's
				// text cannot break the query. For example, a space becomes "+" and "&" becomes
				// "%26".
				String user_id = URLEncoder.encode(nama.getText().toString(), "utf-8");
				String _comment = URLEncoder.encode(inpComment.getText().toString(), "utf-8");
				String Tgl = URLEncoder.encode(tgl.getText().toString(), "utf-8");

				String urli = Constants.JSON_POST_TIPS_URL;
				// poiId is appended as a plain int, which needs no encoding.
				urli += "?user_id="+user_id+"&comment="+_comment+"&waktu="+Tgl+"&poi_ID="+poiId;    

				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(urli);

				try {
					// The response body must be a JSON object with a string "status". A missing
					// key or a non-JSON body throws JSONException, which is caught, so the method
					// returns null.
					return new JSONObject(EntityUtils.toString(client.execute(request).getEntity())).getString("status");
				} catch (ClientProtocolException e) {        
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}    

	    	} catch (UnsupportedEncodingException e) {
	    		e.printStackTrace();
			}
	        // Reached after any caught exception, and onPostExecute treats it the same as a
	        // refused review.
	        return null; 
	    }

	    // the screen closes only once the server has taken the review; else it stays to try again
	    @Override
	    protected void onPostExecute(String status) {
	        // The dialog is dismissed before the outcome is checked. A null status is not
	        // "success", so it falls through to the toast.
	        dialog.cancel();
	        if ("success".equals(status)) {
	        	finish();
	        } else {
	        	Toast.makeText(ctx, getString(R.string.error_internet), Toast.LENGTH_LONG).show();
	        }
	    }

		
	}
	/**
	 * ctx must be an Activity because of the cast below. The screen is started for a result with
	 * request code 0.
	 */
	public static void startThisActivity(Context ctx, int poiId, String poiName, String poiAddress, String catName) {
		Intent intent = new Intent(ctx, PoiReviewActivity.class);
		intent.putExtra(Poi._ID, poiId);
		intent.putExtra(Poi.NAME, poiName);
		intent.putExtra(Poi.ADDRESS, poiAddress);
		intent.putExtra(Category.NAME, catName);

		((Activity) ctx).startActivityForResult(intent, 0);
	}

}
