/*
 * Turns the server's POI update answer into ContentValues rows ready for a database write.
 */
package id.gits.gosukabumi.utils;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getUpdatePoi builds the query string from its three numbers and hands each parsed POI to
 * Utils.jsonToCVPoi.
 */
public class JsonHelper {

	/**
	 * POIs changed since the given date; month counts from 0, as Date.getMonth gives it. Returns
	 * null when the server cannot be reached or its answer cannot be read.
	 */
	public static List<ContentValues> getUpdatePoi(int day, int month, int year) {
		String jsonStr = Utils.getJsonResult(Constants.JSON_UPDATE_POI_URL
				+ "?day=" + day + "&month=" + month + "&year=" + year);
		List<ContentValues> list = new ArrayList<ContentValues>();
		try {
			// The answer must be an object with a "poi" array; each element is converted into a
			// fresh ContentValues.
			JSONArray jArray = new JSONObject(jsonStr).getJSONArray("poi");
			for (int i = 0; i < jArray.length(); i++) {
				list.add(Utils.jsonToCVPoi(jArray.getJSONObject(i), new ContentValues()));
			}
		} catch (JSONException e) {
			// One unreadable element drops the whole list, not just that POI.
			return null;
		}
		return list;
	}
}
