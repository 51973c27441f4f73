/*
 * Two shared directory paths, empty strings until the application assigns them.
 */
package com.valsavik.HouseInspection.util;

public class UtilStatic {

	public static String applicationDir = "";
	public static String applicationSDDir = "";
	
}
