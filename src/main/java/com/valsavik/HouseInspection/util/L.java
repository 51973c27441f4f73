package com.valsavik.HouseInspection.util;

import android.util.Log;

public class L {

	public static void e(String msg) {
		Log.e("tag", msg);
	}

}
