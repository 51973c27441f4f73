/*
 * Callback contract that reports a single integer result code to its caller.
 */
package com.valsavik.HouseInspection.interfaces;

public interface InterfaceCode {

	public void callback(int code);

}
