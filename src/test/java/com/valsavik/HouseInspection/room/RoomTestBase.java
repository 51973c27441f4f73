package com.valsavik.HouseInspection.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valsavik.HouseInspection.AppTestBase;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.activity.ActAddquestion;
import com.valsavik.HouseInspection.activity.ActBlockDetail;
import com.valsavik.HouseInspection.activity.ActQuestionDetail;
import com.valsavik.HouseInspection.activity.ActRoomDetail;
import com.valsavik.HouseInspection.activity.ActivityJob;
import com.valsavik.HouseInspection.bean.Ban;
import com.valsavik.HouseInspection.bean.Problem;
import com.valsavik.HouseInspection.db.BanDao;
import com.valsavik.HouseInspection.db.ProblemDao;
import com.valsavik.HouseInspection.entity.EntityJob;
import com.valsavik.HouseInspection.util.Variable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import uk.co.senab.photoview.PhotoView;

/** Rooms of 翠苑小区3幢 (1单元), downloaded through the app and opened from its building detail. */
abstract class RoomTestBase extends AppTestBase {

	/** The open ActRoomDetail, kept to resume it when a screen it started closes. */
	protected ActivityController<ActRoomDetail> room;

	/** Tab 0-2: downloads the building (first time), opens it and taps the room (e.g. "102"). */
	protected ActRoomDetail openRoom(int tab, String name) throws Exception {
		ActivityJob job = openTab(tab);
		Variable.cache = new LruCache<String, Bitmap>(16); // ActivityWelcome's image cache
		if (room == null) {
			downloadBuilding(job, "翠苑小区3幢");
		}
		final ListView list = (ListView) job.findViewById(R.id.lv_activity_job);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			EntityJob j = (EntityJob) list.getItemAtPosition(i);
			if ("翠苑小区3幢".equals(j.getBuildName() + j.getUnitNum())) {
				list.performItemClick(null, i, 0);
			}
		}
		ActBlockDetail block = next(job, ActBlockDetail.class);
		findText(block.getWindow().getDecorView(), name).performClick();
		room = Robolectric.buildActivity(ActRoomDetail.class, waitForStarted(block)).setup();
		idle();
		return room.get();
	}

	/** Taps the plan at a point given as fractions of the shown image; returns what it started. */
	protected static Intent tapPlan(ActRoomDetail a, float fx, float fy) {
		PhotoView plan = (PhotoView) a.findViewById(R.id.iv_activity_house_type_location);
		RectF shownRect = plan.getDisplayRect();
		float x = shownRect.left + fx * shownRect.width();
		float y = shownRect.top + fy * shownRect.height();
		long t = SystemClock.uptimeMillis();
		plan.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
		return shadowOf(a).getNextStartedActivity();
	}

	/** Adds a 客厅 problem: 新增问题 when the room shows its list, else a tap in the plan's 客厅 region. */
	protected ActRoomDetail addProblem(String describe) throws Exception {
		ActRoomDetail a = room.get();
		ActAddquestion add;
		if (shown(a.findViewById(R.id.lv_list))) {
			click(a, R.id.tv_pass);
			add = next(a, ActAddquestion.class);
			click(add, R.id.ll_part);
			pickFromPopup(0);
		} else {
			add = Robolectric.buildActivity(ActAddquestion.class, tapPlan(a, 0.3f, 0.3f)).setup().get();
		}
		((EditText) add.findViewById(R.id.et_miaoshu)).setText(describe);
		click(add, R.id.tv_save);
		assertTrue(add.isFinishing());
		return backToRoom();
	}

	/** Opens the problem in this row of the room's list (switching to the list if needed). */
	protected ActQuestionDetail openProblem(int row) throws Exception {
		ActRoomDetail a = room.get();
		if (!shown(a.findViewById(R.id.lv_list))) {
			click(a, R.id.tv_list);
		}
		((ListView) a.findViewById(R.id.lv_list)).performItemClick(null, row, 0);
		return next(a, ActQuestionDetail.class);
	}

	/** ActQuestionDetail's 更多 menu: 编辑 or 删除. */
	protected static void menu(ActQuestionDetail d, int item) {
		click(d, R.id.iv_more);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		idle();
	}

	protected Problem problem(int id) {
		return new ProblemDao(room.get()).SearchBy("id", "" + id).get(0);
	}

	/** Starts the screen the activity has just started, checking its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = waitForStarted(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Back in the room after another screen closed. */
	protected ActRoomDetail backToRoom() {
		room.pause().resume();
		idle();
		return room.get();
	}

	protected Ban ban(int id) {
		return new BanDao(room.get()).SearchBy("id", id).get(0);
	}

	/** Picks a row of the list pop-up just shown (filters, part, position, suggestions). */
	protected static void pickFromPopup(int row) {
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.findViewById(R.id.lv_view_list_question)).performItemClick(null, row, 0);
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
