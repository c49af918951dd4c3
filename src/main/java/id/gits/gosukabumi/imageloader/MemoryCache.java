/*
 * Caches bitmaps by key through soft references, so the garbage collector may free them when
 * memory runs short.
 */
package id.gits.gosukabumi.imageloader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MemoryCache {
	
	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	
	public Bitmap get(String id) {
		if(!cache.containsKey(id)) 
			return null;
		SoftReference<Bitmap> ref = cache.get(id);
		// Null both for an unknown key and for a bitmap already reclaimed; either way the caller
		// must load it again.
		return ref.get();
	}
	
	public void put(String key, Bitmap bitmap) {
		cache.put(key, new SoftReference<Bitmap>(bitmap));
	}
	
	public void clear() {
		cache.clear();
	}
}
