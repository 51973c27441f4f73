package com.valsavik.HouseInspection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.entity.EntityQuestion;

import java.util.List;

/**
 * The questions of one part, one row each showing the question's description.
 */
public class AdapterQuestion extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<EntityQuestion> listQuestion;

	public AdapterQuestion(Context context, List<EntityQuestion> listQuestion) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listQuestion = listQuestion;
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
		EntityQuestion question = listQuestion.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_list_part, null);
			holder.tvDescribe = (TextView) convertView
					.findViewById(R.id.tv_adapter_list_part);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvDescribe.setText(question.getDescribe().getInfo());
		return convertView;
	}

	private class ViewHolder {
		private TextView tvDescribe;
	}
}
