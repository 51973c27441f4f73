/*
 * Global mutable settings: screen size, image size limits, the bitmap LruCache used by
 * BitmapCache, a code that defaults to -1, and coefficient bounds of 0 to 5.
 */
package com.valsavik.HouseInspection.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class Variable {

	public static int screenWidth;
	public static int screenHeight;
	//图片的宽和高
	public static int IMAGE_MAX_WIDTH = 480;
	public static int IMAGE_MAX_HEIGHT = 960;

	public static LruCache<String, Bitmap> cache;
	
	public static int code = -1;
	
	public static int COEFFICIENT_MIN = 0;
	public static int COEFFICIENT_MAX = 5;
	
}
