/*
 * Gathers static helpers for an Android app: a session kept in the "diallo-session" preferences
 * file, converters that copy fields from server JSON into ContentValues or maps, blocking HTTP
 * fetches of text and images, distance from a stored location, relative-time strings, sharing, and
 * picking a storage directory. The class holds no state of its own; shared state lives in
 * SharedPreferences. login writes the session keys, isLoggedIn, getSessionToken and
 * getSessionUserName read them, and logout erases them. getJsonResult and getImageFromUrl block
 * the calling thread until the transfer ends or fails.
 */
package id.gits.gosukabumi.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import id.gits.gosukabumi.facebook.FacebookBaseRequestListener;
import id.gits.gosukabumi.model.Category;
import id.gits.gosukabumi.model.City;
import id.gits.gosukabumi.model.Comment;
import id.gits.gosukabumi.model.Poi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	public static final int RC_SETTING_LOCATION = 99; 
	// a read or write error reaches the caller, so a cut copy is not taken as whole
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		// Copies in 1024-byte chunks until read returns -1. Only the count bytes actually read are
		// written, so a short final chunk is not padded. Neither stream is flushed or closed here,
		// so the caller keeps ownership of both.
		final int buffer_size=1024;
		byte[] bytes=new byte[buffer_size];
		for(;;){
			int count=is.read(bytes, 0, buffer_size);
			if(count==-1) break;
			os.write(bytes, 0, count);
		}
	}

	// false: not valid 
	// true: valid
	public static boolean emailValidation(String emailstring){
		Pattern emailPattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher emailMatcher = emailPattern.matcher(emailstring);
		return emailMatcher.matches();
	}

	// paramter
	// context: Activity
	// title: title
	// link: link yang akan di share
	public static final void sharePage ( Context c, String title, String link ) {
		Intent share = new Intent(Intent.ACTION_SEND);

		share.setType("text/plain");
		// The shared text is the title, a colon and space, the link, then the fixed "(via
		// @sampleapp)" suffix.
		share.putExtra(Intent.EXTRA_TEXT, title + ": " + link + " (via @sampleapp)");
		try {
			// The chooser asks the user for a target every time. When no activity accepts the
			// intent, the exception is swallowed and nothing is shown.
			c.startActivity(Intent.createChooser(share, "Share via"));
		} catch (ActivityNotFoundException ex) {
			// no app available to share with
		}
	}

	public static void goSearch(Activity activity) {
		// Opens the system search UI with no initial query and empty app data, as a local rather
		// than global search.
		activity.startSearch(null, false, Bundle.EMPTY, false);
	}

	// all about session-------------------------------------------------------------
	public static boolean isLoggedIn(Context ctx) {
		// A session counts as present only while the token key exists; its value is never checked.
		String token = ctx.getSharedPreferences("diallo-session", 0).getString("session-token", null);
		return (token != null);
	}

	public static String getSessionToken(Context ctx) {
		return ctx.getSharedPreferences("diallo-session", 0).getString("session-token", null);
	}
	public static String getSessionUserName(Context ctx) {
		return ctx.getSharedPreferences("diallo-session", 0).getString("session-username", null);
	}

	public static boolean login(Context ctx, String jsonString) {

		// Returns true only after all four keys are staged and committed. If the JSON is malformed
		// or lacks user_ID, first_Name or last_Name, JSONException is thrown before commit. The
		// staged edits are then dropped and false is returned.
		boolean result = false;
		try {
			JSONObject jObj = new JSONObject(jsonString);
			SharedPreferences sp = ctx.getSharedPreferences("diallo-session", 0);
			SharedPreferences.Editor sessionEditor = sp.edit();
			// the password is not kept: the session is marked by a token of its own
			sessionEditor.putString("session-token", UUID.randomUUID().toString());
			// session-username holds the user_ID value, which is what getSessionUserName returns.
			sessionEditor.putString("session-username", jObj.getString("user_ID"));
			sessionEditor.putString("session-firstname", jObj.getString("first_Name"));
			sessionEditor.putString("session-lastname", jObj.getString("last_Name"));

			sessionEditor.commit();

			result = true;
		} catch(JSONException ex) {}

		return result;
	}

	public static boolean logout(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("diallo-session", 0);
		SharedPreferences.Editor sessionEditor = sp.edit();            
		// clear removes every key in the session file, token and names alike, so isLoggedIn turns
		// false; the method always returns true.
		sessionEditor.clear();
		sessionEditor.commit();
		return true;		
	}

	// session ---------------------------------------------------------------------------

	public static ContentValues jsonToCVPoi(JSONObject jObj, ContentValues cv) {

		// The caller's ContentValues is filled in place and the same object is returned.
		// JSONObject.getString throws on a missing key, which stops the copy: keys put before it
		// stay, later ones are absent, and the exception is only printed.
		ContentValues temp = cv;

		try {
			// The JSON field POI_ID is stored under Poi._ID as the row id.
			temp.put(Poi._ID, jObj.getString(Poi.POI_ID));

			// Html.fromHtml turns markup and entities into plain text for name, category and
			// description. The remaining fields are stored as the strings received.
			temp.put(Poi.NAME, Html.fromHtml(jObj.getString(Poi.NAME)).toString());
			temp.put(Poi.CATEGORY_ID, Html.fromHtml(jObj.getString(Poi.CATEGORY_ID)).toString());
			temp.put(Poi.LATITUDE, jObj.getString(Poi.LATITUDE));
			temp.put(Poi.LONGITUDE, jObj.getString(Poi.LONGITUDE));
			temp.put(Poi.ADDRESS, jObj.getString(Poi.ADDRESS));
			temp.put(Poi.CITY_ID, jObj.getString(Poi.CITY_ID));
			temp.put(Poi.POSTAL_CODE, jObj.getString(Poi.POSTAL_CODE));
			temp.put(Poi.PHONE1, jObj.getString(Poi.PHONE1));
			temp.put(Poi.PHONE2, jObj.getString(Poi.PHONE2));
			temp.put(Poi.MIN_PRICE, jObj.getString(Poi.MIN_PRICE));
			temp.put(Poi.MAX_PRICE, jObj.getString(Poi.MAX_PRICE));
			temp.put(Poi.DESCRIPTION, Html.fromHtml(jObj.getString(Poi.DESCRIPTION)).toString());
			temp.put(Poi.PICTURE, jObj.getString(Poi.PICTURE));
			temp.put(Poi.VIDEO, jObj.getString(Poi.VIDEO));
			temp.put(Poi.CONTRIBUTOR_ID, jObj.getString(Poi.CONTRIBUTOR_ID));
			temp.put(Poi.DATE_MODIFIED, jObj.getString(Poi.DATE_MODIFIED));
			temp.put(Poi.IS_POPULAR, jObj.getString(Poi.IS_POPULAR));
		
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return temp;
	}

	public static HashMap<String, String> jsonToComment(JSONObject jObj, HashMap<String, String> map) {

		// Same in-place contract as jsonToCVPoi: the map passed in is filled and returned, and a
		// missing key leaves it partly filled. The JSON field Comment.ID is stored under
		// Comment._ID.
		HashMap<String, String> temp = map;

		try {
			temp.put(Comment._ID, jObj.getString(Comment.ID));
			temp.put(Comment.USER, Html.fromHtml(jObj.getString(Comment.USER)).toString());
			temp.put(Comment.COMMENT, Html.fromHtml(jObj.getString(Comment.COMMENT)).toString());
			temp.put(Comment.DATE, Html.fromHtml(jObj.getString(Comment.DATE)).toString());

		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return temp;
	}

	public static HashMap<String, String> jsonToCheck(JSONObject jObj, HashMap<String, String> map) {

		HashMap<String, String> temp = map;

		try {
			// These keys are literal strings rather than constants, so they must match the
			// server's field names exactly.
			temp.put("poiID", Html.fromHtml(jObj.getString("poiID")).toString());
			temp.put("loginTime", Html.fromHtml(jObj.getString("loginTime")).toString());
			temp.put("poiName", Html.fromHtml(jObj.getString("poiName")).toString());

		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return temp;
	}

	public static HashMap<String, String> jsonToCategory(JSONObject jObj, HashMap<String, String> map) {

		HashMap<String, String> temp = map;

		try {
			temp.put(Category.ID, jObj.getString(Category.ID));
			temp.put(Category.NAME, Html.fromHtml(jObj.getString(Category.NAME)).toString());
			temp.put(Category.PARENT, jObj.getString(Category.PARENT));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return temp;
	}

	public static HashMap<String, String> jsonToCity(JSONObject jObj, HashMap<String, String> map) {

		HashMap<String, String> temp = map;

		try {

			temp.put(City.ID, jObj.getString(City.ID));
			temp.put(City.NAME, Html.fromHtml(jObj.getString(City.NAME)).toString());
			temp.put(City.REGION_ID, jObj.getString(City.REGION_ID));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return temp;
	}

	public static String getJsonResult(String address) {
		StringBuilder sb = new StringBuilder();
		try {

			URL url = new URL(address);

			// http.keepAlive is a process-wide system property, so it applies to every
			// HttpURLConnection opened afterwards, not only this one.
			System.setProperty("http.keepAlive", "false");

			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			con.setUseCaches(false);
			// Connecting may take up to 30000 ms before the failure lands in the catch block.
			con.setConnectTimeout(30000);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.connect();
			try (BufferedReader r = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
				String str;
				// readLine drops line terminators and lines are appended with no separator, so a
				// body split as {"a": and 1} comes back as {"a":1}.
				while ((str = r.readLine()) != null) {
					sb.append(str);
				}
			}
		} catch (Exception ex) {
			Log.e("TT", ex.getMessage());
			// a failed read gives an empty answer, never a part of one
			sb.setLength(0);
		}

		return sb.toString();
	}

	/**
	 * Returns null when the address is malformed or the download fails.
	 */
	public static Drawable getImageFromUrl(Context ctx, String address) {

		Drawable d = null;

		try {
			URL url = new URL(address);
			InputStream is = url.openStream();
			d = Drawable.createFromStream(is, "src");
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return d;
	}

	public static String getDistanceFromMyLocation(Context ctx, double latitude, double longitude) {

		// The user's location is stored as two strings. If either is missing, the method returns
		// null instead of a distance. A non-numeric stored value makes parseDouble throw
		// NumberFormatException.
		SharedPreferences s = ctx.getSharedPreferences(Constants.PREFS_CITYGUIDE, 0);
		String myLatitude = s.getString(Constants.PREFS_MY_LAT, null);
		String myLongitude = s.getString(Constants.PREFS_MY_LONG, null);
		String distance = null; 
		
		if ((myLatitude != null) && (myLongitude != null)) {
			float[] d = new float[1];
			// distanceBetween writes the distance in metres into d[0].
			Location.distanceBetween(Double.parseDouble(myLatitude), Double.parseDouble(myLongitude), latitude, longitude, d);

			// Example: 12345.6 m / 100 = 123.456, rounded to 123, then / 10 = 12.3, formatted as
			// "12.3". 1234567 m gives "1,234.6", with grouping and decimal marks taken from the
			// default locale.
			float distanceInMeters = d[0];

			// kilometers, rounded to one decimal
			distance = new DecimalFormat("#,##0.0").format(
					(float)Math.round(distanceInMeters / 100) / 10);
		}
		
		return distance;
	}
	
	// Returns the distance as a number for calculations
	public static Double getDistanceFromMyLocationDouble(Context ctx, double latitude, double longitude) {
		SharedPreferences s = ctx.getSharedPreferences(Constants.PREFS_CITYGUIDE, 0);
		String myLatitude = s.getString(Constants.PREFS_MY_LAT, null);
		String myLongitude = s.getString(Constants.PREFS_MY_LONG, null);
		Double distance = null; 
		
		if ((myLatitude != null) && (myLongitude != null)) {
			float[] d = new float[1];
			Location.distanceBetween(Double.parseDouble(myLatitude), Double.parseDouble(myLongitude), latitude, longitude, d);

			float distanceInMeters = d[0];

			// Same rounding as getDistanceFromMyLocation without formatting: 1234 m gives 1.2.
			// Widening the float to double can show binary noise, e.g. 1.2000000476837158.
			distance = (double) ((float) Math.round(distanceInMeters / 100) / 10);
		}
		
		return distance;
	}
	
	
	public static void shareViaFacebook(final Context ctx, Facebook facebook, final String content) {
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
		Bundle params = new Bundle();
	    params.putString("message", content);
	    
	    // Posts the content as a message to the user's own feed asynchronously; both callbacks
	    // ignore the outcome. ctx must be an Activity, because onComplete casts it. Any other
	    // Context throws ClassCastException on the callback thread.
	    mAsyncRunner.request("me/feed", params, "POST", new FacebookBaseRequestListener() {
	      @Override
	      public void onComplete(String response, Object state) {
	        ((Activity)ctx).runOnUiThread( new Runnable() {
				@Override
				public void run() {
				}
	        });
	      }
	      @Override
	      public void onFacebookError(FacebookError e, Object state) {
	      }
	    }, null);
	}
	
    public static String capitalize(String line)
    {
        // Upper-cases only the first character and leaves the rest unchanged, so "hello World"
        // becomes "Hello World". An empty string is returned as is, and null throws
        // NullPointerException.
        return line.length() == 0 ? line : line.substring(0, 1).toUpperCase() + line.substring(1);
    }
	
    public static String DiffDateToStringFromTime(String val) {
    	// Input must follow the "yyyy-MM-dd HH:mm:ss" pattern. A value that fails to parse gives
    	// the empty string rather than an error.
    	String res = "";
		try {
			DateFormat formatter ; 
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d1 = formatter.parse(val);

			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			cal.setTime(d1);
			cal.setTimeZone(TimeZone.getDefault());

			res = Utils.DiffDateToString(cal.getTime(), new Date());
		} catch (ParseException e) {
		}
		return res;
    }
    
    public static String DiffDateToString(final Date date1, final Date date2) {
	    // The difference is in whole seconds, truncated toward zero. If date1 is after date2 it is
	    // negative, no branch below sees a positive unit, and the result is "now".
	    long diffl = (date2.getTime() - date1.getTime()) / 1000;
	    
	    final long[] diff = new long[6];
	    diff[5] = (diffl >= 60 ? diffl % 60 : diffl); // seconds
	    diffl /= 60;
	    diff[4] = (diffl >= 60 ? diffl % 60 : diffl); // minutes
	    diffl /= 60;
	    diff[3] = (diffl >= 24 ? diffl % 24 : diffl); // hours
	    diffl /= 24;
	    diff[2] = diffl; // days
	    // Each month counts as 30.4 days (152/5), so 45 days gives 5*45/152 = 1 month. Years are
	    // whole months / 12: 400 days gives 13 months and then 1 year.
	    diffl = 5 * diffl / 152;
	    diff[1] = diffl; // months
	    diffl /= 12;
	    diff[0] = diffl; // years
	    
	    String diffStr = "now";
	    
	    // Only the largest nonzero unit is reported, with an "s" only when the count exceeds 1.
	    // For example, 90000 seconds splits into 1 day 1 hour and shows as "1 day ago".
	    if( diff[0] > 0 )
	    	diffStr = String.format( "%d year%s ago", diff[0], (diff[0] > 1 ? "s" : "") );
	    else if( diff[1] > 0 )
	    	diffStr = String.format( "%d month%s ago", diff[1], (diff[1] > 1 ? "s" : "") );
	    else if( diff[2] > 0 )
	    	diffStr = String.format( "%d day%s ago", diff[2], (diff[2] > 1 ? "s" : "") );
	    else if( diff[3] > 0 )
	    	diffStr = String.format( "%d hour%s ago", diff[3], (diff[3] > 1 ? "s" : "") );
	    else if( diff[4] > 0 )
	    	diffStr = String.format( "%d minute%s ago", diff[4], (diff[4] > 1 ? "s" : "") );
	    else if( diff[5] > 0 )
	    	diffStr = String.format( "%d second%s ago", diff[5], (diff[5] > 1 ? "s" : "") );
	    
	    return diffStr;
    }
    
    /**
     * Get the offline cache dir
     */
	public static File getCacheDir(Context ctx) {
		// Uses the app's external files directory when external storage is mounted, and otherwise
		// the internal files directory.
		String ext = Environment.getExternalStorageState();
		if (ext.equals(Environment.MEDIA_MOUNTED)) {
			return ctx.getExternalFilesDir(null);
		}
		return ctx.getFilesDir();
	}
}
