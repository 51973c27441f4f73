/*
 * Binds a phone number to the signed-in account held in Entity.user, using a verification code.
 * The get-code button checks the number, starts the countdown and asks ApiService to send a code.
 * The bind button shows a progress dialog and passes the phone, account and code to ApiService,
 * with this activity as the InterfaceCode receiver. The result arrives in callback, which closes
 * the dialog and, on success, records the phone and sets toFlag before calling finish. The
 * overridden finish reads toFlag to choose between the login screen and the main tabs.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.interfaces.InterfaceCode;
import com.valsavik.HouseInspection.service.ApiService;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.Methord;
import com.valsavik.HouseInspection.util.TimeCount;
import com.valsavik.HouseInspection.view.DialogProcess;

public class ActivityBindPhone extends Activity implements InterfaceCode{
	private EditText etPhone;
	private EditText etCode;
	private LinearLayout llGetCode;
	private TextView tvGetCode;
	private ImageView ivBack;
	private LinearLayout llBind;
	private TimeCount time;
	/**
	 * Progress dialog for the bind request in flight. callback dismisses it and sets it to null,
	 * so a result that arrives with no dialog open is handled too.
	 */
	private DialogProcess process;
	/*返回标识*/
	private int toFlag = 0;//0：返回登录页面 1：返回主页
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		this.setContentView(R.layout.activity_bind_phone);
		//初始化view
		etPhone = (EditText) this.findViewById(R.id.et_activity_bind_phone);
		etCode = (EditText) this.findViewById(R.id.et_activity_bind_phone_code);
		llGetCode = (LinearLayout) this.findViewById(R.id.ll_activity_bind_phone_get_code);
		tvGetCode = (TextView) this.findViewById(R.id.tv_activity_bind_phone_get_code);
		ivBack = (ImageView) this.findViewById(R.id.iv_activity_bind_phone_back);
		llBind = (LinearLayout) this.findViewById(R.id.ll_activity_bind_phone_bind);
		// One countdown is shared by every get-code click. It gets the button row and its label so
		// it can update them while it runs, and start() is called again on each accepted request.
		time = new TimeCount(60000, 1000, llGetCode, tvGetCode);
		/*获取验证码点击事件*/
		llGetCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = etPhone.getText().toString().trim();
				// Emptiness is tested on the raw text, while the trimmed value goes to the format
				// check and to the request.
				if(etPhone.getText().length()<=0){
					Toast.makeText(ActivityBindPhone.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
				}else if(!Methord.isMobile(phone)){
					Toast.makeText(ActivityBindPhone.this, "手机号格式错误，请重新输入！", Toast.LENGTH_SHORT).show();
				}else{
					// The countdown starts before the request is sent, and nothing returned by
					// serviceGetCode is read here.
					time.start();
					ApiService.serviceGetCode(phone);
				}
			}
		});
		/*返回点击事件*/
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forces the login route in finish even if an earlier successful result had set
				// the flag.
				toFlag = 0;
				ActivityBindPhone.this.finish();
			}
		});
		/*绑定点击事件*/
		llBind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(etPhone.getText().length()<=0){
					Toast.makeText(ActivityBindPhone.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
				}else if(etCode.getText().length()<=0){
					Toast.makeText(ActivityBindPhone.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
				}else{
					// A new dialog is created for each submit and kept in the field so callback
					// can dismiss it.
					process = new DialogProcess(ActivityBindPhone.this);
					process.show();
					/*设置进度说明*/
					TextView tvText = (TextView) process.findViewById(R.id.tv_dialog_process_tip);
					tvText.setText("正在绑定...");
					/*绑定方法*/
					String phone = etPhone.getText().toString().trim();
					// Entity.user must already be set, because its account tells the request whose
					// record gets the phone.
					String account = Entity.user.getAccount();
					String code = etCode.getText().toString().trim();
					ApiService.serviceBindPhone(phone, account, code, ActivityBindPhone.this);
				}
			}
		});
	}
	/*回调*/
	@Override
	public void callback(int code) {
		if(this.process!=null){
			this.process.dismiss();
			this.process = null;
		}
		if(code == 0){
			String phone = etPhone.getText().toString().trim();
			// The trimmed field is read again at result time, so an edit made while the request
			// runs changes what is stored.
			Entity.user.setPhone(phone);
			// Set before finish so the override opens the main tabs instead of the login screen.
			toFlag = 1;
			ActivityBindPhone.this.finish();
		}else if(code == 2){
			Toast.makeText(ActivityBindPhone.this, "绑定失败，请重试！", Toast.LENGTH_SHORT).show();
		}else if(code == 1){
			Toast.makeText(ActivityBindPhone.this, "帐号不存在！", Toast.LENGTH_SHORT).show();
		}else if(code == 3){
			Toast.makeText(ActivityBindPhone.this, "验证码错误，请重新输入！", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void finish() {
		// toFlag starts at 0. Any close that did not pass through a successful callback therefore
		// leads to the login screen, including the system back key, which calls finish by default.
		if(toFlag == 0){
			Intent intent = new Intent(ActivityBindPhone.this, ActivityLogin.class);
			ActivityBindPhone.this.startActivity(intent);
		}else if(toFlag == 1){
			Intent intent = new Intent(ActivityBindPhone.this, ActivityMainTab.class);
			ActivityBindPhone.this.startActivity(intent);
		}
		super.finish();
	}
}
