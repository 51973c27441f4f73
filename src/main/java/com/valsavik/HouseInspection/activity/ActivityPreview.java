/*
 * Shows a preview of one inspection task: the header text comes from the launching intent's
 * extras, the question list comes from the shared Entity.listQuestionOfPart, and the comments and
 * filter parts are read from the local database by localGetComment. Button clicks are routed
 * through onClick, which opens the submit dialog, toggles the part-filter popup or saves a
 * comment. Submitting rewrites the task's Ban row, and saving inserts a Beizhu row whose id comes
 * from the shared Entity.localid counter. The flag field records which action is pending, so
 * callback(int) knows which result to report. initView must run before initData and initEvent,
 * because both use the views it finds.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.adapter.AdapterPreview;
import com.valsavik.HouseInspection.adapter.AdapterPreviewComment;
import com.valsavik.HouseInspection.adapter.AdapterViewMenuPreview;
import com.valsavik.HouseInspection.bean.Ban;
import com.valsavik.HouseInspection.bean.Beizhu;
import com.valsavik.HouseInspection.bean.Peizhi;
import com.valsavik.HouseInspection.db.BanDao;
import com.valsavik.HouseInspection.db.BeizhuDao;
import com.valsavik.HouseInspection.db.PeizhiDao;
import com.valsavik.HouseInspection.entity.EntityPart;
import com.valsavik.HouseInspection.entity.EntityPreview;
import com.valsavik.HouseInspection.entity.EntityQuestionListView;
import com.valsavik.HouseInspection.interfaces.InterfaceCode;
import com.valsavik.HouseInspection.interfaces.InterfaceObject;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.Methord;
import com.valsavik.HouseInspection.util.UtilSP;
import com.valsavik.HouseInspection.view.DialogProcess;
import com.valsavik.HouseInspection.view.DialogSubmit;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the two callback interfaces, but localSubmitExamine and localAddComment finish their
 * own work and dismiss their own dialogs without going through either callback.
 */
public class ActivityPreview extends Activity implements View.OnClickListener, InterfaceObject, InterfaceCode {
    private ImageView ivBack;
    private TextView tvLinkman;
    private TextView tvCount;
    private TextView tvPhone;
    private TextView tvDate;
    private TextView tvAddress;
    private ListView listView;
    private ScrollView scrollView;
    private ImageView ivMenu;
    private PopupWindow winMenu;
    private RelativeLayout rlTitle;
    /**
     * Entries for the part-filter popup. After loading, index 0 is an added entry whose selection
     * shows every question, and indexes from 1 are the parts read from the database.
     */
    private List<EntityPart> listPart = new ArrayList<EntityPart>();
    private DialogProcess process;
    /**
     * Filled from the "taskId" extra and parsed with Integer.valueOf wherever it is used, so a
     * non-numeric value throws NumberFormatException.
     */
    private String taskId = "";
    private TextView tvSubmit;
    private DialogSubmit dialogSubmit;
    private LinearLayout llCancel;
    private LinearLayout llSure;
    private LinearLayout llCommentSave;
    private EditText etComment;
    private ListView lvComment;
    /**
     * Remarks shown in lvComment through adapterPreviewComment. New comments are appended here
     * after they are saved.
     */
    private List<String> listComment = new ArrayList<String>();
    private AdapterPreviewComment adapterPreviewComment = null;
    //flag=0    提交审核   flag=1   增加备注
    private int flag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The translucent status bar is only requested on API 19 and later, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_preview);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_preview_back:
                finish();
                break;
            case R.id.tv_activity_preview_submit:
                // Any earlier submit dialog is closed first, so at most one is shown and the
                // button fields point at the visible one.
                if (dialogSubmit != null) {
                    dialogSubmit.dismiss();
                    dialogSubmit = null;
                }
                dialogSubmit = new DialogSubmit(this);
                dialogSubmit.show();
                // The dialog's buttons report back to this same onClick through the
                // ll_dialog_submit cases below.
                llCancel = (LinearLayout) dialogSubmit.findViewById(R.id.ll_dialog_submit_cancel);
                llSure = (LinearLayout) dialogSubmit.findViewById(R.id.ll_dialog_submit_sure);
                llCancel.setOnClickListener(this);
                llSure.setOnClickListener(this);
                break;
            case R.id.iv_activity_preview_menu:
                getWindowMenu(this, rlTitle);
                break;
            case R.id.ll_activity_preview_comment_save:
                // An empty field only shows a toast and saves nothing.
                if (etComment.getText().length() <= 0) {
                    Toast.makeText(this, "请输入验房备注！", Toast.LENGTH_SHORT).show();
                } else {
                    // Marks the pending action as a comment save, so callback(int) takes its flag
                    // == 1 branch.
                    flag = 1;
                    process = new DialogProcess(this);
                    process.show();
                    localAddComment(Integer.valueOf(taskId), etComment.getText().toString().trim());
                }
                break;
            case R.id.ll_dialog_submit_cancel:
                if (dialogSubmit != null) {
                    dialogSubmit.dismiss();
                    dialogSubmit = null;
                }
                break;
            case R.id.ll_dialog_submit_sure:
                flag = 0;
                process = new DialogProcess(this);
                process.show();
                localSubmitExamine(Integer.valueOf(taskId));
                break;
        }
    }

    //本地提交验房
    private void localSubmitExamine(int ID) {
        BanDao dao = new BanDao(this);
        // SearchBy must return at least one row for this id; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        Ban ban = dao.SearchBy("id", ID).get(0);
        // The fixed values status 3 and update_flag 2 are written onto the loaded row.
        ban.setStatus(3);
        ban.setUpdate_flag(2);

        // The row is replaced by deleting it by its id string and then adding the modified object.
        dao.delete(ban.getId() + "");
        dao.add(ban);

        if (process != null) {
            process.dismiss();
            process = null;
        }
        if (dialogSubmit != null) {
            dialogSubmit.dismiss();
            dialogSubmit = null;
        }
        Toast.makeText(this, "提交审核成功！", Toast.LENGTH_SHORT).show();
    }

    //本地增加备注
    private void localAddComment(int id, String remark) {
        Beizhu beizhu = new Beizhu();
        BeizhuDao dao = new BeizhuDao(this);
        // The remark takes the current counter value. The next value is stored in preferences
        // under "localid" and then the in-memory counter is raised, so both agree; for example, a
        // counter of 7 gives id 7 and stores 8.
        beizhu.setId(Entity.localid);
        UtilSP.put(getApplicationContext(), "localid", Entity.localid + 1);
        Entity.localid++;
        beizhu.setBanid(id);
        // New remarks are written with update_flag 1.
        beizhu.setUpdate_flag(1);
        beizhu.setRemark(remark);
        dao.add(beizhu);

        if (process != null) {
            process.dismiss();
            process = null;
        }
        // Appends the same trimmed text that was saved and refreshes the adapter. The field is
        // cleared only afterwards, because this line reads from it.
        listComment.add(etComment.getText().toString().trim());
        adapterPreviewComment.onDataChange(listComment);
        Methord.setListViewHeightBasedOnChildren(lvComment);
        etComment.setText("");
    }

    @Override
    public void callback(Object object, int type) {
        if (process != null) {
            process.dismiss();
            process = null;
        }
        if (type == 0) {
            // Throws ClassCastException if a success result carries any other type.
            EntityPreview preview = (EntityPreview) object;
            listPart = preview.getListPart();
            listComment = preview.getListComment();
            EntityPart part = new EntityPart();
            part.setContext("全部");
            listPart.add(0, part);
            adapterPreviewComment = new AdapterPreviewComment(this, preview.getListComment());
            lvComment.setAdapter(adapterPreviewComment);
            Methord.setListViewHeightBasedOnChildren(lvComment);
        } else {
            Toast.makeText(this, "获取数据失败，请检测网络重试！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void callback(int type) {
        if (process != null) {
            process.dismiss();
            process = null;
        }
        if (dialogSubmit != null) {
            dialogSubmit.dismiss();
            dialogSubmit = null;
        }
        if (flag == 0) {
            if (type == 0) {
                Toast.makeText(this, "提交审核成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "提交审核失败，请检查网络重试！", Toast.LENGTH_SHORT).show();
            }
        } else if (flag == 1) {
            if (type == 0) {
                listComment.add(etComment.getText().toString().trim());
                adapterPreviewComment.onDataChange(listComment);
                Methord.setListViewHeightBasedOnChildren(lvComment);
                etComment.setText("");
            } else {
                Toast.makeText(this, "保存失败，请检查网络重试！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_activity_preview_back);
        tvLinkman = (TextView) findViewById(R.id.tv_activity_preview_linkman);
        tvCount = (TextView) findViewById(R.id.tv_activity_preview_count);
        tvPhone = (TextView) findViewById(R.id.tv_activity_preview_phone);
        tvDate = (TextView) findViewById(R.id.tv_activity_preview_date);
        tvAddress = (TextView) findViewById(R.id.tv_activity_preview_address);
        listView = (ListView) findViewById(R.id.lv_activity_preview);
        scrollView = (ScrollView) findViewById(R.id.sv_activity_preview);
        ivMenu = (ImageView) findViewById(R.id.iv_activity_preview_menu);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_activity_preview);
        tvSubmit = (TextView) findViewById(R.id.tv_activity_preview_submit);
        llCommentSave = (LinearLayout) findViewById(R.id.ll_activity_preview_comment_save);
        etComment = (EditText) findViewById(R.id.et_activity_preview_comment);
        lvComment = (ListView) findViewById(R.id.lv_activity_preview_comment);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // Needs the launching intent to carry extras; without them getExtras returns null and this
        // call throws.
        taskId = bundle.getString("taskId");
        String linkman = bundle.getString("linkman");
        String phone = bundle.getString("phone");
        String date = bundle.getString("date");
        String address = bundle.getString("address");
        tvLinkman.setText("联系人：" + linkman);
        int count = 0;
        // Sums the questions of every part. For example, parts holding 2 and 3 questions show a
        // total of 5.
        for (int i = 0; i < Entity.listQuestionOfPart.size(); i++) {
            count += Entity.listQuestionOfPart.get(i).getListQuestion().size();
        }
        tvCount.setText("问题总数：" + count);
        tvPhone.setText("手机号：" + phone);
        tvDate.setText("验房日期：" + date);
        tvAddress.setText("地址：" + address);

        //这里需要刷新化listview以及显示滚动条
        AdapterPreview adapter = new AdapterPreview(this, Entity.listQuestionOfPart);
        listView.setAdapter(adapter);
        Methord.setListViewHeightBasedOnChildren(listView);
        // Returns the outer scroll view to the top after the list has been resized.
        scrollView.smoothScrollTo(0, 0);

        // localGetComment runs synchronously and dismisses this dialog itself before returning.
        process = new DialogProcess(this);
        process.show();
        localGetComment(Integer.valueOf(taskId));
    }

    /**
     * Loads the remarks of Beizhu rows whose banid equals ID, then looks up the task's Ban row and
     * uses its huxinid to list Peizhi rows as filter parts. Both lists are cleared first so that
     * repeated calls do not duplicate entries. It ends by building the comment adapter.
     */
    private void localGetComment(int ID) {
        BeizhuDao beizhuDao = new BeizhuDao(this);
        Beizhu mbeizhu = new Beizhu();
        List<Beizhu> listbeizhu = beizhuDao.SearchBy("banid", ID);
        listComment.clear();
        for (int i = 0; i < listbeizhu.size(); i++) {
            listComment.add(listbeizhu.get(i).getRemark());
        }

        //获得部位
        BanDao bandao = new BanDao(this);
        // Same precondition as localSubmitExamine: a Ban row with this id must exist, or get(0)
        // throws.
        Ban ban = bandao.SearchBy("id", ID).get(0);

        PeizhiDao peizhiDao = new PeizhiDao(this);
        Peizhi mpeizhi = new Peizhi();
        // huxinid is passed as a string here, while the Ban lookup passes the id as an int.
        List<Peizhi> listpeizhi = peizhiDao.SearchBy("huxinid", ban.getHuxinid() + "");
        listPart.clear();
        for (int i = 0; i < listpeizhi.size(); i++) {
            mpeizhi = listpeizhi.get(i);
            EntityPart mpart = new EntityPart();
            mpart.setContext(mpeizhi.getPeizhiname());
            mpart.setId(mpeizhi.getId());
            mpart.setKeyword(mpeizhi.getBantypename());
            listPart.add(mpart);
        }

        if (process != null) {
            process.dismiss();
            process = null;
        }
        EntityPart part = new EntityPart();
        part.setContext("全部");
        // Inserted after the loop so that popup position 0 always maps to the "all" entry used in
        // onItemClick.
        listPart.add(0, part);
        adapterPreviewComment = new AdapterPreviewComment(this, listComment);
        lvComment.setAdapter(adapterPreviewComment);
        Methord.setListViewHeightBasedOnChildren(lvComment);
    }

    /**
     * 初始化点击事件
     */
    private void initEvent() {
        ivBack.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        llCommentSave.setOnClickListener(this);
    }

    //初始化列表菜单框
    private void initWindowMenu(final Context context, View v) {
        // Inflated without a parent because the PopupWindow, not a view group, hosts this content.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_menu_preview, null, false);
        ListView lvMenu = (ListView) contentView.findViewById(R.id.lv_view_menu_preview);
        lvMenu.setAdapter(new AdapterViewMenuPreview(context, listPart));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<EntityQuestionListView> listEntityPart = new ArrayList<EntityQuestionListView>();
                // Position 0 shows the shared list itself, not a copy. Any other position keeps
                // only the entries whose part equals the chosen entry's text; choosing an entry
                // with text X keeps just the questions in part X.
                if (position == 0) {
                    listEntityPart = Entity.listQuestionOfPart;
                } else {
                    for (int i = 0; i < Entity.listQuestionOfPart.size(); i++) {
                        if (Entity.listQuestionOfPart.get(i).getPart().equals(listPart.get(position).getContext())) {
                            listEntityPart.add(Entity.listQuestionOfPart.get(i));
                        }
                    }
                }

                AdapterPreview adapter = new AdapterPreview(context, listEntityPart);
                listView.setAdapter(adapter);
                Methord.setListViewHeightBasedOnChildren(listView);
                scrollView.smoothScrollTo(0, 0);

                // The popup closes after a choice, and the field is nulled so the next menu click
                // builds a fresh one.
                if (winMenu != null) {
                    winMenu.dismiss();
                    winMenu = null;
                }
            }
        });
        // The popup is one third of the screen wide and focusable. The x offset of two thirds
        // pushes it to the right edge; on a 1080 px screen it is 360 px wide at offset 720.
        winMenu = new PopupWindow(contentView, context.getResources().getDisplayMetrics().widthPixels / 3, ViewGroup.LayoutParams.MATCH_PARENT, true);
        winMenu.showAsDropDown(v, context.getResources().getDisplayMetrics().widthPixels * 2 / 3, 0);
        // Touching the content closes the popup. Returning false lets the event still reach the
        // list, so item clicks keep working.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (winMenu != null && winMenu.isShowing()) {
                    winMenu.dismiss();
                    winMenu = null;
                }
                return false;
            }
        });
    }

    //获得列表菜单框
    private void getWindowMenu(Context context, View v) {
        // The menu button toggles. If a popup is showing it is only dismissed; otherwise a new one
        // is built.
        if (winMenu != null && winMenu.isShowing()) {
            // Only dismisses and leaves the field set. On the next click isShowing is false, so a
            // new popup is built.
            winMenu.dismiss();
        } else {
            initWindowMenu(context, v);
        }
    }
}
