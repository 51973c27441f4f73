/*
 * Holds one problem record as a plain data object that ORMLite maps column by column onto a
 * database table through its @DatabaseField annotations. There is no logic: each setter stores its
 * argument unchanged and each getter returns the stored field. Nothing checks ranges, formats or
 * nulls, so what a DAO writes is exactly what was last set. The id field is declared with
 * generatedId false, so ORMLite does not generate its value and whatever setId stored is what gets
 * written.
 */
package com.valsavik.HouseInspection.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * No constructor is declared, so Java supplies the implicit public no-argument one, which ORMLite
 * needs to build an object for each row it reads.
 */
public class Problem
{
	//主键
	@DatabaseField(generatedId =false)
	private int id;
	//整改单ID
	@DatabaseField(columnName="banid")
	private int banid;
	//问题单ID
	@DatabaseField(columnName="classify")
	private int classify;
	//状态
	@DatabaseField(columnName="status")
	private int status;
	//大项点击后  所有问题的类型type & typename
	@DatabaseField(columnName="type")
	private String type;
	/**
	 * type and typename each have their own setter and nothing here keeps the two consistent, so a
	 * caller that changes one must set the other itself.
	 */
	@DatabaseField(columnName="typename")
	private String typename;

	//照片路径  id换为imagepath
	@DatabaseField(columnName="imagepath1")
	private String imagepath1;
	/**
	 * The three photo path slots are independent columns, and any slot that is never set stays
	 * null.
	 */
	@DatabaseField(columnName="imagepath2")
	private String imagepath2;
	@DatabaseField(columnName="imagepath3")
	private String imagepath3;
	//缩略图片路径 id换为imagepath
	@DatabaseField(columnName="image1")
	private String image1;
	/**
	 * Setting imagepath2 does not touch image2, or the reverse; each of these six columns is
	 * written only by its own setter.
	 */
	@DatabaseField(columnName="image2")
	private String image2;
	@DatabaseField(columnName="image3")
	private String image3;
	//问题位置
	@DatabaseField(columnName="part")
	private String part ;
	//楼号 单元号 户号
	@DatabaseField(columnName="position")
	private String position ;
	//问题描述
	@DatabaseField(columnName="describe")
	private String describe ;

	//经度
	@DatabaseField(columnName="lanx")
	private String lanx = "";
	//纬度
	@DatabaseField(columnName="lany")
	private String lany = "";

	//分数
	@DatabaseField(columnName="coefficient")
	private int  coefficient;

	/*---创建时间---*/
	@DatabaseField(columnName="create_time")
	private String create_time;
	//是否删除
	@DatabaseField(columnName="isdelete")
	private int  isdelete;

	/*rectify表额外多出的字段 */
	@DatabaseField(columnName="refund_remark")
	private String  refund_remark; //返回备注
	@DatabaseField(columnName="refund_time")
	private String  refund_time;   //返修时间

	//是否修改过
	@DatabaseField(columnName="update_flag")
	private int update_flag;

	public int getClassify() {
		return classify;
	}

	public void setClassify(int classify) {
		this.classify = classify;
	}

	public String getRefund_time() {
		return refund_time;
	}
	public void setRefund_time(String refund_time) {
		this.refund_time = refund_time;
	}
	public String getRefund_remark() {
		return refund_remark;
	}
	public void setRefund_remark(String refund_remark) {
		this.refund_remark = refund_remark;
	}
	public void setImagepath1(String imagepath) {
		this.imagepath1 = imagepath;
	}
	public void setImagepath2(String imagepath) {
		this.imagepath2 = imagepath;
	}
	public void setImagepath3(String imagepath) {
		this.imagepath3 = imagepath;
	}
	public String getImagepath1() {
		return imagepath1;
	}
	public String getImagepath2() {
		return imagepath2;
	}
	public String getImagepath3() {
		return imagepath3;
	}

	public void setUpdate_flag(int update_flag) {
		this.update_flag = update_flag;
	}
	public int getUpdate_flag() {
		return update_flag;
	}


	public void Problem()
	{

	}
	
	/*----修改（设置）----*/
	public void setType(String type) 
	{
		this.type = type;
	}
	public void setBanid(int banid)
	{
		this.banid = banid;
	}
	public void setCoefficient(int coefficient)
	{
		this.coefficient = coefficient;
	}
	/**
	 * The time is kept as a String with no parsing, so whatever format the caller passes is what
	 * lands in the column.
	 */
	public void setCreate_time(String create_time)
	{
		this.create_time = create_time;
	}
	public void setDescribe(String describe) 
	{
		this.describe = describe;
	}
	/**
	 * ORMLite does not generate this value because generatedId is false, so the caller has to set
	 * it before the record is stored.
	 */
	public void setId(int id) 
	{
		this.id = id;
	}
	public void setImage1(String image) 
	{
		this.image1 = image;
	}
	public void setImage2(String image) 
	{
		this.image2 = image;
	}
	public void setImage3(String image) 
	{
		this.image3 = image;
	}
	/**
	 * Only the field changes here; setting the flag removes nothing from the database by itself.
	 */
	public void setIsdelete(int isdelete) 
	{
		this.isdelete = isdelete;
	}
	/**
	 * Passing null replaces the empty-string default with null, and null is then what gets stored.
	 */
	public void setLanx(String lanx)
	{
		this.lanx = lanx;
	}
	public void setLany(String lany)
	{
		this.lany = lany;
	}

	public void setPart(String part) 
	{
		this.part = part;
	}
	public void setPosition(String position) 
	{
		this.position = position;
	}
	public void setStatus(int  status)
	{
		this.status = status;
	}
	public void setTypename(String typename) 
	{
		this.typename = typename;
	}
	
	/*----得到（get）----*/
	public int getBanid() 
	{
		return banid;
	}
	public int getCoefficient() 
	{
		return coefficient;
	}
	public int getId() 
	{
		return id;
	}

	public int getIsdelete() 
	{
		return isdelete;
	}
	public int getStatus() 
	{
		return status;
	}
	public String getCreate_time() 
	{
		return create_time;
	}
	public String getDescribe() 
	{
		return describe;
	}
	public String getImage1() 
	{
		return image1;
	}
	public String getImage2() 
	{
		return image2;
	}
	public String getImage3() 
	{
		return image3;
	}
	public String getLanx()
	{
		return lanx;
	}
	public String getLany()
	{
		return lany;
	}

	public String getPart() 
	{
		return part;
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
