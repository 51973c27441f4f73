/*
 * Volley image cache backed by the shared LruCache in Variable.cache, which must be created before
 * any lookup or store.
 */
package com.valsavik.HouseInspection.util;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache {

    @Override
    public Bitmap getBitmap(String url) {
        return Variable.cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
    	// Null bitmaps are skipped because LruCache.put rejects null values.
    	if(bitmap!=null){
    		Variable.cache.put(url, bitmap);
    	}
    }
}
