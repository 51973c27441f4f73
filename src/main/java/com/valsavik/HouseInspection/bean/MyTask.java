package com.valsavik.HouseInspection.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * ORMLite table read by MyTasklDao. id is the table's id column, so MyTasklDao.get finds a row by
 * it.
 */
public class MyTask {

	@DatabaseField(id = true)
	private int id;

}
