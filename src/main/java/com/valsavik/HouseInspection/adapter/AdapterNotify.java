/*
 * Turns a list of notification entities into rows that show a time and a content body, with the
 * body parsed as HTML. onDataChange swaps the backing list and redraws, and getView reuses
 * recycled rows through a ViewHolder kept in each row's tag.
 */
package com.valsavik.HouseInspection.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.entity.EntityNotify;

import java.util.List;

public class AdapterNotify extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<EntityNotify> listNotify;

	public AdapterNotify(Context context, List<EntityNotify> listNotify) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listNotify = listNotify;
	}

	public void onDataChange(List<EntityNotify> listNotify) {
		this.listNotify = listNotify;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listNotify.size();
	}

	@Override
	public EntityNotify getItem(int position) {
		return listNotify.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EntityNotify entityNotify = listNotify.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_notify, null);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_adapter_notify_time);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_adapter_notify_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvTime.setText(entityNotify.getTime());
		// The content is parsed with Html.fromHtml, so markup in it becomes styled spans instead
		// of literal text.
		holder.tvContent.setText(
				Html.fromHtml(entityNotify.getContent()),
				TextView.BufferType.SPANNABLE);

		return convertView;
	}

	/**
	 * Kept in the row's tag so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		private TextView tvTime;
		private TextView tvContent;
	}

}
