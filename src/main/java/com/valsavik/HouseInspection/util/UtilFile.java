package com.valsavik.HouseInspection.util;

import android.os.Environment;

public class UtilFile {

	// SD卡是否挂载
	public static boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

}
