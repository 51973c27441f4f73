/*
 * Callback contract that delivers a list of untyped objects along with an integer code.
 */
package com.valsavik.HouseInspection.interfaces;

import java.util.List;

public interface InterfaceList {
	public void callback(List<Object> list, int code);
}
