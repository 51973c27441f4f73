package com.valsavik.HouseInspection.adapter;

import android.content.Context;

import java.util.List;

/**
 * One text row per string, for the pop-up lists. AdapterQuestionExist already does this.
 */
public class AdapterString extends AdapterQuestionExist {

	public AdapterString(Context context, List<String> listString) {
		super(context, listString);
	}
}
