/*
 * Builds the main screen on TabActivity with four Intent-backed tabs, switched by four radio
 * buttons. initView creates the intents, with three of them opening ActivityJob and the user tab
 * opening ActivityUser. initEvent attaches this listener to the buttons, adds the tabs and checks
 * the first button, which runs onCheckedChanged and selects "tab_one". Each check records the
 * index in the static tab field, switches the TabHost by tag and repaints all four buttons' icons
 * and text colours, so only the chosen one is blue. onCreate also registers the activity with
 * ApplicationMy and starts SqlScoutServer.
 */
package com.valsavik.HouseInspection.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.idescout.sql.SqlScoutServer;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.application.ApplicationMy;

/**
 * 主界面Ui，包括四个模块：一房一验，资讯通知，我的任务，用户中心
 * <p>
 */
public class ActivityMainTab extends TabActivity implements RadioButton.OnCheckedChangeListener {

    /**
     * Public and static, so it is reachable from other classes and keeps the last instance's
     * TabHost; it is null until initView runs.
     */
    public static TabHost tabHost;//选项卡
    /**
     * Index of the selected tab: 0 for tab_one, 1 tab_news, 2 tab_job, 3 tab_user, the same order
     * in which setupIntent adds the tabs.
     */
    public static int tab = 0;

    private RadioButton rbOne;//一房一验
    private RadioButton rbNews;//通知
    private RadioButton rbJod;//我的任务
    private RadioButton rbUser;//我的

    private Intent intentOne;//一房一验页面
    private Intent intentNews;//通知页面
    private Intent intentJob;//任务页面
    private Intent intentUser;//我的页面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApplicationMy.getInstance().addActivity(this);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_main_tab);
        // Starts the SqlScout server for this package each time this screen is created.
        SqlScoutServer.create(this, getPackageName());

        initView();
        initData();
        initEvent();

    }

    //-------------------------------------------------------------按钮事件--------------------------------------
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored, so a switch is handled once, by the newly checked button.
        if (isChecked) {
            switch (buttonView.getId()) {

                //一房一验
                case R.id.rb_activity_main_tab_one:
                    tab = 0;
                    tabHost.setCurrentTabByTag("tab_one");
                    // The icon goes in the top slot (start, top, end, bottom) so it sits above the
                    // label; every case repaints all four buttons, so a new tab means updating
                    // each case.
                    rbOne.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.inspect_blue2x), null, null);
                    rbOne.setTextColor(getResources().getColor(R.color.blue));
                    rbNews.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.news), null, null);
                    rbNews.setTextColor(getResources().getColor(android.R.color.black));
                    rbJod.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.job), null, null);
                    rbJod.setTextColor(getResources().getColor(android.R.color.black));
                    rbUser.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.user), null, null);
                    rbUser.setTextColor(getResources().getColor(android.R.color.black));
                    break;

                //资讯通知
                case R.id.rb_activity_main_tab_news:
                    tab = 1;
                    tabHost.setCurrentTabByTag("tab_news");
                    rbNews.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.news_blue), null, null);
                    rbNews.setTextColor(getResources().getColor(R.color.blue));
                    rbJod.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.job), null, null);
                    rbJod.setTextColor(getResources().getColor(android.R.color.black));
                    rbUser.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.user), null, null);
                    rbUser.setTextColor(getResources().getColor(android.R.color.black));
                    // rbOne's inactive icon, inspect_gray2x, is the same drawable its tab
                    // indicator uses.
                    rbOne.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.inspect_gray2x), null, null);
                    rbOne.setTextColor(getResources().getColor(android.R.color.black));
                    break;

                //我的任务
                case R.id.rb_activity_main_tab_job:
                    tab = 2;
                    tabHost.setCurrentTabByTag("tab_job");
                    rbNews.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.news), null, null);
                    rbNews.setTextColor(getResources().getColor(android.R.color.black));
                    rbJod.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.job_blue), null, null);
                    rbJod.setTextColor(getResources().getColor(R.color.blue));
                    rbUser.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.user), null, null);
                    rbUser.setTextColor(getResources().getColor(android.R.color.black));
                    rbOne.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.inspect_gray2x), null, null);
                    rbOne.setTextColor(getResources().getColor(android.R.color.black));
                    break;

                //我的
                case R.id.rb_activity_main_tab_uesr:
                    tab = 3;
                    tabHost.setCurrentTabByTag("tab_user");
                    rbNews.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.news), null, null);
                    rbNews.setTextColor(getResources().getColor(android.R.color.black));
                    rbJod.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.job), null, null);
                    rbJod.setTextColor(getResources().getColor(android.R.color.black));
                    rbUser.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.user_blue), null, null);
                    rbUser.setTextColor(getResources().getColor(R.color.blue));
                    rbOne.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.inspect_gray2x), null, null);
                    rbOne.setTextColor(getResources().getColor(android.R.color.black));
                    break;
            }
        }
    }


    //-------------------------------------------------------------内部处理方法--------------------------------------------

    //初始化
    private void initView() {
        tabHost = getTabHost();

        rbOne = (RadioButton) findViewById(R.id.rb_activity_main_tab_one);
        rbNews = (RadioButton) findViewById(R.id.rb_activity_main_tab_news);
        rbJod = (RadioButton) findViewById(R.id.rb_activity_main_tab_job);
        rbUser = (RadioButton) findViewById(R.id.rb_activity_main_tab_uesr);

        // The first three intents all open ActivityJob, so those tabs host the same activity
        // class.
        intentOne = new Intent(this, ActivityJob.class);
        intentNews = new Intent(this, ActivityJob.class);
        intentJob = new Intent(this, ActivityJob.class);
        intentUser = new Intent(this, ActivityUser.class);

    }

    //初始化加载数据
    private void initData() {

    }

    //按钮事件
    private void initEvent() {
        rbNews.setOnCheckedChangeListener(this);
        rbJod.setOnCheckedChangeListener(this);
        rbUser.setOnCheckedChangeListener(this);
        rbOne.setOnCheckedChangeListener(this);

        //设置选项卡
        setupIntent();//tabHost中增加tabSpec。

        // Must follow setupIntent: checking fires onCheckedChanged, which calls
        // setCurrentTabByTag("tab_one") and so needs that tab to exist already.
        rbOne.setChecked(true);
    }

    //增加tabSpec
    private void setupIntent() {
        /*增加一个tabspec*/
        tabHost.addTab(buildTabSpec("tab_one", "一房一验", R.drawable.inspect_gray2x, intentOne));
        // The tags here must match the strings passed to setCurrentTabByTag in onCheckedChanged,
        // or a button would select no tab.
        tabHost.addTab(buildTabSpec("tab_news", "资讯通知", R.drawable.news, intentNews));
        tabHost.addTab(buildTabSpec("tab_job", "我的任务", R.drawable.job, intentJob));
        tabHost.addTab(buildTabSpec("tab_user", "用户中心", R.drawable.user, intentUser));

    }

    /**
     * 构建一个新的选项卡
     *
     * @param tag             选项卡标识
     * @param text            选项卡显示文字
     * @param dawableResource title上方的图片
     * @param content         点击title时跳转的intent 页面
     * @return 选项卡
     */
    private TabHost.TabSpec buildTabSpec(String tag, String text, int dawableResource, Intent content) {
        // Each spec shows the text with the drawable as its indicator and starts the given Intent
        // as the tab content.
        return tabHost.newTabSpec(tag)
                .setIndicator(text, getResources().getDrawable(dawableResource))
                .setContent(content);
    }
}
