package com.valsavik.HouseInspection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.LruCache;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsavik.HouseInspection.AppTestBase;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.activity.ActivityEditImage;
import com.valsavik.HouseInspection.activity.ActivityHouseType;
import com.valsavik.HouseInspection.activity.ActivityJob;
import com.valsavik.HouseInspection.activity.ActivityJobDetail;
import com.valsavik.HouseInspection.activity.ActivityPreview;
import com.valsavik.HouseInspection.activity.ActivityQuestion;
import com.valsavik.HouseInspection.bean.Customer;
import com.valsavik.HouseInspection.bean.Problem;
import com.valsavik.HouseInspection.db.CustomerDao;
import com.valsavik.HouseInspection.db.ProblemDao;
import com.valsavik.HouseInspection.entity.EntityJob;
import com.valsavik.HouseInspection.entity.EntityQuestionDescribe;
import com.valsavik.HouseInspection.entity.EntityQuestionListView;
import com.valsavik.HouseInspection.util.Variable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import backend.Backend;

/** Jobs 26, 27 and 29: the detail of a downloaded building, its problem editor and its preview. */
public class JobDetailTest extends AppTestBase {

	private ActivityController<ActivityJobDetail> detail;

	@Test
	public void jobDetail() throws Exception {
		ActivityJobDetail d = openJobDetail();
		assertEquals("翠苑小区3幢", text(d, R.id.tv_activity_job_detail_unit_name));
		System.out.println("DBG linkman=" + text(d, R.id.tvactivity_job_detail_link_man) + " phone=" + text(d, R.id.tv_activity_job_detail_phone)
				+ " district=" + text(d, R.id.tvactivity_job_detail_district) + " date=" + text(d, R.id.tv_activity_jod_detail_finish_date)
				+ " std=" + text(d, R.id.tv_activity_jod_detail_check_standard) + " money=" + text(d, R.id.tv_activity_jod_detail_money)
				+ " area=" + text(d, R.id.tv_activity_jod_detail_build_area) + " add=" + text(d, R.id.tv_activity_job_detail_add_contract));

		click(d, R.id.iv_activity_job_detail_call);
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:057188880001", dial.getDataString());

		edit(d, R.id.tv_activity_job_detail_change_build_area, "98.5");
		waitForToast("修改成功！");
		assertEquals("98.5", text(d, R.id.tv_activity_jod_detail_build_area));
		edit(d, R.id.tv_activity_job_detail_change_hetong_storey, "18");
		assertEquals("18", text(d, R.id.tv_activity_jod_detail_hetong_storey));
		Customer customer = new CustomerDao(d).SearchBy("id", 1).get(0);
		assertEquals("98.5", customer.getBuildarea());
		assertEquals("18", customer.getStorey());
		assertEquals(2, customer.getUpdate_flag());

		edit(d, R.id.tv_activity_job_detail_change_hetong_area, "120");
		waitForToast("修改成功！");
		assertEquals("120", text(d, R.id.tv_activity_jod_detail_hetong_area));
		assertTrue(Backend.stored("customer", 1).contains("\"hetongarea\":\"120\""));

		Camera.install();
		click(d, R.id.tv_activity_job_detail_add_contract);
		Camera.takePhoto(d, Color.GREEN);
		assertEquals("保存", text(d, R.id.tv_activity_job_detail_add_contract));
		click(d, R.id.tv_activity_job_detail_add_contract);
		assertEquals("修改", text(d, R.id.tv_activity_job_detail_add_contract));
		String contract = new CustomerDao(d).SearchBy("id", 1).get(0).getImagepath();
		assertTrue(new File(contract).exists());

		ListView parts = (ListView) d.findViewById(R.id.lv_activity_job_detail_question);
		System.out.println("DBG parts=" + parts.getAdapter().getCount() + " " + ((EntityQuestionListView) parts.getAdapter().getItem(0)).getPart());

		click(d, R.id.iv_activity_job_detail_preview);
		Intent preview = shadowOf(d).getNextStartedActivity();
		assertEquals(ActivityPreview.class.getName(), preview.getComponent().getClassName());
		assertEquals("100", preview.getStringExtra("taskId"));
	}

	@Test
	public void problemEditor() throws Exception {
		ActivityJobDetail d = openJobDetail();
		ActivityQuestion q = openQuestion(d, 0, R.id.iv_adapter_part_question_housetype);
		// 户型 first: the plan opens at once; a tap marks the place, 确定 brings it back
		ShadowActivity.IntentForResult toPlan = shadowOf(q).getNextStartedActivityForResult();
		ActivityHouseType plan = Robolectric.buildActivity(ActivityHouseType.class, toPlan.intent).setup().visible().get();
		View location = plan.findViewById(R.id.iv_activity_house_type_location);
		long t = SystemClock.uptimeMillis();
		location.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, location.getWidth() / 4f, location.getHeight() / 2f, 0));
		assertTrue(shown(plan.findViewById(R.id.tv_activity_house_type_ok)));
		click(plan, R.id.tv_activity_house_type_ok);
		shadowOf(q).receiveResult(toPlan.intent, shadowOf(plan).getResultCode(), shadowOf(plan).getResultIntent());

		final AutoCompleteTextView describe = (AutoCompleteTextView) q.findViewById(R.id.actv_activity_question_describe);
		waitForSuggestions(describe, "客厅");
		click(q, R.id.ll_activity_question_part);
		System.out.println("DBG popup " + shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_view_list_part)).performItemClick(null, 1, 0);
		assertEquals("主卧", text(q, R.id.tv_activity_question_part));
		waitForSuggestions(describe, "卧室");
		describe.requestFocus();
		describe.setText("墙面");
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("DBG lpw " + shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow() + " count=" + describe.getAdapter().getCount());
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
		assertEquals("墙面裂缝", describe.getText().toString());
		click(q, R.id.iv_activity_question_coefficient_4);

		Camera.install();
		GridView photos = (GridView) q.findViewById(R.id.gv_activity_question);
		photos.performItemClick(null, 0, 0);
		Camera.takePhoto(q, Color.RED);
		ShadowActivity.IntentForResult toEdit = shadowOf(q).getNextStartedActivityForResult();
		ActivityEditImage edit = Robolectric.buildActivity(ActivityEditImage.class, toEdit.intent).setup().visible().get();
		click(edit, R.id.tv_activity_edit_image_save);
		shadowOf(q).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals(2, photos.getAdapter().getCount());

		click(q, R.id.ll_activity_question_save);
		Problem p = new ProblemDao(q).SearchBy("banid", "100").get(0);
		System.out.println("DBG p " + p.getPart() + " " + p.getDescribe() + " " + p.getPosition() + " " + p.getTypename() + " " + p.getType() + " " + p.getCoefficient() + " " + p.getLanx() + " " + p.getLany() + " " + p.getImagepath1() + " " + p.getUpdate_flag() + " fin=" + q.isFinishing());
	}

	/** Taps a button (add or 户型) of a part row in the detail's problem list; returns the problem editor it opens. */
	private static ActivityQuestion openQuestion(ActivityJobDetail d, int row, int button) throws Exception {
		ListView parts = (ListView) d.findViewById(R.id.lv_activity_job_detail_question);
		parts.getChildAt(row).findViewById(button).performClick();
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals(ActivityQuestion.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityQuestion.class, intent).setup().visible().get();
	}

	/** Waits until the description field suggests the back end's descriptions for this kind of part. */
	private static void waitForSuggestions(final AutoCompleteTextView describe, final String kind) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return describe.getAdapter() != null && describe.getAdapter().getCount() > 0
						&& kind.equals(((EntityQuestionDescribe) describe.getAdapter().getItem(0)).getArea());
			}
		});
	}

	/** Downloads 翠苑小区3幢 and opens its detail with the job the building list made for it. */
	private ActivityJobDetail openJobDetail() throws Exception {
		ActivityJob jobs = openTab(0);
		Variable.cache = new LruCache<String, Bitmap>(16); // ActivityWelcome's image cache
		downloadBuilding(jobs, "翠苑小区3幢");
		ListView list = (ListView) jobs.findViewById(R.id.lv_activity_job);
		EntityJob job = null;
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			EntityJob j = (EntityJob) list.getItemAtPosition(i);
			job = "100".equals(j.getId()) ? j : job;
		}
		detail = Robolectric.buildActivity(ActivityJobDetail.class, new Intent().putExtra("job", job)).setup();
		return detail.get();
	}

	/** Taps a 修改 link, types the value into the DialogEdittext and confirms. */
	private static void edit(ActivityJobDetail d, int link, String value) {
		click(d, link);
		ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_edittext);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_edittext)).setText(value);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_edittext_sure).performClick();
	}
}
