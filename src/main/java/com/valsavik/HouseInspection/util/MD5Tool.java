package com.valsavik.HouseInspection.util;

public class MD5Tool {

	// 与UtilMD5相同
	public static String getMD5Str(String str) {
		return UtilMD5.getMD5Str(str);
	}

}
