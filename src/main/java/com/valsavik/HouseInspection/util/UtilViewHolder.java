/*
 * Inflates a list row once, tags the row's root with its holder and caches child views by id, so
 * an adapter that recycles rows skips repeated tree searches; get casts the tag back, so
 * convertView must come from this class.
 */
package com.valsavik.HouseInspection.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class UtilViewHolder {

	private SparseArray<View> views = new SparseArray<View>();
	private View convertView;

	private UtilViewHolder(Context context, ViewGroup parent, int layoutId) {
		// attachToRoot is false: the parent only supplies layout params, and the list adds the row
		// itself.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	// 复用convertView上的holder，没有时新建
	static UtilViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new UtilViewHolder(context, parent, layoutId);
		}
		return (UtilViewHolder) convertView.getTag();
	}

	View getConvertView() {
		return convertView;
	}

	// 通过id获取控件，查找过的控件缓存起来
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		// Only the first lookup of an id searches the tree; later ones hit the SparseArray.
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public void setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
	}

}
