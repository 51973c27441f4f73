/*
 * Checks ActBlockDetail for a building downloaded from the Backend test double: how rooms are
 * grouped by unit and floor, how each room's status is coloured and counted per inspection tab,
 * how the status filters narrow the list, and how the upload button sends local changes. Each test
 * downloads a building from an ActivityJob tab, then openBuilding taps it in the job list and
 * builds the detail screen from the intent that tap started. floors and counts render the screen
 * as compact strings, so one assertion covers a whole layout. Local edits go straight through the
 * DAOs with update_flag set, and uploads are checked against Backend records and the local tables.
 */
package com.valsavik.HouseInspection.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valsavik.HouseInspection.AppTestBase;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.activity.ActBlockDetail;
import com.valsavik.HouseInspection.activity.ActivityJob;
import com.valsavik.HouseInspection.bean.Ban;
import com.valsavik.HouseInspection.bean.Baogaos;
import com.valsavik.HouseInspection.bean.Problem;
import com.valsavik.HouseInspection.db.BanDao;
import com.valsavik.HouseInspection.db.BaogaosDao;
import com.valsavik.HouseInspection.db.ProblemDao;
import com.valsavik.HouseInspection.entity.EntityJob;
import com.valsavik.HouseInspection.util.Entity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/** ActBlockDetail of a downloaded building, and its upload. */
public class BlockDetailTest extends AppTestBase {

	@Test
	public void showsUnitsFloorsRoomsColouredByStatusAndFiltersWithCounts() throws Exception {
		ActivityJob job = openTab(0);
		downloadBuilding(job, "翠苑小区3幢");
		ActBlockDetail detail = openBuilding(job);
		assertEquals("翠苑小区3幢", text(detail, R.id.tv_blockname));
		// Unit tabs show only up to the number of units the building has: the third is visible,
		// the fourth isn't.
		assertTrue(shown(detail.findViewById(R.id.tv_unit3)));
		assertFalse(shown(detail.findViewById(R.id.tv_unit4)));
		// Rooms with their tab-0 status as coloured: 0 gray, 1 green, 2 red, 3 roomback.
		assertEquals("1层 101:0 102:2 103:3|2层 201:1 202:2 203:3|3层 301:1 302:2 303:3|", floors(detail));
		// The order is all, then statuses 0 to 3. From the line above: 9 rooms, 1 gray, 2 green, 3
		// red and 3 of the fourth colour.
		assertEquals("(9)(1)(2)(3)(3)", counts(detail));

		// This filter keeps only status-1 rooms and drops floors left empty, as floor 1 shows.
		click(detail, R.id.ll_daijiance);
		assertEquals("2层 201:1|3层 301:1|", floors(detail));
		// Switching unit keeps the active filter, so the list is unchanged.
		click(detail, R.id.tv_unit2);
		assertEquals("2层 201:1|3层 301:1|", floors(detail));
		assertEquals("1019", ((EntityJob) ((ListView) detail.findViewById(R.id.lv_floordetail)).getAdapter().getItem(0)).getId());
		click(detail, R.id.ll_all);
		assertEquals("1层 101:0 102:2 103:3|2层 201:1 202:2 203:3|3层 301:1 302:2 303:3|", floors(detail));
	}

	@Test
	public void statusesCountsAndFiltersFollowTheTab() throws Exception {
		downloadBuilding(openTab(0), "翠苑小区3幢");
		ActivityJob job = openTab(1);
		assertEquals("业主巡查", text(job, R.id.tv_title));
		ActBlockDetail detail = openBuilding(job);
		// The same rooms get other statuses on tab 1, because each tab keeps its own status per
		// room. The counts follow: 1, 3, 2, 3.
		assertEquals("1层 101:0 102:3 103:1|2层 201:2 202:3 203:1|3层 301:2 302:3 303:1|", floors(detail));
		assertEquals("(9)(1)(3)(2)(3)", counts(detail));
		click(detail, R.id.ll_jiancezhong);
		assertEquals("2层 201:2|3层 301:2|", floors(detail));

		detail = openBuilding(openTab(2));
		assertEquals("(9)(1)(3)(3)(2)", counts(detail));
		click(detail, R.id.ll_yiwancheng);
		assertEquals("2层 201:3|3层 301:3|", floors(detail));
	}

	@Test
	public void sendsLocalChangesThenPhotosOnceAndKeepsTheServerIds() throws Exception {
		ActivityJob job = openTab(0);
		downloadBuilding(job, "翠苑小区3幢");
		// Local work as ActRoomDetail, ActAddquestion (a picked photo) and QuestionListActivity leave it.
		BanDao bans = new BanDao(job);
		// There is no update call here, so the room is changed by deleting its row and adding the
		// edited copy. update_flag 2 marks it as changed.
		Ban room = bans.SearchBy("id", 1003).get(0);
		room.setStatus(2);
		room.setUpdate_flag(2);
		bans.delete("1003");
		bans.add(room);
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/crack.png");
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		out.write(Backend.file("uploads/problem/p1.png"));
		out.close();
		Problem p = new Problem();
		// The problem uses Entity.localid and the report localid + 1. update_flag 1 marks both as
		// unsent.
		p.setId(Entity.localid);
		p.setBanid(1003);
		p.setPart("客厅");
		p.setDescribe("墙面开裂");
		p.setCoefficient(3);
		p.setClassify(1);
		p.setImagepath1(photo.getPath());
		p.setUpdate_flag(1);
		new ProblemDao(job).add(p);
		Baogaos report = new Baogaos();
		report.setId(Entity.localid + 1);
		report.setBanid(1003);
		report.setCustomerid(1);
		report.setType(3);
		report.setOwner("刘先生");
		report.setUpdate_flag(1);
		new BaogaosDao(job).add(report);

		ActBlockDetail detail = openBuilding(job);
		click(detail, R.id.tv_actblockdetail_upload);
		waitForToast("同步完成！");

		// After one upload the backend holds the room with status 2. The problem is stored under
		// server id 51, with a photo path starting uploads/problem/51_1_. The report keeps its
		// local id.
		assertEquals(2, new JSONObject(Backend.record("ban", 1003)).getInt("status"));
		JSONObject sent = new JSONObject(Backend.record("problem", 51));
		assertEquals("墙面开裂", sent.getString("describe"));
		String image = sent.getString("image1");
		assertTrue(image, image.startsWith("uploads/problem/51_1_"));
		assertNotNull(Backend.file(image));
		assertEquals("刘先生", new JSONObject(Backend.record("baogao", Entity.localid + 1)).getString("owner"));
		// Locally the problem now has the server's id and photo path, and nothing is left to send.
		ProblemDao problems = new ProblemDao(detail);
		// The local problem row is renamed from the local id to 51 and takes the server's photo
		// path, and no flags are left set.
		assertEquals(0, problems.SearchBy("id", "" + Entity.localid).size());
		assertEquals(image, problems.SearchBy("id", "51").get(0).getImage1());
		assertEquals(0, problems.SearchBy("update_flag", "1").size());
		assertEquals(0, bans.SearchBy("update_flag", 2).size());
		// The room moved from status 0 to 2, so the counts change from (1)(2)(3)(3) to
		// (0)(2)(4)(3) while the total stays 9.
		assertEquals("(9)(0)(2)(4)(3)", counts(detail));

		// A second upload leaves the stored image path unchanged, so the photo isn't sent again.
		ShadowToast.reset();
		click(detail, R.id.tv_actblockdetail_upload);
		waitForToast("同步完成！");
		assertEquals(image, new JSONObject(Backend.record("problem", 51)).getString("image1"));
	}

	@Test
	public void uploadsAfterAFullSync() throws Exception {
		ActivityJob job = openTab(0);
		downloadBuilding(job, "翠苑小区3幢");
		unsentProblem(job, 1003);
		ShadowToast.reset();
		// The test button runs the full list sync, which is awaited by its own toast.
		click(job, R.id.iv_activity_job_testbtn);
		waitForToast("主列表数据同步完成！");
		// The first full sync sends the unsent problem too, before its local copy is dropped.
		assertEquals("墙面开裂", new JSONObject(Backend.record("problem", 51)).getString("describe"));
		click(openBuilding(job), R.id.tv_actblockdetail_upload);
		waitForToast("同步完成！");
	}

	@Test
	public void unsentProblemsStayUntilTheirOwnBuildingIsUploaded() throws Exception {
		ActivityJob job = openTab(0);
		downloadBuilding(job, "翠苑小区3幢");
		Problem p = unsentProblem(job, 1003);
		ProblemDao problems = new ProblemDao(job);
		downloadBuilding(job, "西溪花园5幢"); // the list sync and this download send nothing
		// The problem is still local after another building's download.
		assertEquals(1, problems.SearchBy("id", "" + p.getId()).size());
		// Its units are not named 1-6单元: the first one shows.
		ActBlockDetail detail = openBuilding(job, 1);
		// This building has two floors with two rooms each. Its statuses read the same way as
		// above.
		assertEquals("1层 101:0 102:2|2层 201:3 202:1|", floors(detail));
		click(detail, R.id.tv_actblockdetail_upload);
		waitForToast("同步完成！");
		// Uploading this other building leaves the first building's unsent problem in place.
		assertEquals(1, problems.SearchBy("id", "" + p.getId()).size());
	}

	@Test
	public void aRefusedUploadOrPhotoClosesItsProgressAndSaysSo() throws Exception {
		ActivityJob job = openTab(0);
		downloadBuilding(job, "翠苑小区3幢");
		ActBlockDetail detail = openBuilding(job);
		// A refused building upload shows the failure toast and dismisses its progress dialog.
		Backend.refuse("UpdateBanData");
		click(detail, R.id.tv_actblockdetail_upload);
		waitForToast("同步失败，请稍候再试！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Problem p = new Problem(); // a stored problem whose photo is not uploaded yet
		p.setId(1);
		p.setBanid(1003);
		p.setImagepath1("crack.png");
		ProblemDao problems = new ProblemDao(job);
		// Delete then add replaces any row with id 1. The plain image name makes the upload try to
		// send a photo, which the refusal below stops.
		problems.delete("1");
		problems.add(p);
		Backend.refuse("UpdateImage");
		click(detail, R.id.tv_actblockdetail_upload);
		waitForToast("图片同步失败，请稍候再试！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A new problem in the room, as ActAddquestion leaves it before an upload. */
	private static Problem unsentProblem(ActivityJob job, int room) {
		Problem p = new Problem();
		p.setId(Entity.localid);
		p.setBanid(room);
		p.setPart("客厅");
		p.setDescribe("墙面开裂");
		p.setClassify(1);
		p.setUpdate_flag(1);
		// Only the fields the list and upload need are set, and update_flag 1 marks the problem
		// for sending.
		new ProblemDao(job).add(p);
		return p;
	}

	/** Taps 翠苑小区3幢 (already downloaded) and starts the ActBlockDetail it asks for. */
	private static ActBlockDetail openBuilding(ActivityJob job) {
		return openBuilding(job, 2);
	}

	/** Taps the downloaded building at this list position (1 西溪花园5幢, 2 翠苑小区3幢). */
	private static ActBlockDetail openBuilding(ActivityJob job, int position) {
		((ListView) job.findViewById(R.id.lv_activity_job)).performItemClick(null, position, 0);
		// getNext takes the intent out of the queue, so each call sees only the activity its own
		// tap started.
		Intent intent = shadowOf(job).getNextStartedActivity();
		assertEquals(ActBlockDetail.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ActBlockDetail.class, intent).setup().get();
	}

	/** The floors listed, each with its rooms as "room:status", the status read from the room's colour. */
	private static String floors(ActBlockDetail detail) {
		// A colour's index in this array is the status it stands for: gray 0, green 1, red 2,
		// roomback 3.
		int[] colours = {R.drawable.roombackgray, R.drawable.roombackgreen, R.drawable.roombackred, R.drawable.roomback};
		ListView list = (ListView) detail.findViewById(R.id.lv_floordetail);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each floor row is built anew with no convertView, so every floor in the adapter is
			// read, not just the ones on screen.
			View floor = list.getAdapter().getView(i, null, list);
			s.append(((TextView) floor.findViewById(R.id.tv_floor)).getText());
			ListAdapter rooms = ((GridView) floor.findViewById(R.id.gv_room)).getAdapter();
			for (int j = 0; j < rooms.getCount(); j++) {
				TextView room = (TextView) rooms.getView(j, null, list).findViewById(R.id.tv_room);
				int res = shadowOf(room.getBackground()).getCreatedFromResId();
				int status = 0;
				// The loop stops at the matching colour. A background outside the four throws
				// ArrayIndexOutOfBoundsException.
				while (colours[status] != res) {
					status++;
				}
				// Room text is trimmed, giving entries such as 102:2 inside "1层 101:0 102:2|".
				s.append(' ').append(room.getText().toString().trim()).append(':').append(status);
			}
			s.append('|');
		}
		return s.toString();
	}

	/** 全部, 待关联, 待检测, 检测中, 已完成. */
	private static String counts(ActBlockDetail d) {
		// Each count view already shows its parentheses, so the result reads like (9)(1)(2)(3)(3).
		return text(d, R.id.tv_num_all) + text(d, R.id.tv_num_daiguanlian) + text(d, R.id.tv_num_daijiance)
				+ text(d, R.id.tv_num_jiancezhong) + text(d, R.id.tv_num_yiwancheng);
	}
}
