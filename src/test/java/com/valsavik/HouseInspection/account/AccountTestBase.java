package com.valsavik.HouseInspection.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.valsavik.HouseInspection.AppTestBase;
import com.valsavik.HouseInspection.activity.ActivityUser;
import com.valsavik.HouseInspection.entity.EntityUser;
import com.valsavik.HouseInspection.util.UtilMethord;
import com.valsavik.HouseInspection.util.UtilSP;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import backend.Backend;

/** Steps the account tests share: open the screen an intent names, type, get an SMS code. */
abstract class AccountTestBase extends AppTestBase {

	/** Creates, starts and resumes the activity the intent names, as Android would. */
	static ActivityController<? extends Activity> controller(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup();
	}

	static Activity open(Intent intent) throws Exception {
		return controller(intent).get();
	}

	/** Waits until the activity starts the given screen, and returns the intent. */
	static Intent expectStarted(Activity activity, Class<? extends Activity> screen) throws Exception {
		Intent intent = waitForStarted(activity);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Types the phone, taps 获取验证码 and returns the code the back end sent to it. */
	static String smsCode(Activity activity, int phoneId, int getCodeId, final String phone) throws Exception {
		type(activity, phoneId, phone);
		click(activity, getCodeId);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Backend.smsCode(phone) != null;
			}
		});
		return Backend.smsCode(phone);
	}

	/** Logs in as 1001 and opens the user centre (the main tabs' fourth tab). */
	static ActivityController<? extends Activity> userCentre() throws Exception {
		login("1001", "123456");
		return Robolectric.buildActivity(ActivityUser.class).setup();
	}

	/** What the login screen saves after a login. */
	static void saveLogin(String account, String pwd) {
		preferences().edit().putString("login_account", account).putString("login_pwd", pwd).commit();
	}

	static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("HouseInspection", Context.MODE_PRIVATE);
	}

	/** The user a later start reads instead of logging in again. */
	static EntityUser keptUser() {
		return (EntityUser) UtilMethord.base64Str2Object((String) UtilSP.get(RuntimeEnvironment.getApplication(), "user", ""));
	}

	/** A field of an account as the back end holds it. */
	static String account(String account, String key) throws Exception {
		return new JSONObject(Backend.user(account)).getString(key);
	}
}
