package com.valsavik.HouseInspection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.entity.EntityQuestion;
import com.valsavik.HouseInspection.entity.EntityQuestionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per part: the part's name over its questions, which AdapterPreviewC draws.
 */
public class AdapterPreview extends BaseAdapter {

	private LayoutInflater inflater;
	private List<EntityQuestionListView> listQuestion;
	/** Draws the question rows of each part in turn; one for all parts, so one Volley queue. */
	private AdapterPreviewC adapterPreviewC;

	public AdapterPreview(Context context, List<EntityQuestionListView> listQuestion) {
		inflater = LayoutInflater.from(context);
		this.listQuestion = listQuestion;
		adapterPreviewC = new AdapterPreviewC(context, new ArrayList<EntityQuestion>());
	}

	@Override
	public int getCount() {
		return listQuestion.size();
	}

	@Override
	public Object getItem(int position) {
		return listQuestion.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EntityQuestionListView questionListView = listQuestion.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_preview, null);
			holder.tvPart = (TextView) convertView
					.findViewById(R.id.tv_adapter_preview_part);
			holder.llQuestion = (LinearLayout) convertView
					.findViewById(R.id.ll_adapter_preview_question);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvPart.setText(questionListView.getPart());
		// The question rows are plain children, so the row measures to its full height inside
		// the outer list.
		holder.llQuestion.removeAllViews();
		adapterPreviewC.onDataChange(questionListView.getListQuestion());
		for (int i = 0; i < adapterPreviewC.getCount(); i++) {
			holder.llQuestion.addView(adapterPreviewC.getView(i, null, holder.llQuestion));
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvPart;
		private LinearLayout llQuestion;
	}
}
