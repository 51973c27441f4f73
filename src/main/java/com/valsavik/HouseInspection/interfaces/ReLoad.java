/*
 * Single-method callback that ListViewReload invokes when a pull-down refresh is released past its
 * threshold.
 */
package com.valsavik.HouseInspection.interfaces;

public interface ReLoad {

	public void reLoad();

}
