/*
 * Profile screen for the signed-in user, filled from the global Entity.user. It shows the account
 * fields, loads the avatar over Volley, lets the user pick and crop a new avatar, toggles editing,
 * clears the cache, logs out and syncs the question bank. On create it asks the server whether
 * newer questions exist, keyed by the id of the last question in QuestionDao.listAll(), and shows
 * the download button if they do. Tapping that button opens a progress dialog and posts the
 * download request. The JSON reply goes to UpdateBanThread, which writes it into SQLite on a
 * worker thread and reports back through the handler.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.bean.Question;
import com.valsavik.HouseInspection.db.DatabaseHelper;
import com.valsavik.HouseInspection.db.QuestionDao;
import com.valsavik.HouseInspection.service.ServiceApi;
import com.valsavik.HouseInspection.util.BitmapCache;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.L;
import com.valsavik.HouseInspection.util.Methord;
import com.valsavik.HouseInspection.util.UtilMethord;
import com.valsavik.HouseInspection.util.UtilSP;
import com.valsavik.HouseInspection.view.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心页
 */
public class ActivityUser extends Activity implements View.OnClickListener {

	/**
	 * Volley queue owned by this screen and used for the avatar image; it is stopped in onDestroy,
	 * while server calls go through ServiceApi.queue instead.
	 */
	private RequestQueue queue;
	private ImageLoader imageLoader;

	private RelativeLayout rlTitle;// 标题栏
	private LinearLayout llSetting;// 设置
	private LinearLayout llForgetPwd;// 忘记密码
	private RoundedImageView ivUserImage;// 用户头像
	private LinearLayout llUserImage;// 修改用户头像
	private TextView tvEdit;// 编辑按钮
	private LinearLayout llCompanyNum;// 修改公司ID
	private LinearLayout llUserName;// 修改用户名
	private LinearLayout llUserPhone;// 修改电话
	private EditText etCompanyNum;// 公司ID文本
	private EditText etUserName;// 用户名文本
	private EditText etUserPhone;// 联系电话文本
	private TextView tvLogin;// 登录名
	private TextView tv_nicename;// 昵称
	private LinearLayout llFeedBack;// 意见反馈
	private LinearLayout llAbout;// 关于
	private LinearLayout llExit;// 退出登录
	private TextView tv_cache;// 缓存大小
	private LinearLayout ll_activity_clean;// 清理

	/**
	 * Request codes that let onActivityResult tell the picker result (1) from the cropper result
	 * (2).
	 */
	private int to_choose_image = 1;
	private int to_clip_image = 2;

	private ProgressDialog dialog;
	/**
	 * Raw response body from DownQuestion, read by UpdateBanThread; it is overwritten with
	 * "success" only after a committed write, and that is how the thread's finally block tells
	 * success from failure.
	 */
	private String dbs = "";
	private String status = "初始化";
	/**
	 * Cached id of the newest local question; it stays empty while the table is empty, so
	 * findNewestid queries again on the next call.
	 */
	private String mRecentLastestId = "";
	private TextView mDownloadQuestionTV;

	/**
	 * Runs on the main thread and receives signals from UpdateBanThread: 1 reports a finished sync
	 * and hides the download button, 2 replaces the dialog text with msg.obj, and 3 closes the
	 * dialog and reports failure.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				Toast.makeText(ActivityUser.this, "数据同步完成！", Toast.LENGTH_SHORT).show();
				mDownloadQuestionTV.setVisibility(View.GONE);
				break;

			case 2:
				dialog.setMessage(msg.obj.toString());

				break;
			case 3:
				dialog.dismiss();
				Toast.makeText(ActivityUser.this, "同步失败，请稍候再试！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 状态栏透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_user);

		// initView must run first because initData and initEvent both dereference the views it
		// looks up.
		initView();// 布局初始化
		initData();// 数据初始化
		initEvent();// 事件初始化

	}

	// 点击事件监听
	@Override
	public void onClick(View v) {
		// Every view registered in initEvent routes here; an id not listed falls through with no
		// action.
		switch (v.getId()) {
		case R.id.ll_activity_user_setting:// 设置界面
			Intent intentSetting = new Intent(this, ActivitySetting.class);
			startActivity(intentSetting);
			break;
		case R.id.ll_activity_forget_pwd:// 修改密码页
			Intent intentForgetPwd = new Intent(this, ActivityChangePwd.class);
			startActivity(intentForgetPwd);
			break;
		case R.id.ll_activity_user_image:// 头像
			// Opens the picker with the camera allowed and at most one image; its result comes
			// back to onActivityResult under to_choose_image.
			Intent intent = new Intent(this, ActivityChoosePicture.class);
			intent.putExtra("show_camera", true);
			intent.putExtra("max_select_count", 1);
			intent.putExtra("select_count_mode", 0);
			startActivityForResult(intent, to_choose_image);
			break;
		case R.id.tv_activity_user_edit:// 编辑
			editUserData();
			break;
		case R.id.ll_activity_user_name:// 用户名
			Intent intentChangeName = new Intent(this, ActivityChangeName.class);
			startActivity(intentChangeName);
			break;
		case R.id.ll_activity_user_phone:// 电话
			Intent intentChangePhoneNum = new Intent(this, ActivityChangePhone.class);
			startActivity(intentChangePhoneNum);
			break;
		case R.id.ll_activity_settion_feed_back:// 意见反馈
			Intent intentFeedBack = new Intent(this, ActivityFeedBack.class);
			startActivity(intentFeedBack);
			break;
		case R.id.ll_activity_setting_exit:// 退出登录
			// Logging out empties the whole "HouseInspection" preferences file, which holds the
			// login account and password that ActivityWelcome checks, and blanks the stored user,
			// so the next launch goes to the login screen.
			SharedPreferences preferences = getSharedPreferences("HouseInspection", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
			UtilSP.put(getApplicationContext(), "user", "");
			UtilSP.put(getApplicationContext(), "time", "");
			Intent intentExit = new Intent(this, ActivityLogin.class);
			startActivity(intentExit);
			finish();
			break;
		case R.id.ll_activity_setting_about:// 关于
			Intent intentAbout = new Intent(this, ActivityAbout.class);
			startActivity(intentAbout);
			break;
		case R.id.ll_activity_clean:// 清理
			showdialogclean();
			break;
		case R.id.tv_activity_user_download_question:
			// The dialog cannot be cancelled and stays up until UpdateBanThread dismisses it or a
			// network error does; it must exist before DownQuestion runs because both paths read
			// the dialog field.
			dialog = new ProgressDialog(ActivityUser.this);
			dialog.setTitle("提示");
			dialog.setMessage("正在同步，请稍后...");
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(false);// 不能取消
			dialog.show();
			DownQuestion(findNewestid());
			break;
		}
	}

	// 图片选择、剪切返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both steps require RESULT_OK, so a cancelled picker or cropper leaves the current avatar
		// unchanged.
		if (requestCode == to_choose_image && resultCode == Activity.RESULT_OK) {
			// 获取照片地址并跳转到剪切页面
			List<String> list = data.getStringArrayListExtra("select_result");
			StringBuilder sb = new StringBuilder();
			for (String p : list) {
				sb.append(p);
				sb.append("\n");
			}
			Intent intent = new Intent(this, ActivityClipImage.class);
			// Only the first selected path is cropped; with max_select_count 1 the list holds one
			// entry.
			intent.putExtra("clip_image", list.get(0));
			startActivityForResult(intent, to_clip_image);
		} else if (requestCode == to_clip_image && resultCode == Activity.RESULT_OK) {
			// The cropper returns encoded image bytes, which are decoded here and shown in the
			// avatar view.
			byte[] image = data.getByteArrayExtra("clip_image");
			Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
			Log.e("tag", "iv1");
			ivUserImage.setImageBitmap(bitmap);
			Log.e("tag", "iv2");
		}
	}

	@Override
	protected void onStart() {
		// Refilled from Entity.user each time the screen becomes visible, so changes to that
		// object made while another screen was on top appear on return.
		super.onStart();
		// 初始化用户数据
		initUserView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止本界面的请求队列
		queue.stop();
	}

	// 布局初始化
	private void initView() {
		rlTitle = (RelativeLayout) findViewById(R.id.rl_activity_user_title);
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The translucent status bar set in onCreate lets the layout start under the status bar,
		// so the title bar is pushed down by that bar's height.
		int statusBarHeight = Methord.getStatusHeight(this);
		// 获取头部布局容器布局属性
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlTitle.getLayoutParams();
		// 设置标题栏顶部偏移值
		layoutParams.setMargins(0, statusBarHeight, 0, 0);
		// 重设布局
		rlTitle.setLayoutParams(layoutParams);

		llSetting = (LinearLayout) findViewById(R.id.ll_activity_user_setting);
		llForgetPwd = (LinearLayout) findViewById(R.id.ll_activity_forget_pwd);
		llUserImage = (LinearLayout) findViewById(R.id.ll_activity_user_image);
		tvEdit = (TextView) findViewById(R.id.tv_activity_user_edit);
		llCompanyNum = (LinearLayout) findViewById(R.id.ll_activity_user_company_num);
		llUserName = (LinearLayout) findViewById(R.id.ll_activity_user_name);
		llUserPhone = (LinearLayout) findViewById(R.id.ll_activity_user_phone);
		etCompanyNum = (EditText) findViewById(R.id.et_activity_user_company_num);
		etUserName = (EditText) findViewById(R.id.et_activity_user_name);
		etUserPhone = (EditText) findViewById(R.id.et_activity_user_phone);
		ivUserImage = (RoundedImageView) findViewById(R.id.iv_activity_user_image);
		tvLogin = (TextView) findViewById(R.id.tv_activity_user_login);
		tv_nicename = (TextView) findViewById(R.id.tv_nicename);
		llFeedBack = (LinearLayout) findViewById(R.id.ll_activity_settion_feed_back);
		llExit = (LinearLayout) findViewById(R.id.ll_activity_setting_exit);
		llAbout = (LinearLayout) findViewById(R.id.ll_activity_setting_about);
		tv_cache = (TextView) findViewById(R.id.tv_clean);
		ll_activity_clean = (LinearLayout) findViewById(R.id.ll_activity_clean);
		mDownloadQuestionTV = (TextView) findViewById(R.id.tv_activity_user_download_question);
	}

	// 数据初始化
	private void initData() {
		// 简单图片加载初始化
		queue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(queue, new BitmapCache());
		// 加载用户头像
		if (!"".equals(Entity.user.getImageScale())) {
			// The default head image is shown first and stays if the request fails, because the
			// error listener does nothing.
			ivUserImage.setImageResource(R.drawable.head);
			// 与图片加载共用请求队列
			RequestQueue mQueue;
			mQueue = queue;
			// 新建图片请求
			ImageRequest imageRequest = new ImageRequest(Entity.user.getImageScale(),
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							// 请求完成后显示头像
							ivUserImage.setImageBitmap(response);

						}
					}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			mQueue.add(imageRequest);
		}
	}

	// 事件初始化
	private void initEvent() {
		llSetting.setOnClickListener(this);
		llForgetPwd.setOnClickListener(this);
		llUserImage.setOnClickListener(this);
		tvEdit.setOnClickListener(this);
		llCompanyNum.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so disabling the company row has to come
		// after that call; editUserData turns it back on.
		llCompanyNum.setClickable(false);
		llUserName.setOnClickListener(this);
		llUserPhone.setOnClickListener(this);
		llFeedBack.setOnClickListener(this);
		llExit.setOnClickListener(this);
		llAbout.setOnClickListener(this);
		ll_activity_clean.setOnClickListener(this);
		mDownloadQuestionTV.setOnClickListener(this);

		// A failure while measuring the cache only leaves the size label unset and does not stop
		// the update check below.
		try {
			getcache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		CheckDownQuestion(findNewestid());
	}

	private void getcache() throws Exception {
		tv_cache.setText(UtilMethord.getCacheSize(getCacheDir()));

	}

	// 缓存清理
	private void showdialogclean() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The confirmation repeats the size currently shown in the label.
		builder.setMessage("清理" + tv_cache.getText().toString() + "缓存文件");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UtilMethord.cleanInternalCache(ActivityUser.this);
				// The label is reset to a fixed zero text rather than measured again.
				tv_cache.setText("0.00KB");
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	// 切换编辑状态
	private void editUserData() {
		// The button text itself is the edit state: "编辑" means locked, "完成" means editable, and
		// any other text leaves everything as it is.
		if ("编辑".equals(tvEdit.getText().toString())) {
			tvEdit.setText("完成");
			llUserImage.setClickable(true);
			llCompanyNum.setClickable(true);
			llUserName.setClickable(true);
			llUserPhone.setClickable(true);
			etCompanyNum.setEnabled(true);
			etUserName.setEnabled(true);
			etUserPhone.setEnabled(true);
		} else if ("完成".equals(tvEdit.getText().toString())) {
			tvEdit.setText("编辑");
			llUserImage.setClickable(false);
			llCompanyNum.setClickable(false);
			llUserName.setClickable(false);
			llUserPhone.setClickable(false);
			etCompanyNum.setEnabled(false);
			etUserName.setEnabled(false);
			etUserPhone.setEnabled(false);
		}
	}

	// 状态改变
	private void changeEditState(EditText editText) {
		// Enables the field, moves focus and the cursor to the end of its text, and asks the input
		// method to show the keyboard for it.
		editText.setEnabled(true);
		editText.requestFocus();
		editText.setSelection(editText.getText().length());// 更改光标位置
		// 自动弹出键盘
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, 0);
	}

	// 初始化用户视图
	private void initUserView() {
		etCompanyNum.setText(Entity.user.getCompanyNum());
		etUserName.setText(Entity.user.getName());
		tv_nicename.setText(Entity.user.getName());
		etUserPhone.setText(Entity.user.getPhone());
		tvLogin.setText(Entity.user.getAccount());
	}

	private void CheckDownQuestion(String id) {
		final String question_new_id = id;
		// Posts the signed user id and newest local id. A reply code of 0 hides the download
		// button and any other code shows it, while an unparsable reply or a network error leaves
		// the button as it was.
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://api.example/index.php?g=admin&m=Appv15&a=CheckDownQuestion",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.e("tag_update", s);
						try {
							JSONObject jsonObject = new JSONObject(s);
							if (jsonObject.getInt("code") == 0) {
								mDownloadQuestionTV.setVisibility(View.GONE);
							} else {
								mDownloadQuestionTV.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						L.e("----->getAlreadyBuyDataerror");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_num", Entity.user.getId() + "");
				map.put("question_new_id", question_new_id);
				// 签名
				map = ServiceApi.getSigAndParam(map);
				Log.e("tag_update", map.toString());
				return map;
			}
		};

		// Goes through the shared ServiceApi queue, not this screen's avatar queue.
		ServiceApi.queue.add(request);
	}

	// 从服务器下载数据
	private void DownQuestion(String question_new_id) {
		final String id = question_new_id;
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://api.example/index.php?g=admin&m=Appv15&a=DownQuestion",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.e("tag_UpdateBanData", s);
						// The body is stored in the field before the thread starts, since
						// UpdateBanThread takes its input from dbs rather than from a parameter.
						dbs = s;
						status = "计算中";
						new Thread(new UpdateBanThread()).start();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Closes the progress dialog opened in onClick; the worker thread is never
						// started on this path.
						L.e("tagserviceerror");
						if (dialog != null) {
							dialog.dismiss();
						}
						Toast.makeText(ActivityUser.this, "网络不给力，请稍候再试哦(´-ω-`)", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_num", Entity.user.getId() + "");
				map.put("question_new_id", id);
				Log.e("tag_UpdateBanData", map.toString());
				return ServiceApi.getSigAndParam(map);
			}
		};
		ServiceApi.queue.add(request);
	}

	// 获取最新的id
	private String findNewestid() {
		// Reads the last element of listAll(); with an empty table get(-1) throws, the exception
		// is swallowed and an empty id is returned. Once filled, the value is reused for as long
		// as the activity lives.
		if (mRecentLastestId.equals("")) {
			QuestionDao qd = new QuestionDao(ActivityUser.this);
			try {
				Question q = (Question) qd.listAll().get(qd.listAll().size() - 1);
				mRecentLastestId = q.getId() + "";
			} catch (Exception e) {

			}
		}
		return mRecentLastestId;
	}

	// 填充数据线程
	public class UpdateBanThread implements Runnable {
		/**
		 * Parses dbs on the worker thread, inserts every question inside one transaction, and then
		 * signals the handler with 1 on success or 3 otherwise.
		 */
		@Override
		public void run() {
			// 问题库在一个事务中写入：数据不全时不留下部分数据
			SQLiteDatabase db = DatabaseHelper.getHelper(ActivityUser.this).getWritableDatabase();
			db.beginTransaction();
			try {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(dbs);

					// Any code other than 0 skips the inserts and leaves dbs holding the raw
					// reply, so the finally block reports failure.
					if (jsonObject.getInt("code") == 0) {
						int xh = 1;
						JSONArray jsonArrayQuestion = jsonObject.getJSONArray("data");

						jsonArrayQuestion.length();

						dialog.setProgress(2);
						dialog.setProgressNumberFormat("");
						Message msg = new Message();
						// 开始将JSON中的数据放入到SQLite中
						QuestionDao qd = new QuestionDao(ActivityUser.this);

						// all is the item count divided by 70, and the bar advances one step each
						// time i reaches the next multiple of all. With 700 questions all is 10,
						// so i = 10, 20, …, 690 set progress 11 to 79. With fewer than 70
						// questions all is 0, so only i = 0 matches and sets 11.
						int add1 = 1;
						int all = jsonArrayQuestion.length() / 70;
						int all2 = 1;
						dialog.setProgressNumberFormat("");
						for (int i = 0; i < jsonArrayQuestion.length(); i++) {
							JSONObject jsonObjectModel = jsonArrayQuestion.getJSONObject(i);
							Question b = new Question();
							b.setId(jsonObjectModel.getInt("id"));
							b.setType(jsonObjectModel.getString("type"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							b.setTypename(jsonObjectModel.getString("typename"));
							b.setCoefficient(jsonObjectModel.getInt("coefficient"));
							b.setPosition(jsonObjectModel.getString("position"));
							b.setDescribe(jsonObjectModel.getString("describe"));
							b.setBiaoshi(jsonObjectModel.getInt("biaoshi"));
							// Every downloaded question is stored with update_flag 0.
							b.setUpdate_flag(0);
							qd.add(b);
							xh = xh + 1;
							if (i == add1 * all) {
								dialog.setProgress(all2 + 10);

								add1++;
								all2++;
							} // if
						} // for

						Log.e("tag", "questionDaosuccess");
						dialog.setProgress(81);
						dialog.setProgress(99);
						dialog.dismiss();

						// Marking dbs as "success" is what stops the finally block from sending
						// the failure message.
						dbs = "success";
						status = "计算完成";
						// Committing and ending here means the finally check sees no open
						// transaction; if an exception is thrown earlier, the finally block ends
						// the transaction without the success mark, which rolls the inserts back.
						db.setTransactionSuccessful();
						db.endTransaction();

						Message msg1 = new Message();
						msg1.what = 1;
						handle.sendMessage(msg1);
					} // if
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				// 服务器返回错误或数据不全时关闭进度框并提示
				if (!"success".equals(dbs)) {
					handle.sendEmptyMessage(3);
				}
			}
		}
	}

}
