package com.valsavik.HouseInspection.bean;

/**
 * The photos of one problem for upload: Gson writes id and image1..3 (Base64 JPEG, or "" for
 * none).
 */
public class ProblemImage {

	private int id;

	private String image1;

	private String image2;

	private String image3;


	public void setId(int id) {
		this.id = id;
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

}
