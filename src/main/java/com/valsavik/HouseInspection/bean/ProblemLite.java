package com.valsavik.HouseInspection.bean;

/**
 * The fields of Problem sent on upload, with no database annotations. Gson writes the field names
 * as the JSON keys; image1..3 hold the local photo paths, and are left out when unset.
 */
public class ProblemLite {

	private int id;

	private int banid;

	private int classify;

	private int status;

	private String type;

	private String typename;

	private String image1;

	private String image2;

	private String image3;

	private String part;

	private String position;

	private String describe;

	private String lanx;

	private String lany;

	private int coefficient;

	private int update_flag;


	public void setId(int id) {
		this.id = id;
	}

	public void setBanid(int banid) {
		this.banid = banid;
	}

	public void setClassify(int classify) {
		this.classify = classify;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public void setImage3(String image3) {
		this.image3 = image3;
	}

	public void setPart(String part) {
		this.part = part;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setLanX(String lanx) {
		this.lanx = lanx;
	}

	public void setLanY(String lany) {
		this.lany = lany;
	}

	public void setCoefficient(int coefficient) {
		this.coefficient = coefficient;
	}

	public void setUpdate_flag(int update_flag) {
		this.update_flag = update_flag;
	}

}
