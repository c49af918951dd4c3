/*
 * Holds only key names for reading tweet fields from a parsed JSON object, such as the sender,
 * text, time and profile picture.
 */
package id.gits.gosukabumi.model;

public class Tweet {
	
	// JSON Response node name
	public static String FROM_USER_ID_STR="from_user_id_str";	
	public static String PROFILE_IMAGE_URL="profile_image_url";	
	public static String CREATED_AT="created_at";	
	public static String FROM_USER="from_user";	
	public static String ID_STR="id_str";	
	public static String TEXT="text";
	public static String ID="id";
	public static String FROM_USER_ID="from_user_id";
}
