/*
 * Holds shared networking state and signs request parameters; the Volley request queue and the two
 * image loaders stay null until assigned elsewhere. getSigAndParam stamps the caller's map with a
 * seconds timestamp and turns every entry into a key=value string. It sorts those strings, joins
 * them with &, appends a fixed salt and stores the MD5 of the result under sig.
 */
package com.valsavik.HouseInspection.service;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.valsavik.HouseInspection.util.UtilMD5;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class ServiceApi {
	
	public static final String url = "http://api.inspection.example/index.php?g=admin&m=Appv15&a=";
	public static final String urltest = "http://test.inspection.example/index.php?g=admin&m=Appv1&a=";

	public static RequestQueue queue = null;
	public static ImageLoader imageLoader = null;
	public static ImageLoader imageLoader2 = null;

	//签名
	public static Map<String, String> getSigAndParam(Map<String, String> map) {

		// Takes the first ten digits of the millisecond clock, which is whole seconds while that
		// count has thirteen digits.
		String timestamp = Long.toString(System.currentTimeMillis())
				.substring(0, 10);
		
		// The timestamp is put before the entries are collected, so the signature covers it; the
		// caller's map is changed in place and also returned.
		map.put("timestamp", timestamp);

		// 先把参数放到数组里
		String[] arrParam = new String[map.size()];
		int i = 0;
		for (Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator(); iter
				.hasNext();) {
			Map.Entry<String, String> entry = iter.next();
			arrParam[i] = entry.toString();
			i++;
		}
		Arrays.sort(arrParam);
		String sig = "";
		for (int j = 0; j < arrParam.length; j++) {
			String st = arrParam[j];
			if (sig.equals(""))
				sig += st;
			else {
				sig += "&" + st;
			}
			if (j == arrParam.length - 1) {
				sig += "&YOUR_SIGN_SALT";
			}
		}
		
		map.put("sig", UtilMD5.getMD5Str(sig));
		
		return map;
	}
}
