/*
 * Fetches text from a URL through Utils.getJsonResult and parses it as one JSON object; a parse
 * failure yields an empty object.
 */
package id.gits.gosukabumi;

import id.gits.gosukabumi.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON object from an address; an answer that is missing or not JSON gives an empty object.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url) {
		try {
			return new JSONObject(Utils.getJsonResult(url));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
