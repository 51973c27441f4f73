package com.valsavik.HouseInspection.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

	// 新建拍照用的临时图片文件
	public static File createTmpFile(Context context) {
		File dir;
		if (UtilFile.isSDCardMounted()) {
			dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		} else {
			dir = context.getCacheDir();
		}
		if (!dir.exists())
			dir.mkdirs();
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
		return new File(dir, "IMG_" + timeStamp + ".jpg");
	}

	// 保存图片到文件
	public static void saveBitmap2File(Bitmap bitmap, String path) {
		UtilMethord.saveBitmap(bitmap, path);
	}

}
