/*
 * Holds one project record as a plain data object that ORMLite maps onto a table through the
 * @DatabaseField annotations. Its getters and setters store and return values unchanged. Ids,
 * customer, type and status codes are ints, while every time and the workids link are plain
 * Strings with no parsing or format check. The id field is declared with generatedId false, so
 * ORMLite does not generate it and the caller supplies it through setId.
 */
package com.valsavik.HouseInspection.bean;

import com.j256.ormlite.field.DatabaseField;

public class Project 
{

	@DatabaseField(generatedId =false)
	private int id;   //项目id

	@DatabaseField(columnName="uniqueid")
	private int uniqueid;   //唯一id

	@DatabaseField(columnName="uid")
	private int uid;   //   物业人id

	@DatabaseField(columnName="customerid")
	private int customerid;   //  客户id

	@DatabaseField(columnName="manager")
	private String manager;   //   后台人名

	@DatabaseField(columnName="create_time")
	private String create_time;   //创建时间 

	@DatabaseField(columnName="complete_time")
	private String complete_time;   //到期时间

	@DatabaseField(columnName="complete_time2")
	private String complete_time2;   //完成时间
	
	@DatabaseField(columnName="type")
	private int type;   //项目类型

	/**
	 * The table column is named class, which Java reserves as a keyword, so the field has a
	 * different name while columnName still binds it to the class column.
	 */
	@DatabaseField(columnName="class")
	private int class_project; //起源

	@DatabaseField(columnName="status")
	private int status; //状态

	@DatabaseField(columnName="isdelete")
	private int isdelete; //是否删除
	
	/**
	 * Kept as a single String that this class neither splits nor checks, so any structure inside
	 * it is up to the code that fills it.
	 */
	@DatabaseField(columnName="workids")
	private String workids; //与work的父子关系

	/* 是否修改过*/
	@DatabaseField(columnName="update_flag")
	private int update_flag;

	public String getWorkids() {
		return workids;
	}

	public void setWorkids(String workids) {
		this.workids = workids;
	}

	public void setUpdate_flag(int update_flag) {
		this.update_flag = update_flag;
	}
	public int getUpdate_flag() {
		return update_flag;
	}

	public void Project()
	{
		
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public int getId() 
	{
		return id;
	}

	/**
	 * Despite the parameter name, this writes uniqueid, not the id field.
	 */
	public void setUniqueid(int id)
	{
		this.uniqueid = id;
	}

	public int getUniqueid()
	{
		return uniqueid;
	}

	/**
	 * This writes uid rather than id, even though the parameter is called id.
	 */
	public void setUid(int id)
	{
		this.uid = id;
	}

	public int getUid() 
	{
		return uid;
	}
	
	public void setCustomerid(int customerid)
	{
		this.customerid = customerid;
	}
	
	public int getCustomerid() 
	{
		return customerid;
	}
	
	public void setManager(String manager)
	{
		this.manager = manager;
	}
	
	public String getManager()
	{
		return manager;
	}
	
	public void setCreate_time(String time)
	{
		this.create_time = time;
	}
	
	public String getCreate_time()
	{
		return create_time;
	}
	
	public void setComplete_time(String time)
	{
		this.complete_time = time;
	}
	
	public String getComplete_time() 
	{
		return complete_time;
	}
	
	public void setComplete_time2(String time)
	{
		this.complete_time2 = time;
	}
	
	public String getComplete_time2()
	{
		return complete_time2;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setClass_project(int class_project)
	{
		this.class_project = class_project;
	}
	
	public int getClass_project() 
	{
		return class_project;
	}
	
	public void setStatus(int status)
	{
		this.status = status;
	}
	
	public int getStatus()
	{
		return status;
	}
	
	public void setIsdelete(int isdelete)
	{
		this.isdelete = isdelete;
	}
	
	public int getIsdelete()
	{
		return isdelete;
	}
}
