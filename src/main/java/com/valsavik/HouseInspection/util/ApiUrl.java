/*
 * Central string constants for the HTTP API: a base URL ending in an empty a= parameter, base
 * locations for stored images, and action names that each equal their field name. Every field is
 * public, static and non-final, so any assignment changes the value for every reader.
 */
package com.valsavik.HouseInspection.util;

public class ApiUrl {
	
	/**
	 * Ends with a=, so a complete request still needs an action value appended after it.
	 */
	public static String api = "http://api.inspection.example/index.php?g=admin&m=Appv13&a=";
	/**
	 * Each image base ends with a slash, so a stored file name can be concatenated directly onto
	 * it.
	 */
	public static String imageUrl = "https://sh1a.qingstor.com/inspection-images/";	
	
	public static String imageUrlproblem = "http://test.inspection.example/uploads/problem/";	
	
	public static String imageUrlhetong = "http://test.inspection.example/uploads/hetong/";	
	
	//反馈和登录
	public static String Login ="Login";
	public static String GetCode ="GetCode";
	public static String BindPhone ="BindPhone";
	public static String ChangeUserName="ChangeUserName";
	public static String ChangePwd="ChangePwd";
	public static String ForgetPwd="ForgetPwd";
	public static String FeedBack = "FeedBack";
	public static String ChangeUserImage="ChangeUserImage";

	public static String MyTask="MyTask";
	public static String QuestionList="QuestionList";
	public static String AddQestion="AddQestion";
	public static String UpdateQuestion="UpdateQuestion";	
	public static String DeleteQuestion="DeleteQuestion";	
	public static String GetQuestion="GetQuestion";
	public static String GetNews="GetNews";
	public static String GetNotify="GetNotify";
	public static String GetPart="GetPart";
	public static String GetNewsDetail="GetNewsDetail";
	public static String SubmitExamine="SubmitExamine";
	public static String GetHouseTypeImage ="GetHouseTypeImage";
	public static String AddComment = "AddComment";
	public static String GetComment = "GetComment";
	public static String ChangeTaskInfo = "ChangeTaskInfo";
	

}
