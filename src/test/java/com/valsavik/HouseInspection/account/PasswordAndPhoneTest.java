/*
 * Drives the change-phone and change-password screens from the user centre against the back-end
 * replacement, checking each result in three places where they apply: the back end's account,
 * Entity.user and the user kept in preferences. Local checks (empty code, short or different
 * passwords) are read from the latest toast right after the click, as they show with no request;
 * checks the back end makes are awaited with waitForToast. A last test posts a signed login by
 * hand to show the back end checks the signature against the parameters.
 */
package com.valsavik.HouseInspection.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.activity.ActivityChangePhone;
import com.valsavik.HouseInspection.activity.ActivityChangePwd;
import com.valsavik.HouseInspection.activity.ActivityLogin;
import com.valsavik.HouseInspection.service.ServiceApi;
import com.valsavik.HouseInspection.util.ApiUrl;
import com.valsavik.HouseInspection.util.Entity;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Changing the phone and the password, their errors, and the request signing. */
public class PasswordAndPhoneTest extends AccountTestBase {

	@Test
	public void changePhoneBindsTheNewPhone() throws Exception {
		// The user centre must be in edit mode before the phone row opens ActivityChangePhone.
		Activity change = openFromUserCentre(R.id.ll_activity_user_phone, ActivityChangePhone.class);
		String code = smsCode(change, R.id.et_activity_change_pwd_phone, R.id.ll_activity_change_pwd_get_code, "13900000009");
		type(change, R.id.et_activity_change_pwd_code, code);
		click(change, R.id.rl_activity_change_pwd_submit);
		waitForToast("绑定成功！");
		assertTrue(change.isFinishing());
		// Back end, memory and stored user must all agree, or a later start would read the old
		// phone.
		assertEquals("13900000009", account("1001", "phone"));
		assertEquals("13900000009", Entity.user.getPhone());
		assertEquals("13900000009", keptUser().getPhone());
	}

	@Test
	public void changePhoneRefusesEmptyCodeWrongCodeAndTakenPhone() throws Exception {
		Activity change = openFromUserCentre(R.id.ll_activity_user_phone, ActivityChangePhone.class);
		type(change, R.id.et_activity_change_pwd_phone, "13900000009");
		click(change, R.id.rl_activity_change_pwd_submit);
		// Read at once, not awaited: the empty-code check runs before any request.
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		String code = smsCode(change, R.id.et_activity_change_pwd_phone, R.id.ll_activity_change_pwd_get_code, "13900000009");
		type(change, R.id.et_activity_change_pwd_code, wrong(code));
		click(change, R.id.rl_activity_change_pwd_submit);
		waitForToast("验证码错误！");
		// The test expects 13800138003 to be bound to another account already, so the back end
		// refuses it even with a right code.
		code = smsCode(change, R.id.et_activity_change_pwd_phone, R.id.ll_activity_change_pwd_get_code, "13800138003");
		type(change, R.id.et_activity_change_pwd_code, code);
		click(change, R.id.rl_activity_change_pwd_submit);
		waitForToast("绑定失败！");
		// 13800138001 is 1001's phone before the test; none of the three tries changed it.
		assertEquals("13800138001", account("1001", "phone"));
		assertFalse(change.isFinishing());
	}

	@Test
	public void changePasswordThenLoginScreen() throws Exception {
		Activity change = openFromUserCentre(R.id.ll_activity_forget_pwd, ActivityChangePwd.class);
		// The screen fills the phone in from the logged-in user.
		assertEquals("13800138001", text(change, R.id.et_activity_change_pwd_phone));
		String code = smsCode(change, R.id.et_activity_change_pwd_phone, R.id.ll_activity_change_pwd_get_code, "13800138001");
		submitChangePwd(change, code, "654321", "654321");
		// A changed password ends the session: the screen opens ActivityLogin and finishes.
		expectStarted(change, ActivityLogin.class);
		assertTrue(change.isFinishing());
		assertEquals("654321", account("1001", "password"));
	}

	@Test
	public void changePasswordRefusesShortOrDifferentPasswordsAndWrongCode() throws Exception {
		Activity change = openFromUserCentre(R.id.ll_activity_forget_pwd, ActivityChangePwd.class);
		String code = smsCode(change, R.id.et_activity_change_pwd_phone, R.id.ll_activity_change_pwd_get_code, "13800138001");
		// Five characters: refused locally, so the toast is already the latest one.
		submitChangePwd(change, code, "12345", "12345");
		assertEquals("密码小于六位！", ShadowToast.getTextOfLatestToast());
		submitChangePwd(change, code, "654321", "654322");
		assertEquals("密码输入不一致！", ShadowToast.getTextOfLatestToast());
		submitChangePwd(change, wrong(code), "654321", "654321");
		waitForToast("验证码错误！");
		// 123456 is still the password, so none of the three tries reached the account.
		assertEquals("123456", account("1001", "password"));
		assertFalse(change.isFinishing());
	}

	@Test
	public void backEndRefusesARequestChangedAfterSigning() throws Exception {
		assertEquals(0, postLogin("123456", null));
		// Signed with 123456 but sent as 000000, so the back end answers 99 rather than a login
		// result.
		assertEquals(99, postLogin("000000", "123456"));
	}

	// ------------------------------------------------------------------ steps

	private static Activity openFromUserCentre(int row, Class<? extends Activity> screen) throws Exception {
		// login() sets Entity.user first, which the user centre reads when it starts.
		Activity user = userCentre().get();
		click(user, R.id.tv_activity_user_edit);
		click(user, row);
		return open(expectStarted(user, screen));
	}

	private static String wrong(String code) {
		// Always differs from the real code: 000000 becomes 111111, anything else becomes 000000.
		return code.equals("000000") ? "111111" : "000000";
	}

	private static void submitChangePwd(Activity change, String code, String pwd1, String pwd2) {
		type(change, R.id.et_activity_change_pwd_code, code);
		type(change, R.id.et_activity_change_pwd_1, pwd1);
		type(change, R.id.et_activity_change_pwd_2, pwd2);
		click(change, R.id.rl_activity_change_pwd_submit);
	}

	/** Posts a login for 1001 signed with `pwd`; `sent` (when not null) replaces it after signing. */
	private static int postLogin(String pwd, String sent) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("company_num", "");
		map.put("account", "1001");
		map.put("pwd", pwd);
		map.put("is_mobile", "0");
		// The returned map holds the parameters with their signature; changing one after this
		// makes it no longer match.
		final Map<String, String> params = ServiceApi.getSigAndParam(map);
		if (sent != null) {
			params.put("pwd", sent);
		}
		// -99 means no answer yet; -1 marks a network error or a body that is not JSON with a
		// code, so neither is mistaken for a back-end code.
		final int[] code = {-99};
		ServiceApi.queue.add(new StringRequest(Request.Method.POST, ServiceApi.url + ApiUrl.Login,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							code[0] = new JSONObject(s).getInt("code");
						} catch (JSONException e) {
							code[0] = -1;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						code[0] = -1;
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		});
		// The answer arrives on a Volley thread and its listener runs on the main looper, which
		// waitUntil keeps idling.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return code[0] != -99;
			}
		});
		return code[0];
	}
}
