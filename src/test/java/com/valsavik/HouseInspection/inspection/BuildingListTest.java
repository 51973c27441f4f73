/*
 * Drives ActivityJob's building list under Robolectric and reads back the rows its adapter
 * renders. The tests cover the first sync started from the empty-list popup, keyword search, the
 * type filter and the sort. They also cover which buildings each logged-in user sees, the " 需同步"
 * mark raised by a server-side change or an unsent local problem, and a refused sync. The helpers
 * wait on the app's Volley queue in three ways: waitForRequests polls the queue's private set of
 * in-flight requests, resumeAndWait counts the requests that finish after a pause and resume, and
 * otherDeviceUploads posts a signed form straight to the backend, as a second device would.
 */
package com.valsavik.HouseInspection.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.valsavik.HouseInspection.AppTestBase;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.activity.ActivityJob;
import com.valsavik.HouseInspection.bean.Problem;
import com.valsavik.HouseInspection.db.ProblemDao;
import com.valsavik.HouseInspection.service.ServiceApi;
import com.valsavik.HouseInspection.util.Entity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import backend.Backend;

/** The building list of ActivityJob, its sync, search, filters, sorts and marks. */
public class BuildingListTest extends AppTestBase {

	@Test
	public void syncsTheListFromTheEmptyListPopUpThenSearchesFiltersAndSorts() throws Exception {
		ActivityJob job = openTab(0);
		assertEquals("一房一验", text(job, R.id.tv_title));
		// With n of 0, waitForRows also waits until a popup window exists, so the next popup()
		// finds the sync prompt and not a missing window.
		waitForRows(job, 0);
		popup(job, R.id.tv_ok); // 有新的数据，是否同步？ shown while the list is empty
		waitForRows(job, 2);
		waitForRequests(); // the sync's CheckUpdateBanData, whose answer would pop up over an empty search
		assertEquals(Arrays.asList("西溪花园5幢", "翠苑小区3幢"), rows(job));

		((EditText) job.findViewById(R.id.et_activity_job_keyword)).setText("翠苑");
		// Setting the text alone does not filter the list; the search icon applies the keyword.
		click(job, R.id.iv_activity_job_search);
		assertEquals(Arrays.asList("翠苑小区3幢"), rows(job));
		((EditText) job.findViewById(R.id.et_activity_job_keyword)).setText("滨江");
		click(job, R.id.iv_activity_job_search);
		assertEquals(0, rows(job).size());

		// The type filter shows 西溪花园5幢 even though "滨江" is still typed in the box, so picking a
		// type does not reapply the typed keyword.
		click(job, R.id.ll_activity_job_type);
		popup(job, R.id.ll_view_menu_job_type_private);
		assertEquals("个人", text(job, R.id.tv_activity_job_type));
		assertEquals(Arrays.asList("西溪花园5幢"), rows(job));
		click(job, R.id.ll_activity_job_type);
		popup(job, R.id.ll_view_menu_job_type_public);
		assertEquals(Arrays.asList("翠苑小区3幢"), rows(job));
		click(job, R.id.ll_activity_job_type);
		popup(job, R.id.ll_view_menu_job_type_all);
		// 全部 brings back both buildings.
		assertEquals(2, rows(job).size());

		// 完成时间: the project's complete_time, latest first (2024-07-15 before 2024-06-30).
		click(job, R.id.ll_activity_job_sort);
		popup(job, R.id.ll_view_menu_job_sort_finish);
		assertEquals("完成时间", text(job, R.id.tv_activity_job_sort));
		assertEquals(Arrays.asList("西溪花园5幢", "翠苑小区3幢"), rows(job));
	}

	@Test
	public void eachUserSeesOnlyTheBuildingsOfTheirProjects() throws Exception {
		final ActivityJob job = openTab(0);
		click(job, R.id.tv_download);
		waitForRows(job, 2);
		login("1002", "123456"); // another inspector on the same device: projects 1 and 3
		click(job, R.id.tv_download);
		// The wait is on a row name rather than a count, because both users end up with two rows.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(job).contains("滨江公寓1幢");
			}
		});
		assertEquals(Arrays.asList("滨江公寓1幢", "翠苑小区3幢"), rows(job));
	}

	@Test
	public void marksADownloadedBuildingChangedOnTheServer() throws Exception {
		ActivityJob job = openTab(0);
		downloadBuilding(job, "翠苑小区3幢");
		// The downloaded copy still matches the server, so after the resume neither building is
		// marked.
		resumeAndWait(job);
		assertEquals(Arrays.asList("西溪花园5幢", "翠苑小区3幢"), rows(job));

		// Room 1013, under building 100, changes on the server after the download, so the next
		// CheckUpdateBanData answer marks 翠苑小区3幢.
		otherDeviceUploads("[{\"id\":1013,\"status\":2,\"status2\":1,\"status3\":2,\"update_flag\":2}]");
		resumeAndWait(job);
		assertEquals(Arrays.asList("西溪花园5幢", "翠苑小区3幢 需同步"), rows(job));
	}

	@Test
	public void marksABuildingWithUnsentLocalProblems() throws Exception {
		ActivityJob job = openTab(1);
		downloadBuilding(job, "翠苑小区3幢");
		Problem p = new Problem(); // as ActAddquestion leaves a new problem
		p.setId(Entity.localid);
		// Room 1004 belongs to the downloaded 翠苑小区3幢.
		p.setBanid(1004);
		p.setPart("客厅");
		p.setDescribe("墙面开裂");
		p.setClassify(2);
		// An update_flag of 1 is enough to raise the mark, with no change on the server.
		p.setUpdate_flag(1);
		new ProblemDao(job).add(p);
		resumeAndWait(job);
		assertEquals(Arrays.asList("西溪花园5幢", "翠苑小区3幢 需同步"), rows(job));
	}

	@Test
	public void aRefusedListSyncClosesItsProgressAndSaysSo() throws Exception {
		ActivityJob job = openTab(0);
		// Makes the backend fail the next UpdateList call, so the test can check the toast and
		// that the progress dialog is dismissed.
		Backend.refuse("UpdateList");
		click(job, R.id.tv_download);
		waitForToast("同步失败，请稍候再试！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The list's rows as shown: the name, plus " 需同步" when marked. */
	private static List<String> rows(ActivityJob job) {
		ListView list = (ListView) job.findViewById(R.id.lv_activity_job);
		List<String> rows = new ArrayList<String>();
		// Only the data rows between any headers and footers are read, and each one is rendered
		// fresh with no view to reuse.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tv_blockname)).getText()
					+ (shown(row.findViewById(R.id.tv_ifupload)) ? " 需同步" : ""));
		}
		return rows;
	}

	private static void waitForRows(final ActivityJob job, final int n) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A row count of 0 also holds before the list has loaded, so an empty list
				// additionally needs the sync popup to be up.
				return rows(job).size() == n && (n > 0 || shadowOf(job.getApplication()).getLatestPopupWindow() != null);
			}
		});
	}

	/** Waits until every request the app has sent is answered. */
	private static void waitForRequests() throws Exception {
		// Reads Volley's private set of requests in flight on the app's shared queue.
		Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
		field.setAccessible(true);
		final Set<?> current = (Set<?>) field.get(ServiceApi.queue);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The set is read under its own lock so the check does not race with the queue
				// adding or removing requests.
				synchronized (current) {
					return current.isEmpty();
				}
			}
		});
	}

	private static void popup(ActivityJob job, int id) {
		shadowOf(job.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Pauses and resumes the list (as when coming back to it) and waits for CheckUpdateBanData's answer. */
	private static void resumeAndWait(ActivityJob job) throws Exception {
		// A one-element array lets the anonymous listener count finishes.
		final int[] done = {0};
		// Requests given a sequence number after this snapshot are the ones the resume sends, so a
		// request that was already running and finishes during the wait is not counted.
		final int before = ServiceApi.queue.getSequenceNumber();
		ServiceApi.queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(Request<Object> request) {
				done[0] += request.getSequence() > before ? 1 : 0;
			}
		});
		// The pause and resume run the list's onResume, which asks the server about downloaded
		// buildings.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(job);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(job);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done[0] > 0;
			}
		});
	}

	/** Another inspector's device uploads room states of building 100 (UpdateBanData, signed as the app signs). */
	private static void otherDeviceUploads(String bans) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("user_num", "2");
		form.put("update_time", "");
		// Building 100 is 翠苑小区3幢, and the bans JSON carries the room records to store.
		form.put("ban_id", "100");
		form.put("bans", bans);
		StringBuilder body = new StringBuilder();
		// getSigAndParam adds the app's signature to the form, and each value is URL-encoded into
		// an application/x-www-form-urlencoded body.
		for (Map.Entry<String, String> e : ServiceApi.getSigAndParam(form).entrySet()) {
			body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://inspection.example/index.php?g=admin&m=Appv15&a=UpdateBanData").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// A response other than 200 fails the test here, before any list check.
		assertEquals(200, c.getResponseCode());
	}
}
