/*
 * Changes the password using a verification code sent to a phone number, which is prefilled from
 * Entity.user. onClick routes each view by id: the back icon closes the screen, the get-code row
 * checks the number, restarts the countdown and requests a code, the eye icons toggle masking, and
 * submit runs changePwd. changePwd checks its inputs in a fixed order, then shows a progress
 * dialog and calls ApiService.serviceChangePwd with this activity as the InterfaceCode receiver.
 * On code 0, callback opens the login screen and closes this one; the other known codes show a
 * message.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.Methord;
import com.valsavik.HouseInspection.util.TimeCount;
import com.valsavik.HouseInspection.view.DialogProcess;

public class ActivityChangePwd extends Activity implements OnClickListener ,InterfaceCode{
	private ImageView ivBack;//返回键
	private EditText etPhone;//输入手机号
	private EditText etCode;//输入的验证码
	private LinearLayout llGetCode;//获取验证码
	private TextView tvGetCode;//获取验证码
	private EditText etPwd1;//输入的密码
	private EditText etPwd2;//再次输入的密码
	private RelativeLayout rlSubmit;//提交修改
	private ImageView ivEye1;
	private ImageView ivEye2;
	private TimeCount time;
	/**
	 * Non-null only while a change request is waiting; callback dismisses it and resets it to
	 * null.
	 */
	private DialogProcess process = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_change_pwd);
		// The order matters: initData and initEvent use views that initView looks up.
		initView();//初始化view
		initData();//初始化data
		initEvent();//初始化event
	}
	/*点击事件*/
	@Override
	public void onClick(View v) {
		// A click from a view not listed here does nothing.
		switch (v.getId()) {
		case R.id.iv_activity_change_pwd_back:
			ActivityChangePwd.this.finish();
			break;
		case R.id.ll_activity_change_pwd_get_code://获取验证码
			getCode();
			break;
		case R.id.iv_activity_change_pwd_eye_1://输入的密码眼睛
			pwdShow(ivEye1, etPwd1);
			break;
		case R.id.iv_activity_change_pwd_eye_2:
			pwdShow(ivEye2, etPwd2);
			break;
		case R.id.rl_activity_change_pwd_submit:
			changePwd();
			break;
		}
	}
	/**接口回调
	 * 0:修改成功
	 * 1:当前账户不存在
	 * 2:修改失败
	 * 3:验证码错误
	 * */
	@Override
	public void callback(int code) {
		// Closing the dialog first keeps it from staying on screen after any result, including
		// unknown codes.
		if(process != null){
			process.dismiss();
			process = null;
		}
		if(code == 0){
			// On success the user is sent to the login screen instead of back to the previous one.
			// This screen is started before finish closes the current one.
			Intent intent = new Intent(ActivityChangePwd.this, ActivityLogin.class);
			ActivityChangePwd.this.startActivity(intent);
			ActivityChangePwd.this.finish();
		}else if(code == 1){
			Toast.makeText(this, "帐号不存在！", Toast.LENGTH_SHORT).show();
		}else if(code == 2){
			Toast.makeText(this, "修改失败！", Toast.LENGTH_SHORT).show();
		}else if(code == 3){
			Toast.makeText(this, "验证码错误！", Toast.LENGTH_SHORT).show();
		}
	}
	/*初始化view*/
	private void initView(){
		ivBack = (ImageView) this.findViewById(R.id.iv_activity_change_pwd_back);
		etPhone = (EditText) this.findViewById(R.id.et_activity_change_pwd_phone);
		etCode = (EditText) this.findViewById(R.id.et_activity_change_pwd_code);
		llGetCode = (LinearLayout) this.findViewById(R.id.ll_activity_change_pwd_get_code);
		tvGetCode = (TextView) this.findViewById(R.id.tv_activity_change_pwd_get_code);
		etPwd1 = (EditText) this.findViewById(R.id.et_activity_change_pwd_1);
		etPwd2 = (EditText) this.findViewById(R.id.et_activity_change_pwd_2);
		rlSubmit = (RelativeLayout) this.findViewById(R.id.rl_activity_change_pwd_submit);
		ivEye1 = (ImageView) this.findViewById(R.id.iv_activity_change_pwd_eye_1);
		ivEye2 = (ImageView) this.findViewById(R.id.iv_activity_change_pwd_eye_2);
	}
	/*初始化data*/
	private void initData(){
		time = new TimeCount(60000,1000, llGetCode, tvGetCode);//构造CountDownTimer对象
	}
	/*初始化event*/
	private void initEvent(){
		ivBack.setOnClickListener(this);
		llGetCode.setOnClickListener(this);
		rlSubmit.setOnClickListener(this);
		ivEye1.setOnClickListener(this);
		ivEye2.setOnClickListener(this);
		// Prefills the phone from the shared user; a null phone leaves the field empty. The field
		// stays editable, so a code can be requested for another number.
		etPhone.setText(Entity.user.getPhone());
	}
	/*获取验证码*/
	private void getCode(){
		String phone = etPhone.getText().toString().trim();
		// A phone that is empty after trimming is rejected before Methord.isMobile is asked about
		// its format.
		if(phone.length()<=0){
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
		}else if(!Methord.isMobile(phone)){
			Toast.makeText(this, "手机号格式错误！", Toast.LENGTH_SHORT).show();
		}else{
			// The countdown restarts on every accepted request, before the code is requested.
			time.start();
			ApiService.serviceGetCode(phone);
		}
	}
	/*密码眼睛点珊*/
	private void pwdShow(ImageView iv,EditText et){
		// The shared-instance comparison means masked fields become visible. Anything else,
		// including a field with no transformation, becomes masked.
		if(et.getTransformationMethod() ==  PasswordTransformationMethod.getInstance()){
			iv.setImageDrawable(getResources().getDrawable(R.drawable.eye_see));
			et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			iv.setImageDrawable(getResources().getDrawable(R.drawable.eye));
			et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
	/*修改密码*/
	private void changePwd(){
		String phone = etPhone.getText().toString().trim();
		String code = etCode.getText().toString().trim();
		String pwd1 = etPwd1.getText().toString().trim();
		String pwd2 = etPwd2.getText().toString().trim();
		// Checks run in order and stop at the first failure, so a mismatch is reported before the
		// length rule. For example, "abc12" and "abc13" give the mismatch message, while "abc12"
		// twice passes the equality check and then fails because its length of 5 is below 6.
		if(phone.length()<=0){
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
		}else if(code.length()<=0){
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
		}else if(pwd1.length()<=0){
			Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
		}else if(pwd2.length()<=0){
			Toast.makeText(this, "请确认密码！", Toast.LENGTH_SHORT).show();
		}else if(!pwd1.equals(pwd2)){
			Toast.makeText(this, "密码输入不一致！", Toast.LENGTH_SHORT).show();
		}else if(pwd1.length()<6){
			Toast.makeText(this, "密码小于六位！", Toast.LENGTH_SHORT).show();
		}else{
			// The dialog is kept in the field so callback can dismiss it when the result comes
			// back.
			process = new DialogProcess(this);
			process.show();
			/*设置进度说明*/
			TextView tvText = (TextView) process.findViewById(R.id.tv_dialog_process_tip);
			tvText.setText("正在修改...");
			/*修改*/
			ApiService.serviceChangePwd(phone, code, pwd1, this);
		}
	}
}
