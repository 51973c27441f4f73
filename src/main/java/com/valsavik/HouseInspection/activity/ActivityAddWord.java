/*
 * Lets the user place a draggable text label on a photo and write it into the image file. initData
 * waits for the image view's layout, loads the file at the "path" extra, undoes its EXIF rotation
 * and center-crops it onto alterBitmap, a bitmap the size of the view. Tapping the label opens
 * ActivityInWord for its text, the two swatches switch it between black and white, and dragging
 * anywhere in the layout moves it within the screen bounds. Confirming draws the label onto the
 * same canvas at its current position, overwrites the file at path and returns RESULT_OK.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.util.FileUtil;
import com.valsavik.HouseInspection.util.Methord;

import java.io.IOException;

/**
 * 添加文字
 * 
 */
public class ActivityAddWord extends Activity implements View.OnClickListener, View.OnTouchListener {
	private ImageView ivBack;// 返回
	private ImageView ivBlack;// 黑色
	private ImageView ivWhite;// 白色
	private ImageView ivCancel;// 取消
	private ImageView ivOk;// 确定
	private TextView tvContent;// 输入内容
	private ImageView ivContent;// 输入内容
	private RelativeLayout relativeLayout;

	private String path;
	/**
	 * Bitmap sized to ivContent that the photo and the label are drawn onto; this is what gets
	 * saved.
	 */
	private Bitmap alterBitmap;
	/**
	 * Canvas over alterBitmap, created only after layout; the confirm button draws through it.
	 */
	private Canvas canvas;
	private Bitmap bitmap;

	/**
	 * Drag bounds, set in initData; the height is the display height less 50 pixels.
	 */
	int screenWidth;
	int screenHeight;

	/**
	 * Request code for ActivityInWord, matched in onActivityResult.
	 */
	private final int to_in_word = 101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 沉浸式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_add_word);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_activity_add_word_back:
			// 返回
			finish();
			break;
		case R.id.tv_activity_add_word_content:
			// 输入文字
			Intent intent = new Intent(ActivityAddWord.this, ActivityInWord.class);
			startActivityForResult(intent, to_in_word);
			break;
		case R.id.iv_activity_add_word_cha:
			// 返回
			finish();
			break;
		case R.id.iv_activity_add_word_black:
			// 黑色
			ivBlack.setImageDrawable(getResources().getDrawable(R.drawable.black_g));
			ivWhite.setImageDrawable(getResources().getDrawable(R.drawable.white));
			tvContent.setTextColor(getResources().getColor(android.R.color.black));
			tvContent.setBackground(getResources().getDrawable(R.drawable.kuang_black_add_word));
			break;
		case R.id.iv_activity_add_word_white:
			// 白色
			ivBlack.setImageDrawable(getResources().getDrawable(R.drawable.black));
			ivWhite.setImageDrawable(getResources().getDrawable(R.drawable.white_g));
			tvContent.setTextColor(getResources().getColor(android.R.color.white));
			tvContent.setBackground(getResources().getDrawable(R.drawable.kuang_white_add_word));
			break;
		case R.id.iv_activity_add_word_gou:
			// 确定
			tvContent.setDrawingCacheEnabled(true);
			// The label's drawing cache is a bitmap of it as shown, including its text color and
			// frame background.
			Bitmap bitmapTV = tvContent.getDrawingCache();
			// The label's x/y within its parent is used as the canvas position, so it lands where
			// it was dragged to.
			canvas.drawBitmap(bitmapTV, tvContent.getX(), tvContent.getY(), null);

			// Overwrites the source file at path; the caller gets no data, only RESULT_OK.
			FileUtil.saveBitmap2File(alterBitmap, path);
			setResult(RESULT_OK, new Intent());
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Last raw touch position, used to turn each move into a delta.
	 */
	int lastX;
	int lastY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (tvContent != null) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw coordinates are screen-based, so the delta is unaffected by the label moving
				// under the finger.
				int diffX = (int) event.getRawX() - lastX;
				int diffY = (int) event.getRawY() - lastY;
				int left = tvContent.getLeft() + diffX;
				int top = tvContent.getTop() + diffY;
				int right = tvContent.getRight() + diffX;
				int bottom = tvContent.getBottom() + diffY;

				// Clamping keeps the label's size fixed. Example: left 10 with diffX -30 gives
				// left -20, so left becomes 0 and right becomes 0 plus the width.
				if (left < 0) {
					left = 0;
					right = left + tvContent.getWidth();
				}
				if (right > screenWidth) {
					right = screenWidth;
					left = right - tvContent.getWidth();
				}
				if (top < 0) {
					top = 0;
					bottom = top + tvContent.getHeight();
				}
				if (bottom > screenHeight) {
					bottom = screenHeight;
					top = bottom - tvContent.getHeight();
				}

				tvContent.layout(left, top, right, bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			default:
				break;
			}
		}
		// Always true, so the layout keeps receiving the move events that follow the down event.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case to_in_word:
			// 添加文字界面返回
			if (resultCode == RESULT_OK) {
				String content = data.getStringExtra("content");
				tvContent.setText(content);
			}
			break;

		default:
			break;
		}

	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_activity_add_word_back);
		ivBlack = (ImageView) findViewById(R.id.iv_activity_add_word_black);
		ivWhite = (ImageView) findViewById(R.id.iv_activity_add_word_white);
		ivCancel = (ImageView) findViewById(R.id.iv_activity_add_word_cha);
		ivOk = (ImageView) findViewById(R.id.iv_activity_add_word_gou);
		tvContent = (TextView) findViewById(R.id.tv_activity_add_word_content);
		ivContent = (ImageView) findViewById(R.id.iv_activity_add_word_content);
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_activity_add_word);
	}

	private void initData() {
		// 获取屏幕尺寸
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - 50;

		// 获取图片路径
		path = getIntent().getStringExtra("path");
		// 监听图片控件宽高
		ivContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Runs after layout so that ivContent has a real size for alterBitmap. The
						// photo is scaled by Methord.setImageScale, then rotated upright.
						int degree = readPictureDegree(path);
						bitmap = Methord.setImageScale(path);
						bitmap = rotaingImageView(degree, bitmap);

						alterBitmap = Bitmap.createBitmap(ivContent.getWidth(), ivContent.getHeight(), bitmap.getConfig());
						canvas = new Canvas(alterBitmap);

						// Integer division happens before the conversion to float. Example: a
						// bitmap 1200 wide in a 1080-wide view gives 60 and is drawn at -60,
						// trimming 60 on each side. A smaller bitmap gives a negative offset and
						// sits centered with empty margins.
						float offsetX = (bitmap.getWidth() - ivContent.getWidth()) / 2;
						float offsetY = (bitmap.getHeight() - ivContent.getHeight()) / 2;
						canvas.drawBitmap(bitmap, -offsetX, -offsetY, null);
						ivContent.setImageBitmap(alterBitmap);
					}
				});
	}

	private void initEvent() {
		ivBack.setOnClickListener(this);
		ivBlack.setOnClickListener(this);
		ivWhite.setOnClickListener(this);
		ivCancel.setOnClickListener(this);
		ivOk.setOnClickListener(this);
		tvContent.setOnClickListener(this);
		// The touch listener is on the whole layout, so a drag started anywhere moves the label.
		relativeLayout.setOnTouchListener(this);
	}

	/**
	 * 图片旋转
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// createBitmap sizes the output to fit the rotated image, so 90 or 270 swaps width and
		// height; the true flag filters while transforming.
		matrix.postRotate(angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 for normal, missing, flipped or other orientation values, and when the file
		// cannot be read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:// 顺时针旋转90度
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
