/*
 * Single-method callback that ListViewReload invokes to request the next page of rows.
 */
package com.valsavik.HouseInspection.interfaces;

public interface LoadMore {

	public void loadmore();

}
