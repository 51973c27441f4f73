package com.valsavik.HouseInspection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.valsavik.HouseInspection.activity.ActivityJob;
import com.valsavik.HouseInspection.activity.ActivityMainTab;
import com.valsavik.HouseInspection.bean.Huxin;
import com.valsavik.HouseInspection.db.DatabaseHelper;
import com.valsavik.HouseInspection.db.HuxinDao;
import com.valsavik.HouseInspection.entity.EntityJob;
import com.valsavik.HouseInspection.entity.EntityUser;
import com.valsavik.HouseInspection.interfaces.InterfaceObject;
import com.valsavik.HouseInspection.service.ApiService;
import com.valsavik.HouseInspection.service.ServiceApi;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.UtilStatic;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.Backend;

/** Runs the app under Robolectric against the back-end replacement, started once per JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	@Before
	public void resetState() throws Exception {
		Backend.reset();
		// The app keeps one database helper and the user in statics; each test gets a new app.
		Field helper = DatabaseHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
		Entity.user = null;
		Entity.listQuestionOfPart = null;
		Entity.localid = 1000000;
		ActivityMainTab.tab = 0;
	}

	/**
	 * Drops this test's unanswered requests: an answer arriving during the next test would run on
	 * this test's activities and open this test's database.
	 */
	@After
	public void stopRequests() {
		if (ServiceApi.queue != null) {
			ServiceApi.queue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			ServiceApi.queue.stop();
		}
	}

	/** Runs the main looper until the condition holds (answers arrive on Volley's threads). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Waits until a toast with this text shows. */
	protected static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the activity starts another one and returns its intent. */
	protected static Intent waitForStarted(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Logs in through ApiService as the app does, leaving Entity.user set. */
	protected static EntityUser login(String account, String password) throws Exception {
		final int[] code = {-99};
		ApiService.serviceLogin("", account, password, "0", new InterfaceObject() {
			@Override
			public void callback(Object object, int c) {
				code[0] = c;
			}
		});
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return code[0] != -99;
			}
		});
		if (code[0] != 0) {
			throw new AssertionError("login failed: " + code[0]);
		}
		return Entity.user;
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/** 下载问题库 in the user centre: the library ActAddquestion takes positions and suggestions from. */
	protected static void downloadQuestions(final Activity user) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown(user.findViewById(R.id.tv_activity_user_download_question));
			}
		});
		click(user, R.id.tv_activity_user_download_question);
		waitForToast("数据同步完成！");
	}

	/** Logs in as 1001 and opens main tab 0-2: starts its ActivityJob as the TabHost would. */
	protected static ActivityJob openTab(int tab) throws Exception {
		login("1001", "123456");
		// A device's external storage path, which the app's sync code looks for ("storage").
		File sd = new File(Environment.getExternalStorageDirectory(), "storage/emulated/0/houseinspection");
		sd.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sd.getParentFile().toPath());
		UtilStatic.applicationSDDir = sd + "/"; // as ActivityWelcome sets it
		Activity main = Robolectric.buildActivity(ActivityMainTab.class).setup().get();
		click(main, new int[]{R.id.rb_activity_main_tab_one, R.id.rb_activity_main_tab_news, R.id.rb_activity_main_tab_job}[tab]);
		Intent content = shadowOf(shadowOf(ActivityMainTab.tabHost).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(ActivityJob.class, content).setup().get();
	}

	/** 同步, taps the row (e.g. "翠苑小区3幢"), confirms; waits until its rooms and floor plans are stored. */
	protected static void downloadBuilding(ActivityJob job, final String row) throws Exception {
		ShadowToast.reset();
		click(job, R.id.tv_download);
		waitForToast("主列表数据同步完成！"); // the list sync's, so that it is not taken for the download's
		final ListView list = (ListView) job.findViewById(R.id.lv_activity_job);
		final int[] at = {-1};
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
					EntityJob j = (EntityJob) list.getItemAtPosition(i);
					at[0] = row.equals(j.getBuildName() + j.getUnitNum()) ? i : at[0];
				}
				return at[0] >= 0;
			}
		});
		ShadowToast.reset();
		list.performItemClick(null, at[0], 0);
		shadowOf(job.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ok).performClick();
		waitForToast("主列表数据同步完成！");
		final HuxinDao huxins = new HuxinDao(job);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Huxin h : huxins.listAll()) {
					if (h.getImagepath() != null && !new File(h.getImagepath()).exists()) {
						return false;
					}
				}
				return true;
			}
		});
	}
}
