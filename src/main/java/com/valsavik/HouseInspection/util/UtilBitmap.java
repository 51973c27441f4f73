package com.valsavik.HouseInspection.util;

import android.graphics.Bitmap;

public class UtilBitmap {

	// 缩略图
	public static Bitmap getBitmapAfterScale(String path) {
		return UtilMethord.decodeBitmap(path, 150, 150);
	}

}
