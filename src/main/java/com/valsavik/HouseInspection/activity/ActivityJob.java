/*
 * Lists the current user's inspection jobs, which are top-level building rows, and keeps the local
 * SQLite tables behind that list in step with a server. The list is rebuilt only from the local
 * tables: projects that name the user lead to customers, customers lead to buildings, and each
 * building becomes one EntityJob. Sync actions send a signed POST through Volley, keep the raw
 * reply in dbs, and parse it on a background Runnable. That Runnable rewrites rows through the
 * DAOs, moves the shared ProgressDialog, and reports back through the Handler. A success rebuilds
 * the list and then asks the server which listed buildings have changed.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.adapter.AdapterJob;
import com.valsavik.HouseInspection.bean.Ban;
import com.valsavik.HouseInspection.bean.BanLite;
import com.valsavik.HouseInspection.bean.Baogaos;
import com.valsavik.HouseInspection.bean.Beizhu;
import com.valsavik.HouseInspection.bean.BeizhuLite;
import com.valsavik.HouseInspection.bean.Customer;
import com.valsavik.HouseInspection.bean.CustomerLite;
import com.valsavik.HouseInspection.bean.Huxin;
import com.valsavik.HouseInspection.bean.Huxinquyu;
import com.valsavik.HouseInspection.bean.Peizhi;
import com.valsavik.HouseInspection.bean.Problem;
import com.valsavik.HouseInspection.bean.ProblemImage;
import com.valsavik.HouseInspection.bean.ProblemLite;
import com.valsavik.HouseInspection.bean.Project;
import com.valsavik.HouseInspection.bean.Question;
import com.valsavik.HouseInspection.db.BanDao;
import com.valsavik.HouseInspection.db.BaogaosDao;
import com.valsavik.HouseInspection.db.BeizhuDao;
import com.valsavik.HouseInspection.db.CustomerDao;
import com.valsavik.HouseInspection.db.DatabaseHelper;
import com.valsavik.HouseInspection.db.HuxinDao;
import com.valsavik.HouseInspection.db.HuxinquyuDao;
import com.valsavik.HouseInspection.db.PeizhiDao;
import com.valsavik.HouseInspection.db.ProblemDao;
import com.valsavik.HouseInspection.db.ProjectDao;
import com.valsavik.HouseInspection.db.QuestionDao;
import com.valsavik.HouseInspection.entity.EntityJob;
import com.valsavik.HouseInspection.interfaces.InterfaceObject;
import com.valsavik.HouseInspection.interfaces.LoadMore;
import com.valsavik.HouseInspection.interfaces.ReLoad;
import com.valsavik.HouseInspection.service.ServiceApi;
import com.valsavik.HouseInspection.util.ApiUrl;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.L;
import com.valsavik.HouseInspection.util.Methord;
import com.valsavik.HouseInspection.util.UtilDisplay;
import com.valsavik.HouseInspection.util.UtilMethord;
import com.valsavik.HouseInspection.util.UtilSP;
import com.valsavik.HouseInspection.util.UtilStatic;
import com.valsavik.HouseInspection.view.ListViewReload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, list-item clicks, reload and load-more, and the
 * InterfaceObject callback, so all of these routes share the same fields: listJob, adapter,
 * dialog, dbs, type and sort.
 */
public class ActivityJob extends Activity implements OnItemClickListener,  OnClickListener, InterfaceObject,ReLoad,LoadMore {

	private RelativeLayout rlSearch;
	private ImageView ivSearch;
	private EditText etKeyword;

	/**
	 * Pull-to-reload list. onItemClick subtracts one from the position, so the first row is not a
	 * job.
	 */
	private ListViewReload lvJob;
	/**
	 * A null adapter makes the next showListView build a new one and re-register reload and
	 * load-more. Every filter or sort change sets it to null for this reason.
	 */
	private AdapterJob adapter;
	/**
	 * Index in problemListimageupload of the problem whose images UpdateImage sends next. The
	 * chain stops when it reaches uploadnumtotal.
	 */
	private int uploadnum = 0;
	/**
	 * Count of problems picked for image upload. It is fixed at the start of doUploadImage.
	 */
	private int uploadnumtotal = 0;
	List<Problem> problemListimageupload = new ArrayList<Problem>();
	/**
	 * List the adapter shows. After localgetjoblist it is the same object as listjoblocal, so
	 * clearing either one empties both.
	 */
	private List<EntityJob> listJob = new ArrayList<EntityJob>();
	/**
	 * Working list filled by localgetjoblist. It is cleared at the start of each rebuild.
	 */
	private List<EntityJob> listjoblocal = new ArrayList<EntityJob>();

	private LinearLayout llType;
	private TextView tvType;
	private ImageView ivType;
	private LinearLayout llSort;
	private TextView tvSort;
	private ImageView ivSort;

	private PopupWindow winType;
	private PopupWindow winSort;
	/**
	 * Only ever set back to 1 in this code. callback uses it to choose between ending a reload and
	 * ending a load-more.
	 */
	private int page = 1;
	/**
	 * 2 shows every customer type. Any other value must equal Customer.getType(), and the menu
	 * uses 1 and 0.
	 */
	private int type = 2;
	/**
	 * 0 sorts by descending building id. Any other value sorts by descending finish time.
	 */
	private int sort = 0;
	/**
	 * Building-name filter. Only the search button sets it. Menu choices pass an empty key but
	 * leave this field unchanged.
	 */
	private String keyword="";
	private ImageView ivTest;
	private ImageView ivTest2;
	private int num = 1;
	/**
	 * Shared progress dialog. Each sync start replaces it, and the parse threads and the Handler
	 * update or dismiss whichever instance is current.
	 */
	private ProgressDialog dialog;
	private TextView tv_down;
	private DatabaseHelper dbh;
	/**
	 * Raw response body passed from a Volley listener to a parse thread. The thread sets it to
	 * "success" only after a complete import, and each finally block checks for that value to
	 * decide whether to report failure.
	 */
	private String dbs = "";
	/**
	 * Progress label. It is set to "计算中" when a reply arrives and to "计算完成" when parsing ends.
	 */
	private String status = "初始化";
	private TextView tv_title;

	/**
	 * DAO used by the UpdateImage response. It is created in initEvent, so it exists before any
	 * upload starts.
	 */
	private ProblemDao problemDaojob;
	/**
	 * Activity-owned queue used only for the floor-plan image downloads started inside MyThread
	 * and UpdateBanThread. initData creates it.
	 */
	RequestQueue mQueue ;
	/**
	 * Building id of the last UpdateBanData reply. UpdateBanThread reads it to stamp that
	 * building's update_time.
	 */
	private String mBanidNow;
	/**
	 * Deletes every problem and remark still marked update_flag 1. It runs only after a full
	 * upload-and-download sync (Handler what 1 with arg1 1). Rows the server sent back were
	 * already rewritten with flag 0, so only the local copies that were just uploaded are removed.
	 */
	private void cleanlocal(){
		ProblemDao problemDao = new ProblemDao(ActivityJob.this);
		List<Problem> problemList = problemDao.SearchBy("update_flag", "1");
		for (int i = 0; i < problemList.size(); i++) {
			Problem pb = problemList.get(i);
			problemDao.delete("" + pb.getId());
		}
		BeizhuDao beizhuDao = new BeizhuDao(ActivityJob.this);
		List<Beizhu> beizhuList = beizhuDao.SearchBy("update_flag", 1);
		for (int i = 0; i < beizhuList.size(); i++) {
			Beizhu bz = beizhuList.get(i);
			beizhuDao.delete("" + bz.getId());
		}
		Log.e("tag_clean", "cleanover");

	}
	/**
	 * Created on the UI thread, so handleMessage runs there. The background parse threads use it
	 * to get back to the UI. what 1 means success, 2 replaces the dialog text with msg.obj, and 3
	 * closes the dialog and shows a failure toast.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				Toast.makeText(ActivityJob.this, "主列表数据同步完成！", Toast.LENGTH_SHORT).show();
				//全部同步上传了本地问题，之后先清除本地标记为待上传的问题和备注；列表同步和下载单栋不上传，不清除
				if (msg.arg1 == 1) {
					// arg1 is 1 only when MyThread sends the message. UpdateListThread and
					// UpdateBanThread leave it at 0, so their success keeps the local pending
					// rows.
					cleanlocal();
				}
				//然后再从数据库取
				localgetjoblist(2, "", sort);
				// Refreshes the per-building needs-update marks on the list just rebuilt.
				// CheckUpdateBanData does not send its time argument, so the empty string has no
				// effect on the request.
				CheckUpdateBanData("");
				break;
			case 2:
				dialog.setMessage(msg.obj.toString());
				break;
			case 3:
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(ActivityJob.this, "同步失败，请稍候再试！", Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		};
	};

	/**
	 * Order matters here. initView finds lvJob and the other views. initData then builds the list,
	 * which needs lvJob. initEvent attaches listeners and sets the shared ServiceApi queue that
	 * every sync request uses, before onResume sends its first check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar is made translucent on KitKat and later. initView then adds a top margin
		// to the search bar equal to the status-bar height, so the bar is not drawn underneath it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		;

		setContentView(R.layout.activity_job);
		initView();
		initData();
		initEvent();
	}

	/**
	 * Full-screen confirm popup on a dark translucent backdrop that offers the list-only sync. It
	 * is shown when the server reports changes, when local problems wait for upload, or when the
	 * job list is empty.
	 */
	private void showPopSelect(){
		final View view = LayoutInflater.from(this).inflate(R.layout.update_select_sort_pop, null, false);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		final PopupWindow window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setContentView(view);
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		window.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
		tvOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The dialog is built and shown before the request, because the Volley listener
				// and UpdateListThread expect it to exist. It is not cancelable, so it stays up
				// until the thread dismisses it or Handler what 3 closes it.
				dialog = new ProgressDialog(ActivityJob.this);
				dialog.setTitle("提示");
				dialog.setMessage("正在同步，请稍后...");
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setCancelable(false);

				// The stored full-sync time is read, but both branches below start the same
				// list-only request.
				String time = UtilSP.get(getApplicationContext(), "time", "").toString();
				if (dialog != null) {
					dialog.show();
				}
				if ("".equals(time)) {
					GetDBDateBan();
				} else {
					GetDBDateBan();
				}
				window.dismiss();
			}
		});

		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}

	/**
	 * Confirm popup that offers to download one building, identified by id, whose rooms are not
	 * yet stored locally. name is only shown in the title.
	 */
	private void showPopDown(final int id, String name){
		final View view = LayoutInflater.from(this).inflate(R.layout.update_down_pop, null, false);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		final PopupWindow window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setContentView(view);
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		window.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText("是否下载"+name+"的数据？");
		tvOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = "";
				BanDao bd = new BanDao(ActivityJob.this);
			// Finds the building's stored update_time to send as the baseline. If no row matches,
			// get(0) throws, the exception is ignored, and time stays "".
			try {
				List<Ban> lb = bd.SearchBy("id",id);
				time = lb.get(0).getUpdate_time();
			}catch (Exception e){

			}
				// UpdateBanData opens its own progress dialog when the reply arrives, so none is
				// shown while the request is in flight.
				UpdateBanData("" + id,time);
				window.dismiss();
			}
		});

		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}
	/**
	 * Single click handler for the header buttons and for the rows of both dropdown menus, which
	 * route here through initWindowType and initWindowSort.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_activity_job_search:// 点击搜索按钮
			// The only place the keyword filter is applied. The type and sort menu choices below
			// rebuild with an empty key.
			keyword = etKeyword.getText().toString().trim();
			page = 1;
			adapter = null;
			localgetjoblist(type, keyword, sort);
			break;
		// Download button. It runs the list-only sync, which writes buildings, customers and
		// projects but no problems.
		case R.id.tv_download:
			Log.e("tag","tv_download");
			dialog = new ProgressDialog(this);
			dialog.setTitle("提示");
			dialog.setMessage("正在同步，请稍后...");
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(false);
			dialog.show();
			String time = UtilSP.get(getApplicationContext(), "time", "").toString();
			if ("".equals(time)) {
				GetDBDateBan();
			} else {
				GetDBDateBan();
			}

			break;
		// If no full-sync time is stored, it sends all pending local changes with update_time "1"
		// and builds the JSON right away. Otherwise GetDBDatetest sends the stored time and builds
		// the same payload when Volley asks for the request parameters.
		case R.id.iv_activity_job_testbtn:// test
			dialog = new ProgressDialog(this);
			dialog.setTitle("提示");
			dialog.setMessage("正在同步，请稍后...");
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(false);
			String time1 = UtilSP.get(getApplicationContext(), "time", "").toString();
			if (dialog != null) {
				dialog.show();
			}
			if ("".equals(time1)) {
				GetDBDate("1", dbtojson(), bantojson(), problemtojson(), baogaostojson());
			} else {
				GetDBDatetest(time1);
			}

			break;
		case R.id.iv_activity_job_testbtn2:// test
			// Runs the customer serialization, which base64-encodes contract images, and then
			// rebuilds the list with all types.
			dbtojson();
			localgetjoblist(2, "", sort);
			break;
		case R.id.ll_activity_job_type:// 选择类型菜单
			// Works as a toggle. The first tap opens the type dropdown, and a tap while a popup
			// reference is held dismisses it.
			getWindowType(ActivityJob.this, llType);
			break;
			
		case R.id.ll_activity_job_sort:// 选择排序菜单
			getWindowSort(ActivityJob.this, llSort);
			break;

		case R.id.ll_view_menu_job_sort_new:// 选择按最新发布排序
			// The popup is dismissed and its reference cleared, so the next tap on the sort header
			// builds a fresh dropdown instead of only dismissing.
			if (winSort != null) {
				winSort.dismiss();
				winSort = null;
			}
			tvSort.setText("最新发布");
			// Resets paging and drops the adapter so showListView builds a new one for the
			// re-sorted list.
			page = 1;
			sort = 0;
			adapter = null;
			listJob.clear();
			localgetjoblist(type, "", sort);
			break;

		case R.id.ll_view_menu_job_sort_finish:// 选择按完成时间排序
			if (winSort != null) {
				winSort.dismiss();
				winSort = null;
			}
			tvSort.setText("完成时间");
			page = 1;
			sort = 1;
			adapter = null;
			listJob.clear();
			localgetjoblist(type, "", sort);
			break;

			case R.id.ll_view_menu_job_type_all:
				// Same reset pattern as the sort rows. Clearing winType lets getWindowType open a
				// new dropdown next time.
				if (winType != null) {
					winType.dismiss();
					winType = null;
				}
				tvType.setText("全部");

				page = 1;
				// 2 means every customer type; see localgetjoblist.
				type = 2;
				adapter = null;
				listJob.clear();
				localgetjoblist(type, "", sort);
				break;

			case R.id.ll_view_menu_job_type_public:
				if (winType != null) {
					winType.dismiss();
					winType = null;
				}
				tvType.setText("企业");

				page = 1;
				// 1 keeps only customers whose type is 1, labelled 企业.
				type = 1;
				adapter = null;
				listJob.clear();
				localgetjoblist(type, "", sort);
				break;

			case R.id.ll_view_menu_job_type_private:
				if (winType != null) {
					winType.dismiss();
					winType = null;
				}
				tvType.setText("个人");

				page = 1;
				// 0 keeps only customers whose type is 0, labelled 个人.
				type = 0;
				adapter = null;
				listJob.clear();
				localgetjoblist(type, "", sort);
				break;

		default:
			break;
		}
	}

	/**
	 * Rebuilds listJob from the local tables. First it collects the customers of projects whose
	 * workids include the current user. Next it fetches those customers' top-level buildings and
	 * turns each non-deleted one into an EntityJob using its Customer and Project rows. Each job
	 * is filtered by key and jobType and the list is re-sorted, and then the result is shown.
	 */
	private void localgetjoblist(int jobType,String key,int sortOrder) {
		listjoblocal.clear();
		BanDao bd = new BanDao(ActivityJob.this);
		ProjectDao projDao = new ProjectDao(ActivityJob.this);
		List<Ban> lb = new ArrayList<>();
		List<Project> listpro = projDao.listAll();
		List<String> cusList = new ArrayList<String>();
		String customeridstr = "";
		cusList.clear();
		for (int i = 0; i < listpro.size(); i++){
		Project pro = listpro.get(i);
		// split takes a regex, where a bare | is alternation, so the pipe is escaped. For example,
		// workids "3|17|42" gives three ids, and user 17 matches the second.
		String[] strarray = pro.getWorkids().split("\\|");
			for (int j = 0; j < strarray.length;j++){
			if (strarray[j].equals(""+ Entity.user.getId())){
				// customeridstr skips a repeat of the previous customer cheaply, and the cusList
				// scan catches repeats that are not adjacent. Projects for customers 5, 5, 8, 5
				// give cusList [5, 8].
				if(!customeridstr.equals(pro.getCustomerid())){
					boolean ifadd = true;
					customeridstr = ""+ pro.getCustomerid();
					for (int k = 0;k<cusList.size();k++){
						if (cusList.get(k).equals(customeridstr)){
							ifadd = false;
						}
					}
					if (ifadd){
						cusList.add(customeridstr);
					}
				}
				// Written for every matching project, so the stored "class" ends up holding the
				// class of the last matching project in listAll order.
				UtilSP.put(this,"class",""+pro.getClass_project());
				// Stops scanning this project's workids after the first match, so a repeated id
				// cannot add the customer twice.
				break;
			}
			}
		}
		for (int i = 0; i< cusList.size() ; i++){
			// parentid "0" keeps only buildings. Rooms are rows whose parentid is a building id,
			// and onItemClick uses them to tell whether a building is downloaded.
			lb.addAll(bd.SearchBytwo("customerid", cusList.get(i) ,"parentid",  "0"));
		}
		if (lb != null) {
			for (int i = 0; i < lb.size(); i++) {
				// Rows the server marked deleted stay in the table but are never listed.
				if (lb.get(i).getIsdelete() == 0) {
					EntityJob job = new EntityJob();
					CustomerDao customerDao = new CustomerDao(ActivityJob.this);
					int customerid = lb.get(i).getCustomerid();
					job.setParentid(lb.get(i).getParentid() + "");
					job.setId(lb.get(i).getId() + "");
					// Assumes a customer row exists for every listed building. An empty result
					// makes get(0) throw, and nothing here catches it.
					Customer cm = customerDao.SearchBy("id", customerid).get(0);
					job.setCustomerid(cm.getId());
					job.setBuildName(cm.getBuilding());
					job.setPhone(cm.getPhone()+"");
					job.setAddress(cm.getAddress());
					job.setCompanyName(cm.getCompanyname());
					job.setType(cm.getType()+"");
					job.setLinkMan(cm.getNicename());
					job.setLinkMan2(cm.getNicename2());
					job.setStatuse(lb.get(i).getStatus() + "");

					// Province, city and town are joined with no separator.
					job.setDistrict(cm.getProvince() + cm.getCity() + cm.getTown());
					job.setMoney(cm.getMoney()+"");
					job.setHetongArea(cm.getHetongarea());
					job.setHetongStorey(cm.getStorey());

					job.setInnerArea(cm.getSetarea());
					job.setUseArea(cm.getUsearea());
					job.setBuildArea(cm.getBuildarea());
					job.setContractImageScale(cm.getImagepath());
					job.setContractImagePre(cm.getImagepath());

					ProjectDao projectDao = new ProjectDao(ActivityJob.this);				
					// Takes the first project of the customer. When several projects share a
					// customer, finish date, manager and standard all come from that first one.
					Project project = (Project) projectDao.SearchBy("customerid", customerid).get(0);
					job.setFinishDate(project.getComplete_time());
					job.setManager(project.getManager());
					job.setCheckStandard(project.getClass_project() + "");
					job.setUnitNum(lb.get(i).getBan_room());
					// A non-empty key needs a substring match on the building name, which is
					// case-sensitive. jobType 2 accepts any customer type, and otherwise the
					// customer type must match exactly. For example, jobType 1 with a type-0
					// customer is left out.
					if (!"".equals(key)) {
						if (job.getBuildName().contains(key)) {
							if (jobType == 2) {
								listjoblocal.add(job);
							} else if (jobType == cm.getType()) {
								listjoblocal.add(job);
							}
						}
					} else {
						if (jobType == 2) {
							listjoblocal.add(job);
						} else if (jobType == cm.getType()) {
							listjoblocal.add(job);
						}
					}
					// The sort runs after every building is handled, so the list stays ordered
					// while it grows. The final order is the same as one sort at the end.
					if (sortOrder == 0) {
						Comparator comparator = new Comparator() {
							public int compare(Object o1, Object o2) {
								EntityJob j1 = (EntityJob) o1;
								EntityJob j2 = (EntityJob) o2;
								int i = 0;
								// Returning 1 when j1 has the smaller id puts larger ids first.
								// For example, ids "12" and "40" sort as 40, then 12. Ids are
								// parsed as integers, so "9" comes after "40".
								if (Integer.valueOf(j1.getId()) < Integer.valueOf(j2.getId())) {
									i = 1;
								} else if (Integer.valueOf(j1.getId()) == Integer.valueOf(j2.getId())) {

								} else if (Integer.valueOf(j1.getId()) > Integer.valueOf(j2.getId())) {
									i = -1;
								}
								;
								return i;
							}

							;
						};
						Collections.sort(listjoblocal, comparator);
					} else {
						Comparator comparator = new Comparator() {
							public int compare(Object o1, Object o2) {
								EntityJob j1 = (EntityJob) o1;
								EntityJob j2 = (EntityJob) o2;
								int i = 0;
								// Compares finish dates through date2int, latest first. A finish
								// date without a space-separated time part makes date2int throw
								// and stops the rebuild.
								int finish1 = date2int(j1.getFinishDate());
								int finish2 = date2int(j2.getFinishDate());
								if (finish1 < finish2) {
									i = 1;
								} else if (finish1 == finish2) {

								} else if (finish1 > finish2) {
									i = -1;
								}
								;
								return i;
							}

							;
						};
						Collections.sort(listjoblocal, comparator);
					}
				}
			}
		}
		// listJob now points at the same object as listjoblocal. The next call's clear() empties
		// the list shown until showListView hands over the new contents.
		listJob = listjoblocal;
		showListView(listJob);

	}

	/**
	 * Turns "Y-M-D H:m..." into one integer by joining the year, month, day and hour digit
	 * strings, so later hours compare larger. Minutes and seconds are dropped. An input with no
	 * time part throws ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
	 */
	private int date2int(String date) {
		String[] sourceStrArray = date.split("-");
	
		// The third dash-separated piece holds "D H:m:s". Splitting it on the space gives the day,
		// and splitting the second half on colons gives the hour.
		String[] strtime = sourceStrArray[2].split(" ")[1].split(":");
		String[] strday = sourceStrArray[2].split(" ");

		return Integer.valueOf(sourceStrArray[0]+sourceStrArray[1]+strday[0]+strtime[0]);
    
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
		// The adapter position is shifted by one because position 0 is not a job row.
		EntityJob job = listJob.get(position - 1);
		Intent intent = new Intent(this, ActBlockDetail.class);
		intent.putExtra("job", job);
		//未下载的栋
		BanDao bd = new BanDao(ActivityJob.this);
		// A building counts as downloaded when at least one local row has it as parent. With none,
		// the user is offered the per-building download, and the detail screen is not opened.
		List<Ban> banlist = bd.SearchBy("parentid",Integer.valueOf(job.getId()));
		if (banlist.size()==0){
			showPopDown(Integer.valueOf(job.getId()),job.getBuildName()+job.getUnitNum());

		}else{
			startActivity(intent);
		}

	}

	@Override
	public void callback(Object object, int code) {
		if (code == 0) {
			localgetjoblist(2, "",sort);
		} else if (code == 1) {
			Toast.makeText(this, "已无跟多数据！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "获取任务失败，请检测网络重试！", Toast.LENGTH_SHORT).show();
		}
		showListView(listJob);
		if (page != 1) {
			lvJob.loadmoreComplete();
		} else if (page == 1) {
			lvJob.reloadComplete();
		}
	}
	@Override
	public void loadmore() {
		lvJob.loadmoreComplete();
	}

	@Override
	public void reLoad() {
		lvJob.reloadComplete();

	}

	private void initView() {
		rlSearch = (RelativeLayout) findViewById(R.id.rl_activity_job_search);
		ivSearch = (ImageView) findViewById(R.id.iv_activity_job_search);
		etKeyword = (EditText) findViewById(R.id.et_activity_job_keyword);

		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		// Top margin equal to the status-bar height, because onCreate made the status bar
		// translucent and the layout would otherwise sit under it.
		int statusBarHeight = Methord.getStatusHeight(this);
		LinearLayout.LayoutParams params = (LayoutParams) rlSearch.getLayoutParams();
		params.setMargins(0, statusBarHeight, 0, 0);
		rlSearch.setLayoutParams(params);
		
		lvJob = (ListViewReload) findViewById(R.id.lv_activity_job);
		
		llType = (LinearLayout) findViewById(R.id.ll_activity_job_type);
		tvType = (TextView) findViewById(R.id.tv_activity_job_type);
		ivType = (ImageView) findViewById(R.id.iv_activity_job_type);
		llSort = (LinearLayout) findViewById(R.id.ll_activity_job_sort);
		tvSort = (TextView) findViewById(R.id.tv_activity_job_sort);
		ivSort = (ImageView) findViewById(R.id.iv_activity_job_sort);
		ivTest = (ImageView) findViewById(R.id.iv_activity_job_testbtn);
		ivTest2 = (ImageView) findViewById(R.id.iv_activity_job_testbtn2);
		tv_down = (TextView)findViewById(R.id.tv_download);
		tv_title = (TextView)findViewById(R.id.tv_title);
	}
	
	private void initData() {
		// Builds the list before the image queue exists. That is safe because the queue is used
		// only by the parse threads started later.
		getMyJobData();
		mQueue = Volley.newRequestQueue(this);
	}
	
	private void initEvent() {
		problemDaojob= new ProblemDao(ActivityJob.this);
		// Static queue shared by every StringRequest in this class. It must be set before the
		// first sync, which onResume starts after onCreate has finished.
		ServiceApi.queue = Volley.newRequestQueue(this);
		lvJob.setOnItemClickListener(this);
		
		llType.setOnClickListener(this);
		llSort.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		ivTest.setOnClickListener(this);
		ivTest2.setOnClickListener(this);
		tv_down.setOnClickListener(this);

		// Publishes the screen size in static UtilDisplay fields for other screens to read.
		getScreenSize();
	} 
	
	private void getMyJobData() {
		// On the first page, the adapter and the shown list are dropped before the rebuild. The
		// rebuild always uses all types, no keyword and the current sort.
		if (page == 1) {			
			adapter = null;
			listJob.clear();
		}
		String userId = Entity.user.getId();
		localgetjoblist(2,"",sort);
	}

	/**
	 * The first call creates the adapter and hooks reload and load-more, which is why callers set
	 * adapter to null to force that. Later calls pass the list to onDataChange.
	 */
	private void showListView(List<EntityJob> lis) {
		if (adapter == null) {

			lvJob.setReLoad(this);
			lvJob.setLoadMore(this);
			
			adapter = new AdapterJob(this, lis);
			lvJob.setAdapter(adapter);
		} else {
			adapter.onDataChange(lis);
		}
	}
	
	/**
	 * Dropdown as wide as the type header, anchored below parent. Its rows call back into onClick.
	 * A touch on the popup view closes it and clears winType, so the next header tap reopens it.
	 * The touch listener returns false, so row clicks still reach onClick.
	 */
	private void initWindowType(Context context, View parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View viewType = inflater.inflate(R.layout.view_menu_job_type, null, false);
		LinearLayout llAll = (LinearLayout) viewType.findViewById(R.id.ll_view_menu_job_type_all);
		llAll.setOnClickListener(this);
		LinearLayout llPublic = (LinearLayout) viewType.findViewById(R.id.ll_view_menu_job_type_public);
		llPublic.setOnClickListener(this);
		LinearLayout llPrivate = (LinearLayout) viewType.findViewById(R.id.ll_view_menu_job_type_private);
		llPrivate.setOnClickListener(this);

		winType = new PopupWindow(viewType, llType.getWidth(), LayoutParams.WRAP_CONTENT, true);
		winType.showAsDropDown(parent, 0, 0);
		viewType.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (winType != null && winType.isShowing()) {
					winType.dismiss();
					winType = null;
				}
				return false;
			}
		});
	}

	// 展开选择任务类型弹框
	private void getWindowType(Context context, View parent) {
		// When a reference is still held, the popup is dismissed but the field is not cleared. A
		// new popup is built only once a row click or the touch listener has set it back to null.
		if (winType != null) {
			winType.dismiss();
		} else {
			initWindowType(context, parent);
		}
	}


		/**
		 * Same structure as the type dropdown, for the two sort rows, sized to the sort header.
		 */
		private void initWindowSort(Context context, View parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View viewSort = inflater.inflate(R.layout.view_menu_job_sort, null, false);
			LinearLayout llNew = (LinearLayout) viewSort.findViewById(R.id.ll_view_menu_job_sort_new);
			llNew.setOnClickListener(this);
			LinearLayout llFinish = (LinearLayout) viewSort.findViewById(R.id.ll_view_menu_job_sort_finish);
			llFinish.setOnClickListener(this);

			winSort = new PopupWindow(viewSort, llSort.getWidth(), LayoutParams.WRAP_CONTENT, true);
			winSort.showAsDropDown(parent, 0, 0);
			viewSort.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (winSort != null && winSort.isShowing()) {
						winSort.dismiss();
						winSort = null;
					}
					return false;
				}
			});
		}

		// 展开选择排序方式弹框
		private void getWindowSort(Context context, View parent) {
			// Toggle with the same rule as getWindowType: a dismiss here leaves winSort set.
			if (winSort != null) {
				winSort.dismiss();
			} else {
				initWindowSort(context, parent);
			}
		}

	/**
	 * Serializes every customer with update_flag 2, 1 or 3, in that order, as pretty-printed JSON
	 * of CustomerLite. Each contract image file becomes base64 inline. With no such rows, Gson
	 * gives "[]".
	 */
	private String dbtojson() {
		CustomerDao customerDao = new CustomerDao(ActivityJob.this);
		List<Customer> listcustomer = customerDao.SearchBy("update_flag", 2);
		Customer cm = new Customer();
		listcustomer.addAll(customerDao.SearchBy("update_flag", 1));
		listcustomer.addAll(customerDao.SearchBy("update_flag", 3));
		List<CustomerLite> listcmlite = new ArrayList<CustomerLite>();

		for (int i = 0; i < listcustomer.size(); i++) {
			CustomerLite cmlite = new CustomerLite();
			cm = listcustomer.get(i);
			cmlite.setId(cm.getId());
			cmlite.setStorey(cm.getStorey());
			cmlite.setImage(UtilMethord.path2Base64(cm.getImagepath()));
			cmlite.setNicename2(cm.getNicename2());
			cmlite.setUsearea(cm.getUsearea());
			cmlite.setBuildarea(cm.getBuildarea());
			cmlite.setSetarea(cm.getSetarea());

			cmlite.setUpdate_flag(cm.getUpdate_flag());
			listcmlite.add(cmlite);
		}
		GsonBuilder gb = new GsonBuilder();
		return gb.setPrettyPrinting().create().toJson(listcmlite);

	}	
	/**
	 * Reports with update_flag 1, serialized as whole Baogaos beans rather than a reduced form.
	 */
	private String baogaostojson() {
		BaogaosDao baogaosDao = new BaogaosDao(ActivityJob.this);
		List<Baogaos> baogaosList = baogaosDao.SearchBy("update_flag", 1);

		GsonBuilder gb = new GsonBuilder();
		return gb.setPrettyPrinting().create().toJson(baogaosList);

	}
	/**
	 * Remarks with update_flag 1, reduced to id, flag, building id and text.
	 */
	private String beizhutojson() {
		BeizhuDao beizhuDao = new BeizhuDao(ActivityJob.this);
		List<Beizhu> beizhuList = beizhuDao.SearchBy("update_flag", 1);
		List<BeizhuLite> beizhuLiteList = new ArrayList<BeizhuLite>();
		for (int i = 0; i < beizhuList.size(); i++) {
			BeizhuLite bLite = new BeizhuLite();
			Beizhu beizhu = beizhuList.get(i);
			bLite.setUpdate_flag(beizhu.getUpdate_flag());
			bLite.setBanid(beizhu.getBanid());
			bLite.setId(beizhu.getId());
			bLite.setRemark(beizhu.getRemark());
			beizhuLiteList.add(bLite);
		}
		GsonBuilder gb = new GsonBuilder();
		return gb.setPrettyPrinting().create().toJson(beizhuLiteList);
	}
	/**
	 * Returns true when any problem has update_flag 1, 2 or 3. On the way it sets mNeedUpload on
	 * each listed job that owns such a problem. It returns false only when no pending problem
	 * exists, even if none of them maps to a listed job.
	 */
	private Boolean havellocalproblem() {
		ProblemDao problemDao = new ProblemDao(ActivityJob.this);
		BanDao banDao = new BanDao(ActivityJob.this);
		List<Problem> problemList = problemDao.SearchBy("update_flag", "1");
		problemList.addAll(problemDao.SearchBy("update_flag", "2"));
		problemList.addAll(problemDao.SearchBy("update_flag", "3"));

		if (problemList != null && problemList.size() > 0) {
			for (Problem problem : problemList) {
				// 问题记在房间上或栋上（任务详情），向上找到栋（parentid 为 0）
				Ban Buildban = banDao.SearchBy("id", problem.getBanid()).get(0);
				// Walks up the parent chain to the building. For example, a problem on room 120
				// whose parent is 80, where 80 has parentid 0, flags job 80. A missing parent row
				// makes get(0) throw.
				while (Buildban.getParentid() != 0) {
					Buildban = banDao.SearchBy("id", Buildban.getParentid()).get(0);
				}

				// Compares the listed job's id string with the building id converted to text.
				for (EntityJob baninside : listJob) {
					if (baninside.getId().equals(Buildban.getId() + "")) {
							baninside.setmNeedUpload(true);
						Log.e("tag_havellocalproblem",""+"true");
					}
				}
			}
			// 有需要上传的数据
			return true;
		}
		return false;
	}

	/**
	 * Serializes problems with update_flag 1, 2 or 3 as ProblemLite JSON. Placeholder images,
	 * whose path contains "drawable/camre", are left out. Image fields carry the local paths, not
	 * file contents. UpdateImage sends the pixels separately.
	 */
	private String problemtojson() {
		ProblemDao problemDao = new ProblemDao(ActivityJob.this);

		Problem pb = new Problem();
		List<Problem> problemList = problemDao.SearchBy("update_flag", "1");
		problemList.addAll(problemDao.SearchBy("update_flag", "2"));
		problemList.addAll(problemDao.SearchBy("update_flag", "3"));

		List<ProblemLite> problemLiteList = new ArrayList<ProblemLite>();
		int photonum = 0 ;
		for (Problem problem1 : problemList) {
			if(problem1.getImagepath1() != null&&!problem1.getImagepath1().contains("drawable/camre")){
				photonum++;
			}
			if(problem1.getImagepath2() != null&&!problem1.getImagepath2().contains("drawable/camre")){
				photonum++;

			}
			if(problem1.getImagepath3() != null&&!problem1.getImagepath3().contains("drawable/camre")){
				photonum++;
			}

		}
		// Scale is 480 up to 15 photos, and beyond that sqrt(1800*1920/photonum). For example, 20
		// photos give sqrt(172800), about 415.7, which intValue truncates to 415. The value only
		// appears in the log line below.
		int scale = 480;
		if (photonum > 15){
			Double widthdouble = Math.sqrt((double)(1800*1920)/(double)photonum);
			scale = widthdouble.intValue();
		}
		Log.e("tag","scale:"+scale+"photonum:"+photonum);
		for (int i = 0; i < problemList.size(); i++) {
			ProblemLite pLite = new ProblemLite();
			pb = problemList.get(i);
			pLite.setId(pb.getId());
			pLite.setUpdate_flag(pb.getUpdate_flag());
			pLite.setBanid(pb.getBanid());
			pLite.setCoefficient(pb.getCoefficient());
			pLite.setDescribe(pb.getDescribe());
			pLite.setLanX(pb.getLanx());
			pLite.setLanY(pb.getLany());
			pLite.setPart(pb.getPart());
			pLite.setPosition(pb.getPosition());
			pLite.setType(pb.getType());
			pLite.setTypename(pb.getTypename());
			pLite.setClassify(pb.getClassify());
			pLite.setStatus(pb.getStatus());
			if (pb.getImagepath1() != null&&!pb.getImagepath1().contains("drawable/camre")) {
				pLite.setImage1(pb.getImagepath1());
			}
			if (pb.getImagepath2() != null&&!pb.getImagepath2().contains("drawable/camre") ) {
				pLite.setImage2(pb.getImagepath2());
			}
			if (pb.getImagepath3() != null&&!pb.getImagepath3().contains("drawable/camre")) {
				pLite.setImage3(pb.getImagepath3());
			}
			problemLiteList.add(pLite);
		}
		GsonBuilder gb = new GsonBuilder();
		return gb.setPrettyPrinting().create().toJson(problemLiteList);
	}

	/**
	 * Builds a one-element JSON array for the problem at uploadnum. Each image field defaults to
	 * "" and becomes base64 of the file only when the path is real and the file exists. It needs
	 * uploadnum below the list size, or get throws.
	 */
	private String ProblemImagetojson() {
		List<ProblemImage> problemImageList = new ArrayList<ProblemImage>();

		int scale = 480;
		ProblemImage pImage = new ProblemImage();
		// Reads uploadnum as it is when Volley asks for the parameters. The response listener
		// increments it only after a reply, so each request carries the problem it was queued for.
		Problem pb = problemListimageupload.get(uploadnum);
		Log.e("tag_pb",pb.getImagepath1()+"______"+pb.getImagepath2()+"______"+pb.getImagepath3());
			pImage.setId(pb.getId());
			pImage.setImage1("");
			pImage.setImage2("");
			pImage.setImage3("");

		if(pb.getImagepath1() != null&&!pb.getImagepath1().contains("drawable/camre")){
			File file = new File(pb.getImagepath1());
			if(file.exists()){
				pImage.setImage1(UtilMethord.path2Base64intauto(pb.getImagepath1(),scale,800));
			}
		}
		if(pb.getImagepath2() != null&&!pb.getImagepath2().contains("drawable/camre")){
			File file = new File(pb.getImagepath2());
			if(file.exists()){
				pImage.setImage2(UtilMethord.path2Base64intauto(pb.getImagepath2(),scale,800));
			}

		}
		if(pb.getImagepath3() != null&&!pb.getImagepath3().contains("drawable/camre")){
			File file = new File(pb.getImagepath3());
			if(file.exists()){
				pImage.setImage3(UtilMethord.path2Base64intauto(pb.getImagepath3(),scale,800));
			}

		}

		problemImageList.add(pImage);
		GsonBuilder gb = new GsonBuilder();
		return gb.setPrettyPrinting().create().toJson(problemImageList);
	}
	/**
	 * Buildings with update_flag 2, reduced to id, flag and the three status fields.
	 */
	private String bantojson() {
		BanDao banDao = new BanDao(ActivityJob.this);
		List<Ban> banList = banDao.SearchBy("update_flag", 2);
		Ban ban1 = new Ban();
		List<BanLite> banLiteList = new ArrayList<BanLite>();
		for (int i = 0; i < banList.size(); i++) {
			BanLite banLite = new BanLite();
			ban1 = banList.get(i);
			banLite.setId(ban1.getId());
			banLite.setUpdate_flag(ban1.getUpdate_flag());
			banLite.setStatus(ban1.getStatus());
			banLite.setStatus2(ban1.getStatus2());
			banLite.setStatus3(ban1.getStatus3());
			banLiteList.add(banLite);
		}
		GsonBuilder gb = new GsonBuilder();
		return gb.setPrettyPrinting().create().toJson(banLiteList);
	}

	/**
	 * Full sync against the stored time. The payload is built inside getParams, so it reflects the
	 * tables when the request is sent. A reply starts MyThread, whose success also clears the
	 * uploaded local rows. A network error closes the dialog with a toast.
	 */
	private void GetDBDatetest(final String time) {

		StringRequest request = new StringRequest(Request.Method.POST, "http://inspection.example/index.php?g=admin&m=Appv15&a=GetDBDate", new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {

				dbs = s;
				status = "计算中";
				new Thread(new MyThread()).start();
				dialog.show();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				L.e("tagserviceerror");
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(ActivityJob.this, "网络不给力，请稍候再试哦(´-ω-`)", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();

				map.put("user_num", Entity.user.getId() + "");
				map.put("update_time", time);
				map.put("customers",dbtojson());
				map.put("bans",bantojson());
				map.put("problems",problemtojson());
				map.put("baogaos",baogaostojson());
				Log.e("tag_map", map.toString());
				return ServiceApi.getSigAndParam(map);
			}
		};
		ServiceApi.queue.add(request);

	}
	/**
	 * List-only sync. It sends just the user, and UpdateListThread writes only buildings,
	 * customers and projects from the reply, so no local problems are uploaded or cleared.
	 */
	private void GetDBDateBan() {

		StringRequest request = new StringRequest(Request.Method.POST, "http://inspection.example/index.php?g=admin&m=Appv15&a=UpdateList", new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Log.e("tag",""+s);
				dbs = s;
				status = "计算中";
				new Thread(new UpdateListThread()).start();
				dialog.show();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				L.e("tagserviceerror");
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(ActivityJob.this, "网络不给力，请稍候再试哦(´-ω-`)", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();

				map.put("user_num", Entity.user.getId() + "");
				Log.e("tag_map", map.toString());
				return ServiceApi.getSigAndParam(map);
			}
		};
		ServiceApi.queue.add(request);

	}
	/**
	 * Downloads one building's detail since time, which is "" when nothing was stored. mBanidNow
	 * is set only when the reply arrives, so UpdateBanThread stamps the building this reply
	 * belongs to.
	 */
	private void UpdateBanData(final String ban_id,final String time) {

		StringRequest request = new StringRequest(Request.Method.POST, "http://inspection.example/index.php?g=admin&m=Appv15&a=UpdateBanData", new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Log.e("tag_UpdateBanData",s);
				dbs = s;
				status = "计算中";
				mBanidNow = ban_id;
				// A new non-cancelable dialog is created here because showPopDown showed none.
				// UpdateBanThread and the Handler close it.
				dialog = new ProgressDialog(ActivityJob.this);
				dialog.setTitle("提示");
				dialog.setMessage("正在同步，请稍后...");
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setCancelable(false);
				dialog.show();
				new Thread(new UpdateBanThread()).start();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				L.e("tagserviceerror");
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(ActivityJob.this, "网络不给力，请稍候再试哦(´-ω-`)", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();

				map.put("user_num", Entity.user.getId() + "");
				map.put("update_time",time );
				map.put("ban_id",ban_id);
				Log.e("tag_UpdateBanData", map.toString());
				return ServiceApi.getSigAndParam(map);
			}
		};
		ServiceApi.queue.add(request);

	}
	/**
	 * Full sync whose JSON the caller built in advance, so the payload is fixed when the request
	 * is queued. The retry policy starts with a 30-second timeout, and each retry adds the
	 * previous timeout times the backoff of 1, which doubles it for Volley's default single retry.
	 */
	private void GetDBDate(final String time, final String customers, final String bans, final String problems, final String baogaos) {

		StringRequest request = new StringRequest(Request.Method.POST, "http://inspection.example/index.php?g=admin&m=Appv15&a=GetDBDate", new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				dbs = s;
				status = "计算中";
				new Thread(new MyThread()).start();
				dialog.show();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				L.e("tagserviceerror");
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(ActivityJob.this, "网络不给力，请稍候再试哦(´-ω-`)", Toast.LENGTH_SHORT).show();

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();

				map.put("user_num", Entity.user.getId() + "");
				map.put("update_time", time);
				map.put("customers",customers);
				map.put("bans",bans);
				map.put("problems",problems);
				map.put("baogaos",baogaos);
				// The signed map is what gets logged and returned, so the log shows exactly what
				// is sent.
				map = ServiceApi.getSigAndParam(map);
				Log.e("tag_map_getdbdate", map.toString());
				return map;
			}
		};
		//设置超时时间、重试次数和退避系数
		request.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				1f


		));
		ServiceApi.queue.add(request);

	}

	// 本地已有的更新时间，没有时为""
	private String localUpdateTime(BanDao banDao, int id) {
		try {
			List<Ban> lbinside = banDao.SearchBy("id", id);
			// Concatenating with "" turns a null column into the text "null", which is why both ""
			// and "null" map to the empty baseline. A missing row throws at get(0) and also
			// returns "".
			String time = ""+lbinside.get(0).getUpdate_time();
			if (time.equals("") ||time.equals("null") ) {
				return "";
			}else {
				return time;
			}
		}catch (Exception e){
			return "";
		}
	}

	/**
	 * Parses a full-sync reply. Any code other than 0, or any missing key, leaves dbs unchanged,
	 * so the finally block reports failure. Otherwise nine arrays are read. The server update_time
	 * is saved as the next baseline, each table is rewritten row by row with update_flag 0, and
	 * Handler what 1 is sent with arg1 1 so local pending rows get cleared.
	 */
	public class MyThread implements Runnable {
		@Override
		public void run() {
			try {
				try {
					JSONObject jsonObject = new JSONObject(dbs);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						int xh = 1;
						JSONObject jsonObjectData = jsonObject.getJSONObject("data");
						JSONArray jsonArrayBan = jsonObjectData.getJSONArray("ban");
						JSONArray jsonArrayProblem = jsonObjectData.getJSONArray("problem");
						JSONArray jsonArrayCustomer = jsonObjectData.getJSONArray("customer");
						JSONArray jsonArrayQuestion = jsonObjectData.getJSONArray("question");
						JSONArray jsonArrayProject = jsonObjectData.getJSONArray("project");
						JSONArray jsonArrayHuxin = jsonObjectData.getJSONArray("huxin");
						JSONArray jsonArrayPeizhi = jsonObjectData.getJSONArray("peizhi");
						JSONArray jsonArrayHuxinquyu = jsonObjectData.getJSONArray("huxinquyu");
						JSONArray jsonArrayBaogaos = jsonObjectData.getJSONArray("baogao");
						int totalCount = jsonArrayBan.length() + jsonArrayProblem.length() + jsonArrayCustomer.length() + jsonArrayQuestion.length() + jsonArrayProject.length()+jsonArrayHuxin.length()+jsonArrayPeizhi.length()+jsonArrayHuxinquyu.length()+jsonArrayBaogaos.length();
						String time = jsonObjectData.getString("update_time");
						// Saved as soon as it is read, before any table is written.
						UtilSP.put(getApplicationContext(), "time", time);
						Log.e("tagtime",time);
						// Progress uses fixed milestones per table, not totalCount: 2 and 5 for
						// buildings, 8 and then up to 79 across questions, and 81 to 99 for the
						// remaining tables.
						dialog.setProgress(2);
						dialog.setProgressNumberFormat("");

						BanDao banDao = new BanDao(ActivityJob.this);
						for (int index = 0; index < jsonArrayBan.length(); index++) {
							JSONObject jsonObjectModel = jsonArrayBan.getJSONObject(index);
							Ban b = new Ban();
							b.setId(jsonObjectModel.getInt("id"));
							b.setType(jsonObjectModel.getInt("type"));
							b.setStatus(jsonObjectModel.getInt("status"));
							b.setStatus2(jsonObjectModel.getInt("status2"));
							b.setStatus3(jsonObjectModel.getInt("status3"));
							b.setBan_room(jsonObjectModel.getString("ban_room"));
							b.setCheck_time(jsonObjectModel.getString("check_time"));
							b.setCheckerid(jsonObjectModel.getInt("checkerid"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							b.setCustomerid(jsonObjectModel.getInt("customerid"));
							b.setWorkid(jsonObjectModel.getInt("workid"));
							b.setHuxinid(jsonObjectModel.getInt("huxinid"));
							b.setParentid(jsonObjectModel.getInt("parentid"));
							b.setRemark(jsonObjectModel.getString("remark"));
							b.setRoompic(jsonObjectModel.getString("roompic"));
							b.setIsdelete(jsonObjectModel.getInt("isdelete"));
							// 保留本地已有的更新时间
							b.setUpdate_time(localUpdateTime(banDao, b.getId()));
							if (b.getId()==29943){
								Log.e("tag_banid",b.getStatus()+"/"+b.getStatus2()+"/"+b.getStatus3());
							}
							// update_flag 0 marks a row as matching the server. The serializers
							// only collect rows whose flag is 1, 2 or 3.
							b.setUpdate_flag(0);

							// Delete and then add works as an upsert by id, so a row already
							// present is fully replaced by the server copy.
							banDao.delete("" + b.getId());
							banDao.add(b);
							xh++;
						}
						dialog.setProgress(5);
						CustomerDao cd = new CustomerDao(ActivityJob.this);
						for (int index = 0; index < jsonArrayCustomer.length(); index++) {
							JSONObject jsonObjectModel = jsonArrayCustomer.getJSONObject(index);
							Customer b = new Customer();
							b.setId(jsonObjectModel.getInt("id"));
							b.setType(jsonObjectModel.getInt("type"));
							b.setStatus(jsonObjectModel.getInt("status"));
							b.setUid(jsonObjectModel.getInt("uid"));
							b.setUid2(jsonObjectModel.getInt("uid2"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							b.setPhone(jsonObjectModel.getString("phone"));
							b.setUname(jsonObjectModel.getString("uname"));
							b.setUname2(jsonObjectModel.getString("uname2"));
							b.setProvince(jsonObjectModel.getString("province"));
							b.setCity(jsonObjectModel.getString("city"));
							b.setTown(jsonObjectModel.getString("town"));
							b.setAddress(jsonObjectModel.getString("address"));
							b.setYuyue_time(jsonObjectModel.getString("yuyue_time"));
							b.setStyle(jsonObjectModel.getString("style"));
							b.setCompanyname(jsonObjectModel.getString("companyname"));
							b.setBuilding(jsonObjectModel.getString("building"));
							b.setRemind(jsonObjectModel.getString("remind"));
							b.setQuxiao_time(jsonObjectModel.getString("quxiao_time"));
							b.setMoney(jsonObjectModel.getInt("money"));
							b.setIsdelete(jsonObjectModel.getInt("isdelete"));
							b.setRemark(jsonObjectModel.getString("remark"));

							b.setNicename(jsonObjectModel.getString("nicename"));

							b.setUpdate_flag(0);

							cd.delete("" + b.getId());
							cd.add(b);
							xh++;
						}
						dialog.setProgress(8);
						Log.e("tag","CustomerDaosuccess模糊搜索的长度为：" + jsonArrayQuestion.length());
						QuestionDao qd = new QuestionDao(ActivityJob.this);
						// Progress steps about every 1/70 of the questions. With 700 questions,
						// percent1 is 10, and indexes 10, 20 and so on up to 690 move the bar from
						// 11 to 79. With fewer than 70, percent1 is 0, and only index 0 matches,
						// giving 11.
						int percent1 = jsonArrayQuestion.length() / 70;
						int percent = 1;
						dialog.setProgressNumberFormat("");

						for (int index = 0; index < jsonArrayQuestion.length(); index++) {
							JSONObject jsonObjectModel = jsonArrayQuestion.getJSONObject(index);
							Question b = new Question();
							b.setId(jsonObjectModel.getInt("id"));
							b.setType(jsonObjectModel.getString("type"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							b.setTypename(jsonObjectModel.getString("typename"));
							b.setCoefficient(jsonObjectModel.getInt("coefficient"));
							b.setPosition(jsonObjectModel.getString("position"));
							b.setDescribe(jsonObjectModel.getString("describe"));
							b.setBiaoshi(jsonObjectModel.getInt("biaoshi"));
							b.setUpdate_flag(0);
							// Questions are added without a delete first, unlike the other tables.
							qd.add(b);
							xh++;
							if (index == percent1 * percent) {
								dialog.setProgress(percent+10);
								percent++;
							}
						}
						Log.e("tag","questionDaosuccess");
						dialog.setProgress(81);
						ProjectDao pd = new ProjectDao(ActivityJob.this);
						for (int index = 0; index < jsonArrayProject.length(); index++) {
							JSONObject jsonObjectModel = jsonArrayProject.getJSONObject(index);
							Project b = new Project();
							b.setId(jsonObjectModel.getInt("id"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							b.setType(jsonObjectModel.getInt("type"));
							b.setUid(jsonObjectModel.getInt("uid"));
							b.setIsdelete(jsonObjectModel.getInt("isdelete"));
							b.setUniqueid(jsonObjectModel.getInt("uniqueid"));
							b.setCustomerid(jsonObjectModel.getInt("customerid"));
							b.setManager(jsonObjectModel.getString("manager"));
							b.setClass_project(jsonObjectModel.getInt("class"));
							b.setComplete_time(jsonObjectModel.getString("complete_time"));
							b.setWorkids(jsonObjectModel.getString("workids"));
							b.setUpdate_flag(0);
							pd.delete("" + b.getId());
							pd.add(b);
							xh++;
						}
						Log.e("tag","projectDaosuccess");
						dialog.setProgress(82);
						HuxinDao hd = new HuxinDao(ActivityJob.this);
						for(int index = 0;index < jsonArrayHuxin.length();index++){
							JSONObject jsonObjectModel = jsonArrayHuxin.getJSONObject(index);
							Huxin b = new Huxin();
							b.setId(jsonObjectModel.getInt("id"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							b.setIsdelete(jsonObjectModel.getInt("isdelete"));
							b.setCustomerid(jsonObjectModel.getInt("customerid"));
							b.setTitle(jsonObjectModel.getString("title"));
							b.setImage(jsonObjectModel.getString("image"));
							b.setUpdate_flag(0);
							// The local image path is recorded right away, and the file is written
							// later when the asynchronous download on mQueue finishes. A failed
							// download is ignored, which leaves the path with no file behind it.
							final String path = UtilStatic.applicationSDDir + "huxin"+b.getId() +"v";
							if (!"".equals(b.getImage())) {
									b.setImagepath(path);
								ImageRequest imageRequest = new ImageRequest(
										""+ ApiUrl.imageUrl+b.getImage(),
										new Response.Listener<Bitmap>() {
											@Override
											public void onResponse(Bitmap response) {
												//保存下载的图片到sd卡
												saveBitmap(response,path);
											}
										}, 0, 0, Bitmap.Config.RGB_565,
										new Response.ErrorListener() {
											@Override
											public void onErrorResponse(VolleyError error) {
											}
										});
									mQueue.add(imageRequest);
							}
							hd.add(b);
							xh++;
						}
						dialog.setProgress(83);
						PeizhiDao pzd = new PeizhiDao(ActivityJob.this);
						for (int index = 0; index < jsonArrayPeizhi.length(); index++) {
							JSONObject jsonObjectModel = jsonArrayPeizhi.getJSONObject(index);
							Peizhi b = new Peizhi();
							b.setId(jsonObjectModel.getInt("id"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							b.setListorder(jsonObjectModel.getString("listorder"));
							b.setHuxinid(jsonObjectModel.getInt("huxinid"));
							b.setBantypename(jsonObjectModel.getString("bantypename"));
							b.setPeizhiname(jsonObjectModel.getString("peizhiname"));
							b.setIsdelete(jsonObjectModel.getInt("isdelete"));
							b.setUpdate_flag(0);
							pzd.delete("" + b.getId());
							pzd.add(b);
							xh++;
						}
						dialog.setProgress(84);
						ProblemDao pbd = new ProblemDao(ActivityJob.this);
						// Steps every tenth of the problems, starting at 85. With 50 problems,
						// indexes 5, 10 and so on up to 45 set 85 to 93. With fewer than 10, only
						// index 0 matches.
						int percentpro = jsonArrayProblem.length()/10;
						int percentp = 1;
						Log.e("tag_banid","problem json start");
						for (int index = 0; index < jsonArrayProblem.length(); index++) {
							JSONObject jsonObjectModel = jsonArrayProblem.getJSONObject(index);
							jsonObjectModel.getString("banid");
							Problem b = new Problem();

							b.setId(jsonObjectModel.getInt("id"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							// When no local row is found, proOrigin stays the freshly built
							// Problem. A row found with the same create_time as the server copy is
							// skipped entirely, so its local image paths and flag are kept.
							Problem proOrigin = new Problem();
							try {
								proOrigin = pbd.SearchBy("id", ""+b.getId()).get(0);
							}catch (Exception e){

							}
							if (proOrigin == null || (proOrigin.getCreate_time() == null)
									||!proOrigin.getCreate_time().equals(b.getCreate_time())) {
								b.setBanid(jsonObjectModel.getInt("banid"));
								b.setPart(jsonObjectModel.getString("part"));
								b.setTypename(jsonObjectModel.getString("typename"));
								b.setType(jsonObjectModel.getString("type"));
								b.setStatus(jsonObjectModel.getInt("status"));
								b.setCoefficient(jsonObjectModel.getInt("coefficient"));
								b.setLanx(jsonObjectModel.getString("lanx"));
								b.setLany(jsonObjectModel.getString("lany"));
								b.setPosition(jsonObjectModel.getString("position"));
								b.setDescribe(jsonObjectModel.getString("describe"));

								String image1 = jsonObjectModel.getString("image1");

									// An image1 containing "uploads" is a server file, so the
									// three server names are kept. Otherwise, values containing
									// "storage" are device paths the server echoed back, and they
									// go straight into the imagepath fields.
									if(image1 != null && !image1.equals("")){
										if (image1.contains("uploads")) {
											b.setImage1(jsonObjectModel.getString("image1"));
											b.setImage2(jsonObjectModel.getString("image2"));
											b.setImage3(jsonObjectModel.getString("image3"));
										}else {
											if((""+jsonObjectModel.getString("image1")).contains("storage")){
												b.setImagepath1(jsonObjectModel.getString("image1"));
												Log.e("tag_test","notcontains1");
											}
											if((""+jsonObjectModel.getString("image2")).contains("storage")){
												b.setImagepath2(jsonObjectModel.getString("image2"));
											}
											if((""+jsonObjectModel.getString("image3")).contains("storage")){
												b.setImagepath3(jsonObjectModel.getString("image3"));
											}
										}
									}

								b.setRefund_time(jsonObjectModel.getString("refund_time"));
								b.setRefund_remark(jsonObjectModel.getString("refund_remark"));
								b.setClassify(jsonObjectModel.getInt("classify"));
								// Local names follow problem<id>v<banid>v<n>. Problem 7 on
								// building 30 gets ".../problem7v30v0" through "v2".
								final String path = UtilStatic.applicationSDDir + "problem" + b.getId() + "v" + b.getBanid()+"v0";
								final String path1 = UtilStatic.applicationSDDir + "problem" + b.getId() + "v"+  b.getBanid()+"v1";
								final String path2 = UtilStatic.applicationSDDir + "problem" + b.getId() + "v" +b.getBanid()+"v2";

								// Each non-empty server image name has its imagepath pointed at
								// the matching local name. This replaces any device path set above
								// for that slot.
								if (("").equals(b.getImage1())){
								}else if(b.getImage1()!=null){
									File file = new File(path);

									b.setImagepath1(path);
								}
								if (("").equals(b.getImage2())) {

								} else if (b.getImage2() != null) {
									File file = new File(path1);
									b.setImagepath2(path1);
								}
								if (("").equals(b.getImage3())) {

								} else if (b.getImage3() != null) {
									File file = new File(path2);
									b.setImagepath3(path2);
								}

								b.setIsdelete(jsonObjectModel.getInt("isdelete"));
								b.setUpdate_flag(0);
								pbd.delete("" + b.getId());
								pbd.add(b);

							}
							xh++;
							if (index == percentpro * percentp) {
								dialog.setProgress(percentp+84);

								percentp++;
							}
						}
						Log.e("tag_test_pro", "problems over");
						dialog.setProgress(98);
						HuxinquyuDao huxinquyuDao = new HuxinquyuDao(ActivityJob.this);
						// Upserts plan-area rows the same way: delete by id, then add with flag 0.
						for (int index = 0; index < jsonArrayHuxinquyu.length(); index++) {
							JSONObject jsonObjectModel = jsonArrayHuxinquyu.getJSONObject(index);
							Huxinquyu b = new Huxinquyu();
							b.setId(jsonObjectModel.getInt("id"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							b.setPeizhiid(jsonObjectModel.getInt("peizhiid"));
							b.setHuxinid(jsonObjectModel.getInt("huxinid"));
							b.setX1(jsonObjectModel.getString("x1"));
							b.setY1(jsonObjectModel.getString("y1"));
							b.setX2(jsonObjectModel.getString("x2"));
							b.setY2(jsonObjectModel.getString("y2"));
							b.setIsdelete(jsonObjectModel.getInt("isdelete"));
							b.setUpdate_flag(0);
							huxinquyuDao.delete("" + b.getId());
							huxinquyuDao.add(b);
							xh++;
						}
						dialog.setProgress(99);
						BaogaosDao baogaosDao = new BaogaosDao(ActivityJob.this);
						// Upserts inspection reports the same way.
						for (int index = 0; index < jsonArrayBaogaos.length(); index++) {
							JSONObject jsonObjectModel = jsonArrayBaogaos.getJSONObject(index);
							Baogaos b = new Baogaos();
							b.setId(jsonObjectModel.getInt("id"));
							b.setCustomerid(jsonObjectModel.getInt("customerid"));
							b.setType(jsonObjectModel.getInt("type"));
							b.setOwner_phone(jsonObjectModel.getString("owner_phone"));
							b.setEngineerid(jsonObjectModel.getInt("engineerid"));
							b.setOwner(jsonObjectModel.getString("owner"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							b.setCheck_time(jsonObjectModel.getString("check_time"));
							b.setBanid(jsonObjectModel.getInt("banid"));
							b.setWater_meter_reading(jsonObjectModel.getString("water_meter_reading"));
							b.setMeter_reading(jsonObjectModel.getString("meter_reading"));
							b.setProblem(jsonObjectModel.getString("problem"));
							b.setUpdate_flag(0);
							baogaosDao.delete("" + b.getId());
							baogaosDao.add(b);
							xh++;
						}
						// Dismissed before dbs changes. The finally block then sees "success" and
						// sends no failure message.
						dialog.dismiss();
						dbs = "success";
						status = "计算完成";		
							Message msg = new Message();
							msg.what = 1;
							// arg1 1 is what makes the Handler run cleanlocal. Only this thread
							// sets it.
							msg.arg1 = 1;
							handle.sendMessage(msg);


					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 服务器返回错误或数据不全时关闭进度框并提示
				if (!"success".equals(dbs)) {
					handle.sendEmptyMessage(3);
				}
			}
		}
	}
	/**
	 * Parses a list-only reply: buildings, customers and projects only. Building rows keep their
	 * local update_time, so a later per-building download still sends the right baseline. The
	 * Handler message keeps arg1 at 0, so local pending rows are not deleted.
	 */
	public class UpdateListThread implements Runnable {
		@Override
		public void run() {
			try {
				try {
					JSONObject jsonObject = new JSONObject(dbs);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						int xh = 1;
						JSONObject jsonObjectData = jsonObject.getJSONObject("data");
						JSONArray jsonArrayBan = jsonObjectData.getJSONArray("ban");
						JSONArray jsonArrayCustomer = jsonObjectData.getJSONArray("customer");
						JSONArray jsonArrayProject = jsonObjectData.getJSONArray("project");
						int totalCount = jsonArrayBan.length() + jsonArrayCustomer.length()  + jsonArrayProject.length();
						// Fixed milestones without per-row steps. The bar jumps from 8 to 81 and
						// then runs through 99 just before closing.
						dialog.setProgress(2);
						dialog.setProgressNumberFormat("");

						BanDao banDao = new BanDao(ActivityJob.this);
						for (int index = 0; index < jsonArrayBan.length(); index++) {
							JSONObject jsonObjectModel = jsonArrayBan.getJSONObject(index);
							Ban b = new Ban();
							b.setId(jsonObjectModel.getInt("id"));
							b.setType(jsonObjectModel.getInt("type"));
							b.setStatus(jsonObjectModel.getInt("status"));
							b.setStatus2(jsonObjectModel.getInt("status2"));
							b.setStatus3(jsonObjectModel.getInt("status3"));
							b.setBan_room(jsonObjectModel.getString("ban_room"));
							b.setCheck_time(jsonObjectModel.getString("check_time"));
							b.setCheckerid(jsonObjectModel.getInt("checkerid"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							b.setCustomerid(jsonObjectModel.getInt("customerid"));
							b.setWorkid(jsonObjectModel.getInt("workid"));
							b.setHuxinid(jsonObjectModel.getInt("huxinid"));
							b.setParentid(jsonObjectModel.getInt("parentid"));
							b.setRemark(jsonObjectModel.getString("remark"));
							b.setRoompic(jsonObjectModel.getString("roompic"));
							b.setIsdelete(jsonObjectModel.getInt("isdelete"));
							// 保留本地已有的更新时间
							b.setUpdate_time(localUpdateTime(banDao, b.getId()));
							if (b.getId()==29943){
								Log.e("tag_banid",b.getStatus()+"/"+b.getStatus2()+"/"+b.getStatus3());
							}
							b.setUpdate_flag(0);

							banDao.delete("" + b.getId());
							banDao.add(b);
							xh++;
						}
						dialog.setProgress(5);
						CustomerDao cd = new CustomerDao(ActivityJob.this);
						for (int index = 0; index < jsonArrayCustomer.length(); index++) {
							JSONObject jsonObjectModel = jsonArrayCustomer.getJSONObject(index);
							Customer b = new Customer();
							b.setId(jsonObjectModel.getInt("id"));
							b.setType(jsonObjectModel.getInt("type"));
							b.setStatus(jsonObjectModel.getInt("status"));
							b.setUid(jsonObjectModel.getInt("uid"));
							b.setUid2(jsonObjectModel.getInt("uid2"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							b.setPhone(jsonObjectModel.getString("phone"));
							b.setUname(jsonObjectModel.getString("uname"));
							b.setUname2(jsonObjectModel.getString("uname2"));
							b.setProvince(jsonObjectModel.getString("province"));
							b.setCity(jsonObjectModel.getString("city"));
							b.setTown(jsonObjectModel.getString("town"));
							b.setAddress(jsonObjectModel.getString("address"));
							b.setYuyue_time(jsonObjectModel.getString("yuyue_time"));
							b.setStyle(jsonObjectModel.getString("style"));
							b.setCompanyname(jsonObjectModel.getString("companyname"));
							b.setBuilding(jsonObjectModel.getString("building"));
							b.setRemind(jsonObjectModel.getString("remind"));
							b.setQuxiao_time(jsonObjectModel.getString("quxiao_time"));
							b.setMoney(jsonObjectModel.getInt("money"));
							b.setIsdelete(jsonObjectModel.getInt("isdelete"));
							b.setRemark(jsonObjectModel.getString("remark"));

							b.setNicename(jsonObjectModel.getString("nicename"));

							b.setUpdate_flag(0);

							cd.delete("" + b.getId());
							cd.add(b);
							xh++;
						}
						dialog.setProgress(8);
						Log.e("tag","CustomerDaosuccess");
						dialog.setProgress(81);
						ProjectDao pd = new ProjectDao(ActivityJob.this);
						for (int index = 0; index < jsonArrayProject.length(); index++) {
							JSONObject jsonObjectModel = jsonArrayProject.getJSONObject(index);
							Project b = new Project();
							b.setId(jsonObjectModel.getInt("id"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							b.setType(jsonObjectModel.getInt("type"));
							b.setUid(jsonObjectModel.getInt("uid"));
							b.setIsdelete(jsonObjectModel.getInt("isdelete"));
							b.setUniqueid(jsonObjectModel.getInt("uniqueid"));
							b.setCustomerid(jsonObjectModel.getInt("customerid"));
							b.setManager(jsonObjectModel.getString("manager"));
							b.setClass_project(jsonObjectModel.getInt("class"));
							b.setComplete_time(jsonObjectModel.getString("complete_time"));
							b.setWorkids(jsonObjectModel.getString("workids"));
							b.setUpdate_flag(0);
							pd.delete("" + b.getId());
							pd.add(b);
							xh++;
						}
						Log.e("tag","projectDaosuccess");
						dialog.setProgress(82);
						dialog.setProgress(83);
						dialog.setProgress(84);
						dialog.setProgress(98);
						dialog.setProgress(99);
						dialog.dismiss();
						dbs = "success";
						status = "计算完成";
						Message msg = new Message();
						msg.what = 1;
						handle.sendMessage(msg);


					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 服务器返回错误或数据不全时关闭进度框并提示
				if (!"success".equals(dbs)) {
					handle.sendEmptyMessage(3);
				}
			}
		}
	}
	/**
	 * Parses one building's detail reply, from UpdateBanData, inside a single database
	 * transaction. It writes buildings, floor plans, layout settings, problems, plan areas and
	 * reports, but no customers, projects or questions. Problem progress runs from 36 upward.
	 */
	public class UpdateBanThread implements Runnable {
		@Override
		public void run() {
			// 整栋数据在一个事务中写入：数据不全时不留下部分数据，也不记录本栋的更新时间
			SQLiteDatabase db = DatabaseHelper.getHelper(ActivityJob.this).getWritableDatabase();
			// Until setTransactionSuccessful is called, endTransaction in finally rolls back all
			// writes. This covers a missing key or a failed row.
			db.beginTransaction();
			try {
				try {
					JSONObject jsonObject = new JSONObject(dbs);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						int xh = 1;
						JSONObject jsonObjectData = jsonObject.getJSONObject("data");
						JSONArray jsonArrayBan = jsonObjectData.getJSONArray("ban");
						JSONArray jsonArrayProblem = jsonObjectData.getJSONArray("problem");
						JSONArray jsonArrayHuxin = jsonObjectData.getJSONArray("huxin");
						JSONArray jsonArrayPeizhi = jsonObjectData.getJSONArray("peizhi");
						JSONArray jsonArrayHuxinquyu = jsonObjectData.getJSONArray("huxinquyu");
						JSONArray jsonArrayBaogaos = jsonObjectData.getJSONArray("baogao");
						int totalCount = jsonArrayBan.length() + jsonArrayProblem.length() + jsonArrayHuxin.length()+jsonArrayPeizhi.length()+jsonArrayHuxinquyu.length()+jsonArrayBaogaos.length();
						String time = jsonObjectData.getString("update_time");
						// 记录当前栋的更新时间
						try {
						// Stamps the downloaded building with the reply's update_time by replacing
						// its row. Any failure here, such as no row or a non-numeric id, is
						// ignored, and the rest of the import goes on.
						BanDao bd = new BanDao(ActivityJob.this);
						List<Ban> lb = bd.SearchBy("id",Integer.valueOf(mBanidNow));
						lb.get(0).setUpdate_time(time);
							Ban banUpdate = lb.get(0);
							bd.delete(""+mBanidNow);
							bd.add(banUpdate);
						}catch (Exception e){
							}
						Log.e("tagtime",time);
						dialog.setProgress(2);
						dialog.setProgressNumberFormat("");

						BanDao banDao = new BanDao(ActivityJob.this);
						for (int index = 0; index < jsonArrayBan.length(); index++) {
							JSONObject jsonObjectModel = jsonArrayBan.getJSONObject(index);
							Ban b = new Ban();
							b.setId(jsonObjectModel.getInt("id"));
							b.setType(jsonObjectModel.getInt("type"));
							b.setStatus(jsonObjectModel.getInt("status"));
							b.setStatus2(jsonObjectModel.getInt("status2"));
							b.setStatus3(jsonObjectModel.getInt("status3"));
							b.setBan_room(jsonObjectModel.getString("ban_room"));
							b.setCheck_time(jsonObjectModel.getString("check_time"));
							b.setCheckerid(jsonObjectModel.getInt("checkerid"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							b.setCustomerid(jsonObjectModel.getInt("customerid"));
							b.setWorkid(jsonObjectModel.getInt("workid"));
							b.setHuxinid(jsonObjectModel.getInt("huxinid"));
							b.setParentid(jsonObjectModel.getInt("parentid"));
							b.setRemark(jsonObjectModel.getString("remark"));
							b.setRoompic(jsonObjectModel.getString("roompic"));
							b.setIsdelete(jsonObjectModel.getInt("isdelete"));
							// The building loop does not copy update_time, so a row in the array
							// with the same id replaces the one stamped above without that field.
							if (b.getId()==29943){
								Log.e("tag_banid",b.getStatus()+"/"+b.getStatus2()+"/"+b.getStatus3());
							}
							b.setUpdate_flag(0);

							banDao.delete("" + b.getId());
							banDao.add(b);
							xh++;
						}
						dialog.setProgress(10);
						HuxinDao hd = new HuxinDao(ActivityJob.this);
						for(int index = 0;index < jsonArrayHuxin.length();index++){
							JSONObject jsonObjectModel = jsonArrayHuxin.getJSONObject(index);
							Huxin b = new Huxin();
							b.setId(jsonObjectModel.getInt("id"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							b.setIsdelete(jsonObjectModel.getInt("isdelete"));
							b.setCustomerid(jsonObjectModel.getInt("customerid"));
							b.setTitle(jsonObjectModel.getString("title"));
							b.setImage(jsonObjectModel.getString("image"));
							b.setUpdate_flag(0);
							// Same floor-plan image handling as the full sync. Download failures
							// are ignored, and the path is stored whether or not a file arrives.
							final String path = UtilStatic.applicationSDDir + "huxin"+b.getId() +"v";
							if (!"".equals(b.getImage())) {
								b.setImagepath(path);
								ImageRequest imageRequest = new ImageRequest(
										""+ ApiUrl.imageUrl+b.getImage(),
										new Response.Listener<Bitmap>() {
											@Override
											public void onResponse(Bitmap response) {
												//保存下载的图片到sd卡
												saveBitmap(response,path);
											}
										}, 0, 0, Bitmap.Config.RGB_565,
										new Response.ErrorListener() {
											@Override
											public void onErrorResponse(VolleyError error) {
											}
										});
								mQueue.add(imageRequest);
							}
							hd.add(b);
							xh++;
						}
						dialog.setProgress(25);
						PeizhiDao pzd = new PeizhiDao(ActivityJob.this);
						for (int index = 0; index < jsonArrayPeizhi.length(); index++) {
							JSONObject jsonObjectModel = jsonArrayPeizhi.getJSONObject(index);
							Peizhi b = new Peizhi();
							b.setId(jsonObjectModel.getInt("id"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							b.setListorder(jsonObjectModel.getString("listorder"));
							b.setHuxinid(jsonObjectModel.getInt("huxinid"));
							b.setBantypename(jsonObjectModel.getString("bantypename"));
							b.setPeizhiname(jsonObjectModel.getString("peizhiname"));
							b.setIsdelete(jsonObjectModel.getInt("isdelete"));
							b.setUpdate_flag(0);
							pzd.delete("" + b.getId());
							pzd.add(b);
							xh++;
						}
						dialog.setProgress(35);
						ProblemDao pbd = new ProblemDao(ActivityJob.this);
						int percentpro = jsonArrayProblem.length()/10;
						int percentp = 1;
						Log.e("tag_banid","problem json start");
						for (int index = 0; index < jsonArrayProblem.length(); index++) {
							JSONObject jsonObjectModel = jsonArrayProblem.getJSONObject(index);
							jsonObjectModel.getString("banid");
							Problem b = new Problem();

							b.setId(jsonObjectModel.getInt("id"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							Problem proOrigin = new Problem();
							try {
								proOrigin = pbd.SearchBy("id", ""+b.getId()).get(0);
							}catch (Exception e){

							}
							// A row is rewritten only when the local copy is missing or its
							// create_time differs. An unchanged problem keeps its local image
							// paths.
							if (proOrigin == null || (proOrigin.getCreate_time() == null)
									||!proOrigin.getCreate_time().equals(b.getCreate_time())) {
								b.setBanid(jsonObjectModel.getInt("banid"));
								b.setPart(jsonObjectModel.getString("part"));
								b.setTypename(jsonObjectModel.getString("typename"));
								b.setType(jsonObjectModel.getString("type"));
								b.setStatus(jsonObjectModel.getInt("status"));
								b.setCoefficient(jsonObjectModel.getInt("coefficient"));
								b.setLanx(jsonObjectModel.getString("lanx"));
								b.setLany(jsonObjectModel.getString("lany"));
								b.setPosition(jsonObjectModel.getString("position"));
								b.setDescribe(jsonObjectModel.getString("describe"));

								String image1 = jsonObjectModel.getString("image1");

								if(image1 != null && !image1.equals("")){
									if (image1.contains("uploads")) {
										b.setImage1(jsonObjectModel.getString("image1"));
										b.setImage2(jsonObjectModel.getString("image2"));
										b.setImage3(jsonObjectModel.getString("image3"));
									}else {
										if((""+jsonObjectModel.getString("image1")).contains("storage")){
											b.setImagepath1(jsonObjectModel.getString("image1"));
											Log.e("tag_test","notcontains1");
										}
										if((""+jsonObjectModel.getString("image2")).contains("storage")){
											b.setImagepath2(jsonObjectModel.getString("image2"));
										}
										if((""+jsonObjectModel.getString("image3")).contains("storage")){
											b.setImagepath3(jsonObjectModel.getString("image3"));
										}
									}
								}

								b.setRefund_time(jsonObjectModel.getString("refund_time"));
								b.setRefund_remark(jsonObjectModel.getString("refund_remark"));
								b.setClassify(jsonObjectModel.getInt("classify"));
								final String path = UtilStatic.applicationSDDir + "problem" + b.getId() + "v" + b.getBanid()+"v0";
								final String path1 = UtilStatic.applicationSDDir + "problem" + b.getId() + "v"+  b.getBanid()+"v1";
								final String path2 = UtilStatic.applicationSDDir + "problem" + b.getId() + "v" +b.getBanid()+"v2";

								if (("").equals(b.getImage1()) ){
								}else if(b.getImage1()!=null){
									File file = new File(path);

									b.setImagepath1(path);
								}
								if (( "").equals(b.getImage2())) {

								} else if (b.getImage2()!=null) {
									File file = new File(path1);
									b.setImagepath2(path1);
								}
								if (("").equals(b.getImage3()) ) {

								} else if (b.getImage3()!=null) {
									File file = new File(path2);
									b.setImagepath3(path2);
								}
								b.setIsdelete(jsonObjectModel.getInt("isdelete"));
								b.setUpdate_flag(0);
								pbd.delete("" + b.getId());
								pbd.add(b);

							}
							xh++;
							if (index == percentpro * percentp) {
								// With ten or more problems, progress moves from 36 in tenths of
								// the list. With fewer, only index 0 moves it, to 36.
								dialog.setProgress(percentp+35);

								percentp++;
							}
						}

						Log.e("tag_test_pro", "problems over");
						dialog.setProgress(98);
						HuxinquyuDao huxinquyuDao = new HuxinquyuDao(ActivityJob.this);
						for (int index = 0; index < jsonArrayHuxinquyu.length(); index++) {
							JSONObject jsonObjectModel = jsonArrayHuxinquyu.getJSONObject(index);
							Huxinquyu b = new Huxinquyu();
							b.setId(jsonObjectModel.getInt("id"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							b.setPeizhiid(jsonObjectModel.getInt("peizhiid"));
							b.setHuxinid(jsonObjectModel.getInt("huxinid"));
							b.setX1(jsonObjectModel.getString("x1"));
							b.setY1(jsonObjectModel.getString("y1"));
							b.setX2(jsonObjectModel.getString("x2"));
							b.setY2(jsonObjectModel.getString("y2"));
							b.setIsdelete(jsonObjectModel.getInt("isdelete"));
							b.setUpdate_flag(0);
							huxinquyuDao.delete("" + b.getId());
							huxinquyuDao.add(b);
							xh++;
						}
						dialog.setProgress(99);
						BaogaosDao baogaosDao = new BaogaosDao(ActivityJob.this);
						for (int index = 0; index < jsonArrayBaogaos.length(); index++) {
							JSONObject jsonObjectModel = jsonArrayBaogaos.getJSONObject(index);
							Baogaos b = new Baogaos();
							b.setId(jsonObjectModel.getInt("id"));
							b.setCustomerid(jsonObjectModel.getInt("customerid"));
							b.setType(jsonObjectModel.getInt("type"));
							b.setOwner_phone(jsonObjectModel.getString("owner_phone"));
							b.setEngineerid(jsonObjectModel.getInt("engineerid"));
							b.setOwner(jsonObjectModel.getString("owner"));
							b.setCreate_time(jsonObjectModel.getString("create_time"));
							b.setCheck_time(jsonObjectModel.getString("check_time"));
							b.setBanid(jsonObjectModel.getInt("banid"));
							b.setWater_meter_reading(jsonObjectModel.getString("water_meter_reading"));
							b.setMeter_reading(jsonObjectModel.getString("meter_reading"));
							b.setProblem(jsonObjectModel.getString("problem"));
							b.setUpdate_flag(0);
							baogaosDao.delete("" + b.getId());
							baogaosDao.add(b);
							xh++;
						}
						dialog.dismiss();
						dbs = "success";
						status = "计算完成";
						// The commit happens before the Handler message, so the list rebuilt on
						// the UI thread reads the committed rows.
						db.setTransactionSuccessful();
						db.endTransaction();
						Message msg = new Message();
						msg.what = 1;
						handle.sendMessage(msg);


					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// True only if the success path did not end the transaction, so this ends it
				// without committing. It also stops endTransaction from being called twice after a
				// commit.
				if (db.inTransaction()) {
					db.endTransaction();
				}
				// 服务器返回错误或数据不全时关闭进度框并提示
				if (!"success".equals(dbs)) {
					handle.sendEmptyMessage(3);
				}
			}
		}
	}
	/**
	 * Starts sequential image upload for the problems that Searchnotnull("imagepath1","image1")
	 * returns. The counters are reset, the first request is sent, and each reply sends the next
	 * one. With nothing to send, it closes the dialog and reports done at once.
	 */
	private void doUploadImage(){
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在同步图片数据，请稍后...");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
		dialog.show();
		uploadnum = 0;
		ProblemDao problemDao = new ProblemDao(ActivityJob.this);
		problemListimageupload.clear();
		problemListimageupload = problemDao.Searchnotnull("imagepath1","image1");
		uploadnumtotal = problemListimageupload.size();
		Log.e("tag_num",uploadnumtotal+"");
		if (uploadnumtotal!=0) {
			UpdateImage();
		}else {
			if (dialog != null) {
				dialog.dismiss();
			}
			Toast.makeText(ActivityJob.this,"同步完成！",Toast.LENGTH_SHORT).show();

		}
	}
	/**
	 * Sends one problem's images per request. A code-0 reply advances uploadnum, writes the
	 * returned image1 to image3 into the local problem with that id, and queues the next request
	 * until all are sent. A network error closes the dialog and the chain stops. A non-zero code
	 * sends nothing further.
	 */
	private void UpdateImage() {

		StringRequest request = new StringRequest(Request.Method.POST, "http://inspection.example/index.php?g=admin&m=Appv15&a=UpdateImage", new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Log.e("tag_UpdateImage",uploadnum+"__"+s);
				try {
					JSONObject jsonObject = new JSONObject(s);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						if (uploadnum < uploadnumtotal) {
							if (dialog != null) {
								// Percentage before the increment. For example, uploadnum 3 of 12
								// gives 3 / 0.12 = 25. The last request shows 11/12, which is 91.
								dialog.setProgress((int)((double)uploadnum/(double)(uploadnumtotal/100.0)));
								dialog.setProgressNumberFormat("");
							}
							uploadnum++;

							JSONArray dataarray = jsonObject.getJSONArray("data");
							JSONObject jsonObjectmodel = dataarray.getJSONObject(0);
							String id = jsonObjectmodel.getString("id");
							Problem pb = new Problem();

								// The row is looked up by the id the server echoes, not by
								// uploadnum. Delete and then add replaces the whole row with the
								// updated image names.
								List<Problem> listpb = problemDaojob.SearchBy("id", id);
								if (listpb.get(0) != null) {
									pb = problemDaojob.SearchBy("id", id).get(0);
									pb.setImage1(jsonObjectmodel.getString("image1"));
									pb.setImage2(jsonObjectmodel.getString("image2"));
									pb.setImage3(jsonObjectmodel.getString("image3"));
									problemDaojob.delete(id);
									problemDaojob.add(pb);
									Log.e("tag_update", "update1");
							}
							Log.e("tag_update", "update2");
							// Recursion runs through the network callback, one request in flight
							// at a time, so the requests keep list order.
							if (uploadnum < uploadnumtotal) {
								UpdateImage();
							} else {
								if (dialog != null) {
									dialog.dismiss();
									Toast.makeText(ActivityJob.this,"同步完成！",Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				L.e("----->UpdateImageerror");
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				map.put("user_num", Entity.user.getId() + "");
				map.put("problems",ProblemImagetojson());
				Map<String, String> params = ServiceApi.getSigAndParam(map);
				Log.e("tag_map", params.toString());
				return params;
			}
		};
		ServiceApi.queue.add(request);
	}
	/**
	 * Asks whether server data changed since time. Code 1 offers the list sync. Otherwise the sync
	 * is offered only when local problems wait for upload. Errors are only logged.
	 */
	private void CheckUpdate(final String time) {

		StringRequest  request = new StringRequest(Request.Method.POST,
				"http://inspection.example/index.php?g=admin&m=Appv15&a=CheckUpdate",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.e("tag_update",s);
						try {
							JSONObject jsonObject = new JSONObject(s);
							int code = jsonObject.getInt("code");

							if (code == 1) {
								showPopSelect();
							} else {
								if(havellocalproblem()){
									showPopSelect();
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				L.e("----->getAlreadyBuyDataerror");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				map.put("user_num", Entity.user.getId() + "");
				map.put("update_time",time);
				return ServiceApi.getSigAndParam(map);
			}
		};
		ServiceApi.queue.add(request);
	}

	/**
	 * Sends the ids of the listed buildings and updates each job's needs-update mark from the
	 * reply. Marks start cleared, server entries with update_flag 1 set them, and local pending
	 * problems set them as well. The time argument is not part of the request.
	 */
	private void CheckUpdateBanData(final String time) {

		StringRequest  request = new StringRequest(Request.Method.POST,
				"http://inspection.example/index.php?g=admin&m=Appv15&a=CheckUpdateBanData",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.e("tag_update",s);
						try {
							JSONObject jsonObject = new JSONObject(s);
							int code = jsonObject.getInt("code");

							if (code == 0) {
								// Clearing first means a building missing from the reply ends up
								// unmarked, unless havellocalproblem marks it below.
								for (EntityJob job:listJob){
									job.setmNeedUpload(false);
								}

								JSONArray dataarray = jsonObject.getJSONArray("data");
								for (int i = 0; i < dataarray.length();i++){
									JSONObject ban = dataarray.getJSONObject(i);
									int update_flag = ban.getInt("update_flag");
									String ban_id = ban.getString("ban_id");
									if (update_flag==1){
										for (EntityJob baninside : listJob) {
											if (baninside.getId().equals(ban_id)) {
												baninside.setmNeedUpload(true);
												Log.e("tag_update",""+"true");
											}
										}
									}else {
										for (EntityJob baninside : listJob) {
											if (baninside.getId().equals(ban_id)) {
												baninside.setmNeedUpload(false);
												Log.e("tag_update",""+"false");
											}
										}
									}

								}
								// 同时标记本地有未上传问题的栋
								havellocalproblem();
								showListView(listJob);
								// An empty list, such as on first use, offers the list sync right
								// away so there are jobs to show.
								if (listJob.size() == 0){
									showPopSelect();

								}
							}
						}
						catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				L.e("----->getAlreadyBuyDataerror");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				map.put("user_num", Entity.user.getId() + "");
				map.put("ban_ids", banToptojson());
				Map<String, String> params = ServiceApi.getSigAndParam(map);
				Log.e("tag_update", params.toString());
				return params;
			}
		};
		ServiceApi.queue.add(request);
	}

	/**
	 * Downloads one fixed image with a fresh queue and saves it under applicationSDDir plus
	 * "/problemv0". Errors are ignored.
	 */
	private void ctcs() {
		RequestQueue mQueue = Volley.newRequestQueue(this);
		ImageRequest imageRequest = new ImageRequest(
				"http://inews.gtimg.com/newsapp_ls/0/365633632/0",
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						//保存下载的图片到sd卡
						String path = UtilStatic.applicationSDDir + "/problemv0";
						saveBitmap(response,path);
					}
				}, 0, 0, Bitmap.Config.RGB_565,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mQueue.add(imageRequest);

	}

	/**
	 * 将bitmap保存在sd卡上
	 */
	public static void saveBitmap(Bitmap bitmap, String picUri) {
		FileOutputStream out = null;
		// Any existing file is deleted first, and the bitmap is always written as JPEG whatever
		// the file name. Landscape images, where width is greater than height, use quality 100,
		// and others use 75. Errors are only printed, and the stream is flushed and closed in
		// finally whenever it was opened.
		File file = new File(picUri);
		if (file.exists()) {
			file.delete();
		}
		try {
			out = new FileOutputStream(file);
			//通过io流的方式来压缩保存图片
			if (bitmap.getWidth() > bitmap.getHeight()) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs each time the screen returns to the foreground, including after the detail screen. The
	 * title is set from the static tab index 0, 1 or 2, and the needs-update marks are refreshed.
	 * Both branches make the same request, because CheckUpdateBanData ignores its argument.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (tv_title!=null) {
			switch (ActivityMainTab.tab) {
				case 0:
					tv_title.setText("一房一验");
					break;
				case 1:
					tv_title.setText("业主巡查");
					break;
				case 2:
					tv_title.setText("交付陪验");
					break;
			}
		}
		String time = UtilSP.get(getApplicationContext(), "time", "").toString();
		if ("".equals(time)) {
			CheckUpdateBanData("");
		} else {
			CheckUpdateBanData(time);
		}
	}
	/**
	 * Taken from the display metrics in pixels.
	 */
	private void getScreenSize() {
		UtilDisplay.screenWidth = getResources().getDisplayMetrics().widthPixels;
		UtilDisplay.screenHeight = getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Builds the JSON of the building rows behind the listed jobs. A job whose row is missing or
	 * whose id is not numeric is skipped silently. An empty job list gives "" instead of "[]".
	 */
	private String banToptojson() {
		BanDao banDao = new BanDao(ActivityJob.this);
		Ban ban1 = new Ban();
		List<Ban> banList = new ArrayList<Ban>();
		for (int i = 0; i<listJob.size(); i ++) {
			ban1 = new Ban();

			EntityJob job = listJob.get(i);
			try{
				ban1 = banDao.SearchBy("id",Integer.valueOf(job.getId())).get(0);
				banList.add(ban1);

			}catch (Exception e){
			}

		}
		GsonBuilder gb = new GsonBuilder();
		String json ="";
		// Only the size of listJob is checked. If it has jobs but every lookup failed, the result
		// is "[]".
		if (listJob.size() != 0) {
			json = gb.setPrettyPrinting().create().toJson(banList);
		}
		return json;
	}
}
