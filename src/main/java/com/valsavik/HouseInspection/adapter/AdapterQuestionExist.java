/*
 * Turns a list of question strings into single-text rows, reusing the layout and text view that
 * part lists use. onDataChange swaps the backing list and redraws, and getView reuses recycled
 * rows through a ViewHolder in the row's tag.
 */
package com.valsavik.HouseInspection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsavik.HouseInspection.R;

import java.util.List;

public class AdapterQuestionExist extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String> listQuestion;

	public AdapterQuestionExist(Context context, List<String> listQuestion) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listQuestion = listQuestion;
	}

	public void onDataChange(List<String> listQuestion) {
		this.listQuestion = listQuestion;
		notifyDataSetChanged();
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
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String question = listQuestion.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Uses the adapter_list_part layout, so these rows look like part-list rows.
			convertView = inflater.inflate(R.layout.adapter_list_part, null);
			holder.tvPart = (TextView) convertView
					.findViewById(R.id.tv_adapter_list_part);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvPart.setText(question);
		return convertView;
	}

	/**
	 * Holds the one text view of the row; it is named tvPart after the shared layout's id.
	 */
	private class ViewHolder {
		private TextView tvPart;
	}
}
