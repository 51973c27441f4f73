/*
 * Builds preview rows for inspection questions: a 1-based serial label, a five-star rating drawn
 * from each question's describe coefficient, the describe text, and a thumbnail read from local
 * storage. getView reuses recycled rows through a ViewHolder and rebinds every part on each call,
 * so a reused row keeps nothing from the item it showed before. onDataChange swaps the backing
 * list and redraws. The constructor also builds a Volley ImageLoader over ServiceApi.queue with
 * its own BitmapCache.
 */
package com.valsavik.HouseInspection.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.entity.EntityQuestion;
import com.valsavik.HouseInspection.service.ServiceApi;
import com.valsavik.HouseInspection.util.BitmapCache;
import com.valsavik.HouseInspection.util.UtilMethord;

import java.util.List;

public class AdapterPreviewC extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<EntityQuestion> listEntity;

	private RequestQueue queue;
	private com.android.volley.toolbox.ImageLoader imageLoader;

	public AdapterPreviewC(Context context, List<EntityQuestion> listEntity) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listEntity = listEntity;

		queue = ServiceApi.queue;
		imageLoader = new com.android.volley.toolbox.ImageLoader(queue,
				new BitmapCache());
	}

	public void onDataChange(List<EntityQuestion> listEntity) {
		this.listEntity = listEntity;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listEntity.size();
	}

	@Override
	public EntityQuestion getItem(int position) {
		return listEntity.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EntityQuestion entity = listEntity.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.adapter_preview_c,
							null);

			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_adapter_preview_c_imageview);
			viewHolder.tvNum = (TextView) convertView
					.findViewById(R.id.tv_adapter_preview_c_num);
			viewHolder.image1 = (ImageView) convertView
					.findViewById(R.id.iv_adapter_preview_c_image1);
			viewHolder.image2 = (ImageView) convertView
					.findViewById(R.id.iv_adapter_preview_c_image2);
			viewHolder.image3 = (ImageView) convertView
					.findViewById(R.id.iv_adapter_preview_c_image3);
			viewHolder.image4 = (ImageView) convertView
					.findViewById(R.id.iv_adapter_preview_c_image4);
			viewHolder.image5 = (ImageView) convertView
					.findViewById(R.id.iv_adapter_preview_c_image5);
			viewHolder.tvDescribe = (TextView) convertView
					.findViewById(R.id.tv_adapter_preview_c_describe);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			// Stars fill blue from the left, one per coefficient point. A coefficient of 3 turns
			// image1 to image3 blue, and 5 or more turns all five blue. All five are first painted
			// gray, so a reused row keeps no blue star above the coefficient.
			for (ImageView star : new ImageView[] { viewHolder.image1, viewHolder.image2, viewHolder.image3, viewHolder.image4, viewHolder.image5 }) {
				star.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_gray_small))
						.getBitmap());
			}
			int num = entity.getDescribe().getCoefficient();
			// The branches are tried from the highest threshold down and only the first match
			// runs. With a coefficient of 4, image1 to image4 turn blue and image5 stays gray from
			// the loop above; with a coefficient of 0 or less, the else branch runs.
			if (num >= 5) {
				viewHolder.image1.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_blue_small))
						.getBitmap());
				viewHolder.image2.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_blue_small))
						.getBitmap());
				viewHolder.image3.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_blue_small))
						.getBitmap());
				viewHolder.image4.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_blue_small))
						.getBitmap());
				viewHolder.image5.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_blue_small))
						.getBitmap());
			} else if (num >= 4) {
				viewHolder.image1.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_blue_small))
						.getBitmap());
				viewHolder.image2.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_blue_small))
						.getBitmap());
				viewHolder.image3.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_blue_small))
						.getBitmap());
				viewHolder.image4.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_blue_small))
						.getBitmap());
			} else if (num >= 3) {
				viewHolder.image1.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_blue_small))
						.getBitmap());
				viewHolder.image2.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_blue_small))
						.getBitmap());
				viewHolder.image3.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_blue_small))
						.getBitmap());
			} else if (num >= 2) {
				viewHolder.image1.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_blue_small))
						.getBitmap());
				viewHolder.image2.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_blue_small))
						.getBitmap());
			} else if (num >= 1) {
				viewHolder.image1.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_blue_small))
						.getBitmap());
			} else {
				// Paints all five stars gray again, although the loop has already done so.
				viewHolder.image1.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_gray_small))
						.getBitmap());
				viewHolder.image2.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_gray_small))
						.getBitmap());
				viewHolder.image3.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_gray_small))
						.getBitmap());
				viewHolder.image4.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_gray_small))
						.getBitmap());
				viewHolder.image5.setImageBitmap(((BitmapDrawable) convertView
						.getResources().getDrawable(R.drawable.star_gray_small))
						.getBitmap());
			}
		} catch (NumberFormatException nfe) {
			// When the coefficient read throws NumberFormatException, the entity's coefficient is
			// set to 0 so later binds read 0, and all stars show gray.
			entity.getDescribe().setCoefficient(0);
			viewHolder.image1.setImageBitmap(((BitmapDrawable) convertView
					.getResources().getDrawable(R.drawable.star_gray_small))
					.getBitmap());
			viewHolder.image2.setImageBitmap(((BitmapDrawable) convertView
					.getResources().getDrawable(R.drawable.star_gray_small))
					.getBitmap());
			viewHolder.image3.setImageBitmap(((BitmapDrawable) convertView
					.getResources().getDrawable(R.drawable.star_gray_small))
					.getBitmap());
			viewHolder.image4.setImageBitmap(((BitmapDrawable) convertView
					.getResources().getDrawable(R.drawable.star_gray_small))
					.getBitmap());
			viewHolder.image5.setImageBitmap(((BitmapDrawable) convertView
					.getResources().getDrawable(R.drawable.star_gray_small))
					.getBitmap());
		}
		// Numbering is 1-based, so position 0 shows "编号1".
		viewHolder.tvNum.setText("编号" + (position + 1));
		viewHolder.tvDescribe.setText(entity.getDescribe().getInfo());

		// 控制图片大小
		int width = convertView.getResources().getDisplayMetrics().widthPixels / 6;
		viewHolder.imageView.setMaxWidth(width);

		// A thumbnail is loaded only when its path is non-null, and it is read from local storage
		// through UtilMethord.getLoacalBitmap; without one a reused row shows none.
		if (entity.getImage1().pathThumbnail != null) {
			viewHolder.imageView.setImageBitmap(UtilMethord
					.getLoacalBitmap(entity.getImage1().pathThumbnail));
		} else {
			viewHolder.imageView.setImageBitmap(null);
		}

		convertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		return convertView;
	}

	/**
	 * Holds the thumbnail, the serial label, the five stars in left-to-right order, and the
	 * description text.
	 */
	private class ViewHolder {
		public ImageView imageView;
		public TextView tvNum;
		public ImageView image1;
		public ImageView image2;
		public ImageView image3;
		public ImageView image4;
		public ImageView image5;
		public TextView tvDescribe;
	}

}
