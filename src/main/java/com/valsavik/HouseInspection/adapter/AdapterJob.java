/*
 * List adapter for EntityJob rows. Each row shows the building name joined to the unit number,
 * plus an upload marker that is visible only when ismNeedUpload() is true. onDataChange swaps the
 * list by reference and refreshes the view.
 */
package com.valsavik.HouseInspection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.entity.EntityJob;

import java.util.List;

public class AdapterJob extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<EntityJob> listJob;
	
	public void onDataChange(List<EntityJob> listjob){
		this.listJob=listjob;
		this.notifyDataSetChanged();
	}
	
	public AdapterJob(Context context,List<EntityJob> listJob){
		this.context=context;
		inflater = LayoutInflater.from(context);
		this.listJob=listJob;
	}

	@Override
	public int getCount() {
		// The list given to the constructor or onDataChange must be non-null, or this call throws.
		return listJob.size();
	}

	@Override
	public EntityJob getItem(int position) {
		return listJob.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The job id string is parsed as a long, so a non-numeric id throws NumberFormatException.
		return Long.parseLong(listJob.get(position).getId());
	}

	@Override
	public View getView(final int paosition, View convertView,ViewGroup parent) {
		final EntityJob job = listJob.get(paosition);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_block, null);
			holder.tv_blockname = (TextView)convertView.findViewById(R.id.tv_blockname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The two values are joined with no separator, so "B3" and "201" show as "B3201".
		holder.tv_blockname.setText(job.getBuildName()+job.getUnitNum());
		// The upload marker is looked up on every bind rather than held in the ViewHolder, and its
		// visibility is set both ways so a recycled row never keeps a stale state.
		TextView tv_ifupload=(TextView) convertView.findViewById(R.id.tv_ifupload);
		if(job.ismNeedUpload()){
			tv_ifupload.setVisibility(View.VISIBLE);
		}else{
			tv_ifupload.setVisibility(View.GONE);
		}

		
		// Each row view is drawn with a software layer, which turns off hardware acceleration for
		// that view.
		convertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_blockname;
		private TextView tvName;
		private TextView tvType;
		private TextView tvStatus;
		private TextView tvAddress;
		private TextView tvPhone;
		private TextView tvFinishDate;
	}

}
