/*
 * Shows one inspection problem, loaded from the local database by the integer "id" extra, and lets
 * the user change its state. onCreate first binds the views. initData then loads the record into
 * the static problem field and fills the status, the text fields and which controls are visible.
 * initEvent reads that same record to draw the rating stars, build the photo grid and wire the
 * listeners, so these calls must stay in this order. The recheck pass/fail buttons and the delete
 * entry each re-read the row, change its flags, replace it by deleting and re-adding it, and close
 * the screen.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.adapter.AdapterImageGridSingle;
import com.valsavik.HouseInspection.bean.Problem;
import com.valsavik.HouseInspection.db.ProblemDao;
import com.valsavik.HouseInspection.entity.EntityImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题详情
 * 
 */

public class ActQuestionDetail extends Activity {

	private Drawable drawable = null;
	private TextView tv_status;// 状态
	private TextView tv_part;// 部位
	private TextView tv_position;// 位置
	private TextView tv_describe;//描述

	private ImageView iv_status;// 状态图标
	private ImageView ivCoefficient1;
	private ImageView ivCoefficient2;
	private ImageView ivCoefficient3;
	private ImageView ivCoefficient4;
	private ImageView ivCoefficient5;

	private TextView tv_refundremark;// 失败原因
	private TextView tv_refundtime;// 复检时间
	private TextView tv_creattime;// 创建时间
	private GridView gridView;
	private AdapterImageGridSingle adapter;
	/**
	 * Static, so the record loaded by the most recent instance stays on the class; initData
	 * assigns it and every later step reads it.
	 */
	public static Problem problem;// 对应问题
	private ProblemDao problemDao;
	private String camene = "";
	/**
	 * Read from the "id" extra; 0 when the extra is absent.
	 */
	private int id;// 问题id

	private ImageView iv_more;//更多

	private LinearLayout ll_daifuyan;//待复验
	private TextView tv_pass;//复验通过 
	private TextView tv_nopass;//复验未通过

	/**
	 * Photos shown in the grid, in slot order 1, 2, 3; a grid position is an index into this list.
	 */
	private List<EntityImage> listImage = new ArrayList<EntityImage>();
	/**
	 * Request code passed when opening the photo viewer.
	 */
	private int to_imageview = 102;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 沉浸式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The translucent status bar flag exists only from KitKat on, so older versions skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.act_question_detail);
		// Order matters: initData needs the views found by initView, and initEvent needs problem
		// loaded by initData.
		initView();
		initData();
		initEvent();
	}

	// 初始化事件
	private void initEvent() {
		// 系数
		initViewCoefficient();

		//  图片
		if (problem.getImagepath1() != null) {
			// Each slot with a non-null local path becomes one grid item. Original and thumbnail
			// both point at the same local file, and the remote url is kept alongside. Example:
			// paths 1 and 3 set and 2 null gives a two-item list whose position 1 is slot 3.
			EntityImage image = new EntityImage();
			image.type = "local";
			image.pathOriginalImage = problem.getImagepath1();
			image.pathThumbnail = problem.getImagepath1();
			image.setImageurl(problem.getImage1());
			listImage.add(image);
		}
		if (problem.getImagepath2() != null) {
			EntityImage image = new EntityImage();
			image.type = "local";
			image.pathOriginalImage = problem.getImagepath2();
			image.pathThumbnail = problem.getImagepath2();
			image.setImageurl(problem.getImage2());
			listImage.add(image);
		}
		if (problem.getImagepath3() != null) {
			EntityImage image = new EntityImage();
			image.type = "local";
			image.pathOriginalImage = problem.getImagepath3();
			image.pathThumbnail = problem.getImagepath3();
			image.setImageurl(problem.getImage3());
			listImage.add(image);
		}

		Log.e("tag", listImage.size() + "");

		// The camera drawable's intrinsic width sets both the grid column width and the adapter
		// item size, so cells match that icon's size.
		drawable = getResources().getDrawable(R.drawable.camre);
		Uri uri = Uri.parse("android.resource://" + getResources().getResourcePackageName(R.drawable.camre) + "/"
				+ getResources().getResourceTypeName(R.drawable.camre) + "/" + getResources().getResourceEntryName(R.drawable.camre));
		EntityImage item = new EntityImage();
		camene = uri.toString();
		item.pathOriginalImage = uri.toString();
		
		adapter = new AdapterImageGridSingle(this);
		adapter.setData(listImage);
		adapter.setItemSize(drawable.getIntrinsicWidth());
		gridView.setColumnWidth(drawable.getIntrinsicWidth());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(ActQuestionDetail.this, ActivityImageView.class);
				// The position indexes listImage directly, which holds because the adapter was
				// given this same list.
				intent.putExtra("image", listImage.get(position));
				startActivityForResult(intent, to_imageview);
			}
		});
		//更多
		iv_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopSelect();
			}
		});
		//复验未通过
		tv_nopass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-reads the row rather than using the loaded copy. It sets status 4 (shown as
				// 未通过 in initData) and update_flag 2, then replaces the stored row by deleting and
				// re-adding it under the same id.
				ProblemDao problemDao=new ProblemDao(ActQuestionDetail.this);
				Problem problemTemp=problemDao.SearchBy("id", "" + problem.getId()).get(0);
				problemTemp.setStatus(4);
				problemTemp.setUpdate_flag(2);
				problemDao.delete(""+problem.getId());
				problemDao.add(problemTemp);
				finish();
			}
		});
		//复验通过 
		tv_pass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ProblemDao problemDao=new ProblemDao(ActQuestionDetail.this);
				// Same replace sequence as the fail button, but with status 3 (shown as 已通过).
				Problem problemTemp=problemDao.SearchBy("id", "" + problem.getId()).get(0);
				problemTemp.setStatus(3);
				problemTemp.setUpdate_flag(2);
				problemDao.delete(""+problem.getId());
				problemDao.add(problemTemp);
				finish();
			}
		});
	}

	// 初始化数据
	private void initData() {
		problemDao = new ProblemDao(ActQuestionDetail.this);
		problem = new Problem();
		// A missing extra yields 0, and the lookup then searches for id 0.
		id = getIntent().getIntExtra("id", 0);
		// Only the first match is used; get(0) throws IndexOutOfBoundsException if no row has this
		// id.
		problem = problemDao.SearchBy("id", "" + id).get(0);
		// 设置状态
		switch (problem.getStatus()) {
		case 0:
			// 待审核
			tv_status.setText("待审核");
			iv_status.setImageResource(R.drawable.yellow3x);
			break;
		case 1:
			// 待整改
			iv_more.setVisibility(View.GONE);
			tv_status.setText("待整改");
			iv_status.setImageResource(R.drawable.red3x);
			break;
		case 2:
			// 待复验
			iv_more.setVisibility(View.GONE);
			tv_status.setText("待复验");
			iv_status.setImageResource(R.drawable.green3x);
			ll_daifuyan.setVisibility(View.VISIBLE);
			break;
		case 3:
			// 已通过
			iv_more.setVisibility(View.GONE);
			tv_status.setText("已通过");
			iv_status.setImageResource(R.drawable.blue3x);
			break;
		case 4:
			// 未通过
			iv_more.setVisibility(View.GONE);
			tv_status.setText("未通过");
			iv_status.setImageResource(R.drawable.gray3x);
			break;

		default:
			break;
		}
		tv_part.setText(problem.getPart());
		tv_position.setText(problem.getPosition());
		tv_describe.setText(problem.getDescribe());
		
		tv_creattime.setText(problem.getCreate_time());
		tv_refundtime.setText(problem.getRefund_time());
		tv_refundremark.setText(problem.getRefund_remark());
		Log.e("tag", "image1:"+problem.getImage1());
		Log.e("tag", "imagepath1:"+problem.getImagepath1());
	}

	// 初始化控件
	private void initView() {
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_part = (TextView) findViewById(R.id.tv_part);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_describe=(TextView) findViewById(R.id.tv_describe);
		
		iv_status = (ImageView) findViewById(R.id.iv_status);
		ivCoefficient1 = (ImageView) findViewById(R.id.iv_activity_question_coefficient_1);
		ivCoefficient2 = (ImageView) findViewById(R.id.iv_activity_question_coefficient_2);
		ivCoefficient3 = (ImageView) findViewById(R.id.iv_activity_question_coefficient_3);
		ivCoefficient4 = (ImageView) findViewById(R.id.iv_activity_question_coefficient_4);
		ivCoefficient5 = (ImageView) findViewById(R.id.iv_activity_question_coefficient_5);

		tv_refundremark = (TextView) findViewById(R.id.tv_refundremark);
		tv_refundtime = (TextView) findViewById(R.id.tv_refundtime);
		tv_creattime = (TextView) findViewById(R.id.tv_creattime);
		gridView = (GridView) findViewById(R.id.gv_activity_question);
		
		iv_more = (ImageView) findViewById(R.id.iv_more);
		ll_daifuyan = (LinearLayout) findViewById(R.id.ll_daifuyan);
		tv_pass = (TextView) findViewById(R.id.tv_pass);
		tv_nopass = (TextView) findViewById(R.id.tv_nopass);
	}

	// 返回按钮
	public void finish(View view) {
		// Taking a View lets this serve as a click handler; it only closes the screen.
		finish();
	}

	// 初始化系数
	private void initViewCoefficient() {
		// Thresholds fill stars from the left. Coefficient 3 gives blue on stars 1 to 3 and gray
		// on 4 and 5. A value of 5 or more lights all five, and anything below 1, including 0 or a
		// negative value, leaves all five gray.
		if (problem.getCoefficient() >= 5) {
			ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
		} else if (problem.getCoefficient() >= 4) {
			ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
		} else if (problem.getCoefficient() >= 3) {
			ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
		} else if (problem.getCoefficient() >= 2) {
			ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
		} else if (problem.getCoefficient() >= 1) {
			ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_blue));
			ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
		} else {
			ivCoefficient1.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient2.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient3.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient4.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
			ivCoefficient5.setImageDrawable(getResources().getDrawable(R.drawable.star_gray));
		}
	}
	/**
	 * 显示popuwindows
	 */
	private void showPopSelect() {
		// Inflated with a null parent, so layout params are set explicitly afterwards.
		View view = LayoutInflater.from(ActQuestionDetail.this).inflate(R.layout.video_select_sort_pop, null, false);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		// Full width and only as tall as its content; it is shown pinned to the bottom of the
		// window with a black background at alpha 0xb0 (about 69% opaque).
		final PopupWindow window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(view);
		// 设置可触摸
		window.setFocusable(true);
		// 实例化一个颜色的对象
		ColorDrawable dw = new ColorDrawable(0xb0000000);// 这里是背景的颜色，可以随便改成自己需要的颜色
		// 给我们的pop设置背景颜色
		window.setBackgroundDrawable(dw);
		// The animation style is set before showAtLocation so that it applies to this showing.
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 编辑
		TextView tvEdit = (TextView) view.findViewById(R.id.tv_pop_sort_add_video);
		tvEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 编辑
				Intent intent = new Intent(ActQuestionDetail.this, ActAddquestion.class);
				// Only the "edit" type flag is passed; the popup is dismissed after the new screen
				// starts.
				intent.putExtra("type", "edit");
				startActivity(intent);
				window.dismiss();
			}
		});
		// 删除
		TextView tvDelete = (TextView) view.findViewById(R.id.tv_pop_sort_take_video);
		tvDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 删除
				localDeleteQuestion(""+problem.getId());
				window.dismiss();
			}
		});
		// 取消
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_pop_sort_add_cancel);
		tvCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}
	/**
	 * 本地删除问题
	 */
	private void localDeleteQuestion(String id){
		// Does its own lookup by the string id; inside this method the local problem variable
		// shadows the static field.
		ProblemDao problemDao=new ProblemDao(this);
		Problem problem=problemDao.SearchBy("id", id).get(0);
		//更改删除标记
		problem.setIsdelete(1);
		problem.setUpdate_flag(3);
		problemDao.delete(id);
		problemDao.add(problem);
		finish();
	}
}
