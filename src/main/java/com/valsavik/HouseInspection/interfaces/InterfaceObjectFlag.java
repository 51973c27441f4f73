/*
 * Callback contract that delivers an untyped object, an integer code and a string flag.
 */
package com.valsavik.HouseInspection.interfaces;

public interface InterfaceObjectFlag {

	public void callback(Object object, int code, String flag);

}
