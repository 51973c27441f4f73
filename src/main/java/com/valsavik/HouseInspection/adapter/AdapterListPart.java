/*
 * List adapter that shows each EntityPart's getContext() text in one TextView per row, reusing
 * rows through a ViewHolder. onDataChange replaces the list by reference and refreshes the view,
 * and getItemId returns 0 for every row.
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

public class AdapterListPart extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<EntityPart> listPart;
	
	public void onDataChange(List<EntityPart> listpart){
		this.listPart=listpart;
		this.notifyDataSetChanged();
	}
	
	public AdapterListPart(Context context,List<EntityPart> listPart){
		this.context=context;
		inflater = LayoutInflater.from(context);
		this.listPart=listPart;
	}

	@Override
	public int getCount() {
		// A null list from the constructor or onDataChange makes this throw NullPointerException.
		return listPart.size();
	}

	@Override
	public Object getItem(int position) {
		return listPart.get(position);
	}

	@Override
	public long getItemId(int paosition) {
		return 0;
	}

	@Override
	public View getView(final int paosition, View convertView, ViewGroup parent) {
		final EntityPart part=listPart.get(paosition);
		ViewHolder holder=null;
		if (convertView==null) {
			holder=new ViewHolder();
			
			convertView = inflater.inflate(
					R.layout.adapter_list_part, null);
			holder.tvPart =  (TextView) convertView.findViewById(R.id.tv_adapter_list_part);
			
			convertView.setTag(holder);
		}else {
			holder =  (ViewHolder) convertView.getTag();
		}

		// The text is set on every bind, so a recycled row always shows its current item.
		holder.tvPart.setText(part.getContext());

	
		return convertView;
	}
	private class ViewHolder {
		private TextView tvPart;
		
	}

}
