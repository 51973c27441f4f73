/*
 * Turns a list of plain comment strings into single-text rows. onDataChange swaps the backing list
 * and redraws, and getView reuses recycled rows through a ViewHolder in each row's tag, setting
 * only the text on every bind.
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

public class AdapterPreviewComment extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> listComment;

	public AdapterPreviewComment(Context context, List<String> listComment) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listComment = listComment;
	}

	public void onDataChange(List<String> listComment) {
		this.listComment = listComment;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listComment.size();
	}

	@Override
	public Object getItem(int position) {
		return listComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String comment = listComment.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.adapter_preview_comment, null);
			holder.tvComment = (TextView) convertView
					.findViewById(R.id.tv_adapter_preview_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvComment.setText(comment);
		return convertView;
	}

	/**
	 * Holds the one text view so that a recycled row skips findViewById.
	 */
	private class ViewHolder {
		private TextView tvComment;
	}
}
