/*
 * Grid adapter over plain image path strings. Every tile is decoded through
 * UtilBitmap.getBitmapAfterScale, except a last tile equal to the camera resource URI, which is
 * loaded with setImageURI. setData keeps a non-empty list by reference and replaces a null or
 * empty one with a new empty list. setItemSize makes tiles squares of the column width.
 */
package com.valsavik.HouseInspection.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.util.UtilBitmap;

import java.util.ArrayList;
import java.util.List;

public class AdapterImageGridString extends BaseAdapter {

	
	private Context context; //上下文
	private LayoutInflater inflater; 
	private AbsListView.LayoutParams mItemLayoutParams;
	private List<String> listImageUrl=new ArrayList<String>();
	private ImageLoader imageLoader;
	private int itemSize;
	private RequestQueue queue; 
	public AdapterImageGridString(Context context){
		this.context=context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItemLayoutParams= new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	
	
	public void setData(List<String> listuri){
		// A non-empty list is kept by reference, so later edits by the caller show after the next
		// refresh.
		if(listuri!=null&&listuri.size()>0){
			this.listImageUrl=listuri;
		}else{
			this.listImageUrl=new ArrayList<String>();
		}
		notifyDataSetChanged();
	}
	
	
	public void setItemSize(int columnWidth) {
		// An unchanged width returns early and avoids refreshing every tile.
		if (itemSize == columnWidth) {
			return;
		}
		itemSize = columnWidth;
		mItemLayoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return listImageUrl.size();
	}

	@Override
	public String getItem(int arg0) {
		return listImageUrl.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		 final String imageUrl=listImageUrl.get(position);
		 ViewHolder holder = null;
	        if (convertView == null) {
	            holder = new ViewHolder();  
	            convertView = inflater.inflate(R.layout.view_item_image,null);  
	            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_view_item_image);
	            convertView.setTag(holder);  
	        }else{  
	            holder = (ViewHolder)convertView.getTag();  
	        }  
	        Bitmap bitmap;
	        // Only the last position may hold the placeholder; for ["a", "b", camera URI], "a" and
	        // "b" are decoded and the camera URI is loaded as a resource.
	        if (position!=listImageUrl.size()-1) {
	        	bitmap = UtilBitmap.getBitmapAfterScale(imageUrl);
		        holder.imageView.setImageBitmap(bitmap);
			}else {
					if (!listImageUrl.get(position).equals("android.resource://com.valsavik.HouseInspection/drawable/camre")) {
						bitmap = UtilBitmap.getBitmapAfterScale(imageUrl);
				        holder.imageView.setImageBitmap(bitmap);
				}else {
					holder.imageView.setImageURI(Uri.parse(imageUrl));
				}
			}
            
	        // Reapplied on each bind so recycled views pick up the current tile size.
	        convertView.setLayoutParams(mItemLayoutParams);
		return convertView;
	}

	
	class ViewHolder {  
        public ImageView imageView;  
    }
	
}
