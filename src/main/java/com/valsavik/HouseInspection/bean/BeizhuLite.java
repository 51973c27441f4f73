/*
 * Unannotated holder with the same id, banid, remark and update_flag fields as Beizhu but no
 * create_time; its accessors only store and return values.
 */
package com.valsavik.HouseInspection.bean;

public class BeizhuLite {

	/**
	 * Void, so this is an ordinary no-op method rather than a constructor.
	 */
	public void BeizhuLite() {}

	
	private int id;
	
	private int banid;
	

	

	
	private String remark;
	
	
	private int update_flag;
	

	public void setId(int id) {
		this.id = id;
	}
	
	public void setBanid(int banid) {
		this.banid = banid;
	}
	
	

	public void setRemark(String remark) {
		this.remark = remark;
	}
	

	
	
public void setUpdate_flag(int update_flag) {
		this.update_flag = update_flag;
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
