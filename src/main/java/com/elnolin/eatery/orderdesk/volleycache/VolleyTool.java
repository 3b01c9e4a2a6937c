/*
 * Keeps one Volley request queue and one bitmap-caching ImageLoader per process. getInstance is
 * synchronized, so concurrent first calls create a single instance, and only the first call's
 * context is used.
 */
package com.elnolin.eatery.orderdesk.volleycache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Volley 请求队列和带内存缓存的图片加载器(进程内单例).
 */
public class VolleyTool {

	/** 图片内存缓存的大小(字节) */
	private static final int CACHE_SIZE = 4 * 1024 * 1024;

	private static VolleyTool instance;

	private RequestQueue mRequestQueue;

	private ImageLoader mImageLoader;

	private VolleyTool(Context context) {
		// Using the application context keeps the queue from holding on to whichever activity made
		// the first call.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
	}

	public static synchronized VolleyTool getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyTool(context);
		}
		return instance;
	}

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		BitmapCache() {
			super(CACHE_SIZE);
		}

		/**
		 * Entries are measured in bytes, so CACHE_SIZE is a byte budget. The limit of 4 * 1024 *
		 * 1024 = 4,194,304 bytes holds four 512x512 ARGB_8888 bitmaps of 1,048,576 bytes each
		 * before the least recently used one is evicted.
		 */
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
