/*
 * Grid adapter for EntityImage tiles, each shown either by a local ImageView (ivLoc) or by a
 * network view (ivNet) that a Volley ImageLoader fills. When an item's thumbnail file is missing
 * on disk, the tile switches to the server image at ApiUrl.imageUrl plus the item's image url. It
 * also queues a separate ImageRequest whose bitmap ActivityJob.saveBitmap writes to pathThumbnail,
 * so later binds can find the file. Non-last items of type "uri" come from the Variable.cache
 * bitmap cache. setItemSize turns tiles from match-parent into squares of the column width.
 */
package com.valsavik.HouseInspection.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.activity.ActivityJob;
import com.valsavik.HouseInspection.entity.EntityImage;
import com.valsavik.HouseInspection.service.ServiceApi;
import com.valsavik.HouseInspection.util.ApiUrl;
import com.valsavik.HouseInspection.util.BitmapCache;
import com.valsavik.HouseInspection.util.UtilMethord;
import com.valsavik.HouseInspection.util.Variable;
import com.valsavik.HouseInspection.view.ImageViewNetWork;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AdapterImageGridSingle extends BaseAdapter {

	
	private Context context; //上下文
	private LayoutInflater inflater; 
	private AbsListView.LayoutParams mItemLayoutParams;
	private List<EntityImage> listImage=new ArrayList<EntityImage>();
	private ImageLoader imageLoader;
	/**
	 * Starts at 0, so the first setItemSize call with a non-zero width always builds new square
	 * params.
	 */
	private int itemSize;
	private RequestQueue queue; 
	public AdapterImageGridSingle(Context context){
		this.context=context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItemLayoutParams= new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		 // The app's Volley queue, ServiceApi.queue, feeds the ImageLoader for ivNet, as it takes the
		 // download-and-save requests below; the adapter starts no queue of its own.
		 queue = ServiceApi.queue;
		 imageLoader = new ImageLoader(queue, new BitmapCache());
	}		
	
	
	/**
	 * A non-empty list is kept by reference, so the caller's later edits appear after the next
	 * refresh. A null or empty list empties the grid.
	 */
	public void setData(List<EntityImage> listuri){
		if(listuri!=null&&listuri.size()>0){
			this.listImage=listuri;
		}else{
			this.listImage=new ArrayList<EntityImage>();
		}
		notifyDataSetChanged();
	}
	
	
	public void setItemSize(int columnWidth) {
		// An unchanged width returns early and skips a needless refresh of every tile.
		if (itemSize == columnWidth) {
			return;
		}
		itemSize = columnWidth;
		mItemLayoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return listImage.size();
	}

	@Override
	public EntityImage getItem(int arg0) {
		return listImage.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		 // The item is read before the recycle check so both the new and reused paths bind the
		 // same entry.
		 final EntityImage image=listImage.get(position);
		 ViewHolder holder = null;
	        if (convertView == null) {
	            holder = new ViewHolder();  
	            convertView = inflater.inflate(R.layout.grid_item_image,null);  
	            holder.ivNet = (ImageViewNetWork)convertView.findViewById(R.id.iv_net);  
	            holder.ivLoc= (ImageView)convertView.findViewById(R.id.iv_loc);  
	            holder.ivNet.setTag(image.pathOriginalImage);  
	            convertView.setTag(holder);  
	        }else{  
	            holder = (ViewHolder)convertView.getTag();  
	        }  
	        
	        // The last tile is shown through ivLoc. The camera placeholder URI, which the editors
	        // put in pathOriginalImage, shows R.drawable.camre; any other path is a photo.
	        if (position==listImage.size()-1) {
	        	holder.ivLoc.setVisibility(View.VISIBLE);
	        	holder.ivNet.setVisibility(View.GONE);
	            // Exact string match against the camera placeholder URI; any other value is
	            // treated as a file path.
	            if (image.pathOriginalImage.equals("android.resource://com.valsavik.HouseInspection/drawable/camre")) {
	            	holder.ivLoc.setImageResource(R.drawable.camre);
	            } else {
	            	// The original image is decoded at 150x150 first; the thumbnail-file check
	            	// below then decides whether the tile switches to the network view.
	            	holder.ivLoc.setImageBitmap(UtilMethord.decodeBitmap( image.pathOriginalImage, 150, 150));
					File file=new File(image.pathThumbnail);
					if (!file.exists()) {
						Log.e("tag", "本地不存在"+image.pathThumbnail);
						holder.ivLoc.setVisibility(View.GONE);
						holder.ivNet.setVisibility(View.VISIBLE);
						holder.ivNet.setDefaultImageResId(R.drawable.default_image);
						holder.ivNet.setErrorImageResId(R.drawable.default_image);
						// ivNet shows the server image on screen, while the ImageRequest below
						// fetches the same URL again only to save it. Width and height of 0 ask
						// Volley for the full-size bitmap, and RGB_565 keeps it smaller. An error
						// does nothing, so the file stays missing and the next bind tries again.
						holder.ivNet.setImageUrl(ApiUrl.imageUrl + image.getImageurl(), imageLoader);
						ImageRequest imageRequest = new ImageRequest(
								ApiUrl.imageUrl + image.getImageurl(),
								new Response.Listener<Bitmap>() {
									@Override
									public void onResponse(Bitmap response) {
										ActivityJob.saveBitmap(response, image.pathThumbnail);
									}
								}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});
						ServiceApi.queue.add(imageRequest);
					}else {
						Log.e("tag", "本地存在"+image.pathThumbnail);
					}
				}

			        // With four or more items the last tile's local view is hidden after the
			        // branch above has run. If that branch already switched to ivNet, the network
			        // image still shows.
			        if (listImage.size()>=4) {
			        	holder.ivLoc.setVisibility(View.GONE);	
					}
		        }else {
		        	// A reused tile drops its last picture; a local item without a thumbnail stays blank.
		        	holder.ivLoc.setImageBitmap(null);
		        	if ("uri".equals(image.type)) {
		        		holder.ivLoc.setVisibility(View.VISIBLE);
		        		holder.ivNet.setVisibility(View.GONE);
		        		// Looks up the cached bitmap by the item's original path, not its
		        		// thumbnail.
		        		Bitmap bitmap=Variable.cache.get(image.pathOriginalImage);
		        		holder.ivLoc.setImageBitmap(bitmap);
					}else if ("local".equals(image.type)) {
			        	holder.ivLoc.setVisibility(View.VISIBLE);
			        	holder.ivNet.setVisibility(View.GONE);
			        	// The tile is filled only when pathThumbnail is non-empty, non-null and
			        	// not the camera placeholder; otherwise it stays blank from the reset
			        	// above.
			        	if (!"".equals(image.pathThumbnail)&&null!=image.pathThumbnail&&!image.pathThumbnail.equals("android.resource://com.valsavik.HouseInspection/drawable/camre")) {
			        		holder.ivLoc.setImageBitmap(UtilMethord.decodeBitmap( image.pathThumbnail, 150, 150));
							File file=new File(image.pathThumbnail);
							// 本地缩略图缺失时改用网络图片，并把下载结果保存到本地
							if (!file.exists()) {
								Log.e("tag", "本地不存在"+image.pathThumbnail);
								holder.ivLoc.setVisibility(View.GONE);
								holder.ivNet.setVisibility(View.VISIBLE);
								holder.ivNet.setDefaultImageResId(R.drawable.default_image);
								holder.ivNet.setErrorImageResId(R.drawable.default_image);
								holder.ivNet.setImageUrl(ApiUrl.imageUrl + image.getImageurl(), imageLoader);
								ImageRequest imageRequest = new ImageRequest(
										ApiUrl.imageUrl + image.getImageurl(),
										new Response.Listener<Bitmap>() {
											@Override
											public void onResponse(Bitmap response) {
												ActivityJob.saveBitmap(response, image.pathThumbnail);
											}
										}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {

									}
								});
								ServiceApi.queue.add(imageRequest);
							}else {
								Log.e("tag", "本地存在"+image.pathThumbnail);
							}
						}
					}
		        }
	            
	        // Applied on every bind so a size set by setItemSize reaches recycled views after the
	        // refresh.
	        convertView.setLayoutParams(mItemLayoutParams);
		return convertView;
	}

	
	class ViewHolder {  
        public ImageViewNetWork ivNet;
        public ImageView ivLoc;
    }
	
    /** 
     * 加载本地图片，文件不存在时返回 null
     */  
    public static Bitmap getLoacalBitmap(String url) {  
         // try-with-resources closes the stream on every path. BitmapFactory.decodeStream itself
         // returns null for data it cannot decode, so callers get null for both a bad file and an
         // unreadable one.
         try (FileInputStream fis = new FileInputStream(url)) {  
              return BitmapFactory.decodeStream(fis);  
             
         } catch (IOException e) {  
              e.printStackTrace();  
              return null;  
         } 
    }  
}
