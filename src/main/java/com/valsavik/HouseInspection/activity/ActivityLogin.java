/*
 * Handles sign-in: login() checks that account and password are non-blank, shows a progress dialog
 * and sends them through ApiService.serviceLogin with this activity as the InterfaceObject
 * listener. The server's answer comes back in callback as a state code, and the dialog is
 * dismissed first whatever the code. On 0 it stores the typed password in Entity.user and saves
 * company number, account and password to the "HouseInspection" preferences. It then opens phone
 * binding when the user's phone is an empty string, otherwise the main tab screen, and finishes.
 * Codes 1 and 2 report an unknown account or a wrong password, and any other code a general
 * failure. Back exits the whole app through ApplicationMy.
 */
package com.valsavik.HouseInspection.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.application.ApplicationMy;
import com.valsavik.HouseInspection.interfaces.InterfaceObject;
import com.valsavik.HouseInspection.service.ApiService;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.Methord;
import com.valsavik.HouseInspection.view.DialogProcess;

public class ActivityLogin extends Activity implements View.OnClickListener, InterfaceObject {

    private TextView tvForgetPwd;//忘记密码

    private EditText etAccount;//账户
    private EditText etPwd;//密码

    private ImageView ivEye;//密码可见

    private LinearLayout llLogin;//登录

    /**
     * Created in login() and dismissed and nulled in callback; null means no login dialog is
     * showing.
     */
    private DialogProcess process = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_login);

        initView();
        initEvent();
    }

    /**
     * setBackground needs API 16, which this annotation declares for lint.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_activity_login_eye:
                // Identity comparison relies on getInstance() returning one shared instance; any
                // other transformation, including none, counts as visible and this branch switches
                // to masking.
                if (etPwd.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {//隐藏密码
                    ivEye.setBackground(getResources().getDrawable(R.drawable.eye_see));
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {//显示密码
                    ivEye.setBackground(getResources().getDrawable(R.drawable.eye));
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;

            //忘记密码
            case R.id.tv_login_forget_pwd:
                intent = new Intent(this, ActivityForgetPwd.class);
                startActivity(intent);
                break;

            //登录
            case R.id.ll_activity_login_login:
                login();
                break;
        }
    }

    //-------------------------------------------------------------按钮事件------------------------------------------
    //退出程序案
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of Back is handled; returning true skips the default back handling
        // that would finish just this screen, and ApplicationMy's exit() runs instead.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            ApplicationMy.getInstance().exit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void callback(Object o, int stateCode) {
        // Dismissed first for every state code, so the dialog never outlives the request it
        // covers.
        if (process != null) {
            process.dismiss();
            process = null;
        }
        //登录
        if (stateCode == 0) {
            // The trimmed text from the field is stored, so the saved password is exactly what was
            // typed and sent, not a value from the server.
            Entity.user.setPwd(etPwd.getText().toString().trim());

            //本地保存用户信息
            SharedPreferences preferences = getSharedPreferences("HouseInspection", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("company_num", Entity.user.getCompanyNum());
            editor.putString("login_account", Entity.user.getAccount());
            editor.putString("login_pwd", Entity.user.getPwd());
            // commit() writes synchronously, so the saved login is on disk before the next screen
            // starts.
            editor.commit();

            Intent intent;
            // Only an empty-string phone leads to binding; with the constant-first equals, a null
            // phone goes to the main screen.
            if ("".equals(Entity.user.getPhone())){
                //跳转到绑定手机界面
                intent = new Intent(this, ActivityBindPhone.class);
                startActivity(intent);
            }else {
                //跳转到主界面
                intent = new Intent(this, ActivityMainTab.class);
                startActivity(intent);
            }
            // Finishing removes the login screen from the back stack, so Back on the next screen
            // does not return here.
            finish();

        } else if (stateCode == 1) {
            Toast.makeText(this, "账户不存在，请重新输入！", Toast.LENGTH_SHORT).show();
        } else if (stateCode == 2) {
            Toast.makeText(this, "密码错误，请重新输入！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "登录失败，请重新输入！", Toast.LENGTH_SHORT).show();
        }
    }

    //-------------------------------------------------------------内部处理方法--------------------------------------------
    /* 初始化view*/
    private void initView() {
        //忘记密码
        tvForgetPwd = (TextView) findViewById(R.id.tv_login_forget_pwd);
        tvForgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        //登录
        llLogin = (LinearLayout) findViewById(R.id.ll_activity_login_login);
        //密码可见
        ivEye = (ImageView) findViewById(R.id.iv_activity_login_eye);
        //密码
        etPwd = (EditText) findViewById(R.id.et_activity_login_pwd);
        //账户
        etAccount = (EditText) findViewById(R.id.et_activity_login_account);

    }

    private void initEvent() {
        tvForgetPwd.setOnClickListener(this);
        llLogin.setOnClickListener(this);
        ivEye.setOnClickListener(this);
    }

    //登录
    private void login() {
        // The length check runs on the trimmed text that is sent, so input of only spaces counts
        // as empty.
        if (etAccount.getText().toString().trim().length() <= 0) {
            Toast.makeText(this, "请输入登录名（员工编号/手机号）!", Toast.LENGTH_SHORT).show();
        } else if (etPwd.getText().toString().trim().length() <= 0) {
            Toast.makeText(this, "请输入登录密码！", Toast.LENGTH_SHORT).show();
        } else {
            process = new DialogProcess(this);
            process.show();
            // Relabels the shared progress dialog's tip text for this request; the lookup runs
            // after show().
            TextView tvTip = (TextView) process.findViewById(R.id.tv_dialog_process_tip);
            tvTip.setText("正在登录...");

            // This screen always sends an empty company number.
            String companyNum = "";

            String account = etAccount.getText().toString().trim();
            String pwd = etPwd.getText().toString().trim();
            String isMobile;
            // The flag is "1" when Methord.isMobile accepts the trimmed account text and "0" for
            // anything else.
            if (Methord.isMobile(account)){
                isMobile = "1";
            }else {
                isMobile = "0";
            }

            /*
            * String companyNum 公司编号,
            * String account 手机号或工号,
            * String pwd 密码,
            * String isMobile 是否系工号 0、是  1、否
            * */
            ApiService.serviceLogin(companyNum, account, pwd, isMobile, this);
        }
    }
}
