/*
 * Shows a report form for one building record, whose id arrives as the "banid" intent extra. The
 * block name comes from shared preferences, the unit from BanDao and the engineer name from
 * Entity.user; all three are filled in and locked. If BaogaosDao already holds a report for that
 * banid, the first one fills the remaining fields, which are then made non-focusable, and no date
 * or save listener is attached. Otherwise the date picker and save button are wired, and saving
 * stores a new Baogaos row. onCreate must run initView before initData and initEvent, because both
 * use the views and initEvent needs banid.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.bean.Ban;
import com.valsavik.HouseInspection.bean.Baogaos;
import com.valsavik.HouseInspection.db.BanDao;
import com.valsavik.HouseInspection.db.BaogaosDao;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.UtilSP;
import com.valsavik.HouseInspection.widget.pickerview.OptionsPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

//已完成的巡检抄表，生成报告
public class QuestionListActivity extends Activity{
	private EditText et_blockname, et_unit, et_name, et_phone,
			et_eng_name, et_water, et_electric, et_quesion;
	private TextView tv_date, tv_save;
	/**
	 * Kept as the raw intent string and parsed with Integer.valueOf at each use, so a missing or
	 * non-numeric extra throws NumberFormatException there.
	 */
	private String banid;
	private OptionsPickerView<String> mDateSelectDialog;
	/**
	 * Filled once by initdate with seven "yyyy-MM-dd" strings; picker indexes map straight onto
	 * this list.
	 */
	private ArrayList<String> mDateStringlist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_question_list);
		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		String blockname = UtilSP.get(this, "blockname", "").toString();
		et_blockname.setText(blockname);
		et_blockname.setFocusable(false);
        BanDao banDao = new BanDao(this);
        // get(0) needs at least one Ban row with this id; an empty result throws
        // IndexOutOfBoundsException.
        Ban mban=banDao.SearchBy("id",Integer.valueOf(banid)).get(0);
		et_unit.setText(mban.getBan_room()+"");
		et_unit.setFocusable(false);
		et_eng_name.setText(Entity.user.getName());
		et_eng_name.setFocusable(false);

		BaogaosDao baogaoDao= new BaogaosDao(this);
		Baogaos mbaogao=new Baogaos();
		List<Baogaos> listbaogaos=baogaoDao.SearchBy("banid",Integer.valueOf(banid));

		// No stored report for this banid means a new report is being written, so the editing
		// listeners are attached only in this branch.
		if(listbaogaos==null||listbaogaos.size()==0){
			et_quesion.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
											  KeyEvent event) {
					// event is null for IME action buttons, so only a real Enter key event is
					// caught; returning true consumes it so no line break is inserted.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						Toast.makeText(QuestionListActivity.this, "不可以换行哦",
								Toast.LENGTH_SHORT).show();
						return true;
					}
					return false;
				}
			});
			tv_date.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDateSelectDialog();
				}
			});

			tv_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each field is trimmed before the check, so whitespace-only input counts as
					// blank and blocks saving.
					if (et_name.getText().toString().trim().equals("")||et_phone.getText().toString().trim().equals("")
							||et_eng_name.getText().toString().trim().equals("")||et_water.getText().toString().trim().equals("")
							||et_electric.getText().toString().trim().equals("")||et_quesion.getText().toString().trim().equals("")
							||tv_date.getText().toString().trim().equals("")) {
						Toast.makeText(QuestionListActivity.this, "请补全信息", Toast.LENGTH_SHORT).show();
					}else {
						Savebaogao();
					}
				}
			});

		}else {
			// Only the first matching report is shown, even when several exist for the banid.
			mbaogao=listbaogaos.get(0);
			et_name.setText(mbaogao.getOwner());
			et_phone.setText(mbaogao.getOwner_phone()+"");
			tv_date.setText(mbaogao.getCheck_time());
			et_water.setText(mbaogao.getWater_meter_reading()+"");
			et_electric.setText(mbaogao.getMeter_reading()+"");
			et_quesion.setText(mbaogao.getProblem()+"");
			et_name.setFocusable(false);
			et_phone.setFocusable(false);
			tv_date.setFocusable(false);
			et_water.setFocusable(false);
			et_electric.setFocusable(false);
			et_quesion.setFocusable(false);
			// The grey colour only signals the locked state; tv_save has no click listener in this
			// branch, so taps do nothing.
			tv_save.setTextColor(getResources().getColor(R.color.gray_line));
		}

	}

	/**
	 * Builds the report from trimmed field values, takes its id from Entity.localid, and then
	 * advances that counter so the next report gets a new id.
	 */
	private void Savebaogao() {
		Baogaos bg=new Baogaos();
		BaogaosDao pd=new BaogaosDao(this);
        bg.setId(Entity.localid);//id
        bg.setProblem(et_quesion.getText().toString().trim());
        bg.setMeter_reading(et_electric.getText().toString().trim());
        bg.setWater_meter_reading(et_water.getText().toString().trim());
        bg.setCheck_time(tv_date.getText().toString().trim());

        BanDao banDao = new BanDao(this);
        Ban ban=banDao.SearchBy("id", Integer.valueOf(banid)).get(0);
        bg.setCustomerid(ban.getCustomerid());
        // The time part uses hyphens, so a creation time reads like "yyyy-MM-dd HH-mm-ss" rather
        // than with colons.
        SimpleDateFormat formatter =new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
	    Date curDate =new Date(System.currentTimeMillis());//获取当前时间
	    String str=formatter.format(curDate);
		bg.setCreate_time(str);//创建时间
		bg.setEngineerid(Integer.valueOf(Entity.user.getId()));//创建用户
        bg.setBanid(Integer.valueOf(banid));
        bg.setIsdelete(0);
        bg.setOwner_phone(et_phone.getText().toString().trim());
        bg.setOwner(et_name.getText().toString().trim());
        bg.setType(3);//是巡检报告
        // Persisting localid+1 before the in-memory increment keeps both equal; with localid 5,
        // this report gets id 5 and both stored and in-memory values become 6.
        UtilSP.put(getApplicationContext(),"localid",Entity.localid+1);
        Entity.localid++;
        // 1 marks the row as still needing upload.
        bg.setUpdate_flag(1);//需要上传
        pd.add(bg);
		// Closes the form right after the insert, returning to the previous screen.
		finish();
	}

	private void initData() {
		banid = getIntent().getStringExtra("banid");
		initdate();
	}

	private void initView() {
		et_blockname = (EditText) findViewById(R.id.et_blockname);
		et_unit = (EditText) findViewById(R.id.et_unit);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_eng_name = (EditText) findViewById(R.id.et_eng_name);
		et_water = (EditText) findViewById(R.id.et_water);
		et_electric = (EditText) findViewById(R.id.et_electric);
		et_quesion = (EditText) findViewById(R.id.et_quesion);

		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_save = (TextView) findViewById(R.id.tv_save);
	}

	/**
	 * Builds the seven selectable check dates. With startdate 1 the loop runs i = -6..0, giving
	 * today minus six days through today. From 21:00 on, intHour > 20 sets startdate 2, so i =
	 * -5..1 and the list runs from today minus five through tomorrow.
	 */
	private void initdate() {
		SimpleDateFormat formatter =new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatterhh =new SimpleDateFormat("HH");
	    Date curDate =new Date(System.currentTimeMillis());//获取当前时间
	    String str=formatter.format(curDate);
	    String strHour=formatterhh.format(curDate);
	    Log.e("tag",str+" "+strHour);
	    // "HH" yields a 24-hour value in 00..23, so Integer.valueOf gives 0..23.
	    int intHour = Integer.valueOf(strHour);
	     Calendar cal=Calendar.getInstance();//使用日历类
	     int startdate =1;
	     if (intHour>20) {
	    	 startdate=2;
	     }
	     for (int i = startdate-7; i < startdate; i++) {
	    	 // Resetting to curDate on every pass makes each offset relative to now instead of
	    	 // cumulative.
	    	 cal.setTime(curDate);
	    	 cal.add(Calendar.DATE, i);//日期偏移 i 天，正数往后推，负数往前移动
	    	 mDateStringlist.add(formatter.format(cal.getTime()));
	    	 if (tv_date.getText().toString().trim().equals("")) {
	    	 }
	     }
	}

	/**
	 * Acts as a toggle: a showing picker is dismissed; otherwise a fresh picker is built each time
	 * over mDateStringlist.
	 */
	private void showDateSelectDialog() {
		if (mDateSelectDialog != null && mDateSelectDialog.isShowing()) {
			mDateSelectDialog.dismiss();
		} else {
			mDateSelectDialog = new OptionsPickerView<String>(
					QuestionListActivity.this);
			mDateSelectDialog.setTitle("请选择检查日期");
			mDateSelectDialog.hidecancel();
			mDateSelectDialog.setPicker(mDateStringlist);
			mDateSelectDialog.setCyclic(false);
			// Index 0 preselects the earliest date in the list.
			mDateSelectDialog.setSelectOptions(0);
			mDateSelectDialog
					.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int option2,
								int options3) {
							// options1 is the chosen index into mDateStringlist, so the text shown
							// is exactly one of the generated dates.
							tv_date.setText(mDateStringlist.get(options1)
									.toString());
						}
					});

			mDateSelectDialog.show();
		}
	}

	public void finish(View v) {
		finish();
	}

}
