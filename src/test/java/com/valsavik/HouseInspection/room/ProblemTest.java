/*
 * Exercises adding, editing, deleting and judging inspection problems through ActRoomDetail,
 * ActAddquestion and ActQuestionDetail. RoomTestBase helpers open a room on a tab, pick from
 * popups and read problems and rooms back from the database. Many assertions join several fields
 * with "|" so that one comparison checks a whole record. In these cases a saved problem carries
 * update_flag 1 when new, 2 when changed and 3 when deleted, and each save moves the room's status
 * for the current tab. pickPhoto routes a picture through ActivitySelectPicture's result, and
 * dispatchers() counts Volley NetworkDispatcher threads so the test can confirm the image viewer's
 * threads have ended.
 */
package com.valsavik.HouseInspection.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.activity.ActAddquestion;
import com.valsavik.HouseInspection.activity.ActQuestionDetail;
import com.valsavik.HouseInspection.activity.ActRoomDetail;
import com.valsavik.HouseInspection.activity.ActivityImageView;
import com.valsavik.HouseInspection.activity.ActivitySelectPicture;
import com.valsavik.HouseInspection.activity.ActivityUser;
import com.valsavik.HouseInspection.adapter.AdapterImageGridString;
import com.valsavik.HouseInspection.bean.Problem;
import com.valsavik.HouseInspection.db.HuxinquyuDao;
import com.valsavik.HouseInspection.db.ProblemDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

public class ProblemTest extends RoomTestBase {

	/** Room 201 (no 一房一验 problems) → 列表 → 新增问题, every field, one photo, save. */
	@Test
	public void addProblemFromList() throws Exception {
		// Room 201 is ban 1007.
		ActRoomDetail a = openRoom(0, "201");
		// Downloads the description library that the suggestions under et_miaoshu draw from.
		downloadQuestions(Robolectric.buildActivity(ActivityUser.class).setup().get());
		// Two taps on tv_list return to the plan view, where the test checks that there is no pass
		// button, and a third tap shows the list again.
		click(a, R.id.tv_list);
		click(a, R.id.tv_list);
		assertFalse(shown(a.findViewById(R.id.tv_pass))); // tab 0's plan view has no pass button
		click(a, R.id.tv_list);
		click(a, R.id.tv_pass);
		ActAddquestion add = next(a, ActAddquestion.class);
		click(add, R.id.ll_part);
		// The second row of the part popup is 主卧.
		pickFromPopup(1);
		assertEquals("主卧", text(add, R.id.tv_part));
		click(add, R.id.ll_position);
		pickFromPopup(0);
		assertEquals("土建", text(add, R.id.tv_position));
		// Typing shows the library's descriptions for 卧室 土建 that contain the text.
		((EditText) add.findViewById(R.id.et_miaoshu)).setText("墙");
		// Typing opens a popup of matching descriptions, and its second row is taken.
		pickFromPopup(1);
		assertEquals("墙纸起泡", text(add, R.id.et_miaoshu));
		click(add, R.id.iv_activity_question_coefficient_3);
		String photo = pickPhoto(add);
		click(add, R.id.tv_save);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		List<Problem> saved = new ProblemDao(a).SearchBy("banid", "1007");
		// The room already holds one problem from another tab, so the new one is the second.
		assertEquals(2, saved.size());
		Problem p = saved.get(1);
		// Classify 1 is tab 0's kind; the new problem has status 0 and update_flag 1.
		assertEquals("主卧|卧室|土建|墙纸起泡|3|1|0|1", p.getPart() + "|" + p.getTypename() + "|" + p.getPosition()
				+ "|" + p.getDescribe() + "|" + p.getCoefficient() + "|" + p.getClassify() + "|" + p.getStatus()
				+ "|" + p.getUpdate_flag());
		assertEquals(photo, p.getImagepath1());
		assertFalse(new ProblemDao(a).SearchIfExist(String.valueOf(p.getId()), "2016-01-01 00:00:00")); // added here: no create time
		assertNull(p.getImagepath2());
		// No tap on the plan: a point inside the 主卧 region (x 0.6 to 0.95).
		float x = Float.parseFloat(p.getLanx());
		assertTrue(x >= 0.6f && x <= 0.95f);

		a = backToRoom();
		assertEquals(1, ((ListView) a.findViewById(R.id.lv_list)).getAdapter().getCount());
		// One open problem moves the room's status to 2.
		assertEquals(2, ban(1007).getStatus());
	}

	/** Part and description are required; nothing is stored without them. */
	@Test
	public void partAndDescriptionRequired() throws Exception {
		ActRoomDetail a = openRoom(0, "201");
		click(a, R.id.tv_list);
		click(a, R.id.tv_pass);
		ActAddquestion add = next(a, ActAddquestion.class);
		((EditText) add.findViewById(R.id.et_miaoshu)).setText("门框松动");
		// The part is checked first, so a description alone is refused for the missing part.
		click(add, R.id.tv_save);
		assertEquals("请选择部位！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_miaoshu)).setText("");
		click(add, R.id.ll_part);
		pickFromPopup(0);
		// With a part picked but a blank description, the description check refuses the save.
		click(add, R.id.tv_save);
		assertEquals("请填写描述！", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// Both refusals leave the room with its one earlier problem.
		assertEquals(1, new ProblemDao(a).SearchBy("banid", "1007").size());
		assertFalse(new ProblemDao(a).SearchIfExist("9999", "2016-01-01 00:00:00")); // no such problem
		AdapterImageGridString photos = (AdapterImageGridString) ((GridView) add.findViewById(R.id.gv_activity_question)).getAdapter();
		// With null data the photo grid reports no items.
		photos.setData(null);
		assertEquals(0, photos.getCount());
	}

	/** View a downloaded problem and its photo; edit and delete one added here; fail a re-inspection. */
	@Test
	public void problemDetail() throws Exception {
		openRoom(0, "102");
		// Room 102 is ban 1004, and its first problem is problem 1.
		ActQuestionDetail d = openProblem(0);
		assertEquals("待整改|主卧|土建|墙纸起泡", text(d, R.id.tv_status) + "|" + text(d, R.id.tv_part) + "|"
				+ text(d, R.id.tv_position) + "|" + text(d, R.id.tv_describe));
		assertFalse(shown(d.findViewById(R.id.iv_more)));
		// The photos come from the server into the problem's local paths.
		final String path = problem(1).getImagepath1();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return new File(path).length() > 0;
			}
		});
		((GridView) d.findViewById(R.id.gv_activity_question)).performItemClick(null, 0, 0);
		// Counts the dispatcher threads before the viewer starts, so the wait below can tell when
		// the viewer's own threads are gone.
		final int dispatchers = dispatchers();
		ActivityController<ActivityImageView> view = Robolectric.buildActivity(ActivityImageView.class, waitForStarted(d)).setup();
		assertNotNull(((ImageView) view.get().findViewById(R.id.iv_activity_image_view_content_loc)).getDrawable());
		view.destroy(); // its request threads end
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dispatchers() == dispatchers;
			}
		});
		// Saved unchanged, it keeps its rating and position.
		menu(d, R.id.tv_pop_sort_add_video);
		click(next(d, ActAddquestion.class), R.id.tv_save);
		assertEquals("4|土建", problem(1).getCoefficient() + "|" + problem(1).getPosition());

		new HuxinquyuDao(d).delete("1"); // 客厅 has no area: saved with no place
		addProblem("门框松动");
		d = openProblem(1);
		assertEquals("待审核", text(d, R.id.tv_status));
		menu(d, R.id.tv_pop_sort_add_video);
		ActAddquestion edit = next(d, ActAddquestion.class);
		assertEquals("编辑问题|门框松动", text(edit, R.id.tv_title) + "|" + text(edit, R.id.et_miaoshu));
		((EditText) edit.findViewById(R.id.et_miaoshu)).setText("门框松动开裂");
		click(edit, R.id.tv_save);
		// The new problem is stored under id 1000000.
		Problem p = problem(1000000);
		assertEquals("门框松动开裂", p.getDescribe());
		// Not uploaded yet: it stays new, so the upload creates it once.
		assertEquals(1, p.getUpdate_flag());

		d = openProblem(1);
		// tv_pop_sort_take_video deletes the problem: it is kept with isdelete 1 and update_flag 3
		// and is left out of the room's list.
		menu(d, R.id.tv_pop_sort_take_video);
		assertTrue(d.isFinishing());
		assertEquals(1, problem(1000000).getIsdelete());
		assertEquals(3, problem(1000000).getUpdate_flag());
		assertEquals(1, ((ListView) backToRoom().findViewById(R.id.lv_list)).getAdapter().getCount());

		// Room 302's problem waits for re-inspection (待复验): 复验不通过.
		openRoom(0, "302");
		d = openProblem(0);
		assertEquals("待复验", text(d, R.id.tv_status));
		// 复验不通过 sets the status to 4 and update_flag to 2.
		click(d, R.id.tv_nopass);
		assertTrue(d.isFinishing());
		assertEquals(4, problem(10).getStatus());
		assertEquals(2, problem(10).getUpdate_flag());
	}

	/** The room's status in the current tab follows its problems: open → 2, none left → 1, all passed → 3. */
	@Test
	public void roomStatusFollowsProblems() throws Exception {
		// Tab 1 uses status2 and classify 2; room 103 is ban 1005.
		openRoom(1, "103");
		addProblem("门框松动");
		assertEquals("客厅|2", problem(1000000).getPart() + "|" + problem(1000000).getClassify());
		assertEquals("3|2|2", statuses(1005));
		ActQuestionDetail d = openProblem(0);
		menu(d, R.id.tv_pop_sort_take_video);
		backToRoom();
		// Deleting the only problem leaves status2 at 1, with the other two statuses unchanged.
		assertEquals("3|1|2", statuses(1005));

		click(openRoom(2, "102"), R.id.tv_list);
		// In tab 2 the problem gets classify 3, and status3 becomes 2.
		addProblem("门框松动");
		assertEquals(3, problem(1000001).getClassify());
		assertEquals("2|3|2", statuses(1004));

		openRoom(0, "302");
		// Passing room 302's only problem sets it to 3, and so the room's status also becomes 3.
		click(openProblem(0), R.id.tv_pass);
		assertEquals(3, problem(10).getStatus());
		backToRoom();
		assertEquals(3, ban(1012).getStatus());
	}

	private static int dispatchers() {
		int n = 0;
		// Counts the live threads that are Volley network dispatchers.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			n += t instanceof NetworkDispatcher ? 1 : 0;
		}
		return n;
	}

	private String statuses(int banId) {
		// The order is status, status2, status3, one per tab.
		return ban(banId).getStatus() + "|" + ban(banId).getStatus2() + "|" + ban(banId).getStatus3();
	}

	/** 照片: the add tile → ActivitySelectPicture, pick a picture on the device, 完成. */
	private static String pickPhoto(ActAddquestion add) throws Exception {
		// The picture is written under DCIM on external storage so the picker can list it.
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/p1.png");
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		out.write(Backend.file("uploads/problem/p1.png"));
		out.close();
		((GridView) add.findViewById(R.id.gv_activity_question)).performItemClick(null, 0, 0);
		// The add tile starts the picker for a result; the test builds the picker from that
		// intent.
		ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
		ActivitySelectPicture picker = Robolectric.buildActivity(ActivitySelectPicture.class, request.intent).setup().get();
		((GridView) picker.findViewById(R.id.gv_activity_select_picture)).performItemClick(null, 1, 0);
		click(picker, R.id.tv_activity_select_picture_done);
		// Hands the picker's result code and intent back to ActAddquestion, as onActivityResult
		// would receive them.
		shadowOf(add).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return photo.getAbsolutePath();
	}
}
