/*
 * Volley NetworkImageView whose init() sets its layout params to a given width and a height of
 * width times scale. setWidth and setScale must come before init. The view also needs layout
 * params, for example from its parent, or reSize fails.
 */
package com.valsavik.HouseInspection.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;

public class ImageViewNetWork extends NetworkImageView {

	private boolean ready, setupPending;
	private double scale = 1;
	/**
	 * getWidth() is read during construction, before any layout, so the width starts at 0 unless
	 * setWidth is called.
	 */
	private int width = getWidth();

	public ImageViewNetWork(Context context) {
		super(context);
		initView();
	}

	public ImageViewNetWork(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ImageViewNetWork(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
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
		// The cast truncates: width 333 with scale 0.5 gives a height of 166.
		lp.height = (int) (width * scale);
		lp.width = width;
		this.setLayoutParams(lp);
	}

	private void setup() {
		if (!ready) {
			setupPending = true;
		} else {
			invalidate();
		}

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
	
}
