/*
 * Exercises ActivityJobDetail and the screens it opens (the problem editor, the floor plan, the
 * photo editor and the preview) against buildings downloaded through tab 0's building list. Each
 * test starts in openJobDetail, which downloads a building, finds its EntityJob in the list and
 * builds the detail from it. The fields jobs, detail and toQuestion carry that state between
 * helpers. Robolectric only records started activities, so helpers build each next screen from the
 * recorded intent, return its result to the detail with receiveResult, then pause and resume the
 * detail so it reloads. Assertions check both the views and the rows the DAOs and Backend hold.
 */
package com.valsavik.HouseInspection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.valsavik.HouseInspection.AppTestBase;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.activity.ActivityEditImage;
import com.valsavik.HouseInspection.activity.ActivityHouseType;
import com.valsavik.HouseInspection.activity.ActivityJob;
import com.valsavik.HouseInspection.activity.ActivityJobDetail;
import com.valsavik.HouseInspection.activity.ActivityPreview;
import com.valsavik.HouseInspection.activity.ActivityQuestion;
import com.valsavik.HouseInspection.adapter.AdapterImageGridSingle;
import com.valsavik.HouseInspection.adapter.AdapterPreviewC;
import com.valsavik.HouseInspection.bean.Beizhu;
import com.valsavik.HouseInspection.bean.Customer;
import com.valsavik.HouseInspection.bean.Problem;
import com.valsavik.HouseInspection.db.BanDao;
import com.valsavik.HouseInspection.db.BeizhuDao;
import com.valsavik.HouseInspection.db.CustomerDao;
import com.valsavik.HouseInspection.db.ProblemDao;
import com.valsavik.HouseInspection.entity.EntityJob;
import com.valsavik.HouseInspection.entity.EntityQuestion;
import com.valsavik.HouseInspection.entity.EntityQuestionDescribe;
import com.valsavik.HouseInspection.entity.EntityQuestionListView;
import com.valsavik.HouseInspection.util.Variable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * The detail of the downloaded building 翠苑小区3幢 (started with the job the
 * building list made for it), its problem editor and its preview.
 */
public class JobDetailTest extends AppTestBase {

	/**
	 * The building list opened by openJobDetail; the last test pauses and resumes it to see its
	 * rows refresh.
	 */
	private ActivityJob jobs;
	/**
	 * Kept as a controller, not an activity, so backToDetail can pause and resume the detail after
	 * delivering an editor's result.
	 */
	private ActivityController<ActivityJobDetail> detail;
	/** The intent that opened the last problem editor, to hand its result back to the detail. */
	private Intent toQuestion;

	/**
	 * Covers the header fields, the dial button, the 修改 dialogs, the contract photo, the part rows
	 * and the preview link of building 100.
	 */
	@Test
	public void jobDetail() throws Exception {
		ActivityJobDetail d = openJobDetail();
		assertEquals("翠苑小区3幢", text(d, R.id.tv_activity_job_detail_unit_name));
		assertEquals("绿城置业有限公司", text(d, R.id.tv_activity_job_detail_company_name));
		assertEquals("浙江省杭州市西湖区", text(d, R.id.tvactivity_job_detail_district));
		assertEquals("周经理", text(d, R.id.tvactivity_job_detail_link_man)); // no contract name yet
		assertEquals("陈主管", text(d, R.id.tv_activity_jod_detail_manager));
		assertEquals("精装标准", text(d, R.id.tv_activity_jod_detail_check_standard));

		// The dial intent is only recorded, so its action and tel: data can be read without a
		// dialer.
		click(d, R.id.iv_activity_job_detail_call);
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:057188880001", dial.getDataString());

		// Each edit shows in the matching text view and is written to Customer row 1; after the
		// two edits that row's update_flag is 2.
		edit(d, R.id.tv_activity_job_detail_change_build_area, "98.5");
		assertEquals("98.5", text(d, R.id.tv_activity_jod_detail_build_area));
		edit(d, R.id.tv_activity_job_detail_change_hetong_storey, "18");
		assertEquals("18", text(d, R.id.tv_activity_jod_detail_hetong_storey));
		Customer customer = new CustomerDao(d).SearchBy("id", 1).get(0);
		assertEquals("98.5", customer.getBuildarea());
		assertEquals("18", customer.getStorey());
		assertEquals(2, customer.getUpdate_flag());

		// Clearing earlier toasts makes waitForToast wait for this edit's own 修改成功！ rather than
		// match an older one.
		ShadowToast.reset();
		edit(d, R.id.tv_activity_job_detail_change_hetong_area, "120");
		waitForToast("修改成功！");
		assertEquals("120", text(d, R.id.tv_activity_jod_detail_hetong_area));
		// This edit also reaches the back end: the customer 1 JSON it stores carries the new
		// hetongarea.
		assertTrue(Backend.stored("customer", 1).contains("\"hetongarea\":\"120\""));

		Camera.install();
		// The first tap starts the camera; once the photo returns the link reads 保存, and a second
		// tap saves it, turns the link to 修改 and stores an image path whose file exists.
		click(d, R.id.tv_activity_job_detail_add_contract);
		Camera.takePhoto(d, Color.GREEN);
		assertEquals("保存", text(d, R.id.tv_activity_job_detail_add_contract));
		click(d, R.id.tv_activity_job_detail_add_contract);
		assertEquals("修改", text(d, R.id.tv_activity_job_detail_add_contract));
		assertTrue(new File(new CustomerDao(d).SearchBy("id", 1).get(0).getImagepath()).exists());

		ListView parts = (ListView) d.findViewById(R.id.lv_activity_job_detail_question);
		// Five part rows, with 主卧 at position 1; the other tests use row 1 for 主卧 on the strength
		// of this.
		assertEquals(5, parts.getAdapter().getCount());
		assertEquals("主卧", ((EntityQuestionListView) parts.getAdapter().getItem(1)).getPart());

		click(d, R.id.iv_activity_job_detail_preview);
		Intent preview = shadowOf(d).getNextStartedActivity();
		assertEquals(ActivityPreview.class.getName(), preview.getComponent().getClassName());
		// The preview is opened with taskId "100", the id of the building this detail shows.
		assertEquals("100", preview.getStringExtra("taskId"));
	}

	/**
	 * Opens the editor from row 0's 户型 button, places the problem on the plan, changes its part,
	 * picks a suggested description, rates it, adds a photo and saves it.
	 */
	@Test
	public void problemEditor() throws Exception {
		ActivityJobDetail d = openJobDetail();
		ActivityQuestion q = openQuestion(d, 0, R.id.iv_adapter_part_question_housetype);
		// The editor's intent carries type 精装, which the saved problem keeps in its type field.
		assertEquals("精装", toQuestion.getStringExtra("type"));
		// with 户型 the plan opens at once; a tap marks the place and 确定 brings it back
		ShadowActivity.IntentForResult toPlan = shadowOf(q).getNextStartedActivityForResult();
		ActivityHouseType plan = Robolectric.buildActivity(ActivityHouseType.class, toPlan.intent).setup().visible().get();
		View location = plan.findViewById(R.id.iv_activity_house_type_location);
		long t = SystemClock.uptimeMillis();
		// A touch at a quarter of the width and half the height; the saved problem later reports
		// lanx 0.25 and lany 0.5 for it.
		location.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, location.getWidth() / 4f, location.getHeight() / 2f, 0));
		click(plan, R.id.tv_activity_house_type_ok);
		shadowOf(q).receiveResult(toPlan.intent, shadowOf(plan).getResultCode(), shadowOf(plan).getResultIntent());

		AutoCompleteTextView describe = (AutoCompleteTextView) q.findViewById(R.id.actv_activity_question_describe);
		// Waits for the 客厅 suggestions first, so the later wait for 卧室 proves that changing the
		// part reloads them.
		waitForSuggestions(describe, "客厅");
		// The part pop-up is opened, dismissed and opened again before a row is picked, so it must
		// still open after being dismissed.
		click(q, R.id.ll_activity_question_part);
		backKey();
		click(q, R.id.ll_activity_question_part);
		// Row 1 of the part list is 主卧, and the suggestions switch to the 卧室 area.
		pickFromPopup(R.id.lv_view_list_part, 1);
		assertEquals("主卧", text(q, R.id.tv_activity_question_part));
		waitForSuggestions(describe, "卧室");
		describe.requestFocus();
		describe.setText("墙");
		shadowOf(Looper.getMainLooper()).idle();
		// Typing 墙 filters the 卧室 suggestions down to two entries.
		assertEquals(2, describe.getAdapter().getCount()); // 墙面空鼓, 墙纸起泡
		describe.showDropDown(); // Robolectric keeps the window "gone", so the typed text cannot show it
		shadowOf(Looper.getMainLooper()).idle();
		// Picking row 0 of the drop-down puts 墙面空鼓 into the field.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
		assertEquals("墙面空鼓", describe.getText().toString());
		// The fourth coefficient star: the saved coefficient is 4.
		click(q, R.id.iv_activity_question_coefficient_4);

		Camera.install();
		GridView photos = (GridView) q.findViewById(R.id.gv_activity_question);
		// Before any photo the grid holds only the camera tile, drawn from R.drawable.camre.
		ImageView cameraTile = (ImageView) photos.getChildAt(0).findViewById(R.id.iv_loc);
		assertEquals(R.drawable.camre, shadowOf(cameraTile.getDrawable()).getCreatedFromResId());
		photos.performItemClick(null, 0, 0); // the camera tile
		Camera.takePhoto(q, Color.RED);
		// After capture the editor starts ActivityEditImage for the photo; saving there and
		// passing the result back adds the photo, so the grid counts 2 (photo plus camera tile).
		ShadowActivity.IntentForResult toEdit = shadowOf(q).getNextStartedActivityForResult();
		ActivityEditImage edit = Robolectric.buildActivity(ActivityEditImage.class, toEdit.intent).setup().visible().get();
		click(edit, R.id.tv_activity_edit_image_save);
		shadowOf(q).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals(2, photos.getAdapter().getCount());

		click(q, R.id.ll_activity_question_save);
		assertTrue(q.isFinishing());
		Problem p = new ProblemDao(q).SearchBy("banid", "100").get(0);
		// One joined string checks every saved field at once: part 主卧, description 墙面空鼓, position
		// 土建, type name 卧室, type 精装, coefficient 4, plan point 0.25/0.5 and update_flag 1.
		assertEquals("主卧 墙面空鼓 土建 卧室 精装 4 0.25 0.5 1", p.getPart() + " " + p.getDescribe() + " " + p.getPosition() + " "
				+ p.getTypename() + " " + p.getType() + " " + p.getCoefficient() + " " + p.getLanx() + " " + p.getLany() + " " + p.getUpdate_flag());
		assertTrue(new File(p.getImagepath1()).length() > 0);
		// The photo is copied to a file of the problem's own, named from "problem", its id and
		// "v1000", and that file is not empty.
		assertTrue(p.getImagepath1().endsWith("problem" + p.getId() + "v1000")); // its own file

		// back in the detail: the part counts the problem, and the editor opens again for that part
		Intent next = backToDetail(q);
		// After the save the detail opens the editor again, passing the 主卧 part inside a
		// serialized EntityQuestion.
		assertEquals("主卧", ((EntityQuestion) next.getSerializableExtra("question")).getPart().getContext());
		// The 主卧 row of the detail now lists the one saved problem.
		assertEquals(1, group(1).getListQuestion().size());

		// saving it again from its part's list keeps its photo
		q = openSaved(d, 1);
		assertEquals(2, ((GridView) q.findViewById(R.id.gv_activity_question)).getAdapter().getCount()); // its photo, the camera tile
		// Re-saving through 编辑 must leave the stored imagepath1 unchanged.
		click(q, R.id.ll_activity_question_edit);
		click(q, R.id.ll_activity_question_save);
		assertEquals(p.getImagepath1(), new ProblemDao(q).SearchBy("banid", "100").get(0).getImagepath1());
	}

	/**
	 * Native graphics are needed so the overlay bitmap holds real pixels for getPixel below.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the overlay's pixels
	public void planShowsItsRegionsAndATapPicksThePart() throws Exception {
		// Building 200 uses 毛坯标准 and has its own plan with regions.
		ActivityJobDetail d = openJobDetail("西溪花园5幢", "200");
		assertEquals("毛坯标准", text(d, R.id.tv_activity_jod_detail_check_standard));
		ActivityQuestion q = openQuestion(d, 0, R.id.iv_adapter_part_question_housetype);
		waitForSuggestions((AutoCompleteTextView) q.findViewById(R.id.actv_activity_question_describe), "客厅");
		ShadowActivity.IntentForResult toPlan = shadowOf(q).getNextStartedActivityForResult();
		ActivityHouseType plan = Robolectric.buildActivity(ActivityHouseType.class, toPlan.intent).setup().visible().get();
		// Lets layout and the overlay drawing finish so view sizes and the overlay bitmap are
		// ready.
		shadowOf(Looper.getMainLooper()).idle();
		// the middle of 卧室's region (x 0.6+0.35/2, y 0.05+0.4/2 of the plan, fitted and centred in the view)
		ImageView location = (ImageView) plan.findViewById(R.id.iv_activity_house_type_location);
		Bitmap image = ((BitmapDrawable) ((ImageView) plan.findViewById(R.id.iv_activity_house_type_content)).getDrawable()).getBitmap();
		// The scale that fits the whole plan into the view, the smaller of the width and height
		// ratios, as a centred fit does.
		float scale = Math.min((float) location.getWidth() / image.getWidth(), (float) location.getHeight() / image.getHeight());
		// The 卧室 centre lies at 0.775 of the width and 0.25 of the height; from the view's centre
		// that is +0.275 and -0.25 of the scaled image, hence W/2 + iw*scale*0.55/2 and H/2 -
		// ih*scale*0.5/2.
		float x = (location.getWidth() + image.getWidth() * scale * 0.55f) / 2, y = (location.getHeight() - image.getHeight() * scale * 0.5f) / 2;
		Bitmap overlay = ((BitmapDrawable) location.getDrawable()).getBitmap();
		// The overlay is not transparent there, so the region is drawn where the tap will land.
		assertTrue(Color.alpha(overlay.getPixel((int) x, (int) y)) > 0);
		long t = SystemClock.uptimeMillis();
		location.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		click(plan, R.id.tv_activity_house_type_ok);
		shadowOf(q).receiveResult(toPlan.intent, shadowOf(plan).getResultCode(), shadowOf(plan).getResultIntent());
		// Tapping inside the 卧室 region and confirming sets the editor's part to 卧室.
		assertEquals("卧室", text(q, R.id.tv_activity_question_part));
	}

	/**
	 * Adds one 主卧 problem, then checks the preview's header, its part filter, the row adapter's
	 * reuse, the remark box and the submit dialog.
	 */
	@Test
	public void previewAndSubmit() throws Exception {
		ActivityJobDetail d = openJobDetail();
		addProblem(d, 1, "踢脚线松动");
		click(d, R.id.iv_activity_job_detail_preview);
		ActivityPreview p = Robolectric.buildActivity(ActivityPreview.class, shadowOf(d).getNextStartedActivity()).setup().visible().get();
		assertEquals("联系人：周经理", text(p, R.id.tv_activity_preview_linkman));
		assertEquals("问题总数：1", text(p, R.id.tv_activity_preview_count));
		ListView problems = (ListView) p.findViewById(R.id.lv_activity_preview);
		// Before filtering the preview lists all five parts.
		assertEquals(5, problems.getAdapter().getCount());

		click(p, R.id.iv_activity_preview_menu);
		click(p, R.id.iv_activity_preview_menu);
		click(p, R.id.iv_activity_preview_menu);
		pickFromPopup(R.id.lv_view_menu_preview, 2); // 全部, 客厅, 主卧, ...
		// Filtering on 主卧 leaves one row, numbered 编号1.
		assertEquals(1, problems.getAdapter().getCount());
		assertEquals("主卧", ((EntityQuestionListView) problems.getAdapter().getItem(0)).getPart());
		assertEquals("编号1", text(p, R.id.tv_adapter_preview_c_num));
		// a row of five stars and a thumbnail, reused for a problem of one star and no photo
		EntityQuestion five = new EntityQuestion(), one = new EntityQuestion();
		five.getDescribe().setCoefficient(5);
		File photo = new File(p.getCacheDir(), "thumb.jpg");
		Camera.writePicture(photo, Color.RED);
		five.getImage1().pathThumbnail = photo.getPath();
		one.getDescribe().setCoefficient(1);
		one.getImage1().pathThumbnail = null;
		AdapterPreviewC rows = new AdapterPreviewC(p, Arrays.asList(five, one));
		View row = rows.getView(0, null, problems);
		assertNotNull(((ImageView) row.findViewById(R.id.iv_adapter_preview_c_imageview)).getDrawable());
		// The five-star row's view is passed as convertView for the one-star problem; its fifth
		// star must go back to gray and its thumbnail must lose its bitmap.
		row = rows.getView(1, row, problems);
		// sameAs compares pixels, since the recycled view's drawable is not the same object as the
		// resource's.
		Bitmap gray = ((BitmapDrawable) p.getResources().getDrawable(R.drawable.star_gray_small)).getBitmap();
		assertTrue(gray.sameAs(((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_adapter_preview_c_image5)).getDrawable()).getBitmap()));
		assertNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_adapter_preview_c_imageview)).getDrawable()).getBitmap());

		((EditText) p.findViewById(R.id.et_activity_preview_comment)).setText("请业主复验");
		// Saving a remark adds one row to the comment list and a Beizhu with banid 100.
		click(p, R.id.ll_activity_preview_comment_save);
		assertEquals(1, ((ListView) p.findViewById(R.id.lv_activity_preview_comment)).getAdapter().getCount());
		List<?> remarks = new BeizhuDao(p).SearchBy("banid", 100);
		assertEquals("请业主复验", ((Beizhu) remarks.get(0)).getRemark());

		click(p, R.id.tv_activity_preview_submit);
		// Submitting asks for confirmation first; only the dialog's sure button sends it.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_submit_sure).performClick();
		assertEquals("提交审核成功！", ShadowToast.getTextOfLatestToast());
		// After submission Ban 100 has status 3 and update_flag 2.
		assertEquals(3, new BanDao(p).SearchBy("id", 100).get(0).getStatus());
		assertEquals(2, new BanDao(p).SearchBy("id", 100).get(0).getUpdate_flag());
	}

	/**
	 * Checks that a section header toggles its panel and that an empty 修改 value is rejected
	 * without any change.
	 */
	@Test
	public void detailSectionsFoldAndEmptyEditsAreRefused() throws Exception {
		ActivityJobDetail d = openJobDetail();
		View info = d.findViewById(R.id.ic_activity_job_detail_customer_info);
		// The starting visibility is read rather than assumed, so two taps must flip it and then
		// restore it.
		boolean open = shown(info);
		click(d, R.id.ll_activity_job_detail_customer_info);
		assertEquals(!open, shown(info));
		click(d, R.id.ll_activity_job_detail_customer_info);
		assertEquals(open, shown(info));

		String before = text(d, R.id.tv_activity_jod_detail_use_area);
		// An empty value is refused with a toast, the dialog stays open until cancelled, and
		// neither the view nor Customer 1's update_flag (still 0) changes.
		edit(d, R.id.tv_activity_job_detail_change_use_area, "");
		assertEquals("请输入修改的内容！", ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.ll_dialog_edittext_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(before, text(d, R.id.tv_activity_jod_detail_use_area));
		assertEquals(0, new CustomerDao(d).SearchBy("id", 1).get(0).getUpdate_flag());
	}

	/**
	 * With no problems yet, 已有问题 only toasts and a save without a description is refused and
	 * stores nothing; a saved problem can then be edited and deleted.
	 */
	@Test
	public void problemNeedsADescriptionAndCanBeDeleted() throws Exception {
		ActivityJobDetail d = openJobDetail();
		ActivityQuestion q = openQuestion(d, 1, R.id.iv_adapter_part_question_add);
		click(q, R.id.rl_activity_question_exist);
		assertEquals("没有记录的问题！", ShadowToast.getTextOfLatestToast());
		click(q, R.id.ll_activity_question_save);
		assertEquals("请输入描述内容！", ShadowToast.getTextOfLatestToast());
		assertFalse(q.isFinishing());
		assertTrue(new ProblemDao(q).SearchBy("banid", "100").isEmpty());
		AdapterImageGridSingle photos = (AdapterImageGridSingle) ((GridView) q.findViewById(R.id.gv_activity_question)).getAdapter();
		// The photo adapter accepts null data and then counts no items, not even the camera tile.
		photos.setData(null);
		assertEquals(0, photos.getCount());

		addProblem(d, 1, "踢脚线松动");
		// the saved problem, opened from its part's list: 已有问题 shows it, 编辑 then 删除 removes it
		q = openSaved(d, 1);
		// Opened from the part's list, the editor shows the saved description.
		assertEquals("踢脚线松动", text(q, R.id.actv_activity_question_describe));
		click(q, R.id.rl_activity_question_exist);
		backKey();
		click(q, R.id.rl_activity_question_exist);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		ListView exist = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_view_list_part);
		// The 已有问题 pop-up lists the descriptions as plain strings; the first is this problem's.
		assertEquals("踢脚线松动", exist.getAdapter().getItem(0));
		click(q, R.id.ll_activity_question_edit);
		// Delete works only after 编辑; it closes the editor, removes the row, and the part's count
		// drops back to 0.
		click(q, R.id.ll_activity_question_delete);
		assertTrue(q.isFinishing());
		assertTrue(new ProblemDao(q).SearchBy("banid", "100").isEmpty());
		backToDetail(q);
		assertEquals(0, group(1).getListQuestion().size());
	}

	@Test
	public void listResumesAfterAProblemOfTheBuildingAndMarksIt() throws Exception {
		// Building 200's part row 1 is 卧室, so the problem below is filed under it.
		openJobDetail("西溪花园5幢", "200");
		assertEquals("卧室", group(1).getPart());
		addProblem(detail.get(), 1, "墙面空鼓"); // kept on the building itself, not on a room
		// Pausing and resuming the building list through instrumentation makes it reload its rows.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(jobs);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(jobs);
		final ListView list = (ListView) jobs.findViewById(R.id.lv_activity_job);
		// The row is rebuilt through the adapter each check, so the wait ends once building 200's
		// row shows its tv_ifupload marker.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown(list.getAdapter().getView(rowOf(list, "200"), null, list).findViewById(R.id.tv_ifupload)); // 需同步
			}
		});
	}

	private ActivityJobDetail openJobDetail() throws Exception {
		// Building 翠苑小区3幢, whose id 100 is the banid the problem and remark assertions use.
		return openJobDetail("翠苑小区3幢", "100");
	}

	/** Downloads a building and opens its detail with the job the building list made for it. */
	private ActivityJobDetail openJobDetail(String building, String id) throws Exception {
		jobs = openTab(0);
		// A fresh image cache for each test; see the cache comment in EditImageTest.
		Variable.cache = new LruCache<String, Bitmap>(16); // ActivityWelcome's image cache
		downloadBuilding(jobs, building);
		ListView list = (ListView) jobs.findViewById(R.id.lv_activity_job);
		// The job the list built for this building id is passed whole to the detail as its "job"
		// extra.
		EntityJob job = (EntityJob) list.getItemAtPosition(rowOf(list, id));
		// setup runs the detail through create, start and resume; the controller stays in detail
		// for later pause and resume.
		detail = Robolectric.buildActivity(ActivityJobDetail.class, new Intent().putExtra("job", job)).setup();
		return detail.get();
	}

	/** The position of the building with this id in the building list. */
	private static int rowOf(ListView list, String id) {
		// Skips header and footer rows and keeps the last matching position, or -1 when no row has
		// this id.
		int at = -1;
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			at = id.equals(((EntityJob) list.getItemAtPosition(i)).getId()) ? i : at;
		}
		return at;
	}

	/** Taps a 修改 link, types the value into the DialogEdittext and confirms. */
	private static void edit(ActivityJobDetail d, int link, String value) {
		click(d, link);
		// The latest dialog is the one the 修改 link just showed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_dialog_edittext)).setText(value);
		dialog.findViewById(R.id.ll_dialog_edittext_sure).performClick();
	}

	/** Taps a button (add or 户型) of a part row in the detail's problem list; returns the editor it opens. */
	private ActivityQuestion openQuestion(ActivityJobDetail d, int row, int button) {
		ListView parts = (ListView) d.findViewById(R.id.lv_activity_job_detail_question);
		// getChildAt counts visible children, so row matches the adapter position only while the
		// list is not scrolled.
		parts.getChildAt(row).findViewById(button).performClick();
		// Kept so backToDetail can answer this exact request.
		toQuestion = shadowOf(d).getNextStartedActivity();
		assertEquals(ActivityQuestion.class.getName(), toQuestion.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityQuestion.class, toQuestion).setup().visible().get();
	}

	/** Opens the first saved problem of a part row from the row's list of problems. */
	private ActivityQuestion openSaved(ActivityJobDetail d, int row) {
		ListView parts = (ListView) d.findViewById(R.id.lv_activity_job_detail_question);
		// The row's pop-up is opened, dismissed and opened again, then its first problem is
		// picked.
		parts.performItemClick(parts.getChildAt(row), row, 0);
		backKey();
		parts.performItemClick(parts.getChildAt(row), row, 0);
		pickFromPopup(R.id.lv_view_list_question, 0);
		toQuestion = shadowOf(d).getNextStartedActivity();
		return Robolectric.buildActivity(ActivityQuestion.class, toQuestion).setup().visible().get();
	}

	/** Adds a problem with a typed description to a part, through the editor. */
	private void addProblem(ActivityJobDetail d, int row, String describe) {
		ActivityQuestion q = openQuestion(d, row, R.id.iv_adapter_part_question_add);
		((EditText) q.findViewById(R.id.actv_activity_question_describe)).setText(describe);
		click(q, R.id.ll_activity_question_save);
		backToDetail(q);
	}

	/** The editor has closed: its result goes to the detail, which resumes; returns what the detail opened next. */
	private Intent backToDetail(Activity q) {
		// Delivers the editor's result under the intent that started it; pausing and resuming the
		// detail then makes it refresh.
		shadowOf(detail.get()).receiveResult(toQuestion, shadowOf(q).getResultCode(), shadowOf(q).getResultIntent());
		detail.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Whatever the detail started while handling the result, or null if it started nothing.
		return shadowOf(detail.get()).getNextStartedActivity();
	}

	private EntityQuestionListView group(int row) {
		// The EntityQuestionListView behind a part row of the detail's list, read from the adapter
		// rather than from views.
		return (EntityQuestionListView) ((ListView) detail.get().findViewById(R.id.lv_activity_job_detail_question)).getAdapter().getItem(row);
	}

	/** Closes the pop-up just shown, as the back key does. */
	private static void backKey() {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
	}

	private static void pickFromPopup(int list, int row) {
		// Fails early if the pop-up is not showing, instead of clicking a list in a closed window.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.findViewById(list)).performItemClick(null, row, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the description field suggests the back end's descriptions for this kind of part. */
	private static void waitForSuggestions(final AutoCompleteTextView describe, final String kind) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Ready only when the adapter exists, has entries, and its first entry belongs to
				// the requested area, so suggestions left from the previous part do not count.
				return describe.getAdapter() != null && describe.getAdapter().getCount() > 0
						&& kind.equals(((EntityQuestionDescribe) describe.getAdapter().getItem(0)).getArea());
			}
		});
	}
}
