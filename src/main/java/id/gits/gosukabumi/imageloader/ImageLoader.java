/*
 * Shows network images in ImageViews. DisplayImage sets a bitmap from the memory cache at once, or
 * else a placeholder and starts a PhotoLoader thread. That thread reads the file cache or
 * downloads into it through getBitmap, stores the result in the memory cache and posts it back to
 * the UI thread.
 */
package id.gits.gosukabumi.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import id.gits.gosukabumi.R;
import id.gits.gosukabumi.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows images from the network in ImageViews: a placeholder at once, then the image from the
 * memory cache, the file cache or the network, loaded on a background thread.
 */
public class ImageLoader {

	/**
	 * Shared by every load of this loader and written to from background threads.
	 */
	private MemoryCache memoryCache = new MemoryCache();
	private File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = Utils.getCacheDir(context);
	}

	/**
	 * The view must be tagged with the url: a row that was reused for another url by the time the
	 * image arrives keeps the newer one.
	 */
	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.stub_image);
		// A new thread starts for every miss, and the placeholder shows until it finishes.
		new Thread(new PhotoLoader(url, activity, imageView)).start();
	}

	private Bitmap getBitmap(String url) {
		// The file is named after the url's hashCode; once written, later calls decode it instead
		// of downloading.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!f.exists()) {
			try {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(f);
				Utils.CopyStream(is, os);
				os.close();
				is.close();
			} catch (Exception ex) {
				// A partly written file is deleted so a later call downloads again instead of
				// decoding it.
				f.delete();
				return null;
			}
		}
		// decodeFile returns null for data that is not an image.
		return BitmapFactory.decodeFile(f.getAbsolutePath());
	}

	private class PhotoLoader implements Runnable {
		private final String url;
		private final Activity activity;
		private final ImageView imageView;

		PhotoLoader(String url, Activity activity, ImageView imageView) {
			this.url = url;
			this.activity = activity;
			this.imageView = imageView;
		}

		public void run() {
			final Bitmap bitmap = getBitmap(url);
			// On failure the placeholder stays.
			if (bitmap == null)
				return;
			memoryCache.put(url, bitmap);
			// Views may only be touched on the UI thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Only set when the view still carries this url as its tag, so a reused row
					// keeps its newer image.
					if (url.equals(imageView.getTag()))
						imageView.setImageBitmap(bitmap);
				}
			});
		}
	}
}
