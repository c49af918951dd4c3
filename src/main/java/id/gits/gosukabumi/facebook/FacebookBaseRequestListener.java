/*
 * Gives every Graph request listener the same handling of transport failures: IO, missing-resource
 * and bad-URL errors are logged under one tag and otherwise dropped. Subclasses still supply the
 * answer and Facebook-error handlers.
 */
package id.gits.gosukabumi.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Logs the errors of a Graph request; subclasses handle the answer and the Facebook errors.
 */
public abstract class FacebookBaseRequestListener implements AsyncFacebookRunner.RequestListener {

	/**
	 * One log tag for all three failure kinds.
	 */
	private static final String TAG = "Facebook";

	@Override
	public void onIOException(IOException e, Object state) {
		Log.e(TAG, "IO error: " + e.getMessage());
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		Log.e(TAG, "Resource not found: " + e.getMessage());
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		Log.e(TAG, "Invalid URL: " + e.getMessage());
	}
}
