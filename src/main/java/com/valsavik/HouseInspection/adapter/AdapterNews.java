/*
 * Turns a list of news entities into list rows showing title, date, content and an optional
 * network image. The list view pulls rows through getCount, getItem and getView, and onDataChange
 * swaps in a new list and triggers a redraw. getView reuses recycled rows: it inflates and wires a
 * row only when it receives none, and afterwards only rebinds text and image from the current
 * entity. Image requests go through the Volley ImageLoader the constructor builds, so every row of
 * one adapter shares the same loader and cache.
 */
package com.valsavik.HouseInspection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.entity.EntityNews;
import com.valsavik.HouseInspection.service.ServiceApi;
import com.valsavik.HouseInspection.util.BitmapCache;
import com.valsavik.HouseInspection.util.Variable;
import com.valsavik.HouseInspection.view.ImageViewNetWork;

import java.util.List;

/**
 * List rows for news items. Each adapter has its own bitmap cache for the row images, which load
 * through the app's Volley queue, ServiceApi.queue.
 */
public class AdapterNews extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<EntityNews> listNews;

	private RequestQueue queue;
	private com.android.volley.toolbox.ImageLoader imageLoader;

	public AdapterNews(Context context, List<EntityNews> listNews) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listNews = listNews;

		queue = ServiceApi.queue;
		imageLoader = new com.android.volley.toolbox.ImageLoader(queue,
				new BitmapCache());
	}

	/**
	 * Holds the given list by reference and asks the attached list view to rebuild its rows from
	 * it.
	 */
	public void onDataChange(List<EntityNews> listNews) {
		this.listNews = listNews;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listNews.size();
	}

	@Override
	public EntityNews getItem(int position) {
		return listNews.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id string is parsed with Long.parseLong, so an entity whose id is not a decimal
		// number makes this throw NumberFormatException.
		return Long.parseLong(listNews.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EntityNews entityNews = listNews.get(position);
		ViewHolder holder;
		// Screen width, the 0.3 scale and init() are applied only when a row is first inflated;
		// recycled rows keep that setup and are only rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_news, null);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_adapter_news_title);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_adapter_news_date);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_adapter_news_content);
			holder.ivImage = (ImageViewNetWork) convertView
					.findViewById(R.id.iv_adapter_news_image);
			holder.ivImage.setWidth(Variable.screenWidth);
			holder.ivImage.setScale(0.3);
			holder.ivImage.init();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvTitle.setText(entityNews.getTitle());
		holder.tvDate.setText(entityNews.getDate());
		holder.tvContent.setText(entityNews.getContent());
		// Only the exact empty string hides the image; a null path is not equal to "" and so takes
		// the visible branch.
		if (!"".equals(entityNews.getImagePath())) {
			// a recycled row may have hidden the image before
			holder.ivImage.setVisibility(View.VISIBLE);
			holder.ivImage.setDefaultImageResId(R.drawable.default_image);
			holder.ivImage.setErrorImageResId(R.drawable.default_image);
			holder.ivImage.setImageUrl(entityNews.getImagePath(), imageLoader);
		} else {
			holder.ivImage.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views in the row's tag so findViewById runs once per inflated row
	 * rather than on every bind.
	 */
	private class ViewHolder {
		private TextView tvTitle;
		private TextView tvDate;
		private TextView tvContent;
		private ImageViewNetWork ivImage;
	}

}
