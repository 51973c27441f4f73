/*
 * Runs the settings screen: the back, update, feedback, about and logout rows all send their
 * clicks to onClick. The update row registers a listener with the Umeng update agent before asking
 * it to check, and onDestroy removes that listener. Logout goes through a confirm dialog whose two
 * buttons also report to onClick; confirming clears stored preferences, opens the login screen and
 * finishes this one. The version label is read from the package manager.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.util.UtilSP;
import com.valsavik.HouseInspection.view.DialogExit;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class ActivitySetting extends Activity implements View.OnClickListener {
    private ImageView ivBack;
    private LinearLayout llFeedBack;
    private LinearLayout llExit;
    private LinearLayout llAbout;
    private TextView tvVersion;
    private LinearLayout llUpdate;
    /**
     * Holds the logout confirm dialog while it is shown, and is null otherwise.
     */
    private DialogExit exit = null;
    private LinearLayout llCancel;
    private LinearLayout llSure;
    private AlertDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_setting);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The agent keeps its listener statically; this screen's listener goes with the screen.
        UmengUpdateAgent.setUpdateListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_setting_back:
                finish();
                break;
            case R.id.ll_activity_setting_update:
                // The listener is set before update() so it receives the result of this check.
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                        switch (updateStatus) {
                            // Status 0 with a response forces the update flow, status 1 shows a
                            // toast, and any other status is ignored.
                            case 0: // has update
                                if (updateResponse != null) {
                                    UmengUpdateAgent.forceUpdate(ActivitySetting.this);
                                }
                                break;
                            case 1: // has no update
                                Toast.makeText(ActivitySetting.this, "当前版本为最新版本！", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                // Allows the check on any network, not just Wi-Fi.
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.update(this);

                break;
            case R.id.ll_activity_settion_feed_back:
                Intent intent = new Intent(this, ActivityFeedBack.class);
                startActivity(intent);
                break;
            case R.id.ll_activity_setting_about:
                Intent in = new Intent(this, ActivityAbout.class);
                startActivity(in);
                break;
            case R.id.ll_activity_setting_exit:
                exit();
                break;
            case R.id.ll_dialog_exit_cancel:
                // Cancel only closes the dialog and leaves the preferences untouched.
                if (exit != null) {
                    exit.dismiss();
                    exit = null;
                }
                break;
            case R.id.ll_dialog_exit_sure:
                // Logout clears every key in the "HouseInspection" preferences and the user kept
                // for the next start. commit() writes them synchronously before the login screen
                // starts.
                SharedPreferences sp = getSharedPreferences("HouseInspection", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.clear();
                editor.commit();
                // After the clear, "user" and "time" are written as empty strings through UtilSP.
                UtilSP.put(getApplicationContext(), "user", "");
                UtilSP.put(getApplicationContext(), "time", "");
                // The login screen is started before this one finishes.
                Intent it = new Intent(this, ActivityLogin.class);
                startActivity(it);

                if (exit != null) {
                    exit.dismiss();
                    exit = null;
                }
                finish();
                break;
        }
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_activity_setting_back);
        llFeedBack = (LinearLayout) findViewById(R.id.ll_activity_settion_feed_back);
        llExit = (LinearLayout) findViewById(R.id.ll_activity_setting_exit);
        llAbout = (LinearLayout) findViewById(R.id.ll_activity_setting_about);
        tvVersion = (TextView) findViewById(R.id.tv_activity_setting_version);
        llUpdate = (LinearLayout) findViewById(R.id.ll_activity_setting_update);
    }

    private void initData() {
        tvVersion.setText(this.getVersion());
    }

    private void initEvent() {
        ivBack.setOnClickListener(this);
        llFeedBack.setOnClickListener(this);
        llExit.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        llUpdate.setOnClickListener(this);
    }

    private void exit() {
        // A new dialog is built on every logout click. Its buttons are looked up in it and wired
        // to this onClick.
        exit = new DialogExit(this);
        exit.show();
        llCancel = (LinearLayout) exit.findViewById(R.id.ll_dialog_exit_cancel);
        llSure = (LinearLayout) exit.findViewById(R.id.ll_dialog_exit_sure);
        llCancel.setOnClickListener(this);
        llSure.setOnClickListener(this);
    }

    //获取当前版本号
    public String getVersion() {
        String v = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            v = info.versionName;
            v = "v" + v.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
}
