/*
 * Unannotated holder for a subset of Customer's fields: id, the buildarea, setarea and usearea
 * strings, update_flag, image, nicename2 and storey. Its accessors only store and return values;
 * setarea and usearea are declared after their accessors, which Java permits.
 */
package com.valsavik.HouseInspection.bean;

public class CustomerLite {

	/**
	 * Void, so this is an ordinary no-op method and not a constructor.
	 */
	public void CustomerLite() {}

	
	private int id;

	
	/**
	 * Same String type as the matching Customer fields, so no conversion is needed between the
	 * two.
	 */
	private String buildarea;
	

	public void setBuildarea(String buildarea) {
		this.buildarea = buildarea;
	}
	


	public void setSetarea(String setarea) {
		this.setarea = setarea;
	}
	
	public void setUsearea(String usearea) {
		this.usearea = usearea;
	}
	
	public String getBuildarea() {
		return this.buildarea;
	}
	
	

	
	public String getSetarea() {
		return this.setarea;
	}
	
	

	
	public String getUsearea() {
		return this.usearea;
	}
	
	
	private String setarea;
	
	private String usearea;
	
	private int update_flag;
	
	private String image;
	

	private String nicename2;
	

	private String storey;
	
public void setUpdate_flag(int update_flag) {
		this.update_flag = update_flag;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
	public void setNicename2(String nicename2) {
		this.nicename2 = nicename2;
	}
	
	public void setStorey(String storey) {
		this.storey = storey;
	}
	

	
	
	
	public int getUpdate_flag() {
		return this.update_flag;
	}

	
	public String getImage() {
		return this.image;
	}
	
	public String getNicename2() {
		return this.nicename2;
	}
	
	public String getStorey() {
		return this.storey;
	}
	

	public void setId(int id) {
		this.id = id;
	}


	public int getId() {
		return this.id;
	}

	
}
