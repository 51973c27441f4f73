/*
 * Holds one question record as a plain ORMLite-mapped data object. Each field is bound to a column
 * by @DatabaseField and exposed through a setter that stores its argument unchanged and a getter
 * that returns it. The id is declared with generatedId false, so ORMLite does not generate it and
 * it comes from setId.
 */
package com.valsavik.HouseInspection.bean;

import com.j256.ormlite.field.DatabaseField;

/******************************************************************************

				题主表
********************************************************************************/

public class Question
{
	//主键
	@DatabaseField(generatedId =false)
	private int id;
	//问题创建时间
	@DatabaseField(columnName="create_time")
	private String create_time;
	//标识   0是母单  1是分值
	@DatabaseField(columnName="biaoshi")
	private int  biaoshi;
	//分值系数
	@DatabaseField(columnName="coefficient")
	private int  coefficient;
	//问题描述
	@DatabaseField(columnName="describe")
	private String describe ;
	//问题位置
	@DatabaseField(columnName="position")
	private String position ;
	//问题类型
	@DatabaseField(columnName="type")
	private String type;
	//问题名字
	@DatabaseField(columnName="typename")
	private String typename;
	//是否修改过
	@DatabaseField(columnName="update_flag")
	private int update_flag;


	public void setUpdate_flag(int update_flag) {
		this.update_flag = update_flag;
	}
	public int getUpdate_flag() {
		return update_flag;
	}

	public void Question()
	{

	}

	/*----修改（设置）----*/

	public void setCreate_time(String create_time)
	{
		// Stored as a String without parsing, so the column receives whatever format the caller
		// supplies.
		this.create_time = create_time;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public void setBiaoshi(int biaoshi)
	{
		// Any int is stored; nothing limits biaoshi to the two values described on the field.
		this.biaoshi = biaoshi;
	}
	public void setCoefficient(int coefficient)
	{
		this.coefficient = coefficient;
	}
	public void setDescribe(String describe)
	{
		// No length or null check is applied, so null or empty descriptions are stored as given.
		this.describe = describe;
	}
	public void setPosition(String position)
	{
		this.position = position;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public void setTypename(String typename)
	{
		this.typename = typename;
	}

	/*----得到（get）----*/
	
	
	public int getId() 
	{
		return id;
	}
	public String  getCreate_time()
	{
		return create_time;
	}
	public int getBiaoshi()
	{
		return biaoshi;
	}
	public int getCoefficient()
	{
		return coefficient;
	}
	public String getDescribe()
	{
		return describe;
	}
	public String getPosition()
	{
		return position;
	}
	public String getType()
	{
		return type;
	}
	public String getTypename()
	{
		return typename;
	}

	
}
