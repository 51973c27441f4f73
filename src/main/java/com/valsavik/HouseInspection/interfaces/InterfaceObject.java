/*
 * Callback contract that delivers one untyped object together with an integer code.
 */
package com.valsavik.HouseInspection.interfaces;

public interface InterfaceObject {

	public void callback(Object object, int code);

}
