package com.valsavik.HouseInspection.util;

import android.content.Context;

public class UtilDisplay {

	public static int screenWidth;
	public static int screenHeight;

	// dp转px
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
