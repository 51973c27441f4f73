/*
 * Shows one inspection job's child records from the local database as unit tabs, floor rows and
 * room grids, counts rooms per status code for the current main tab, and runs a two-stage sync
 * with the server. The job id from the intent is the root: its children are the unit tabs, the
 * selected unit's children are the list rows, and each row's children are the rooms drawn in its
 * grid. bs_Unitnum and bs_Roomtype choose what updatelistmain rebuilds. Pressing upload posts the
 * locally flagged Ban, Problem and Baogaos rows that lie under this job, and the raw reply passes
 * through the dbs field to UpdateBanThread, which rewrites the local tables off the main thread.
 * That thread reports back through the main-thread handler, whose success branch clears uploaded
 * problems, refreshes the list and starts doUploadImage, which sends one problem's images per
 * request and chains the next request from each reply.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.bean.Ban;
import com.valsavik.HouseInspection.bean.BanLite;
import com.valsavik.HouseInspection.bean.Baogaos;
import com.valsavik.HouseInspection.bean.Beizhu;
import com.valsavik.HouseInspection.bean.Huxin;
import com.valsavik.HouseInspection.bean.Huxinquyu;
import com.valsavik.HouseInspection.bean.Peizhi;
import com.valsavik.HouseInspection.bean.Problem;
import com.valsavik.HouseInspection.bean.ProblemImage;
import com.valsavik.HouseInspection.bean.ProblemLite;
import com.valsavik.HouseInspection.db.BanDao;
import com.valsavik.HouseInspection.db.BaogaosDao;
import com.valsavik.HouseInspection.db.BeizhuDao;
import com.valsavik.HouseInspection.db.HuxinDao;
import com.valsavik.HouseInspection.db.HuxinquyuDao;
import com.valsavik.HouseInspection.db.PeizhiDao;
import com.valsavik.HouseInspection.db.ProblemDao;
import com.valsavik.HouseInspection.entity.EntityJob;
import com.valsavik.HouseInspection.service.ServiceApi;
import com.valsavik.HouseInspection.util.ApiUrl;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.L;
import com.valsavik.HouseInspection.util.MyGridView;
import com.valsavik.HouseInspection.util.UtilCommonAdapter;
import com.valsavik.HouseInspection.util.UtilMethord;
import com.valsavik.HouseInspection.util.UtilSP;
import com.valsavik.HouseInspection.util.UtilStatic;
import com.valsavik.HouseInspection.util.UtilViewHolder;
import com.valsavik.HouseInspection.view.HorizontalListView;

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
 * Project:HouseInspection    房屋列表
 */
public class ActBlockDetail extends Activity {
    private ListView lvJob;
    /**
     * Root record for the screen, read from the intent extra "job" in initData; its id is compared
     * with the ancestor found for each candidate row, so the upload payloads only carry rows under
     * this job.
     */
    private EntityJob job = null;
    private UtilCommonAdapter adapter = null;
    private TextView tv_blockname, tv_unit1, tv_unit2, tv_unit3, tv_unit4, tv_all, tv_daijiance, tv_daiguanlian, tv_yiwancheng, tv_jiancezhong, tv_num_all, tv_num_daiguanlian, tv_num_daijiance, tv_num_jiancezhong, tv_num_yiwancheng;
    private LinearLayout ll_all, ll_daijiance, ll_jiancezhong, ll_daiguanlian, ll_yiwancheng;
    /**
     * Rows of the list, one per child of the selected unit; the list adapter is built over this
     * same list object and refreshed with it, so it is cleared and refilled rather than replaced.
     */
    List<EntityJob> floorlist = new ArrayList<EntityJob>();
    /**
     * Queue for the Huxin image downloads that UpdateBanThread starts; it is stopped in onDestroy,
     * so downloads still pending when the screen closes are not processed.
     */
    RequestQueue mQueue;
    /**
     * Name of the selected unit, matched against ban_room; initEvent replaces this default when no
     * child of the job carries it.
     */
    private String bs_Unitnum = "1单元";
    /**
     * Status filter for the rows: -1 shows every row, while 0 to 3 keeps only rows holding at
     * least one room whose status for the current tab equals it.
     */
    private int bs_Roomtype = -1;
    /**
     * Room counts per status code for the selected unit, reset to zero on each rebuild; js_all
     * also counts rooms whose code lies outside 0 to 3, so it can exceed the sum of the other
     * four.
     */
    private int js_all = 0, js_daiguanlian = 0, js_daijiance = 0, js_jiancezhong = 0, js_yiwancheng = 0;
    private HorizontalListView lv_room;
    /**
     * dbs first holds the raw sync reply for UpdateBanThread to parse and is set to "success" only
     * after every table has been written; the thread's finally block tests for that value to
     * decide whether to report failure.
     */
    private String dbs = "", status = "初始化";
    /**
     * Job id of the sync in progress, set just before UpdateBanThread starts so the thread can
     * stamp the new update_time on that record.
     */
    private String mBanidNow;
    private ProgressDialog dialog;
    /**
     * Index into problemListimageupload of the problem whose images the current UpdateImage
     * request carries; it advances only after a successful reply.
     */
    private int uploadnum = 0;
    private TextView mUploadTV;
    /**
     * Number of problems queued for image upload; the request chain stops when uploadnum reaches
     * it.
     */
    private int uploadnumtotal = 0;
    /**
     * DAO created in initEvent and used by the UpdateImage reply to store the server's image
     * values for each problem.
     */
    private ProblemDao problemDaojob;
    /**
     * Problems chosen by doUploadImage for image upload; ProblemImagetojson reads the entry at
     * uploadnum, so the list must stay unchanged while the chain runs.
     */
    List<Problem> problemListimageupload = new ArrayList<Problem>();
    /**
     * Created with the activity on the main thread, so UpdateBanThread can hand UI work to it:
     * what 1 follows a completed table rewrite, 2 replaces the dialog text with msg.obj, and 3
     * closes the dialog after a failed sync.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Order matters here: uploaded local problems are removed first, then the list is
                // rebuilt from the rewritten tables, and only then does the image stage query the
                // problem table.
                case 1:
                    Toast.makeText(ActBlockDetail.this, "问题数据同步完成，开始同步图片数据！", Toast.LENGTH_SHORT).show();
                    cleanlocal();
                    updatelistmain();
                    doUploadImage();
                    break;
                case 2:
                    dialog.setMessage(msg.obj.toString());
                    break;
                case 3:
                    dialog.dismiss();
                    Toast.makeText(ActBlockDetail.this, "同步失败，请稍候再试！", Toast.LENGTH_SHORT).show();
                    break;
                default:

                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed before setContentView, as requestWindowFeature must be called
        // before content is set; on KitKat and later the status bar is made translucent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.actblockdetail);
        // initView must run first and initData before initEvent, because initEvent reads job and
        // the view fields and builds the adapter that updatelistmain needs later.
        initView();
        initData();
        initEvent();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds rows and counts on every return to the screen so changes written to the local
        // tables while away show up; on first start it runs after initEvent has already created
        // the adapter.
        updatelistmain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止本界面下载户型图的请求队列
        mQueue.stop();
    }
    //初始化
    private void initEvent() {
        // ServiceApi.queue is a shared static queue that is replaced each time this screen is
        // created; both sync requests go onto it rather than onto mQueue.
        problemDaojob = new ProblemDao(this);
        ServiceApi.queue = Volley.newRequestQueue(this);
        //增加监听器
        tv_unit1.setOnClickListener(mOnclickListen);
        tv_unit2.setOnClickListener(mOnclickListen);
        tv_unit3.setOnClickListener(mOnclickListen);
        tv_unit4.setOnClickListener(mOnclickListen);
        ll_all.setOnClickListener(mOnclickListen);
        ll_yiwancheng.setOnClickListener(mOnclickListen);
        ll_daiguanlian.setOnClickListener(mOnclickListen);
        ll_jiancezhong.setOnClickListener(mOnclickListen);
        ll_daijiance.setOnClickListener(mOnclickListen);
        mUploadTV.setOnClickListener(mOnclickListen);
        //缓存中的数据
        BanDao bd = new BanDao(ActBlockDetail.this);
        // Each of the four unit tabs becomes visible only when a child of the job carries its
        // exact name; children named anything other than "1单元" to "4单元" get no tab.
        List<Ban> lb = bd.SearchBy("parentid", Integer.valueOf(job.getId()));
        if (lb.size() == 0) {
        }
        for (int i = 0; i < lb.size(); i++) {
            String banroom = lb.get(i).getBan_room();
            if (banroom.equals("1单元")) {
                tv_unit1.setVisibility(View.VISIBLE);
            } else if (banroom.equals("2单元")) {
                tv_unit2.setVisibility(View.VISIBLE);
            } else if (banroom.equals("3单元")) {
                tv_unit3.setVisibility(View.VISIBLE);
            } else if (banroom.equals("4单元")) {
                tv_unit4.setVisibility(View.VISIBLE);
            }
        }
        lb.clear();
        // Picks the starting unit by trying "1单元" through "6单元" in turn and, when none exists,
        // takes the first child's name; at least one child of the job must exist, or get(0)
        // throws.
        lb = bd.SearchBytwo("parentid", job.getId(), "ban_room", bs_Unitnum);
        //单元错误校正
        if (lb.size() == 0)
        {
            bs_Unitnum = "2单元";
            lb = bd.SearchBytwo("parentid", job.getId(), "ban_room", bs_Unitnum);
        }
        if (lb.size() == 0)
        {
            bs_Unitnum = "3单元";
            lb = bd.SearchBytwo("parentid", job.getId(), "ban_room", bs_Unitnum);
        }
        if (lb.size() == 0)
        {
            bs_Unitnum = "4单元";
            lb = bd.SearchBytwo("parentid", job.getId(), "ban_room", bs_Unitnum);
        }
        if (lb.size() == 0)
        {
            bs_Unitnum = "5单元";
            lb = bd.SearchBytwo("parentid", job.getId(), "ban_room", bs_Unitnum);
        }
        if (lb.size() == 0)
        {
            bs_Unitnum = "6单元";
            lb = bd.SearchBytwo("parentid", job.getId(), "ban_room", bs_Unitnum);
        }
        //单元不以1-6单元命名时取第一个单元
        if (lb.size() == 0)
        {
            // Example: children named only "7单元" and "8单元" fail all six lookups, so bs_Unitnum
            // becomes the name of whichever child the DAO returns first.
            lb = bd.SearchBy("parentid", Integer.valueOf(job.getId()));
            bs_Unitnum = lb.get(0).getBan_room();
        }
        // The selected unit's id is the parent of the list rows; lb2 holds those rows, and each
        // row's own children are the rooms that get counted.
        int parentid = lb.get(0).getId();
        List<Ban> lb2 = bd.SearchBy("parentid", parentid);
        floorlist.clear();
        //参数初始化
        js_all = 0;
        js_daiguanlian = 0;
        js_daijiance = 0;
        js_jiancezhong = 0;
        js_yiwancheng = 0;
        // Example: a row whose rooms carry codes 0, 1, 1 and 5 adds 4 to js_all, 1 to
        // js_daiguanlian and 2 to js_daijiance; the 5 is counted only in js_all.
        for (int i = 0; i < lb2.size(); i++) {
            Ban model = lb2.get(i);
            EntityJob ej = new EntityJob();
            ej.setId("" + model.getId());
            ej.setBuildName(model.getBan_room());
            List<Ban> lbstatus = bd.SearchBy("parentid", Integer.valueOf(ej.getId()));
            for (int j = 0; j < lbstatus.size(); j++) {
                int status = 0;
                // The current main tab picks which of the three status columns applies; for any
                // other tab value the code stays 0 and the room is counted under js_daiguanlian.
                switch (ActivityMainTab.tab) {
                    case 0:
                        status = lbstatus.get(j).getStatus();
                        break;
                    case 1:
                        status = lbstatus.get(j).getStatus2();
                        break;
                    case 2:
                        status = lbstatus.get(j).getStatus3();
                        break;
                }
                switch (status) {
                    case 0:
                        js_daiguanlian += 1;
                        break;
                    case 1:
                        js_daijiance += 1;
                        break;
                    case 2:
                        js_jiancezhong += 1;
                        break;
                    case 3:
                        js_yiwancheng += 1;
                        break;
                }
            }
            //增加到统计数据中
            js_all += lbstatus.size();
            floorlist.add(ej);
        }
        tv_num_all.setText('(' + (String.valueOf(js_all)) + ')');
        tv_num_daiguanlian.setText('(' + (String.valueOf(js_daiguanlian)) + ')');
        tv_num_daijiance.setText('(' + (String.valueOf(js_daijiance)) + ')');
        tv_num_jiancezhong.setText('(' + (String.valueOf(js_jiancezhong)) + ')');
        tv_num_yiwancheng.setText('(' + (String.valueOf(js_yiwancheng)) + ')');
        // Creates the adapter on the first call; later rebuilds go through updatelistmain instead.
        showListViewModel();
    }
    //更新主列表
    private void updatelistmain() {
        //缓存中的数据
        BanDao bd = new BanDao(ActBlockDetail.this);
        // Repeats the counting of initEvent for the unit in bs_Unitnum and then applies the status
        // filter to the rows; a unit name with no matching record makes get(0) throw.
        List<Ban> lb = bd.SearchBytwo("parentid", job.getId(), "ban_room", bs_Unitnum);
        int parentid = lb.get(0).getId();
        List<Ban> lb2 = bd.SearchBy("parentid", parentid);
        floorlist.clear();
        //参数初始化
        js_all = 0;
        js_daiguanlian = 0;
        js_daijiance = 0;
        js_jiancezhong = 0;
        js_yiwancheng = 0;
        for (int i = 0; i < lb2.size(); i++) {
            Ban model = lb2.get(i);
            EntityJob ej = new EntityJob();
            ej.setId("" + model.getId());
            ej.setBuildName(model.getBan_room());
            List<Ban> lbstatus = bd.SearchBy("parentid", Integer.valueOf(ej.getId()));
            int ifhave = 0;
            for (int j = 0; j < lbstatus.size(); j++) {
                int roomStatus = 0;
                switch (ActivityMainTab.tab) {
                    case 0:
                        roomStatus = lbstatus.get(j).getStatus();
                        break;
                    case 1:
                        roomStatus = lbstatus.get(j).getStatus2();
                        break;
                    case 2:
                        roomStatus = lbstatus.get(j).getStatus3();
                        break;
                }
                // ifhave counts rooms in this row whose status equals the filter; with the filter
                // at -1 no room can match, which is why the add below also accepts -1.
                if (roomStatus == bs_Roomtype) {
                    ifhave += 1;

                }
                int status = 0;
                switch (ActivityMainTab.tab) {
                    case 0:
                        status = lbstatus.get(j).getStatus();
                        break;
                    case 1:
                        status = lbstatus.get(j).getStatus2();
                        break;
                    case 2:
                        status = lbstatus.get(j).getStatus3();
                        break;
                }
                switch (status) {
                    case 0:
                        js_daiguanlian += 1;
                        break;
                    case 1:
                        js_daijiance += 1;
                        break;
                    case 2:
                        js_jiancezhong += 1;
                        break;
                    case 3:
                        js_yiwancheng += 1;
                        break;
                }

            }
            //增加到统计数据中
            js_all += lbstatus.size();

            // Counters cover the whole unit while only rows are filtered, so the badge numbers
            // stay the same when a status filter is chosen. Example: with filter 2, a row with
            // codes 0 and 3 is left out, yet both rooms were still counted.
            if (ifhave != 0 || bs_Roomtype == -1)
                floorlist.add(ej);
        }

        tv_num_all.setText('(' + (String.valueOf(js_all)) + ')');
        tv_num_daiguanlian.setText('(' + (String.valueOf(js_daiguanlian)) + ')');
        tv_num_daijiance.setText('(' + (String.valueOf(js_daijiance)) + ')');
        tv_num_jiancezhong.setText('(' + (String.valueOf(js_jiancezhong)) + ')');
        tv_num_yiwancheng.setText('(' + (String.valueOf(js_yiwancheng)) + ')');
        // Pushes the refilled floorlist into the adapter; adapter must already exist, which holds
        // because initEvent builds it before onResume first runs.
        adapter.onDataChange(floorlist);
    }

    //各个点击事件
    private View.OnClickListener mOnclickListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unit tabs recolour themselves, store the unit name and rebuild; the status boxes set
            // bs_Roomtype to a value from -1 to 3, highlight their own label and count, and
            // rebuild; the upload text starts the sync.
            switch (v.getId()) {
                case R.id.tv_unit1:
                    // Each unit tab highlights itself and resets the other three; the status
                    // filter in bs_Roomtype is kept across unit changes.
                    tv_unit1.setTextColor(0xff5cb9f2);
                    tv_unit2.setTextColor(0xff5a5a5a);
                    tv_unit3.setTextColor(0xff5a5a5a);
                    tv_unit4.setTextColor(0xff5a5a5a);
                    bs_Unitnum = "1单元";
                    updatelistmain();
                    break;
                case R.id.tv_unit2:
                    tv_unit2.setTextColor(0xff5cb9f2);
                    tv_unit1.setTextColor(0xff5a5a5a);
                    tv_unit3.setTextColor(0xff5a5a5a);
                    tv_unit4.setTextColor(0xff5a5a5a);
                    bs_Unitnum = "2单元";
                    updatelistmain();
                    break;
                case R.id.tv_unit3:
                    tv_unit3.setTextColor(0xff5cb9f2);
                    tv_unit2.setTextColor(0xff5a5a5a);
                    tv_unit1.setTextColor(0xff5a5a5a);
                    tv_unit4.setTextColor(0xff5a5a5a);
                    bs_Unitnum = "3单元";
                    updatelistmain();
                    break;
                case R.id.tv_unit4:
                    tv_unit4.setTextColor(0xff5cb9f2);
                    tv_unit2.setTextColor(0xff5a5a5a);
                    tv_unit3.setTextColor(0xff5a5a5a);
                    tv_unit1.setTextColor(0xff5a5a5a);
                    bs_Unitnum = "4单元";
                    updatelistmain();
                    break;
                case R.id.ll_all:
                    // -1 clears the status filter; the row adapter also tests for -1 to load every
                    // room instead of querying one status column.
                    bs_Roomtype = -1;
                    tv_all.setTextColor(getResources().getColor(R.color.blue));
                    tv_num_all.setTextColor(getResources().getColor(R.color.blue));
                    tv_daiguanlian.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_daiguanlian.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_daijiance.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_daijiance.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_jiancezhong.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_jiancezhong.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_yiwancheng.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_yiwancheng.setTextColor(getResources().getColor(R.color.font_gray_1));
                    updatelistmain();
                    break;
                case R.id.ll_daiguanlian:
                    bs_Roomtype = 0;
                    tv_all.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_all.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_daiguanlian.setTextColor(getResources().getColor(R.color.blue));
                    tv_num_daiguanlian.setTextColor(getResources().getColor(R.color.blue));
                    tv_daijiance.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_daijiance.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_jiancezhong.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_jiancezhong.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_yiwancheng.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_yiwancheng.setTextColor(getResources().getColor(R.color.font_gray_1));
                    updatelistmain();
                    break;
                case R.id.ll_daijiance:
                    bs_Roomtype = 1;
                    tv_all.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_all.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_daiguanlian.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_daiguanlian.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_daijiance.setTextColor(getResources().getColor(R.color.blue));
                    tv_num_daijiance.setTextColor(getResources().getColor(R.color.blue));
                    tv_jiancezhong.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_jiancezhong.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_yiwancheng.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_yiwancheng.setTextColor(getResources().getColor(R.color.font_gray_1));
                    updatelistmain();
                    break;
                case R.id.ll_jiancezhong:
                    bs_Roomtype = 2;
                    tv_all.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_all.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_daiguanlian.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_daiguanlian.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_daijiance.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_daijiance.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_jiancezhong.setTextColor(getResources().getColor(R.color.blue));
                    tv_num_jiancezhong.setTextColor(getResources().getColor(R.color.blue));
                    tv_yiwancheng.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_yiwancheng.setTextColor(getResources().getColor(R.color.font_gray_1));
                    updatelistmain();
                    break;
                case R.id.ll_yiwancheng:
                    bs_Roomtype = 3;
                    tv_all.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_all.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_daiguanlian.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_daiguanlian.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_daijiance.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_daijiance.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_jiancezhong.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_num_jiancezhong.setTextColor(getResources().getColor(R.color.font_gray_1));
                    tv_yiwancheng.setTextColor(getResources().getColor(R.color.blue));
                    tv_num_yiwancheng.setTextColor(getResources().getColor(R.color.blue));
                    updatelistmain();
                    break;
                case R.id.tv_actblockdetail_upload:
                    // A new non-cancelable dialog is created for each sync and kept in the field
                    // so the reply handlers and UpdateBanThread can update or close it.
                    dialog = new ProgressDialog(ActBlockDetail.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("正在同步，请稍后...");
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setCancelable(false);
                    dialog.show();
                    BanDao bd = new BanDao(ActBlockDetail.this);
                    List<Ban> lb = new ArrayList<Ban>();
                    String updatetime = "";
                    try {
                        // The job's own record supplies the update_time sent with the request; if
                        // the lookup fails, the empty string stays and the sync still goes ahead.
                        lb = bd.SearchBy("id", Integer.valueOf(job.getId()));
                        updatetime = lb.get(0).getUpdate_time();
                    } catch (Exception e) {
                    }
                    UpdateBanData("" + job.getId(), updatetime);
                    break;
                default:
                    break;
            }

        }
    };

    private void initData() {
        // The intent must carry a serializable EntityJob under "job", since job is dereferenced
        // directly in the next line and throughout the screen.
        job = (EntityJob) getIntent().getSerializableExtra("job");
        tv_blockname.setText(job.getBuildName() + job.getUnitNum());
        // The combined build name and unit number is also stored under the key "blockname" in
        // UtilSP.
        UtilSP.put(this, "blockname", job.getBuildName() + job.getUnitNum());
        //队列初始化
        mQueue = Volley.newRequestQueue(this);

    }

    private void initView() {
        tv_blockname = (TextView) findViewById(R.id.tv_blockname);
        lvJob = (ListView) findViewById(R.id.lv_floordetail);
        tv_unit1 = (TextView) findViewById(R.id.tv_unit1);
        tv_unit2 = (TextView) findViewById(R.id.tv_unit2);
        tv_unit3 = (TextView) findViewById(R.id.tv_unit3);
        tv_unit4 = (TextView) findViewById(R.id.tv_unit4);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_daijiance = (LinearLayout) findViewById(R.id.ll_daijiance);
        ll_jiancezhong = (LinearLayout) findViewById(R.id.ll_jiancezhong);
        ll_daiguanlian = (LinearLayout) findViewById(R.id.ll_daiguanlian);
        ll_yiwancheng = (LinearLayout) findViewById(R.id.ll_yiwancheng);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_daiguanlian = (TextView) findViewById(R.id.tv_daiguanlian);
        tv_daijiance = (TextView) findViewById(R.id.tv_daijiance);
        tv_jiancezhong = (TextView) findViewById(R.id.tv_jiancezhong);
        tv_yiwancheng = (TextView) findViewById(R.id.tv_yiwancheng);
        tv_num_all = (TextView) findViewById(R.id.tv_num_all);
        tv_num_daiguanlian = (TextView) findViewById(R.id.tv_num_daiguanlian);
        tv_num_daijiance = (TextView) findViewById(R.id.tv_num_daijiance);
        tv_num_jiancezhong = (TextView) findViewById(R.id.tv_num_jiancezhong);
        tv_num_yiwancheng = (TextView) findViewById(R.id.tv_num_yiwancheng);
        mUploadTV = (TextView) findViewById(R.id.tv_actblockdetail_upload);
    }

    private void showListViewModel() {
        // The row adapter is created once; each bind re-reads that row's rooms from the database,
        // so a later onDataChange picks up both the current filter and fresh statuses.
        if (adapter == null) {
            adapter = new UtilCommonAdapter<EntityJob>(this, floorlist, R.layout.adapter_floordetail) {
                @Override
                public void convert(UtilViewHolder holder, final EntityJob model) {
                    MyGridView myGridView = holder.getView(R.id.gv_room);
                    //缓存中的数据
                    List<Ban> roomlist = new ArrayList<Ban>();
                    BanDao banDao = new BanDao(ActBlockDetail.this);
                    // With a filter set, rooms are queried on the status column that matches the
                    // current tab, passing the code as text; without one, every child of the row
                    // is loaded.
                    if (bs_Roomtype == -1)
                        roomlist = banDao.SearchBy("parentid", Integer.valueOf(model.getId()));
                    else {
                        switch (ActivityMainTab.tab) {
                            case 0:
                                roomlist = banDao.SearchBytwo("parentid", model.getId(), "status", "" + bs_Roomtype);
                                break;
                            case 1:
                                roomlist = banDao.SearchBytwo("parentid", model.getId(), "status2", "" + bs_Roomtype);
                                break;
                            case 2:
                                roomlist = banDao.SearchBytwo("parentid", model.getId(), "status3", "" + bs_Roomtype);
                                break;
                        }

                    }
                    // Rooms are ordered by plain string comparison of their names, so "1001" sorts
                    // before "902" because '1' is less than '9'.
                    Collections.sort(roomlist, new Comparator<Ban>() {
                        @Override
                        public int compare(Ban lhs, Ban rhs) {
                            return lhs.getBan_room().compareTo(rhs.getBan_room());
                        }
                    });
                    UtilCommonAdapter adapter1 = new UtilCommonAdapter<Ban>(ActBlockDetail.this, roomlist, R.layout.adapter_room) {
                        @Override
                        public void convert(UtilViewHolder holder, final Ban item) {
                            TextView tv_room = holder.getView(R.id.tv_room);
                            tv_room.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Whether a room opens is decided by the first status column
                                    // whatever tab is active: code 0 there shows a toast, any
                                    // other code stores the room's huxinid and id in UtilSP and
                                    // opens ActRoomDetail without extras.
                                    if (item.getStatus() == 0) {
                                        Toast.makeText(ActBlockDetail.this, "该房未关联户型图", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Log.e("tag", "click:" + item.getBan_room() + "_" + item.getParentid());
                                        UtilSP.put(ActBlockDetail.this, "huxinid", item.getHuxinid());
                                        UtilSP.put(ActBlockDetail.this, "banid", item.getId());
                                        Intent intent = new Intent(ActBlockDetail.this, ActRoomDetail.class);
                                        startActivity(intent);
                                    }
                                    }
                            });

                            holder.setText(R.id.tv_room, "  " + item.getBan_room() + "  ");
                            int status = 0;
                            // The background follows the status for the current tab: codes 0 to 3
                            // each have their own drawable, and any other code sets no background
                            // here.
                            switch (ActivityMainTab.tab) {
                                case 0:
                                    status = item.getStatus();
                                    break;
                                case 1:
                                    status = item.getStatus2();
                                    break;
                                case 2:
                                    status = item.getStatus3();
                                    break;
                            }
                            switch (status) {
                                case 0:
                                    tv_room.setBackgroundResource(R.drawable.roombackgray);
                                    break;
                                case 1:
                                    tv_room.setBackgroundResource(R.drawable.roombackgreen);
                                    break;
                                case 2:
                                    tv_room.setBackgroundResource(R.drawable.roombackred);
                                    break;
                                case 3:
                                    tv_room.setBackgroundResource(R.drawable.roomback);
                                    break;
                            }

                        }
                    };
                    myGridView.setColumnWidth(25);
                    myGridView.setHorizontalSpacing(1);
                    myGridView.setAdapter(adapter1);
                    // The row label is the child record's ban_room, copied into buildName when the
                    // rows were built.
                    holder.setText(R.id.tv_floor, model.getBuildName());
                }
            };
            lvJob.setAdapter(adapter);
        } else {
            adapter.onDataChange(floorlist);
        }
    }

    /**
     * The View parameter matches the signature of a layout onClick handler; calling it closes the
     * screen.
     */
    public void finish(View view) {
        finish();
    }


    //更新图纸信息
    private void UpdateBanData(final String ban_id,final String time) {
        // Sends this job's local changes and its last update_time in one POST; the reply is not
        // parsed here but stored in dbs and handed to UpdateBanThread, so parsing and database
        // writes run off the main thread.
        StringRequest request = new StringRequest(
                Request.Method.POST,
                "http://inspection.example/index.php?g=admin&m=Appv15&a=UpdateBanData",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("tag_UpdateBanData", s);
                        dbs = s;
                        status = "计算中";
                        // mBanidNow and dbs are set before the thread starts, since the thread
                        // reads both as soon as it runs.
                        mBanidNow = ban_id;
                        new Thread(new UpdateBanThread()).start();
                        dialog.show();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On network failure no table is touched; the dialog is closed and the
                        // user is asked to retry.
                        L.e("tagserviceerror");
                        if (dialog != null)
                            dialog.dismiss();
                        Toast.makeText(ActBlockDetail.this, "网络不给力，请稍候再试哦(´-ω-`)", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley calls getParams when it builds the request body, so the three JSON
                // payloads are read from the database at that moment, not when UpdateBanData is
                // called.
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_num", "" + Entity.user.getId());
                map.put("update_time", time);
                map.put("ban_id", ban_id);
                map.put("bans", bantojson());
                map.put("problems", problemtojson());
                map.put("baogaos", baogaostojson());
                Log.e("tag_UpdateBanData", map.toString());
                // The map returned by ServiceApi.getSigAndParam is what goes out, so any keys that
                // method adds or changes are part of the request.
                return ServiceApi.getSigAndParam(map);
            }
        };
        // The request goes on the shared ServiceApi.queue, not mQueue, so stopping mQueue in
        // onDestroy does not cancel it.
        ServiceApi.queue.add(request);
    }

    /**
     * Resolves both paths to canonical form and compares their parent folders, so ".." segments
     * and separators in path are followed before the check. Example: with reference D/huxin,
     * D/huxin12vT passes because both parents are D, while D/huxin12va/b fails because its parent
     * is D/huxin12va. Any IOException gives false.
     */
    private static boolean isInSameFolder(String path, String reference) {
        try {
            File target = new File(path).getCanonicalFile().getParentFile();
            File expected = new File(reference).getCanonicalFile().getParentFile();
            // A path that resolves to no parent yields null and fails the check.
            return target != null && target.equals(expected);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Replaces any file at picUri with a JPEG of the bitmap: quality 100 when wider than tall, 75
     * otherwise, so an 800x600 bitmap is saved at 100 and a 600x800 one at 75. Errors are printed
     * and the stream is flushed and closed in finally.
     */
    public static void saveBitmap(Bitmap bitmap, String picUri) {
        FileOutputStream out = null;
        File f = new File(picUri);
        if (f.exists()) {
            f.delete();
        }
        try {
            out = new FileOutputStream(f);
            if (bitmap.getWidth() > bitmap.getHeight()) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // out stays null when the stream could not be opened, so there is nothing to flush
                // or close then.
                if (null != out) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    //更新计算线程
    public class UpdateBanThread implements Runnable {

        /**
         * Parses the reply in dbs and, when code is 0, rewrites the local tables in the order Ban,
         * Huxin, Peizhi, Problem, Huxinquyu, Baogaos, moving the progress bar between stages; any
         * other code or any exception leaves dbs without the success marker, and the finally block
         * posts message 3.
         */
        @Override
        public void run() {

            try {

                try {
                    JSONObject jsonObject = new JSONObject(dbs);
                    int code = jsonObject.getInt("code");
                    // All six arrays and update_time must be present under data; a missing key
                    // throws JSONException, which is caught below and ends in the failure message.
                    if (code == 0) {
                        int i;
                        int xh = 1;
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        JSONArray jsonArrayBan = jsonObjectData.getJSONArray("ban");
                        JSONArray jsonArrayProblem = jsonObjectData.getJSONArray("problem");
                        JSONArray jsonArrayHuxin = jsonObjectData.getJSONArray("huxin");
                        JSONArray jsonArrayPeizhi = jsonObjectData.getJSONArray("peizhi");
                        JSONArray jsonArrayHuxinquyu = jsonObjectData.getJSONArray("huxinquyu");
                        JSONArray jsonArrayBaogaos = jsonObjectData.getJSONArray("baogao");
                        int total = jsonArrayBan.length() + jsonArrayProblem.length() + jsonArrayHuxin.length() + jsonArrayPeizhi.length() + jsonArrayHuxinquyu.length() + jsonArrayBaogaos.length();

                        // The job's own record receives the server's update_time, written back by
                        // delete then add, and this becomes the update_time sent on the next sync;
                        // a failed lookup is ignored and the rewrite carries on.
                        String time = jsonObjectData.getString("update_time");
                        try {
                            BanDao bd = new BanDao(ActBlockDetail.this);
                            List<Ban> lb = bd.SearchBy("id", Integer.valueOf(mBanidNow));
                            lb.get(0).setUpdate_time(time);
                            Ban banUpdate = lb.get(0);
                            bd.delete("" + mBanidNow);
                            bd.add(banUpdate);
                        } catch (Exception e) {
                        }
                        Log.e("tagtime", time);
                        // The progress bar keeps the default maximum of 100, and the fixed values
                        // set through this method mark stages rather than a count of rows.
                        dialog.setProgress(2);
                        dialog.setProgressNumberFormat("");
                        final Message msg = new Message();
                        BanDao banDao = new BanDao(ActBlockDetail.this);
                        for (i = 0; i < jsonArrayBan.length(); i++) {
                            JSONObject jsonObjectModel = jsonArrayBan.getJSONObject(i);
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
                            if (b.getId() == 29943) {
                                Log.e("tag_banid", b.getStatus() + "/" + b.getStatus2() + "/" + b.getStatus3());
                            }
                            // Each record is written by deleting any row with its id and adding
                            // the new one, so existing rows are replaced and new ones inserted;
                            // update_flag 0 keeps the row out of the next upload, which selects
                            // rows by nonzero flags.
                            b.setUpdate_flag(0);
                            banDao.delete("" + b.getId());
                            banDao.add(b);

                            xh++;
                        }
                        // 5, 81 and 82 are set back to back, so the bar jumps straight from the
                        // Ban stage to 82.
                        dialog.setProgress(5);
                        dialog.setProgress(81);
                        dialog.setProgress(82);
                        HuxinDao hd = new HuxinDao(ActBlockDetail.this);
                        for (i = 0; i < jsonArrayHuxin.length(); i++) {
                            JSONObject jsonObjectModel = jsonArrayHuxin.getJSONObject(i);
                            Huxin b = new Huxin();
                            b.setId(jsonObjectModel.getInt("id"));
                            b.setCreate_time(jsonObjectModel.getString("create_time"));
                            b.setIsdelete(jsonObjectModel.getInt("isdelete"));
                            b.setCustomerid(jsonObjectModel.getInt("customerid"));
                            b.setTitle(jsonObjectModel.getString("title"));
                            b.setImage(jsonObjectModel.getString("image"));
                            b.setUpdate_flag(0);
                            // 最终路径
                            final String path = UtilStatic.applicationSDDir
                                    + "huxin" + b.getId() + "v" + b.getTitle()
                                    ;
                            // The image is fetched only when the server gives one and the title
                            // keeps the target file directly in the folder of the "huxin" prefix;
                            // otherwise imagepath stays unset while the record is still stored.
                            // Example: id 12 and title T give applicationSDDir + "huxin12vT".
                            if (!("".equals(b.getImage()))
                                    && isInSameFolder(path, UtilStatic.applicationSDDir + "huxin")) {
                                b.setImagepath(path);

                                //声明一个volley请求 下载并且保存
                                ImageRequest imageRequest = new ImageRequest(
                                        ApiUrl.imageUrl+ b.getImage(),
                                        new Response.Listener<Bitmap>() {
                                            @Override
                                            public void onResponse(final Bitmap response) {
                                                saveBitmap(response, path);
                                            }
                                        }, 0, 0, Bitmap.Config.RGB_565,
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(
                                                    VolleyError error) {
                                            }
                                        });
                                // The download runs on mQueue and completes after this loop has
                                // moved on; saveBitmap writes the file when the bitmap arrives,
                                // and a failed download is ignored.
                                mQueue.add(imageRequest);
                            }
                            hd.add(b);

                            xh++;
                        }
                        dialog.setProgress(83);
                        PeizhiDao pzd = new PeizhiDao(ActBlockDetail.this);
                        for (i = 0; i < jsonArrayPeizhi.length(); i++) {
                            JSONObject jsonObjectModel = jsonArrayPeizhi.getJSONObject(i);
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
                        ProblemDao pbd = new ProblemDao(ActBlockDetail.this);
                        // percentpro is a tenth of the problem count, so the bar steps up from 85
                        // once per tenth. Example: 50 problems give percentpro 5, and i = 5, 10,
                        // ... 45 set 85 through 93. With fewer than 10 problems percentpro is 0,
                        // so only i = 0 matches and the bar shows 85.
                        int percentpro = jsonArrayProblem.length() / 10, percentp = 1;
                        Log.e("tag_banid", "problem json start");
                        for (i = 0; i < jsonArrayProblem.length(); i++) {
                            JSONObject jsonObjectModel = jsonArrayProblem.getJSONObject(i);
                            String banid = jsonObjectModel.getString("banid");
                            Problem b = new Problem();
                            b.setId(jsonObjectModel.getInt("id"));
                            b.setCreate_time(jsonObjectModel.getString("create_time"));
                            Problem proOrigin = new Problem();
                            try {
                                // A missing local row makes get(0) throw; the exception is
                                // swallowed and proOrigin stays the fresh Problem created above.
                                proOrigin = pbd.SearchBy("id", "" + b.getId()).get(0);
                            } catch (Exception e) {
                            }
                            // A local row whose create_time equals the server's is left untouched,
                            // so the reply does not overwrite it; otherwise the row is rebuilt in
                            // full from the reply.
                            if (proOrigin != null && proOrigin.getCreate_time() != null && proOrigin.getCreate_time().equals(b.getCreate_time())) {
                                //问题未更新
                            } else {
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
                                String test = jsonObjectModel.getString("image1");
                                // An image1 value containing "uploads" makes all three image
                                // fields take the server values; otherwise each field containing
                                // "storage" is kept as a local path instead. Example: image1
                                // "uploads/a.jpg" copies image1 to image3, while "/storage/x.jpg"
                                // sets only imagepath1.
                                if (test != null && (!test.equals(""))) {
                                    if (test.contains("uploads")) {
                                        b.setImage1(jsonObjectModel.getString("image1"));
                                        b.setImage2(jsonObjectModel.getString("image2"));
                                        b.setImage3(jsonObjectModel.getString("image3"));
                                    } else {
                                        if (("" + jsonObjectModel.getString("image1")).contains("storage")) {
                                            b.setImagepath1(jsonObjectModel.getString("image1"));
                                            Log.e("tag_test", "notcontains1");
                                        }
                                        if (("" + jsonObjectModel.getString("image2")).contains("storage")) {
                                            b.setImagepath2(jsonObjectModel.getString("image2"));
                                        }
                                        if (("" + jsonObjectModel.getString("image3")).contains("storage")) {
                                            b.setImagepath3(jsonObjectModel.getString("image3"));
                                        }
                                    }
                                }
                                b.setRefund_time(jsonObjectModel.getString("refund_time"));
                                b.setRefund_remark(jsonObjectModel.getString("refund_remark"));
                                b.setClassify(jsonObjectModel.getInt("classify"));

                                // Local paths for the three images follow problem, id, v, banid,
                                // v, index; example: problem 12 on room 7 maps image2 to
                                // applicationSDDir + "problem12v7v1". They are only assigned here;
                                // no download happens in this loop.
                                final String path = UtilStatic.applicationSDDir
                                        + "problem" + b.getId() + "v" + b.getBanid() + "v" + 0
                                        ;
                                final String path1 = UtilStatic.applicationSDDir
                                        + "problem" + b.getId() + "v" + b.getBanid() + "v" + 1
                                        ;
                                final String path2 = UtilStatic.applicationSDDir
                                        + "problem" + b.getId() + "v" + b.getBanid() + "v" + 2
                                        ;
                                // Each path is set only when the matching server image field is
                                // non-empty, replacing any "storage" path chosen above.
                                if ((!("".equals(b.getImage1())) & (b.getImage1() != null))) {
                                    File file = new File(path);
                                    b.setImagepath1(path);
                                }
                                if ((!("".equals(b.getImage2())) & (b.getImage2() != null))) {
                                    File file = new File(path1);

                                    b.setImagepath2(path1);
                                }
                                if ((!("".equals(b.getImage3())) & (b.getImage3() != null))) {
                                    File file = new File(path2);

                                    b.setImagepath3(path2);
                                }
                                b.setIsdelete(jsonObjectModel.getInt("isdelete"));
                                b.setUpdate_flag(0);
                                pbd.delete("" + b.getId());
                                pbd.add(b);

                            }
                            xh++;
                            if (i == (percentp * percentpro)) {
                                dialog.setProgress(percentp + 84);
                                percentp++;
                            }
                        }
                        Log.e("tag_test_pro", "problems over");
                        dialog.setProgress(98);
                        HuxinquyuDao huxinquyuDao = new HuxinquyuDao(ActBlockDetail.this);
                        for (i = 0; i < jsonArrayHuxinquyu.length(); i++) {
                            JSONObject jsonObjectModel = jsonArrayHuxinquyu.getJSONObject(i);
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
                        BaogaosDao baogaosDao = new BaogaosDao(ActBlockDetail.this);
                        for (i = 0; i < jsonArrayBaogaos.length(); i++) {
                        JSONObject jsonObjectModel = jsonArrayBaogaos.getJSONObject(i);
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
                        // Success is marked only after the last table is written: dbs becomes
                        // "success", which the finally block checks, and message 1 hands control
                        // back to the main thread.
                        dialog.dismiss();
                        dbs = "success";
                        status = "计算完成";
                        Message msg1 = new Message();
                        msg1.what = 1;
                        handle.sendMessage(msg1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 服务器返回错误或数据不全时关闭进度框并提示
                if (!"success".equals(dbs)) {
                    // Any run that did not reach the success marker, whether by a nonzero code or
                    // an exception, closes the dialog with a failure toast through message 3.
                    handle.sendEmptyMessage(3);
                }
            }
        }
    }

    /**
     * Runs after a successful sync: deletes local problems with update_flag 1 whose room lies
     * under this job, and every Beizhu row with update_flag 1 regardless of job; problems whose
     * parent chain cannot be resolved are kept because the exception is swallowed.
     */
    private void cleanlocal() {
//缓存中的数据
        ProblemDao problemDao = new ProblemDao(ActBlockDetail.this);
        List<Problem> problemList = problemDao.SearchBy("update_flag", "1");
        BanDao banDao = new BanDao(ActBlockDetail.this);
        for (int i = 0; i < problemList.size(); i++) {
            Problem pb = problemList.get(i);
            // 只清除本栋已上传的问题，其他栋的问题没有随本次同步上传
            try {
                // Chain: banid gives the room, its parentid the row, that row's parentid the unit,
                // the unit's parentid the job, and the last lookup loads the job record; any empty
                // result throws inside the try.
                Ban BuildBan = banDao.SearchBy("id", banDao.SearchBy("id", banDao.SearchBy("id", banDao.SearchBy("id", pb.getBanid()).get(0).getParentid()).get(0).getParentid()).get(0).getParentid()).get(0);
                if (BuildBan.getId() == Integer.valueOf(job.getId())) {
                    problemDao.delete("" + pb.getId());
                }
            } catch (Exception e) {
            }
        }
        BeizhuDao beizhuDao = new BeizhuDao(ActBlockDetail.this);
        List<Beizhu> beizhuList = beizhuDao.SearchBy("update_flag", 1);
        for (int i = 0; i < beizhuList.size(); i++) {
            Beizhu bz = beizhuList.get(i);
            beizhuDao.delete("" + bz.getId());
        }
        Log.e("tag_clean", "cleanover");
    }

    //问题图片重新上传
    private void doUploadImage() {
        // Starts the image stage with a fresh dialog and resets uploadnum so the chain begins at
        // index 0; the problem list comes from ProblemDao.Searchnotnull on imagepath1 and image1,
        // and an empty list ends the sync at once.
        dialog = new ProgressDialog(ActBlockDetail.this);
        dialog.setTitle("提示");
        dialog.setMessage("正在同步图片数据，请稍后...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.show();
        uploadnum = 0;
        ProblemDao problemDao = new ProblemDao(ActBlockDetail.this);
        problemListimageupload.clear();
        problemListimageupload = problemDao.Searchnotnull("imagepath1", "image1");
        uploadnumtotal = problemListimageupload.size();
        Log.e("tag_num", "" + uploadnumtotal);
        if (uploadnumtotal != 0) {
            UpdateImage();
        } else {
            if (dialog != null)
                dialog.dismiss();
            Toast.makeText(this, "同步完成！", Toast.LENGTH_SHORT).show();
        }
    }

    //图片同步
    private void UpdateImage() {
        // Sends the images of a single problem, the one at uploadnum, and chains itself: each
        // successful reply advances uploadnum and issues the next request, so requests go strictly
        // one after another.
        StringRequest request = new StringRequest(
                Request.Method.POST,
                "http://inspection.example/index.php?g=admin&m=Appv15&a=UpdateImage",

                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("tag_UpdateImage", "" + uploadnum + "__" + s);
                        //根据s判断是否刷新成功
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            // A nonzero code, or a reply that arrives when uploadnum has already
                            // reached the total, stops the chain with a failure toast.
                            if (code == 0 && uploadnum < uploadnumtotal) {
                                if (dialog != null) {
                                    // Progress is the share finished before this reply: with 8
                                    // problems and uploadnum 2 it is 2 / 0.08 = 25.
                                    dialog.setProgress((int) (uploadnum / (uploadnumtotal / 100.0)));
                                    dialog.setProgressNumberFormat("");
                                }
                                uploadnum++;
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                JSONObject jsonObjectmodel = jsonArray.getJSONObject(0);

                                // The server's first data entry names the problem it stored, and
                                // its three image values replace the local ones by delete then
                                // add.
                                String id = jsonObjectmodel.getString("id");

                                if (problemDaojob.SearchBy("id", id).get(0) != null) {
                                    Problem pb1 = problemDaojob.SearchBy("id", id).get(0);
                                    pb1.setImage1(jsonObjectmodel.getString("image1"));
                                    pb1.setImage2(jsonObjectmodel.getString("image2"));
                                    pb1.setImage3(jsonObjectmodel.getString("image3"));
                                    problemDaojob.delete(id);
                                    problemDaojob.add(pb1);

                                    Log.e("tag_update", "update1");
                                }
                                Log.e("tag_update", "update2");
                                // uploadnum was advanced above, so the next request built by
                                // ProblemImagetojson reads the next problem; at the total the
                                // dialog closes with the completion toast.
                                if (uploadnum < uploadnumtotal)
                                    UpdateImage();
                                else if (dialog != null) {
                                    dialog.dismiss();
                                    Toast.makeText(ActBlockDetail.this, "同步完成！", Toast.LENGTH_SHORT).show();
                                }

                            } else if (dialog != null) {
                                dialog.dismiss();
                                Toast.makeText(ActBlockDetail.this, "图片同步失败，请稍候再试！", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network error closes the dialog and ends the chain without a toast;
                        // the remaining problems are not sent.
                        L.e("----->UpdateImageerror");
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_num", "" + Entity.user.getId());

                // Read when Volley builds the body, so it uses uploadnum as it stands when this
                // request is sent.
                map.put("problems", ProblemImagetojson());
                //签名
                map = ServiceApi.getSigAndParam(map);
                Log.e("tag_map", map.toString());
                return map;
            }
        };
        ServiceApi.queue.add(request);
    }

    //json数据生成
    private String ProblemImagetojson() {

        // Builds a one-element JSON array for the problem at uploadnum, with each present image
        // file encoded by UtilMethord.path2Base64intauto using 480 and 800; uploadnum must be
        // below the list size.
        List<ProblemImage> problemLiteList = new ArrayList<ProblemImage>();
        ProblemImage pLite = new ProblemImage();
        Problem pb = problemListimageupload.get(uploadnum);
        int scale = 480;
        Log.e("tag_pb", "" + pb.getImagepath1() + "______" + pb.getImagepath2() + "______" + pb.getImagepath3());
        pLite.setId(pb.getId());
        // Image fields start as empty strings so a skipped image is sent as "" instead of being
        // left out, as Gson does with null fields by default.
        pLite.setImage1("");
        pLite.setImage2("");
        pLite.setImage3("");
        // A path containing "drawable/camre" and a path whose file no longer exists are both sent
        // as empty.
        if (pb.getImagepath1() != null && (!pb.getImagepath1().contains("drawable/camre"))) {
            File file = new File(pb.getImagepath1());
            if (file.exists()) {
                pLite.setImage1(UtilMethord.path2Base64intauto(pb.getImagepath1(), scale, 800));
            }
        }
        //image2
        if (pb.getImagepath2() != null && !pb.getImagepath2().contains("drawable/camre")) {
            File file = new File(pb.getImagepath2());
            if (file.exists()) {
                pLite.setImage2(UtilMethord.path2Base64intauto(pb.getImagepath2(), scale, 800));
            }
        }
        //image3
        if (pb.getImagepath3() != null && (!pb.getImagepath3().contains("drawable/camre"))) {
            File file = new File(pb.getImagepath3());
            if (file.exists()) {
                pLite.setImage3(UtilMethord.path2Base64intauto(pb.getImagepath3(), scale, 800));
            }
        }
        problemLiteList.add(pLite);
        GsonBuilder gb = new GsonBuilder();
        return gb.setPrettyPrinting().create().toJson(problemLiteList);//构建想要的格式


    }

    //待同步房生成json
    private String bantojson() {
        // Collects rooms with update_flag 2 under this job and sends only id, flag and the three
        // status codes; rows whose parent chain cannot be resolved are skipped.
        BanDao banDao = new BanDao(this);
        Ban banupload = new Ban();
        List<Ban> banList = banDao.SearchBy("update_flag", 2);
        List<BanLite> banLiteList = new ArrayList<BanLite>();
        for (int i = 0; i < banList.size(); i++) {
            BanLite banLite = new BanLite();
            Ban ban1 = banList.get(i);
            try {
                // ban1 is a room, so three lookups from its parentid reach the job: row, unit,
                // then the job record itself.
                Ban BuildBan = banDao.SearchBy("id", banDao.SearchBy("id", banDao.SearchBy("id", ban1.getParentid()).get(0).getParentid()).get(0).getParentid()).get(0);
                if (BuildBan.getId() == Integer.valueOf(job.getId())) {
                    banLite.setId(ban1.getId());
                    banLite.setUpdate_flag(ban1.getUpdate_flag());
                    banLite.setStatus(ban1.getStatus());
                    banLite.setStatus2(ban1.getStatus2());
                    banLite.setStatus3(ban1.getStatus3());
                    banLiteList.add(banLite);
                }
            } catch (Exception e) {
            }
        }

        GsonBuilder gb = new GsonBuilder();
        String s2 = gb.setPrettyPrinting().create().toJson(banLiteList);//构建想要的格式
        Log.e("tag_banjson", s2);
        return s2;


    }

    //问题待同步问题生成json
    private String problemtojson() {
        // Sends problems flagged 1, 2 or 3 that lie under this job as ProblemLite entries carrying
        // the problem fields and local image paths rather than image data; the images follow in
        // the UpdateImage stage.
        BanDao banDao = new BanDao(this);
        ProblemDao problemDao = new ProblemDao(this);

        Problem pro = new Problem();
        // SearchBy here takes the flag as a string, while bantojson and baogaostojson pass an int.
        List<Problem> problemList = problemDao.SearchBy("update_flag", "1");
        problemList.addAll(problemDao.SearchBy("update_flag", "2"));
        problemList.addAll(problemDao.SearchBy("update_flag", "3"));
        List<ProblemLite> problemLiteList = new ArrayList<ProblemLite>();
        int photonum = 0;
        for (Problem problem1 : problemList) {
            try {
                Ban BuildBan = banDao.SearchBy("id", banDao.SearchBy("id", banDao.SearchBy("id", banDao.SearchBy("id", problem1.getBanid()).get(0).getParentid()).get(0).getParentid()).get(0).getParentid()).get(0);
                if (BuildBan.getId() == Integer.valueOf(job.getId())) {
                    if (problem1.getImagepath1() != null && (!problem1.getImagepath1().contains("drawable/camre"))) {
                        photonum++;
                    }
                    //image2
                    if (problem1.getImagepath2() != null && (!problem1.getImagepath2().contains("drawable/camre"))) {
                        photonum++;
                    }
                    //image3
                    if (problem1.getImagepath3() != null && (!problem1.getImagepath3().contains("drawable/camre"))) {
                        photonum++;
                    }

                }
            } catch (Exception e) {
            }
        }
        int scale = 480;
        if (photonum > 15) {
            Double widthdouble = Math.sqrt(3456000 / (Double.valueOf(photonum)));
            scale = widthdouble.intValue();
        }
        Log.e("tag", "scale:" + scale + "photonum:" + photonum);

        for (int i = 0; i < problemList.size(); i++) {
            ProblemLite pLite = new ProblemLite();
            Problem pb = problemList.get(i);
            try {

                // Same four-step parent walk as cleanlocal; a broken chain drops this problem from
                // the payload without stopping the loop.
                Ban BuildBan = banDao.SearchBy("id", banDao.SearchBy("id", banDao.SearchBy("id", banDao.SearchBy("id", pb.getBanid()).get(0).getParentid()).get(0).getParentid()).get(0).getParentid()).get(0);
                if (BuildBan.getId() == Integer.valueOf(job.getId())) {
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
                    //image1
                    if (pb.getImagepath1() != null && (!pb.getImagepath1().contains("drawable/camre"))) {
                        pLite.setImage1(pb.getImagepath1());
                    }
                    //image2
                    if (pb.getImagepath2() != null && (!pb.getImagepath2().contains("drawable/camre"))) {
                        pLite.setImage2(pb.getImagepath2());
                    }
                    //image3
                    if (pb.getImagepath3() != null && (!pb.getImagepath3().contains("drawable/camre"))) {
                        pLite.setImage3(pb.getImagepath3());
                    }
                    problemLiteList.add(pLite);
                }
            } catch (Exception e) {
            }
        }

        GsonBuilder gb = new GsonBuilder();
        return gb.setPrettyPrinting().create().toJson(problemLiteList);//构建想要的格式


    }


    /**
     * Sends whole Baogaos objects whose room lies under this job, found by the same four-step
     * parent walk from banid used for problems.
     */
    private String baogaostojson() {
        BanDao banDao = new BanDao(this);
        BaogaosDao baogaosDao = new BaogaosDao(this);
        List<Baogaos> baogaosListFinal = new ArrayList<Baogaos>();
        // update_flag 1 is the only flag collected for Baogaos rows, and UpdateBanThread writes
        // replies back with flag 0.
        List<Baogaos> baogaosList = baogaosDao.SearchBy("update_flag", 1);
        for (Baogaos baogao : baogaosList) {
            Ban BuildBan = banDao.SearchBy("id", banDao.SearchBy("id", banDao.SearchBy("id", banDao.SearchBy("id", baogao.getBanid()).get(0).getParentid()).get(0).getParentid()).get(0).getParentid()).get(0);
            if (BuildBan.getId() == Integer.valueOf(job.getId())) {
                baogaosListFinal.add(baogao);
            }
        }
        GsonBuilder gb = new GsonBuilder();
        return gb.setPrettyPrinting().create().toJson(baogaosListFinal);


    }
}
