/*
 * ORMLite-mapped record in which each annotated field becomes a column, read and written through
 * plain getters and setters with no logic. Links to other records are bare int ids (parentid,
 * customerid, workid, huxinid, checkerid), and times are strings, so callers do any joining or
 * parsing.
 */
package com.valsavik.HouseInspection.bean;

import com.j256.ormlite.field.DatabaseField;

public class Ban {

	/**
	 * Declared void, so this is an ordinary no-op method and not a constructor; instances come
	 * from the implicit no-argument constructor, which ORMLite needs to turn rows into objects.
	 */
	public void Ban() {}

	
	/**
	 * Generation is off, so the id is whatever the caller passed to setId; the database does not
	 * assign one.
	 */
	@DatabaseField(generatedId=false)
	private int id;

    @DatabaseField(columnName = "parentid")
    private int parentid;
	
	@DatabaseField(columnName="customerid")
	private int customerid;
	
	@DatabaseField(columnName="workid")
	private int workid;
	
	@DatabaseField(columnName ="ban_room")
	private String ban_room;
	
	@DatabaseField(columnName = "huxinid")
	private int huxinid;
	
	@DatabaseField(columnName = "remark")
	private String remark;
	
	@DatabaseField(columnName = "type")
	private int type;
	
	/**
	 * check_time, create_time and update_time are strings, so comparing or sorting them in SQL is
	 * textual and gives time order only if every writer uses the same fixed-width format.
	 */
	@DatabaseField(columnName = "check_time")
	private String check_time;
	
	/**
	 * status, status2 and status3 are independent int columns; nothing in this class links their
	 * values or limits their range.
	 */
	@DatabaseField(columnName = "status")
	private int status;

	@DatabaseField(columnName = "status2")
	private int status2;

	@DatabaseField(columnName = "status3")
	private int status3;
	
	@DatabaseField(columnName = "checkerid")
	private int checkerid;
	
	@DatabaseField(columnName ="roompic")
	private String roompic;
	
	@DatabaseField(columnName = "create_time")
	private String create_time;

	@DatabaseField(columnName = "update_time")
	private String update_time;

	/**
	 * isdelete is only a stored value here; setting it deletes nothing.
	 */
	@DatabaseField(columnName = "isdelete")
	private int isdelete;




	
	/**
	 * No other setter touches update_flag, so changing a field leaves it as it was until
	 * setUpdate_flag is called.
	 */
	@DatabaseField(columnName = "update_flag")
	private int update_flag;

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public int getStatus2() {
		return status2;
	}

	public void setStatus2(int status2) {
		this.status2 = status2;
	}

	public int getStatus3() {
		return status3;
	}

	public void setStatus3(int status3) {
		this.status3 = status3;
	}

	public int getIsdelete() {
		return isdelete;
	}

	public void setIsdelete(int isdelete) {
		this.isdelete = isdelete;
	}


	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}
	

	
	public void setParentid(int parentid) {
		this.parentid = parentid;
	}
	
	public int getParentid() {
		return this.parentid;
	}
	
	public void setCustomerid(int customerid) {
		this.customerid = customerid;
	}
	
	public int getCustomerid() {
		return this.customerid;
	}
	

	
	
	public void setWorkid(int workid) {
		this.workid = workid;
	}
	
	public int getWorkid() {
		return this.workid;
	}
	
	
	
	
	public void setBan_room(String ban_room) {
		this.ban_room = ban_room;
	}
	
	public String getBan_room() {
		return this.ban_room;
	}
	
	
	
	public void setHuxinid(int huxinid) {
		this.huxinid = huxinid;
	}
	
	public int getHuxinid() {
		return this.huxinid;
	}
	
	
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getRemark() {
		return this.remark;
	}
	
	
	
	public void setType(int type) {
		this.type = type;
	}
	
	

	

	
	
	public int getType() {
		return this.type;
	}

	

	
	public void setCheck_time(String check_time) {
		this.check_time = check_time;
	}
	

	

	
	
	public String getCheck_time() {
		return this.check_time;
	}

	

	
	
	public void setStatus(int status) {
		this.status = status;
	}
	

	

	
	
	public int getStatus() {
		return this.status;
	}

	

	
	public void setCheckerid(int checkerid) {
		this.checkerid = checkerid;
	}
	

	

	
	
	public int getCheckerid() {
		return this.checkerid;
	}

	

	
	public void setRoompic(String roompic) {
		this.roompic = roompic;
	}
	

	

	
	
	public String getRoompic() {
		return this.roompic;
	}

	

	
public void setCreate_time(String create_time) {
	this.create_time = create_time;
}

public String getCreate_time() {
	return this.create_time;
}


	
	
	
public void setUpdate_flag(int update_flag) {
		this.update_flag = update_flag;
	}

	public int getUpdate_flag() {
		return this.update_flag;
	}
	
	
      
}
