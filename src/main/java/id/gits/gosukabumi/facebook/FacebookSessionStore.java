/*
 * Keeps a Facebook session's access token and expiry time in a private SharedPreferences file so
 * they outlast the process. save writes both and reports whether the write succeeded, restore
 * copies them back into the session and returns its validity check, and clear removes both keys.
 */
package id.gits.gosukabumi.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

public class FacebookSessionStore {

	private static final String TOKEN = "facebook-access_token";
	private static final String EXPIRES = "facebook-expires_in";

	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"diallo-session",
				Context.MODE_PRIVATE
		).edit();
		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		// commit writes synchronously and returns false when the write fails.
		return editor.commit();
	}

	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(
				"diallo-session", Context.MODE_PRIVATE);
		// With nothing saved, the session gets a null token and expiry 0.
		session.setAccessToken(savedSession.getString(TOKEN, null));
		session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"diallo-session", Context.MODE_PRIVATE).edit();
		editor.remove(TOKEN);
		editor.remove(EXPIRES);
		editor.commit();
	}
}
