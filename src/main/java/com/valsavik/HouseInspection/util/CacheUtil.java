/*
 * Names the directory that caches news images, and creates it, with any missing parents, when the
 * class first loads.
 */
package com.valsavik.HouseInspection.util;

import android.os.Environment;

import java.io.File;

public class CacheUtil {

	// 新闻图片缓存目录，以"/"结尾（ActivityWelcome启动时会换成自己的目录）
	public static String cacheUri = Environment.getExternalStorageDirectory().toString() + "/houseinspection/nado_cache/";

	static {
		File file = new File(cacheUri);
		if (!file.exists())
			file.mkdirs();
	}

}
