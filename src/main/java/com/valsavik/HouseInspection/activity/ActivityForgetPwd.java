/*
 * Resets a forgotten password using a verification code sent to the user's phone. The get-code row
 * checks the phone number, starts a 60-second TimeCount bound to that row and its label, and
 * requests a code through ApiService.serviceGetCode. Submit validates the phone, code and both
 * password fields in a fixed order, then calls ApiService.serviceForgetPwd with this activity as
 * the InterfaceCode listener, behind a progress dialog. callback maps result codes to closing the
 * screen or an error toast. The eye icons toggle each password field between masked and plain
 * text.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.interfaces.InterfaceCode;
import com.valsavik.HouseInspection.service.ApiService;
import com.valsavik.HouseInspection.util.Methord;
import com.valsavik.HouseInspection.util.TimeCount;
import com.valsavik.HouseInspection.view.DialogProcess;

public class ActivityForgetPwd extends Activity implements View.OnClickListener, InterfaceCode {
    private ImageView ivBack, ivEye1, ivEye2;
    private EditText etPhone, etCode, etPwd1, etPwd2;
    private RelativeLayout rlSubmit;
    private LinearLayout llGetCode;
    private TextView tvGetCode;
    /**
     * Created in initData; getCode starts it and onDestroy cancels it, so both rely on onCreate
     * having run.
     */
    private TimeCount time;
    private DialogProcess process = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_forget_pwd);

        // initView must come first, because initData passes the get-code row and label to
        // TimeCount.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown holds this screen's views, so it stops with the screen.
        time.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_forget_pwd_back:
                finish();
                break;
            case R.id.ll_activity_forget_pwd_get_code:
                getCode();
                break;
            case R.id.iv_activity_forget_pwd_eye_1:
                pwdShow(ivEye1, etPwd1);
                break;
            case R.id.iv_activity_forget_pwd_eye_2:
                pwdShow(ivEye2, etPwd2);
                break;
            case R.id.rl_activity_forget_pwd_submit:
                forgetPwd();
                break;
        }

    }

    @Override
    public void callback(int code) {
        if (process != null) {
            process.dismiss();
            process = null;
        }
        if (code == 0) {
            finish();
        } else if (code == 1) {
            Toast.makeText(this, "帐号不存在！", Toast.LENGTH_SHORT).show();
        } else if (code == 2) {
            Toast.makeText(this, "修改失败！", Toast.LENGTH_SHORT).show();
        } else if (code == 3) {
            Toast.makeText(this, "验证码错误！", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_activity_forget_pwd_back);
        etPhone = (EditText) findViewById(R.id.et_activity_forget_pwd_phone);
        etCode = (EditText) findViewById(R.id.et_activity_forget_pwd_code);
        llGetCode = (LinearLayout) findViewById(R.id.ll_activity_forget_pwd_get_code);
        tvGetCode = (TextView) findViewById(R.id.tv_activity_forget_pwd_get_code);
        etPwd1 = (EditText) findViewById(R.id.et_activity_forget_pwd_1);
        etPwd2 = (EditText) findViewById(R.id.et_activity_forget_pwd_2);
        rlSubmit = (RelativeLayout) findViewById(R.id.rl_activity_forget_pwd_submit);
        ivEye1 = (ImageView) findViewById(R.id.iv_activity_forget_pwd_eye_1);
        ivEye2 = (ImageView) findViewById(R.id.iv_activity_forget_pwd_eye_2);
    }

    private void initData() {
        // 60000 ms in total at 1000 ms intervals, which is sixty ticks, driven on the get-code row
        // and its label.
        time = new TimeCount(60000, 1000, llGetCode, tvGetCode);
    }

    private void initEvent() {
        ivBack.setOnClickListener(this);
        llGetCode.setOnClickListener(this);
        rlSubmit.setOnClickListener(this);
        ivEye1.setOnClickListener(this);
        ivEye2.setOnClickListener(this);
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        String phone = etPhone.getText().toString().trim();
        if (phone.length() <= 0) {
            Toast.makeText(ActivityForgetPwd.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
        } else {
            if (!Methord.isMobile(phone)) {
                Toast.makeText(ActivityForgetPwd.this, "手机号格式错误！", Toast.LENGTH_SHORT).show();
            } else {
                // The countdown starts before the request is sent and runs whatever the outcome;
                // serviceGetCode takes no listener, so this screen gets no result for it.
                time.start();
                ApiService.serviceGetCode(phone);
            }
        }
    }

    /**
     * 密码可见事件
     */
    private void pwdShow(ImageView iv, EditText et) {
        // An identity check against the shared PasswordTransformationMethod instance. If the field
        // is masked, it switches to plain text with the "eye_see" icon; any other state switches
        // it to masked with the "eye" icon.
        if (et.getTransformationMethod() == PasswordTransformationMethod
                .getInstance()) {
            iv.setImageDrawable(getResources().getDrawable(R.drawable.eye_see));
            et.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            iv.setImageDrawable(getResources().getDrawable(R.drawable.eye));
            et.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
    }

    /**
     * 忘记密码
     */
    private void forgetPwd() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String pwd1 = etPwd1.getText().toString().trim();
        String pwd2 = etPwd2.getText().toString().trim();
        // The checks run in order and the first failure stops the rest, so a mismatch is reported
        // before the length rule; "abc" typed twice passes the equality check and fails the
        // six-character minimum.
        if (phone.length() <= 0) {
            Toast.makeText(ActivityForgetPwd.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
        } else if (code.length() <= 0) {
            Toast.makeText(ActivityForgetPwd.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
        } else if (pwd1.length() <= 0) {
            Toast.makeText(ActivityForgetPwd.this, "请输入密码！", Toast.LENGTH_SHORT).show();
        } else if (pwd2.length() <= 0) {
            Toast.makeText(ActivityForgetPwd.this, "请确认密码！", Toast.LENGTH_SHORT).show();
        } else if (!pwd1.equals(pwd2)) {
            Toast.makeText(ActivityForgetPwd.this, "密码输入不一致！", Toast.LENGTH_SHORT).show();
        } else if (pwd1.length() < 6) {
            Toast.makeText(ActivityForgetPwd.this, "密码小于六位！", Toast.LENGTH_SHORT).show();
        } else {
            process = new DialogProcess(ActivityForgetPwd.this);
            process.show();
            ((TextView) process.findViewById(R.id.tv_dialog_process_tip)).setText("正在修改...");
            // Only pwd1 is sent; pwd2 serves solely as the confirmation checked above.
            ApiService.serviceForgetPwd(phone, code, pwd1, this);
        }
    }
}
