/*
 * Fetches the comments for one POI from the JSON tips endpoint, without a POI filter when the id
 * is null, and turns each element of the "comment" array into a string map through
 * Utils.jsonToComment. The column-name constants for the local comment table sit alongside.
 */
package id.gits.gosukabumi.model;

import android.provider.BaseColumns;

import id.gits.gosukabumi.utils.Constants;
import id.gits.gosukabumi.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Comment implements BaseColumns {

	
	public static String TABLE_NAME = "tblcomment";
	
	public static String _ID = "_id";
	public static String ID = "comment_ID";
	public static String USER = "user_ID";
	public static String COMMENT = "comment";
	public static String DATE = "datetime";
	public static String POI_ID = "poi_ID";
	
	public static List<Map<String, String>> getCommentsByPoi(String poiId){
		String commentUrl = Constants.JSON_TIPS_URL;
		// The id is appended with "&", which assumes JSON_TIPS_URL already carries a query part.
		if(poiId != null) commentUrl += "&poiID="+poiId;
		
		String jsonStr = Utils.getJsonResult(commentUrl);
		JSONArray jArray = null;
		try{
			JSONObject jObject = (JSONObject) new JSONTokener(jsonStr).nextValue();
			jArray = jObject.getJSONArray(COMMENT);
		} catch(Exception e){
			e.printStackTrace();
		}
		
		List<Map<String, String>> mapList = null;
		if(jArray == null) return mapList;
		mapList = new ArrayList<Map<String, String>>();
		for(int i=0; i<jArray.length(); i++) {
			try{
				JSONObject o = jArray.getJSONObject(i);
				HashMap<String, String> m = new HashMap<String, String>();
				m = Utils.jsonToComment(o, m);
				mapList.add(m);
			} catch(JSONException e) {
				// A malformed element is skipped and the rest are still returned, so an empty list
				// can mean an empty array or that every element failed.
				e.printStackTrace();
			}
		}
		return mapList;
	}
}
