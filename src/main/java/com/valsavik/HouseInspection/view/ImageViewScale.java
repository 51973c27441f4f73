/*
 * ImageView that sizes itself to a set width and a height of width times scale. It resizes each
 * time a bitmap is set or init() is called. Call setWidth and setScale first, and make sure the
 * view already has layout params.
 */
package com.valsavik.HouseInspection.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageViewScale extends ImageView {

	private boolean ready, setupPending;
	private double scale = 1;
	/**
	 * Starts from getWidth() during construction, which is 0 before layout, so setWidth must
	 * supply the real width.
	 */
	private int width = getWidth();

	public ImageViewScale(Context context) {
		super(context);
		initView();
	}

	public ImageViewScale(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ImageViewScale(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	// 监听View是否就绪
	private void initView() {
		ready = true;
		if (setupPending) {
			setup();
			setupPending = false;
		}
	}

	private void reSize() {
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		lp.height = (int) (width * scale);
		lp.width = width;
		this.setLayoutParams(lp);
	}

	private void setup() {
		if (!ready) {
			setupPending = true;
		} else {
			// A redraw is requested only once a bitmap has been set; calling init() before
			// setImageBitmap only resizes.
			if(this.bitmap != null){
				
				invalidate();
			}
		}

	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		this.bitmap = bm;
		setup();
		reSize();
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void init() {
		setup();
		reSize();
	}

	private Bitmap bitmap;
	
}
