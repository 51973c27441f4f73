/*
 * Exercises the main tab host and the user centre under Robolectric, and every screen the user
 * centre opens: change name, avatar pick and clip, feedback, settings, cache clearing,
 * question-library download and log out. Each test logs in or opens the user centre with inherited
 * helpers, clicks views, then checks the screen, the Backend test double and local storage such as
 * preferences or QuestionDao. Work that ends after background calls is awaited with waitUntil or
 * waitForToast. A result one activity returns to another is passed back by hand with receiveResult
 * on the caller.
 */
package com.valsavik.HouseInspection.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.activity.ActivityAbout;
import com.valsavik.HouseInspection.activity.ActivityChangeName;
import com.valsavik.HouseInspection.activity.ActivityChoosePicture;
import com.valsavik.HouseInspection.activity.ActivityClipImage;
import com.valsavik.HouseInspection.activity.ActivityFeedBack;
import com.valsavik.HouseInspection.activity.ActivityJob;
import com.valsavik.HouseInspection.activity.ActivityLogin;
import com.valsavik.HouseInspection.activity.ActivityMainTab;
import com.valsavik.HouseInspection.activity.ActivitySetting;
import com.valsavik.HouseInspection.activity.ActivityUser;
import com.valsavik.HouseInspection.db.QuestionDao;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.UtilSP;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

/** The main tabs, the user centre and what it opens. */
public class UserCentreTest extends AccountTestBase {

	@Test
	public void mainTabsShowThreeInspectionKindsAndUserCentre() throws Exception {
		login("1001", "123456");
		ActivityMainTab main = Robolectric.buildActivity(ActivityMainTab.class).setup().get();
		// Each tab button is paired with the title its page should show. A null title marks the
		// user-centre tab, which hosts ActivityUser rather than ActivityJob.
		int[] buttons = {R.id.rb_activity_main_tab_news, R.id.rb_activity_main_tab_job,
				R.id.rb_activity_main_tab_uesr, R.id.rb_activity_main_tab_one};
		String[] titles = {"业主巡查", "交付陪验", null, "一房一验"};
		for (int i = 0; i < buttons.length; i++) {
			click(main, buttons[i]);
			// The content intent comes from the static tabHost's current tab spec and is started
			// on its own, so each tab's page is checked as a separate activity.
			Intent content = shadowOf(shadowOf(ActivityMainTab.tabHost).getCurrentTabSpec()).getContentAsIntent();
			Activity tab = open(content);
			if (titles[i] == null) {
				assertTrue(tab instanceof ActivityUser);
			} else {
				assertTrue(tab instanceof ActivityJob);
				assertEquals(titles[i], text(tab, R.id.tv_title));
			}
		}
	}

	@Test
	public void userCentreShowsTheUserAndTogglesEditing() throws Exception {
		final Activity user = userCentre().get();
		assertEquals("HZ01", text(user, R.id.et_activity_user_company_num));
		assertEquals("张明", text(user, R.id.et_activity_user_name));
		assertEquals("张明", text(user, R.id.tv_nicename));
		assertEquals("13800138001", text(user, R.id.et_activity_user_phone));
		assertEquals("1001", text(user, R.id.tv_activity_user_login));
		// This call waits for the loaded avatar; the bitmap itself isn't checked here.
		avatarBitmap(user);

		EditText name = (EditText) user.findViewById(R.id.et_activity_user_name);
		// The edit toggle switches its label between 完成 and 编辑 and enables the name field only
		// while editing.
		click(user, R.id.tv_activity_user_edit);
		assertEquals("完成", text(user, R.id.tv_activity_user_edit));
		assertTrue(name.isEnabled());
		click(user, R.id.tv_activity_user_edit);
		assertEquals("编辑", text(user, R.id.tv_activity_user_edit));
		assertFalse(name.isEnabled());
	}

	@Test
	public void changeNameRenamesTheUser() throws Exception {
		ActivityController<? extends Activity> controller = userCentre();
		Activity user = controller.get();
		click(user, R.id.tv_activity_user_edit);
		click(user, R.id.ll_activity_user_name);
		final Activity change = open(expectStarted(user, ActivityChangeName.class));
		// The current name is only the hint, not the text, so submitting the untouched field is
		// refused as empty.
		assertEquals("张明", ((EditText) change.findViewById(R.id.et_activity_change_name)).getHint().toString());
		click(change, R.id.ll_activity_change_name);
		assertEquals("请输入名称！", ShadowToast.getTextOfLatestToast());

		type(change, R.id.et_activity_change_name, "赵六");
		click(change, R.id.ll_activity_change_name);
		waitUntilFinishing(change);
		assertEquals("赵六", account("1001", "name"));
		assertEquals("赵六", keptUser().getName());
		// Cycling the controller through pause, stop, restart and resume makes the user centre
		// read the user again and show the new nickname.
		controller.pause().stop().restart().resume();
		assertEquals("赵六", text(user, R.id.tv_nicename));
	}

	@Test
	public void changeAvatarUploadsAndShowsTheClippedPicture() throws Exception {
		// A picture is written under DCIM so the picker has an image to list after its camera
		// tile.
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/room.png");
		picture.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(picture);
		out.write(Backend.file("huxin/a.png"));
		out.close();
		Activity user = userCentre().get();
		avatarBitmap(user);

		click(user, R.id.ll_activity_user_image);
		Intent toChoose = expectStarted(user, ActivityChoosePicture.class);
		Activity choose = open(toChoose);
		GridView grid = (GridView) choose.findViewById(R.id.gv_activity_select_picture);
		grid.performItemClick(null, 1, 1); // tile 0 is the camera
		Intent chosen = shadowOf(choose).getResultIntent();
		assertEquals(picture.getAbsolutePath(), chosen.getStringArrayListExtra("select_result").get(0));
		// The picker's result is handed back to the user centre, which answers by starting the
		// clip screen.
		shadowOf(user).receiveResult(toChoose, Activity.RESULT_OK, chosen);

		Intent toClip = expectStarted(user, ActivityClipImage.class);
		final Activity clip = open(toClip);
		// Submitting the clip uploads the bytes. The backend stores them under an uploads/avatar/
		// path on account 1001, and both the in-memory user and the kept user point to that path.
		click(clip, R.id.btn_activity_clip_image_submit);
		waitUntilFinishing(clip);
		byte[] clipped = shadowOf(clip).getResultIntent().getByteArrayExtra("clip_image");
		String path = account("1001", "image");
		assertTrue(path.startsWith("uploads/avatar/"));
		assertArrayEquals(clipped, Backend.file(path));
		assertTrue(Entity.user.getImageScale().endsWith(path));
		assertEquals(Entity.user.getImageScale(), keptUser().getImageScale());

		shadowOf(user).receiveResult(toClip, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
		// Once the clip result reaches the user centre, the avatar's width equals the width of the
		// decoded clipped bytes, which shows the clipped picture is the one displayed.
		assertEquals(BitmapFactory.decodeByteArray(clipped, 0, clipped.length).getWidth(), avatarBitmap(user).getWidth());
	}

	@Test
	public void feedbackIsSent() throws Exception {
		Activity user = userCentre().get();
		click(user, R.id.ll_activity_settion_feed_back);
		final Activity feedback = open(expectStarted(user, ActivityFeedBack.class));
		type(feedback, R.id.et_activity_feed_back, "卫生间漏水");
		// The counter shows typed length out of 200. The 5 characters typed give (5/200).
		assertEquals("(5/200)", text(feedback, R.id.tv_activity_feed_back));
		click(feedback, R.id.ll_activity_feed_back_submit);
		waitForToast("反馈成功！");
		assertTrue(feedback.isFinishing());
		JSONArray stored = new JSONArray(Backend.feedback());
		assertEquals("卫生间漏水", stored.getJSONObject(0).getString("content"));
		assertEquals("13800138001", stored.getJSONObject(0).getString("phone"));
	}

	@Test
	public void feedbackRefusesEmptyTextAndStopsAt200Characters() throws Exception {
		login("1001", "123456");
		Activity feedback = Robolectric.buildActivity(ActivityFeedBack.class).setup().get();
		click(feedback, R.id.ll_activity_feed_back_submit);
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		StringBuilder text = new StringBuilder();
		// 230 characters are typed, the field keeps 200 and the counter stops at (200/200).
		// Nothing was submitted, so the backend's feedback list stays [].
		for (int i = 0; i < 230; i++) {
			text.append('字');
		}
		type(feedback, R.id.et_activity_feed_back, text.toString());
		assertEquals(200, text(feedback, R.id.et_activity_feed_back).length());
		assertEquals("(200/200)", text(feedback, R.id.tv_activity_feed_back));
		assertEquals("[]", Backend.feedback());
	}

	@Test
	public void settingsShowVersionCheckUpdatesAboutAndLogOut() throws Exception {
		saveLogin("1001", "123456");
		// A marker value under "user" lets the test see log out clear the cached user.
		UtilSP.put(RuntimeEnvironment.getApplication(), "user", "cached");
		Activity user = userCentre().get();
		click(user, R.id.ll_activity_user_setting);
		Activity setting = open(expectStarted(user, ActivitySetting.class));
		assertEquals("v1.0", text(setting, R.id.tv_activity_setting_version));
		click(setting, R.id.ll_activity_setting_update);
		waitForToast("当前版本为最新版本！");
		click(setting, R.id.ll_activity_setting_about);
		Activity about = open(expectStarted(setting, ActivityAbout.class));
		assertEquals("HouseInspection", text(about, R.id.tv_activity_about_name));
		assertEquals("版本 v1.0", text(about, R.id.tv_activity_about_version));

		click(setting, R.id.ll_activity_setting_exit);
		// On the settings screen, exit asks for confirmation in a custom dialog. Only its sure
		// view starts login, finishes settings and empties the preferences.
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.ll_dialog_exit_sure).performClick();
		expectStarted(setting, ActivityLogin.class);
		assertTrue(setting.isFinishing());
		assertTrue(preferences().getAll().isEmpty());
		assertEquals("", UtilSP.get(RuntimeEnvironment.getApplication(), "user", "x"));
	}

	@Test
	public void clearCacheEmptiesTheCacheDirectory() throws Exception {
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.tmp");
		FileOutputStream out = new FileOutputStream(cached);
		// A file of 1024 × 1024 bytes shows as 1.00MB; after clearing, the label reads 0.00KB.
		out.write(new byte[1024 * 1024]);
		out.close();
		Activity user = userCentre().get();
		assertEquals("1.00MB", text(user, R.id.tv_clean));
		click(user, R.id.ll_activity_clean);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("清理1.00MB缓存文件", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive button posted before the file and the label are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cached.exists());
		assertEquals("0.00KB", text(user, R.id.tv_clean));
	}

	@Test
	public void downloadQuestionLibraryStoresTheQuestions() throws Exception {
		Activity user = userCentre().get();
		downloadQuestions(user);
		// After a download the entry is hidden, and all 48 questions of the backend library are in
		// the local table.
		assertFalse(shown(user.findViewById(R.id.tv_activity_user_download_question)));
		List<?> questions = new QuestionDao(user).listAll();
		assertEquals(48, questions.size());
	}

	@Test
	public void aRefusedQuestionDownloadClosesItsProgressAndSaysSo() throws Exception {
		Activity user = userCentre().get();
		// When the backend refuses DownQuestion, the failure toast appears and the progress dialog
		// is dismissed instead of left showing.
		Backend.refuse("DownQuestion");
		click(user, R.id.tv_activity_user_download_question);
		waitForToast("同步失败，请稍候再试！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A library whose last question lacks a field is not stored in part.
		Backend.breakNext("DownQuestion", "biaoshi");
		// Toasts are reset so that waitForToast waits for this second failure instead of matching
		// the first one.
		ShadowToast.reset();
		click(user, R.id.tv_activity_user_download_question);
		waitForToast("同步失败，请稍候再试！");
		assertEquals(0, new QuestionDao(user).listAll().size());
	}

	@Test
	public void logOutClearsTheLoginAndShowsLoginScreen() throws Exception {
		saveLogin("1001", "123456");
		UtilSP.put(RuntimeEnvironment.getApplication(), "user", "cached");
		Activity user = userCentre().get();
		// Here the exit row leads straight to login, with no confirmation dialog clicked, and
		// clears the preferences and the cached user as the settings exit does.
		click(user, R.id.ll_activity_setting_exit);
		expectStarted(user, ActivityLogin.class);
		assertTrue(user.isFinishing());
		assertTrue(preferences().getAll().isEmpty());
		assertEquals("", UtilSP.get(RuntimeEnvironment.getApplication(), "user", "x"));
	}

	// ------------------------------------------------------------------ steps

	/** Waits until the avatar shows a picture (not the placeholder) and returns it. */
	private static Bitmap avatarBitmap(final Activity user) throws Exception {
		final ImageView avatar = (ImageView) user.findViewById(R.id.iv_activity_user_image);
		// The wait lasts until the drawable is a BitmapDrawable, so the cast below can't fail on
		// the placeholder.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return avatar.getDrawable() instanceof BitmapDrawable;
			}
		});
		return ((BitmapDrawable) avatar.getDrawable()).getBitmap();
	}

	/**
	 * Used where finish is called only after a background reply, so isFinishing is polled instead
	 * of read once.
	 */
	private static void waitUntilFinishing(final Activity activity) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}
}
