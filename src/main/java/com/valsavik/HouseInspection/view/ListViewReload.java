/*
 * Extends ListView with a pull-down header that triggers ReLoad and a footer that triggers
 * LoadMore at the bottom. Touch events drive a four-state machine (NONE, PULL, RELEST,
 * REFRESHING), and each transition calls refreshViewByState to update the header's padding, arrow,
 * spinner, tip and time. Scroll callbacks record the positions that onScrollStateChanged uses to
 * start paging. Callers must set both callbacks. They must also call reloadComplete and
 * loadmoreComplete when their work ends.
 */
package com.valsavik.HouseInspection.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.interfaces.LoadMore;
import com.valsavik.HouseInspection.interfaces.ReLoad;
import com.valsavik.HouseInspection.util.Methord;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ListViewReload extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Pull-down header, hidden by a top padding of minus its own height.
	 */
	View header;

	/**
	 * Read from getMeasuredHeight after Methord.measureView(header) in initView; every padding
	 * calculation uses it.
	 */
	int headerHeight;

	/**
	 * Y position where the current drag began; 0 means no anchor, so the next touch event at the
	 * top sets it.
	 */
	int startY = 0;

	/**
	 * Header states: NONE is hidden, PULL is dragged below the threshold, RELEST is past the
	 * threshold so release refreshes, and REFRESHING waits for reloadComplete.
	 */
	final int NONE = 0;
	final int PULL = 1;
	final int RELEST = 2;
	final int REFRESHING = 3;

	int state;
	
	/**
	 * True while the current gesture is tracked as a pull; onMove ignores moves otherwise.
	 */
	boolean isRemark;

	int firstVisibleItem;

	/**
	 * Blocks further loadmore calls until loadmoreComplete is called.
	 */
	private boolean isLoading;
	
	private boolean haveMore = true;

	View footer;
	
	/**
	 * Recorded from onScroll; these counts include the header and footer rows.
	 */
	int totalItemCount;

	int lastVisibleItem;

	ReLoad reload;

	LoadMore loadmore;
	
	public ListViewReload(Context context) {
		super(context);
		initView(context);
	}

	public ListViewReload(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ListViewReload(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.view_reload, null);
		Methord.measureView(header);
		headerHeight = header.getMeasuredHeight();
		topPadding(-headerHeight);
		this.addHeaderView(header);
		
		
		footer = inflater.inflate(R.layout.view_load_more, null);
		footer.findViewById(R.id.ll_view_load_more).setVisibility(View.GONE);
		this.addFooterView(footer);
		this.setOnScrollListener(this);
	}

	private void topPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(), header.getPaddingBottom());
		header.invalidate();
	}
	
	public void loadmoreComplete(){
		isLoading = false;
		footer.findViewById(R.id.ll_view_load_more).setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Pages only when the footer row is visible, scrolling has stopped and there are at least
		// 15 rows, header and footer included. For example, a first item of 10 plus 5 visible
		// equals a total of 15.
		if(totalItemCount==lastVisibleItem&&scrollState==SCROLL_STATE_IDLE&&totalItemCount>=15){
			if(!isLoading){
				isLoading = true;
				footer.findViewById(R.id.ll_view_load_more).setVisibility(View.VISIBLE);
				// loadmore must already be set through setLoadMore, or this call fails.
				loadmore.loadmore();
			}
		}
		
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		lastVisibleItem = firstVisibleItem+visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Anchors a drag that reaches the top without a fresh ACTION_DOWN, such as scrolling up to
		// the first row within one gesture.
		if(firstVisibleItem==0&&startY==0){
			isRemark = true;
			startY = (int) event.getY();
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstVisibleItem == 0) {
					isRemark = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Release past the threshold starts a refresh, and release below it collapses the
				// header. Release in NONE or REFRESHING leaves the state unchanged.
				if (state == RELEST) {
					state = REFRESHING;
					refreshViewByState();
					reload.reLoad();
				} else if (state == PULL) {
					state = NONE;
					isRemark = false;
					refreshViewByState();
				}
				startY = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				onMove(event);
				break;
		}
		return super.onTouchEvent(event);
	}

	private void onMove(MotionEvent event) {
		if (!isRemark) {
			return;
		}
		int tempY = (int) event.getY();
		tempY = tempY - startY;
		
		// Dividing by 5 damps the pull: with headerHeight 100, a 400 px drag gives tempY 80 and a
		// padding of -20.
		tempY = tempY/5;

		int topPadding = tempY - headerHeight;
		switch (state) {
			case NONE:
				if (tempY > 0) {
					state = PULL;
					refreshViewByState();
				}
				break;
			case PULL:
				topPadding(topPadding);
				// With headerHeight 100 the threshold is tempY 131, which needs a drag of at least
				// 655 px.
				if (tempY > headerHeight + 30) {
					state = RELEST;
					refreshViewByState();
				}
				break;
			case RELEST:
				topPadding(topPadding);
				// A tempY of exactly headerHeight + 30 keeps RELEST; dragging back to or above the
				// start collapses the header.
				if (tempY > 0 && tempY < headerHeight + 30 ) {
					state = PULL;
					refreshViewByState();
				} else if (tempY <= 0) {
					state = NONE;
					isRemark = false;
					refreshViewByState();
				}
				break;
		}
	}

	private void refreshViewByState() {

		TextView updateTime = (TextView) header.findViewById(R.id.tv_view_reload_update_time);

		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String time = format.format(date);

		updateTime.setText(time);

		TextView tip = (TextView) header.findViewById(R.id.tv_view_reload_tip);
		ImageView arrow = (ImageView) header.findViewById(R.id.iv_view_reload_arrow);

		ProgressBar progressBar = (ProgressBar) header.findViewById(R.id.pb_view_reload);
		

		// Flips the arrow 180 degrees about its centre in 200 ms, and setFillAfter keeps it
		// flipped.
		RotateAnimation tipsAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		tipsAnimation.setInterpolator(new LinearInterpolator());
		tipsAnimation.setDuration(200);
		tipsAnimation.setFillAfter(true);

		RotateAnimation reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		switch (state) {
			case NONE:
				arrow.clearAnimation();
				topPadding(-headerHeight);
				break;
			case PULL:
				arrow.setVisibility(View.VISIBLE);
				
				progressBar.setVisibility(View.GONE);
				tip.setText("下拉刷新");
				arrow.clearAnimation();
				break;
			case RELEST:
				arrow.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				
				tip.setText("松开刷新");
				arrow.clearAnimation();
				arrow.setAnimation(tipsAnimation);
				break;
			case REFRESHING:
				// A fixed 50 px padding keeps the header visible while refreshing.
				topPadding(50);
				arrow.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				
				tip.setText("正在刷新...");
				arrow.clearAnimation();
				break;
		}
	}

	/**
	 * Called by the owner when reloading finishes; it hides the header and accepts new pulls.
	 */
	public void reloadComplete() {
		state = NONE;
		isRemark = false;
		refreshViewByState();
	}

	public void setReLoad(ReLoad reload) {
		this.reload = reload;
	}
	
	public void setLoadMore(LoadMore loadmore) {
		this.loadmore = loadmore;
	}
}
