package com.valsavik.HouseInspection.bean;

/**
 * The fields of Ban sent on upload, with no database annotations. Gson writes the field names as
 * the JSON keys.
 */
public class BanLite {

	private int id;

	private int status;

	private int status2;

	private int status3;

	private int update_flag;


	public void setId(int id) {
		this.id = id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStatus2(int status2) {
		this.status2 = status2;
	}

	public void setStatus3(int status3) {
		this.status3 = status3;
	}

	public void setUpdate_flag(int update_flag) {
		this.update_flag = update_flag;
	}

}
