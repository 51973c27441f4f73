/*
 * Builds request parameters as RequestParams, optionally signed. Every method turns the map
 * entries into key=value strings. getSig and getSigAndParam sort those strings, join them with &,
 * append a fixed salt after the last one and hash the result with MD5Tool. getSigAndParam also
 * stamps the map with a seconds timestamp and copies each entry into the params before adding sig.
 * getParam copies entries without signing.
 */
package com.valsavik.HouseInspection.util;

import com.loopj.android.http.RequestParams;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class ParamUtil {
	
	public static String getSig(Map<String, String> map) {

		// 先把参数放到数组里
		String[] arrParam = new String[map.size()];
		int i = 0;
		for (Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator(); iter
				.hasNext();) {
			Map.Entry entry = iter.next();
			arrParam[i] = entry.toString();
			i++;
		}
		// Sorting compares whole strings, so {b=2, a=1} becomes a=1&b=2, then & and the salt; an
		// empty map signs an empty string with no salt appended.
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
		return MD5Tool.getMD5Str(sig);
	}

	public static RequestParams getSigAndParam(Map<String, String> map) {

		String timestamp = Long.toString(System.currentTimeMillis())
				.substring(0, 10);
		
		map.put("timestamp", timestamp);

		// 先把参数放到数组里
		String[] arrParam = new String[map.size()];
		RequestParams params = new RequestParams();
		int i = 0;
		for (Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator(); iter
				.hasNext();) {
			Map.Entry entry = iter.next();
			arrParam[i] = entry.toString();
			// Values must be non-null, because getValue().toString() would throw on a null value.
			params.add(entry.getKey().toString(), entry.getValue().toString());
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
		
		params.add("sig", MD5Tool.getMD5Str(sig));
		params.add("timestamp", timestamp);
		return params;
	}

	public static RequestParams getParam(Map<String, String> map) {

		// 先把参数放到数组里
		String[] arrParam = new String[map.size()];
		RequestParams params = new RequestParams();
		int i = 0;
		for (Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator(); iter
				.hasNext();) {
			Map.Entry entry = iter.next();
			arrParam[i] = entry.toString();
			params.add(entry.getKey().toString(), entry.getValue().toString());
			i++;
		}
		Arrays.sort(arrParam);
		return params;
	}

	
}
