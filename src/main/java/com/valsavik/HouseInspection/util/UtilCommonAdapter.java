package com.valsavik.HouseInspection.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class UtilCommonAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> list;
	private int layoutId;

	public UtilCommonAdapter(Context context, List<T> list, int layoutId) {
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UtilViewHolder holder = UtilViewHolder.get(context, convertView, parent, layoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(UtilViewHolder holder, T item);

	// 刷新数据
	public void onDataChange(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
