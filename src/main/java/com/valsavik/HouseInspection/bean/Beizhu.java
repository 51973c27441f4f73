/*
 * ORMLite-mapped row linked to another record by banid, holding a text remark, a creation time
 * string and an update_flag. Its accessors only store and return values.
 */
package com.valsavik.HouseInspection.bean;

import com.j256.ormlite.field.DatabaseField;

public class Beizhu {

	/**
	 * The void return makes this a plain no-op method, not a constructor; the implicit no-argument
	 * constructor creates instances.
	 */
	public void Beizhu() {}

	
	/**
	 * Not generated, so id holds whatever setId was given.
	 */
	@DatabaseField(generatedId=false)
	private int id;

	@DatabaseField(columnName = "create_time")
	private String create_time;
	
	@DatabaseField(columnName="banid")
	private int banid;
	
	@DatabaseField(columnName = "remark")
	private String remark;
	
	@DatabaseField(columnName = "update_flag")
	private int update_flag;
	

	public void setId(int id) {
		this.id = id;
	}
	
	public void setBanid(int banid) {
		this.banid = banid;
	}
	
	
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	

	
	
public void setUpdate_flag(int update_flag) {
		this.update_flag = update_flag;
	}

	public String getCreate_time() {
		return this.create_time;
	}

	
	public int getBanid() {
		return this.banid;
	}
	
	public int getId() {
		return this.id;
	}
	

	


	
	
	
	
	public int getUpdate_flag() {
		return this.update_flag;
	}

	
	public String getRemark() {
		return this.remark;
	}
	

	
}
