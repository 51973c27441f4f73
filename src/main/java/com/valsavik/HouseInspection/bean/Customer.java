/*
 * ORMLite-mapped row holding phone and name fields, an address kept both as a free string and as
 * province, city and town, building and storey data, four area figures, yuyue_time and
 * quxiao_time, and two uid/uname pairs. Every accessor only stores or returns its field, with no
 * checks, defaults or derived values, so callers handle all validation.
 */
package com.valsavik.HouseInspection.bean;

import com.j256.ormlite.field.DatabaseField;

public class Customer {

	/**
	 * The void return makes this an ordinary no-op method, not a constructor; the implicit
	 * no-argument constructor is what ORMLite and other callers use.
	 */
	public void Customer() {}

	
	/**
	 * Not generated, so the stored id is the one passed to setId, and nothing here rejects a
	 * repeated id.
	 */
	@DatabaseField(generatedId=false)
	private int id;
	
	/**
	 * uid/uname and uid2/uname2 are separate pairs, and setting an id does not update its name, so
	 * a pair stays consistent only when both setters are called.
	 */
	@DatabaseField(columnName="uid")
	private int uid;
	
	@DatabaseField(columnName="uname")
	private String uname;
	
	@DatabaseField(columnName="image")
	private String image;
	
	/**
	 * phone is a String, so a leading zero or plus sign is kept where an int column would lose it.
	 */
	@DatabaseField(columnName = "phone")
	private String phone;
	
	@DatabaseField(columnName = "nicename")
	private String nicename;
	
	@DatabaseField(columnName = "nicename2")
	private String nicename2;
	
	@DatabaseField(columnName = "isdelete")
	private int isdelete;
	
	/**
	 * address sits beside province, city and town as separate columns; nothing here builds one
	 * from the others.
	 */
	@DatabaseField(columnName = "address")
	private String address;
	
	@DatabaseField(columnName = "type")
	private int type;
	
	@DatabaseField(columnName = "province")
	private String province;
	
	@DatabaseField(columnName = "city")
	private String city;
	
	@DatabaseField(columnName = "town")
	private String town;
	
	@DatabaseField(columnName = "building")
	private String building;
	
	@DatabaseField(columnName = "storey")
	private String storey;
	
	@DatabaseField(columnName = "style")
	private String style;
	
	/**
	 * buildarea, usearea, setarea and hetongarea are strings, so arithmetic needs parsing first,
	 * and a text ORDER BY puts "120" before "89.5".
	 */
	@DatabaseField(columnName ="buildarea")
	private String buildarea;
	
	@DatabaseField(columnName = "usearea")
	private String usearea;
	
	@DatabaseField(columnName = "setarea")
	private String setarea;
	
	@DatabaseField(columnName = "hetongarea")
	private String hetongarea;
	
	/**
	 * yuyue_time, quxiao_time and create_time are strings; SQL compares them as text, which
	 * follows time order only when all writers share one fixed-width format.
	 */
	@DatabaseField(columnName ="yuyue_time")
	private String yuyue_time;
	
	/**
	 * money is an int, unlike the area fields, so it holds no fractions and is limited to the int
	 * range.
	 */
	@DatabaseField(columnName = "money")
	private int money;
	
	@DatabaseField(columnName = "companyname")
	private String companyname;
	
	/**
	 * status and type are plain ints, and this class enforces no allowed range for either.
	 */
	@DatabaseField(columnName = "status")
	private int status;
	
	@DatabaseField(columnName = "quxiao_time")
	private String quxiao_time;
	
	@DatabaseField(columnName = "remark")
	private String remark;
	
	@DatabaseField(columnName = "create_time")
	private String create_time;
	
	@DatabaseField(columnName = "uid2")
	private int uid2;
	
	@DatabaseField(columnName = "uname2")
	private String  uname2;
	
	@DatabaseField(columnName = "remind")
	private String remind;

	/**
	 * These imagepath accessors come before the field they use; Java allows this, and the field is
	 * still mapped to the imagepath column.
	 */
	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getImagepath() {
		return imagepath;
	}

	/**
	 * No other setter touches update_flag, so edits elsewhere leave it unchanged until
	 * setUpdate_flag is called.
	 */
	@DatabaseField(columnName = "update_flag")
	private int update_flag;

	@DatabaseField(columnName = "imagepath")
	private String imagepath;

	public void setUpdate_flag(int update_flag) {
		this.update_flag = update_flag;
	}

	public int getUpdate_flag() {
		return this.update_flag;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	public void setUname(String uname) {
		this.uname = uname;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setNicename(String nicename) {
		this.nicename = nicename;
	}
	
	public void setNicename2(String nicename2) {
		this.nicename2 = nicename2;
	}
	
	public void setIsdelete(int isdelete) {
		this.isdelete = isdelete;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setBuildarea(String buildarea) {
		this.buildarea = buildarea;
	}
	
	public void setBuilding(String building) {
		this.building = building;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
	public void setHetongarea(String hetongarea) {
		this.hetongarea = hetongarea;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	public void setMoney(int money) {
		this.money = money;
	}
	
	public void setProvince(String province) {
		this.province = province;
	}
	
	public void setQuxiao_time(String quxiao_time) {
		this.quxiao_time = quxiao_time;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public void setRemind(String remind) {
		this.remind = remind;
	}
	

	
	public void setSetarea(String setarea) {
		this.setarea = setarea;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setStorey(String storey) {
		this.storey = storey;
	}
	
	public void setStyle(String style) {
		this.style = style;
	}
	
	public void setTown(String town) {
		this.town = town;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	
	
	public void setUid2(int uid2) {
		this.uid2 = uid2;
	}
	
	public void setUname2(String uname2) {
		this.uname2 = uname2;
	}
	
	public void setUsearea(String usearea) {
		this.usearea = usearea;
	}
	
	public void setYuyue_time(String yuyue_time) {
		this.yuyue_time = yuyue_time;
	}	
	
	public int getId() {
		return this.id;
	}	
	
	public int getIsdelete() {
		return this.isdelete;
	}
	
	public int getStatus() {
		return this.status;
	}
	public int getType() {
		return this.type;
	}
	public String getBuildarea() {
		return this.buildarea;
	}
	
	
	public String getHetongarea(){
		return this.hetongarea;
	}
	
	public int getMoney() {
		return this.money;
	}

	public String getPhone() {
		return this.phone;
	}
	
	public String getRemind() {
		return this.remind;
	}
	
	public String getSetarea() {
		return this.setarea;
	}


	public String getStorey() {
		return this.storey;
	}

	
	public int getUid() {
		return this.uid;
	}
	
	public int getUid2() {
		return this.uid2;
	}
	
	public String getUsearea() {
		return this.usearea;
	}
	
	
	
	public String getAddress() {
		return this.address;
	}
	
	public String getBuilding() {
		return this.building;
	}
	
	public String getCity() {
		return this.city;
	}
	
	public String getCompanyname() {
		return this.companyname;
	}
	

	public String getCreate_time() {
		return this.create_time;
	}
	
	public String getImage() {
		return this.image;
	}
	
	public String getNicename() {
		return this.nicename;
	}
	
	public String getNicename2() {
		return this.nicename2;
	}
	
	public String getProvince(){
		return this.province;
	}
	
	public String getQuxiao_time(){
		return this.quxiao_time;
	}
	
	public String getRemark() {
		return this.remark;
	}
		
	public String getStyle(){
		return this.style;
	}
	
	public String getTown() {
		return this.town;
	}
	
	public String getUname() {
		return this.uname;
	}
	

	
	public String getUname2() {
		return this.uname2;
	}

	
	public String getYuyue_time() {
		return this.yuyue_time;
	}
	
	
}
