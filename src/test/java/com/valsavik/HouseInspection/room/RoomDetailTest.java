package com.valsavik.HouseInspection.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.activity.ActAddquestion;
import com.valsavik.HouseInspection.activity.ActQuestionDetail;
import com.valsavik.HouseInspection.activity.ActRoomDetail;
import com.valsavik.HouseInspection.bean.Ban;
import com.valsavik.HouseInspection.bean.Problem;
import com.valsavik.HouseInspection.db.HuxinDao;
import com.valsavik.HouseInspection.db.ProblemDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class RoomDetailTest extends RoomTestBase {

	/** Tab 0: room 102 has one 主卧 problem (待整改) marked at 0.775, 0.25. */
	@Test
	public void planListAndFilters() throws Exception {
		ActRoomDetail a = openRoom(0, "102");
		assertEquals("翠苑小区3幢102", text(a, R.id.tv_blockname));
		assertEquals("问题总数：1", text(a, R.id.tv_num));
		assertFalse(shown(a.findViewById(R.id.tv_pass)));
		// Marks are drawn in view pixels: the overlay shows unscaled, as wide as the view.
		PhotoView plan = (PhotoView) a.findViewById(R.id.iv_activity_house_type_location);
		Bitmap overlay = ((BitmapDrawable) plan.getDrawable()).getBitmap();
		assertEquals(plan.getWidth(), overlay.getWidth());
		assertEquals(plan.getDisplayRect().height(), overlay.getHeight(), 1);

		// A tap on the mark opens that problem; a tap inside the 客厅 region adds a problem there.
		Intent started = tapPlan(a, 0.775f, 0.25f);
		assertEquals(ActQuestionDetail.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("id", 0));
		started = tapPlan(a, 0.3f, 0.3f);
		assertEquals(ActAddquestion.class.getName(), started.getComponent().getClassName());
		assertEquals("客厅", started.getStringExtra("part"));
		assertEquals(0.3f, Float.parseFloat(started.getStringExtra("x")), 0.001f);

		click(a, R.id.tv_list);
		ListView list = (ListView) a.findViewById(R.id.lv_list);
		assertTrue(shown(list));
		assertEquals("新增问题", text(a, R.id.tv_pass));
		assertEquals(1, list.getAdapter().getCount());
		assertFilter(a, R.id.ll_left, 4, R.id.tv_status, "已通过", 0);
		assertFilter(a, R.id.ll_left, 2, R.id.tv_status, "待整改", 1);
		assertFilter(a, R.id.ll_middle, 1, R.id.tv_part, "客厅", 0);
		assertFilter(a, R.id.ll_middle, 2, R.id.tv_part, "主卧", 1);
		assertFilter(a, R.id.ll_right, 2, R.id.tv_position, "遮阳", 0);
		assertFilter(a, R.id.ll_right, 1, R.id.tv_position, "土建", 1);
		assertFilter(a, R.id.ll_right, 0, R.id.tv_position, "全部", 1);
		list.performItemClick(null, 0, 0);
		assertEquals(1, waitForStarted(a).getIntExtra("id", 0));

		// Closed with the back key, a filter opens again. 已通过 hides the open problem, yet the
		// room stays open (2): on return, and with a passed problem shown.
		click(a, R.id.ll_left);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		assertFilter(a, R.id.ll_left, 4, R.id.tv_status, "已通过", 0);
		backToRoom();
		Problem passed = problem(1);
		passed.setId(99);
		passed.setStatus(3);
		new ProblemDao(a).add(passed);
		assertFilter(a, R.id.ll_left, 4, R.id.tv_status, "已通过", 1);
		assertEquals(2, ban(1004).getStatus());
	}

	/** A problem deleted on another screen leaves no mark on the plan when the room shows again. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aDeletedProblemLeavesNoMarkOnReturn() throws Exception {
		ActRoomDetail a = openRoom(0, "102");
		Bitmap overlay = ((BitmapDrawable) ((PhotoView) a.findViewById(R.id.iv_activity_house_type_location)).getDrawable()).getBitmap();
		int x = (int) (0.775f * overlay.getWidth()), y = (int) (0.25f * overlay.getHeight());
		assertTrue(Color.green(overlay.getPixel(x, y)) < 0x80); // the red mark of problem 1
		new ProblemDao(a).delete("1");
		backToRoom();
		assertTrue(Color.green(overlay.getPixel(x, y)) > 0xc0); // the light plan again
	}

	/** Tab 1: room 103 has no 业主巡查 problems, so it can be passed. */
	@Test
	public void noProblemsPassed() throws Exception {
		ActRoomDetail a = openRoom(1, "103");
		// With its plan file gone, a return to the room does not crash.
		new File(new HuxinDao(a).SearchBy("id", 1).get(0).getImagepath()).delete();
		backToRoom();
		assertEquals("没有问题检查通过", text(a, R.id.tv_pass));
		assertTrue(shown(a.findViewById(R.id.tv_pass)));
		click(a, R.id.tv_pass);
		assertTrue(a.isFinishing());
		Ban b = ban(1005);
		assertEquals(3, b.getStatus2());
		assertEquals(3, b.getStatus());
		assertEquals(2, b.getStatus3());
		assertEquals(2, b.getUpdate_flag());
	}

	private static void assertFilter(ActRoomDetail a, int filter, int row, int label, String shownText, int count) {
		click(a, filter);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		pickFromPopup(row);
		assertEquals(shownText, text(a, label));
		assertEquals(count, ((ListView) a.findViewById(R.id.lv_list)).getAdapter().getCount());
	}
}
