package com.valsavik.HouseInspection.adapter;

import android.content.Context;

import com.valsavik.HouseInspection.entity.EntityQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions of one part, one row each showing the question's description. AdapterQuestionExist
 * draws the rows.
 */
public class AdapterQuestion extends AdapterQuestionExist {

	public AdapterQuestion(Context context, List<EntityQuestion> listQuestion) {
		super(context, describes(listQuestion));
	}

	private static List<String> describes(List<EntityQuestion> listQuestion) {
		List<String> listDescribe = new ArrayList<String>();
		for (EntityQuestion question : listQuestion) {
			listDescribe.add(question.getDescribe().getInfo());
		}
		return listDescribe;
	}
}
