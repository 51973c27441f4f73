/*
 * Process-wide mutable holders for the current user, a question list and a local id counter that
 * starts at 1000000.
 */
package com.valsavik.HouseInspection.util;

import com.valsavik.HouseInspection.entity.EntityQuestionListView;
import com.valsavik.HouseInspection.entity.EntityUser;

import java.util.List;

public class Entity {
	
	public static EntityUser user = null;
	public static List<EntityQuestionListView> listQuestionOfPart = null;	
	public static int localid = 1000000;
	
}
