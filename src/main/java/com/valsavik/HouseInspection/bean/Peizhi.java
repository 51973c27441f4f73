/*
 * ORMLite-mapped row attached to a huxinid, holding listorder, bantypename and peizhiname strings,
 * a creation time, isdelete and update_flag. Its accessors only store and return values.
 */
package com.valsavik.HouseInspection.bean;

import com.j256.ormlite.field.DatabaseField;

public class Peizhi {

	/**
	 * The isdelete and update_flag accessors sit above the field declarations; Java resolves
	 * fields whatever their order.
	 */
	public int getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }

    public void setUpdate_flag(int update_flag) {
		this.update_flag = update_flag;
	}

	public int getUpdate_flag() {
		return this.update_flag;
	}



	/**
	 * Void, so this is an ordinary no-op method rather than a constructor.
	 */
	public void Peizhi() {}

	
	/**
	 * Not generated, so id is whatever setId stored.
	 */
	@DatabaseField(generatedId=false)
	private int id;

	@DatabaseField(columnName = "huxinid")
	private int huxinid;
	
	@DatabaseField(columnName="create_time")
	private String create_time;
	
	/**
	 * listorder is a String, so ordering by it in SQL is textual and "10" comes before "2";
	 * numeric order needs parsing or zero-padding.
	 */
	@DatabaseField(columnName="listorder")
	private String listorder;
	
	@DatabaseField(columnName="bantypename")
	private String bantypename;
	
	@DatabaseField(columnName="peizhiname")
	private String peizhiname;

	@DatabaseField(columnName="isdelete")
	private int isdelete;

	@DatabaseField(columnName="update_flag")
	private int update_flag;



	public void setId(int id) {
		this.id = id;
	}
	
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
	public void setBantypename(String bantypename) {
		this.bantypename = bantypename;
	}
	
	public void setHuxinid(int huxinid) {
		this.huxinid = huxinid;
	}
	
	public void setListorder(String listorder) {
		this.listorder = listorder;
	}
	
	public void setPeizhiname(String peizhiname) {
		this.peizhiname = peizhiname;
	}
	
	public String getCreate_time() {
		return this.create_time;
	}

	public int getId() {
		return this.id;
	}
	
	public int getHuxinid() {
		return this.huxinid;
	}
	
	public String getListorder() {
		return this.listorder;
	}
	
	public String getBantypename(){
		return this.bantypename;
	}
	
	public String getPeizhiname() {
		return this.peizhiname;
	}
	
}
