/*
 * Holds one shared Volley request queue and two image loaders built on it. One loader keeps
 * bitmaps in BitmapCache; the other uses a cache that stores nothing and always misses. init must
 * run before getRequestQueue or either loader is used, because until then the fields are null and
 * getRequestQueue throws.
 */
package com.android.volley;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.android.volley.utils.BitmapCache;

public class RequestManager {
    /**
     * putBitmap discards its bitmap and getBitmap returns null, so IMAGELOADER_NOCACHE keeps no
     * bitmaps in memory.
     */
    public static ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
        @Override
        public void putBitmap(String s, Bitmap bitmap) {
        }
        @Override
        public Bitmap getBitmap(String s) {
            return null;
        }
    };
    private static RequestQueue mRequestQueue;
    public static ImageLoader IMAGELOADER;
    public static ImageLoader IMAGELOADER_NOCACHE;
    private RequestManager() {
        // no instances
    }
    public static void init(Context context) {
        // Calling init again replaces the queue and both loaders, while older loader references
        // keep the old queue.
        mRequestQueue = Volley.newRequestQueue(context);
        IMAGELOADER = new ImageLoader(mRequestQueue,new BitmapCache());
        // Turns off Volley's debug logging.
        VolleyLog.DEBUG = false;
        IMAGELOADER_NOCACHE = new ImageLoader(mRequestQueue,imageCache);
    }
    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("Not initialized");
        }
    }
}
