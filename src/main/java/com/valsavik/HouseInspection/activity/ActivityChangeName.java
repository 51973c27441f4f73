/*
 * Renames the account held in Entity.user. The current name is shown as a hint, and submit sends
 * the trimmed new name with the user id to ApiService, with this activity as the InterfaceCode
 * receiver. On code 0, callback writes the name into Entity.user, serializes the whole user to a
 * Base64 string and stores it under the "user" key through UtilSP, then closes the screen.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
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
import com.valsavik.HouseInspection.util.UtilMethord;
import com.valsavik.HouseInspection.util.UtilSP;
import com.valsavik.HouseInspection.view.DialogProcess;

public class ActivityChangeName extends Activity implements InterfaceCode{
	private ImageView ivBack;
	private EditText etName;
	private LinearLayout llSubmit;
	private DialogProcess process = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		this.setContentView(R.layout.activity_change_name);
		ivBack = (ImageView) this.findViewById(R.id.iv_activity_change_name_back);
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityChangeName.this.finish();
			}
		});
		etName = (EditText) this.findViewById(R.id.et_activity_change_name);
		String name = "";
		if(Entity.user.getName()!=null){
			name = Entity.user.getName();
		}
		// The name is set as a hint, not as text, so the field starts empty and a submit without
		// typing is rejected. A null name leaves the hint empty.
		etName.setHint(name);
		llSubmit = (LinearLayout) this.findViewById(R.id.ll_activity_change_name);
		llSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Length is checked on the trimmed name, the value sent.
				if(etName.getText().toString().trim().length()<=0){
					Toast.makeText(ActivityChangeName.this, "请输入名称！", Toast.LENGTH_SHORT).show();
				}else{
					// The dialog is kept in the field so callback can dismiss it once the request
					// answers.
					process = new DialogProcess(ActivityChangeName.this);
					process.show();
					/*设置进度说明*/
					TextView tvText = (TextView) process.findViewById(R.id.tv_dialog_process_tip);
					tvText.setText("正在修改...");
					/*修改方法*/
					String name = etName.getText().toString().trim();
					// A missing id is sent as an empty string instead of null.
					String id = "";
					if(Entity.user.getId()!=null){
						id = Entity.user.getId();
					}
					ApiService.serviceChangeUserName(name, id, ActivityChangeName.this);
				}
			}
		});
	}
	/**接口回调
	 * 0:成功
	 * 1:修改失败
	 * 2:账户不存在
	 * */
	@Override
	public void callback(int code) {
		// The dialog is closed before the code is read, whatever the outcome.
		if(this.process != null){
			this.process.dismiss();
			this.process = null;
		}
		if(code == 0){
			// The name is read from the field again at result time, so it matches the value sent
			// only if the field was not edited meanwhile.
			String name = etName.getText().toString().trim();
			Entity.user.setName(name);
			// Stores the updated object under the same "user" key, replacing the copy saved
			// earlier.
			UtilSP.put(getApplicationContext(), "user", UtilMethord.object2Base64Str(Entity.user));
			ActivityChangeName.this.finish();
		}else if(code == 1){
			Toast.makeText(ActivityChangeName.this, "修改失败，请重试！", Toast.LENGTH_SHORT).show();
		}else if(code == 2){
			Toast.makeText(ActivityChangeName.this, "该账户不存在！", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(ActivityChangeName.this, "修改失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}
}
