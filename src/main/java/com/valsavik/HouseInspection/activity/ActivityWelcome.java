/*
 * Splash screen that stores the screen size in global Variable fields, decides where to go next,
 * and sets up the image cache, app directories and local id. With no saved account or password it
 * opens login after two seconds. With credentials and a user restored from UtilSP it opens the
 * main tab after two seconds. With credentials but no stored user it calls
 * ApiService.serviceLogin, whose result arrives in callback. The delayed posts run only after
 * onCreate returns, so the setup calls placed after initLogin are done before those navigations
 * happen.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.Window;
import android.view.WindowManager;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.entity.EntityUser;
import com.valsavik.HouseInspection.interfaces.InterfaceObject;
import com.valsavik.HouseInspection.service.ApiService;
import com.valsavik.HouseInspection.util.CacheUtil;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.UtilFile;
import com.valsavik.HouseInspection.util.UtilMethord;
import com.valsavik.HouseInspection.util.UtilSP;
import com.valsavik.HouseInspection.util.UtilStatic;
import com.valsavik.HouseInspection.util.Variable;

import java.io.File;

/**
 * 加载页
 */
public class ActivityWelcome extends Activity implements InterfaceObject {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 状态栏透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_welcome);

		getImageSize(); // 获取手机屏幕宽高
		getScreenSize(); // 获取手机屏幕宽高
		initLogin(); // 判断是否登陆

		initCache(); // 初始化图片缓存
		initApplicationDir(); // 初始化应用程序目录
		initlocalIdSP(); // 初始化本地id
	}

	@Override
	public void callback(final Object object, int code) {
		// Code 0 means a successful login: the returned object is serialized to Base64 and saved
		// under "user", so the next launch restores it in initLoginSP and skips the network login.
		// Any other code goes to login, and both branches wait two seconds.
		if (code == 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					String userBase64 = UtilMethord.object2Base64Str(object);
					UtilSP.put(getApplicationContext(), "user", userBase64);
					Intent i = new Intent(ActivityWelcome.this, ActivityMainTab.class);
					startActivity(i);
					ActivityWelcome.this.finish();
				}
			}, 2000);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent i = new Intent(ActivityWelcome.this, ActivityLogin.class);
					startActivity(i);
					ActivityWelcome.this.finish();
				}
			}, 2000);
		}
	}

	// 获取手机屏幕宽高
	private void getImageSize() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// 获取屏幕信息
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// 以全局变量的形式保存屏幕信息
		Variable.IMAGE_MAX_WIDTH = displayMetrics.widthPixels;
		Variable.IMAGE_MAX_HEIGHT = displayMetrics.heightPixels;
	}

	// 获取手机屏幕宽高
	private void getScreenSize() {
		// The same size, read from the resources' display metrics, is kept in a second pair of
		// fields.
		Variable.screenWidth = getResources().getDisplayMetrics().widthPixels;
		Variable.screenHeight = getResources().getDisplayMetrics().heightPixels;
	}

	// 从SP中获取登录信息
	private void initLoginSP() {
		// 获取SP中的用户信息并强转为用户类
		String userBase64 = (String) UtilSP.get(getApplicationContext(), "user", "");
		// An empty string means no stored user; Entity.user then keeps its current value, and
		// initLogin treats null as needing a server login.
		if (!"".equals(userBase64)) {
			Entity.user = (EntityUser) UtilMethord.base64Str2Object(userBase64);
		}
	}

	// 初始化本地id
	private void initlocalIdSP() {
		// The stored value is turned into a string and parsed, so any stored number type yields an
		// int. The default 1000000 marks a value that was never saved, and only a different value
		// overwrites Entity.localid.
		int localid = Integer.valueOf("" + UtilSP.get(getApplicationContext(), "localid", 1000000));
		if (1000000 != localid) {
			Entity.localid = (Integer) UtilSP.get(getApplicationContext(), "localid", 1000000);
		}
	}

	// 检查SP中是否有用户信息，有着直接覆值，无着判断登陆
	private void initLogin() {
		SharedPreferences preferences = getSharedPreferences("HouseInspection", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		String company_num = preferences.getString("company_num", "");
		String login_account = preferences.getString("login_account", "");
		String login_pwd = preferences.getString("login_pwd", "");
		Log.e("tag_login", login_account);
		initLoginSP(); // 获取SP中的用户信息
		// 判断是否登陆
		if ("".equals(login_account) || "".equals(login_pwd)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent i = new Intent(ActivityWelcome.this, ActivityLogin.class);
					startActivity(i);
					ActivityWelcome.this.finish();
				}
			}, 2000);
		} else {
			// Credentials are present: a missing user forces a server login with this activity as
			// the callback, and otherwise the stored user is used without contacting the server.
			if (Entity.user == null) {
				ApiService.serviceLogin(company_num, login_account, login_pwd, "0", ActivityWelcome.this);
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent i = new Intent(ActivityWelcome.this, ActivityMainTab.class);
						startActivity(i);
						ActivityWelcome.this.finish();
					}
				}, 2000);
			}
		}
	}

	// 初始化图片缓存
	private void initCache() {
		File file = new File("/data/data/com.valsavik.HouseInspection/nado_cache");
		if (!file.exists())
			file.mkdirs();
		CacheUtil.cacheUri = "/data/data/com.valsavik.HouseInspection/nado_cache/";
		// The limit is in bytes because sizeOf returns each bitmap's byte count; with a 256 MB
		// heap limit, maxSize is 64 MB.
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int maxSize = maxMemory / 4;// 总内存的1/4用作缓存
		Variable.cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	// 初始化应用程序目录
	private void initApplicationDir() {
		File files = new File("/data/data/com.valsavik.HouseInspection");
		if (!files.exists())
			files.mkdirs();
		UtilStatic.applicationDir = "/data/data/com.valsavik.HouseInspection/";
		// The external folder is created and its path recorded only when the SD card is mounted;
		// otherwise applicationSDDir keeps whatever value it already had.
		if (UtilFile.isSDCardMounted()) {
			File dirs = new File(Environment.getExternalStorageDirectory().toString() + "/houseinspection");
			if (!dirs.exists())
				dirs.mkdirs();
			UtilStatic.applicationSDDir = Environment.getExternalStorageDirectory().toString() + "/houseinspection/";
		}
	}

}
