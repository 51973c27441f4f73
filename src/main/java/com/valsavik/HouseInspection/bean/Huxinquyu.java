/*
 * ORMLite-mapped row that links a huxinid and a peizhiid and stores four values named x1, y1, x2
 * and y2, plus a creation time, isdelete and update_flag. Its accessors only store and return
 * values.
 */
package com.valsavik.HouseInspection.bean;

import com.j256.ormlite.field.DatabaseField;

public class Huxinquyu {

	/**
	 * Void, so a no-op method, not a constructor.
	 */
	public void Huxinquyu() {}

	
	@DatabaseField(generatedId=false)
	private int id;

	/**
	 * peizhiid and huxinid are bare int ids with no foreign mapping declared, so nothing here
	 * checks that the rows they refer to exist.
	 */
	@DatabaseField(columnName = "peizhiid")
	private int peizhiid;
	
	@DatabaseField(columnName="huxinid")
	private int huxinid;
	
	/**
	 * The x and y values are strings, so callers must parse them before any numeric use, and a
	 * text ORDER BY puts "10" before "9".
	 */
	@DatabaseField(columnName="x1")
	private String x1;
	
	@DatabaseField(columnName="y1")
	private String y1;
	
	@DatabaseField(columnName="x2")
	private String x2;
	
	@DatabaseField(columnName="y2")
	private String y2;
	
	@DatabaseField(columnName="create_time")
	private String create_time;
	
	@DatabaseField(columnName="isdelete")
	private int isdelete;
	
	@DatabaseField(columnName="update_flag")
	private int update_flag;



	public void setUpdate_flag(int update_flag) {
		this.update_flag = update_flag;
	}
	
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
	public void setHuxinid(int huxinid) {
		this.huxinid = huxinid;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setIsdelete(int isdelete) {
		this.isdelete = isdelete;
	}
	
	public void setPeizhiid(int peizhiid) {
		this.peizhiid = peizhiid;
	}
	
	public void setX1(String x1) {
		this.x1 = x1;
	}
	
	public void setX2(String x2) {
		this.x2 = x2;
	}

	
	public void setY1(String y1) {
		this.y1 = y1;
	}
	
	public void setY2(String y2) {
		this.y2 = y2;
	}
	
	public int getUpdate_flag() {
		return this.update_flag;
	}
	public int getHuxinid() {
		return this.huxinid;
	}
	public int getId() {
		return this.id;
	}
	
	
	public int getIsdelete() {

		return this.isdelete;
	}
	public int getPeizhiid() {
		return this.peizhiid;
	}
	
	public String getCreate_time() {
		return this.create_time;
	}
	
	public String getX1() {
		return this.x1;
	}
	
	public String getX2(){
		return this.x2;
	}
	
	public String getY1(){
		return this.y1;
	}
	
	public String getY2(){
		return this.y2;
	}
	
}
