/*
 * Checks the two ways ActivityJob fills the local database from the backend. Tapping a building
 * asks for confirmation in a popup and then downloads that building's records, while the full sync
 * button loads every table and then sends local edits. Each result is counted back through the
 * DAOs, and rooms() walks from a building to its units, their floors and then the rooms by
 * parentid. Backend.refuse and breakNext make the backend fail a call, so the tests can show that
 * a failed download stores no units for building 200.
 */
package com.valsavik.HouseInspection.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.valsavik.HouseInspection.AppTestBase;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.activity.ActivityJob;
import com.valsavik.HouseInspection.bean.Ban;
import com.valsavik.HouseInspection.bean.Baogaos;
import com.valsavik.HouseInspection.bean.Problem;
import com.valsavik.HouseInspection.db.BanDao;
import com.valsavik.HouseInspection.db.BaogaosDao;
import com.valsavik.HouseInspection.db.CustomerDao;
import com.valsavik.HouseInspection.db.HuxinDao;
import com.valsavik.HouseInspection.db.HuxinquyuDao;
import com.valsavik.HouseInspection.db.PeizhiDao;
import com.valsavik.HouseInspection.db.ProblemDao;
import com.valsavik.HouseInspection.db.ProjectDao;
import com.valsavik.HouseInspection.db.QuestionDao;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.UtilSP;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;

/** Downloading one building, and the full sync. */
public class BuildingSyncTest extends AppTestBase {

	@Test
	public void downloadsATappedBuildingWithItsRoomsPlansProblemsAndReports() throws Exception {
		// Tab 2 is 交付陪验.
		ActivityJob job = openTab(2);
		assertEquals("交付陪验", text(job, R.id.tv_title));
		downloadBuilding(job, "翠苑小区3幢");
		assertEquals("是否下载翠苑小区3幢的数据？", popupText(job));
		BanDao bans = new BanDao(job);
		// Building 100 has three units, and rooms() finds 27 rooms below them.
		assertEquals(3, bans.SearchBy("parentid", 100).size());
		assertEquals(27, rooms(bans, 100));
		// The floor plan is stored as a local file path; a non-empty file shows the image was
		// fetched.
		File plan = new File(new HuxinDao(job).SearchBy("id", 1).get(0).getImagepath());
		assertTrue(plan.length() > 0);
		assertEquals(5, new PeizhiDao(job).listAll().size());
		assertEquals(5, new HuxinquyuDao(job).listAll().size());
		assertEquals(36, new ProblemDao(job).listAll().size());
		// image1 keeps the server's relative path.
		assertEquals("uploads/problem/p1.png", new ProblemDao(job).SearchBy("id", "1").get(0).getImage1());
		assertEquals("陈女士", ((Baogaos) new BaogaosDao(job).SearchBy("id", 1).get(0)).getOwner());

		// The other building asks too; 取消 downloads nothing.
		((ListView) job.findViewById(R.id.lv_activity_job)).performItemClick(null, 1, 0); // 西溪花园5幢
		assertEquals("是否下载西溪花园5幢的数据？", popupText(job));
		shadowOf(job.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancel).performClick();
		// After 取消, building 200 still has no units stored.
		assertEquals(0, bans.SearchBy("parentid", 200).size());

		// A refused download closes its progress and says so.
		((ListView) job.findViewById(R.id.lv_activity_job)).performItemClick(null, 1, 0);
		// Refusing before 确定 makes this download's request the one that fails.
		Backend.refuse("UpdateBanData");
		shadowOf(job.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ok).performClick();
		waitForToast("同步失败，请稍候再试！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, bans.SearchBy("parentid", 200).size());
		// One whose last record lacks a field stores nothing of the building.
		((ListView) job.findViewById(R.id.lv_activity_job)).performItemClick(null, 1, 0);
		// The last record of the next UpdateBanData answer lacks isdelete.
		Backend.breakNext("UpdateBanData", "isdelete");
		// The toast text is the same as before, so the old toasts are cleared and waitForToast has
		// to see a new one.
		ShadowToast.reset();
		shadowOf(job.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ok).performClick();
		waitForToast("同步失败，请稍候再试！");
		// No unit of building 200 is stored, not even from the records that came before the broken
		// one.
		assertEquals(0, bans.SearchBy("parentid", 200).size());
	}

	@Test
	public void fullSyncStoresEveryTableThenSendsLocalChanges() throws Exception {
		ActivityJob job = openTab(0);
		// The testbtn icon runs the full sync.
		click(job, R.id.iv_activity_job_testbtn);
		waitForToast("主列表数据同步完成！");
		BanDao bans = new BanDao(job);
		assertEquals(27, rooms(bans, 100));
		assertEquals(8, rooms(bans, 200));
		assertEquals(2, new CustomerDao(job).listAll().size());
		assertEquals(2, new ProjectDao(job).listAll().size());
		assertEquals(48, new QuestionDao(job).listAll().size());
		assertEquals(46, new ProblemDao(job).listAll().size());
		assertEquals(2, new HuxinDao(job).listAll().size());
		// The sync time saved in preferences is kept so the second sync can be shown to advance
		// it.
		String time = UtilSP.get(job, "time", "").toString();
		assertNotEquals("", time);

		// Work done since: room 2003 checked (tab 0) and a new problem in it.
		Ban room = bans.SearchBy("id", 2003).get(0);
		room.setStatus(1);
		// An update_flag of 2 marks the room as changed; the row is stored again by deleting it
		// and then adding it.
		room.setUpdate_flag(2);
		bans.delete("2003");
		bans.add(room);
		Problem p = new Problem();
		p.setId(Entity.localid);
		p.setBanid(2003);
		p.setPart("厨房");
		p.setDescribe("墙面开裂");
		p.setClassify(1);
		p.setUpdate_flag(1);
		new ProblemDao(job).add(p);
		ShadowToast.reset();
		click(job, R.id.iv_activity_job_testbtn);
		waitForToast("主列表数据同步完成！");

		// The backend now holds the room's new status.
		assertEquals(1, new JSONObject(Backend.record("ban", 2003)).getInt("status"));
		assertEquals("墙面开裂", new JSONObject(Backend.record("problem", 51)).getString("describe"));
		// After the upload, the local problem id is gone and the problem is stored under the
		// server's id 51 with update_flag 0.
		assertEquals(0, new ProblemDao(job).SearchBy("id", "" + Entity.localid).size());
		assertEquals(0, new ProblemDao(job).SearchBy("id", "51").get(0).getUpdate_flag());
		assertEquals(0, bans.SearchBy("id", 2003).get(0).getUpdate_flag());
		assertNotEquals(time, UtilSP.get(job, "time", "").toString());
	}

	/** Rooms stored under a building: its units' floors' children. */
	private static int rooms(BanDao bans, int building) {
		int n = 0;
		for (Ban unit : bans.SearchBy("parentid", building)) {
			for (Ban floor : bans.SearchBy("parentid", unit.getId())) {
				n += bans.SearchBy("parentid", floor.getId()).size();
			}
		}
		return n;
	}

	/**
	 * Reads the title of the latest popup window, such as the download question.
	 */
	private static String popupText(ActivityJob job) {
		return ((TextView) shadowOf(job.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_title)).getText().toString();
	}
}
