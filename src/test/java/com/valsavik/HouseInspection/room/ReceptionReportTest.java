/*
 * Covers the 接待信息 reception report that tab 2's room screen opens in QuestionListActivity. The
 * screen pre-fills the building, unit and engineer, and it requires five text fields and a date
 * before it saves one Baogaos row for the room. Once a report is stored, reopening the screen
 * shows it read-only: the fields cannot take focus, save stores nothing more and the date opens no
 * picker. openReport checks the button label before opening the screen, fill sets the five fields
 * in a fixed order, and reports reads rows back by the room's banid from the intent.
 */
package com.valsavik.HouseInspection.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.activity.ActRoomDetail;
import com.valsavik.HouseInspection.activity.QuestionListActivity;
import com.valsavik.HouseInspection.bean.Baogaos;
import com.valsavik.HouseInspection.db.BaogaosDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ReceptionReportTest extends RoomTestBase {

	/** Tab 2, room 102 (no report yet) → 接待信息: fill in, pick today, save; then read-only. */
	@Test
	public void fillAndSaveReport() throws Exception {
		// Room 102 in tab 2 has no report yet.
		QuestionListActivity q = openReport("102");
		assertEquals("翠苑小区3幢|102|张明", text(q, R.id.et_blockname) + "|" + text(q, R.id.et_unit) + "|"
				+ text(q, R.id.et_eng_name));
		fill(q, "李先生", "13900000000", "10.5", "200.1", "墙面有裂缝");
		click(q, R.id.tv_date);
		Dialog picker = ShadowDialog.getLatestDialog();
		// The date picker is a dialog with a NumberPicker whose displayed values are date strings;
		// today's index in that list is selected.
		NumberPicker dates = (NumberPicker) picker.findViewById(R.id.np_pickerview_options);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		dates.setValue(Arrays.asList(dates.getDisplayedValues()).indexOf(today));
		picker.findViewById(R.id.tv_pickerview_options_sure).performClick();
		assertEquals(today, text(q, R.id.tv_date));
		click(q, R.id.tv_save);
		assertTrue(q.isFinishing());

		Baogaos b = reports(q).get(0);
		// A saved report has type 3, engineerid 1 and update_flag 1.
		assertEquals("李先生|13900000000|10.5|200.1|墙面有裂缝|" + today + "|3|1|1", b.getOwner() + "|"
				+ b.getOwner_phone() + "|" + b.getWater_meter_reading() + "|" + b.getMeter_reading() + "|"
				+ b.getProblem() + "|" + b.getCheck_time() + "|" + b.getType() + "|" + b.getEngineerid() + "|"
				+ b.getUpdate_flag());

		click(room.get(), R.id.tv_pass);
		q = next(room.get(), QuestionListActivity.class);
		assertEquals("李先生", text(q, R.id.et_name));
		assertFalse(q.findViewById(R.id.et_name).isFocusable());
		// Saving a stored report does not finish the screen and adds no second row.
		click(q, R.id.tv_save);
		assertFalse(q.isFinishing());
		assertEquals(1, reports(q).size());
	}

	/** Every field is required; a stored report (room 201's) only shows, read-only. */
	@Test
	public void allFieldsRequiredAndSavedReportReadOnly() throws Exception {
		QuestionListActivity q = openReport("102");
		click(q, R.id.tv_save);
		assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
		// All five fields are filled, but with no date chosen the save is still refused.
		fill(q, "李先生", "13900000000", "10.5", "200.1", "墙面有裂缝");
		click(q, R.id.tv_save);
		assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
		assertFalse(q.isFinishing());
		assertEquals(0, reports(q).size());

		q = openReport("201");
		assertEquals("陈女士|13900139001|12.5|356.2|厨房水槽下方有渗水|2024-06-20", text(q, R.id.et_name) + "|"
				+ text(q, R.id.et_phone) + "|" + text(q, R.id.et_water) + "|" + text(q, R.id.et_electric) + "|"
				+ text(q, R.id.et_quesion) + "|" + text(q, R.id.tv_date));
		for (int id : new int[]{R.id.et_name, R.id.et_phone, R.id.et_water, R.id.et_electric, R.id.et_quesion}) {
			assertFalse(q.findViewById(id).isFocusable());
		}
		// Tapping the date on a stored report opens no new dialog, so the latest dialog is still
		// the same object.
		Dialog before = ShadowDialog.getLatestDialog();
		click(q, R.id.tv_date);
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	private QuestionListActivity openReport(String name) throws Exception {
		ActRoomDetail a = openRoom(2, name);
		assertEquals("接待信息", text(a, R.id.tv_pass));
		click(a, R.id.tv_pass);
		return next(a, QuestionListActivity.class);
	}

	private static void fill(QuestionListActivity q, String... values) {
		// The values are set in this order: name, phone, water, electric, problem text.
		int[] ids = {R.id.et_name, R.id.et_phone, R.id.et_water, R.id.et_electric, R.id.et_quesion};
		for (int i = 0; i < ids.length; i++) {
			((EditText) q.findViewById(ids[i])).setText(values[i]);
		}
	}

	private static List<Baogaos> reports(QuestionListActivity q) {
		// The banid extra is a string, so it is parsed to an Integer for the DAO query.
		return new BaogaosDao(q).SearchBy("banid", Integer.valueOf(q.getIntent().getStringExtra("banid")));
	}
}
