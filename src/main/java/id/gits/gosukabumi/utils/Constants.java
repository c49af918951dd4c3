/*
 * Holds the shared preference names and the server addresses the app calls; the API addresses are
 * built by appending paths to API_URL.
 */
package id.gits.gosukabumi.utils;

/**
 * Preference names and the addresses of the app's API.
 */
public class Constants {

	// preferences of the city guide: the last position found
	public static final String PREFS_CITYGUIDE = "cityguide";
	public static final String PREFS_MY_LAT = "my_latitude";
	public static final String PREFS_MY_LONG = "my_longitude";

	/**
	 * Ends in a slash because the paths below are appended without one.
	 */
	public static final String API_URL = "http://signup.example/api/index.php/";

	public static final String JSON_LOGIN_URL = API_URL + "user/login";
	// ends in a query string, so "&poiID=" can be appended
	public static final String JSON_TIPS_URL = API_URL + "comment/list?format=json";
	public static final String JSON_POST_TIPS_URL = API_URL + "comment/add";
	// POIs changed since ?day=&month=&year= (month counted from 0, as Date.getMonth gives it)
	public static final String JSON_UPDATE_POI_URL = API_URL + "poi/update";
	public static final String POI_IMAGE_URL = "http://signup.example/images/poi/";
}
