/*
 * Turns a list of EntityPart objects into single-text rows for a preview menu, each showing the
 * part's getContext() text. onDataChange swaps the backing list and redraws, and getView reuses
 * recycled rows through a ViewHolder kept in each row's tag.
 */
package com.valsavik.HouseInspection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.entity.EntityPart;

import java.util.List;

public class AdapterViewMenuPreview extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<EntityPart> listPart;

	public AdapterViewMenuPreview(Context context, List<EntityPart> listPart) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listPart = listPart;
	}

	public void onDataChange(List<EntityPart> listPart) {
		this.listPart = listPart;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listPart.size();
	}

	@Override
	public Object getItem(int position) {
		return listPart.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EntityPart entityPart = listPart.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.adapter_view_menu_preview, null);
			holder.tvPart = (TextView) convertView
					.findViewById(R.id.tv_adapter_view_menu_preview_part);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getContext() here is EntityPart's text for the part, set elsewhere with setContext, not
		// an Android Context.
		holder.tvPart.setText(entityPart.getContext());

		return convertView;
	}

	private class ViewHolder {
		private TextView tvPart;
	}
}
