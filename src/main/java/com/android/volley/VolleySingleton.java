package com.android.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's own holder (not part of the Volley library) of one request queue and the image loader
 * that the list rows' NetworkImageViews fetch thumbnails through. MainActivity calls initVolley.
 */
public class VolleySingleton {
	private static final int CACHE_IMAGES = 50;

	private static RequestQueue m_requestQueue = null;
	private static ImageLoader m_imageLoader = null;

	public static void initVolley(Context context) {
		if (m_requestQueue != null) return;
		m_requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		m_imageLoader = new ImageLoader(m_requestQueue, new ImageLoader.ImageCache() {
			private final LruCache<String, Bitmap> m_cache = new LruCache<String, Bitmap>(CACHE_IMAGES);

			@Override
			public Bitmap getBitmap(String url) {
				return m_cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				m_cache.put(url, bitmap);
			}
		});
	}

	public static ImageLoader getImageLoader() {
		return m_imageLoader;
	}
}
