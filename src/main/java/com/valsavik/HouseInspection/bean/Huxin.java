/*
 * ORMLite-mapped row tied to a customer by customerid, holding a title, separate image and
 * imagepath strings, a creation time string, and isdelete and update_flag ints. Its accessors only
 * store and return values.
 */
package com.valsavik.HouseInspection.bean;

import com.j256.ormlite.field.DatabaseField;

public class Huxin {

	/**
	 * The void return means this is not a constructor; the implicit no-argument constructor builds
	 * instances.
	 */
	public void Huxin() {}

	
	/**
	 * Not generated, so id holds whatever setId was given.
	 */
	@DatabaseField(generatedId=false)
	private int id;

	@DatabaseField(columnName = "title")
	private String title;
	
	@DatabaseField(columnName="customerid")
	private int customerid;
	
	/**
	 * image and imagepath are separate columns, and setting one leaves the other unchanged.
	 */
	@DatabaseField(columnName="image")
	private String image;
	
	@DatabaseField(columnName="create_time")
	private String create_time;

	@DatabaseField(columnName="imagepath")
	private String imagepath;

	/**
	 * isdelete is only a stored int here; setting it removes nothing.
	 */
	@DatabaseField(columnName="isdelete")
	private int isdelete;



	@DatabaseField(columnName="update_flag")
	private int update_flag;

	public void setUpdate_flag(int update_flag) {
		this.update_flag = update_flag;
	}

	public int getUpdate_flag() {
		return this.update_flag;
	}

	public void setIsdelete(int isdelete) {
		this.isdelete = isdelete;
	}
	
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
	public void setCustomerid(int customerid) {
		this.customerid = customerid;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public int getCustomerid() {
		return this.customerid;
	}
	public int getId() {
		return this.id;
	}
	
	
	public int getIsdelete() {

		return this.isdelete;
	}
	public String getCreate_time() {
		return this.create_time;
	}

	public String getImage() {
		return this.image;
	}

	public String getTitle() {
		return this.title;
	}
	


	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getImagepath() {
		return this.imagepath;
	}


}
