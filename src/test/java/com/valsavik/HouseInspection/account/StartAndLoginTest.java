/*
 * Drives the splash, login, forgot-password and bind-phone screens under Robolectric and checks
 * where each leads and what it stores. Each test builds an activity, types into its fields and
 * clicks its views with inherited helpers, then reads the next started intent, the latest toast,
 * the shared preferences or the backend's account fields. Refusals decided on the device are read
 * straight from ShadowToast. Answers that need a backend round trip are awaited with waitUntil or
 * waitForToast. The private steps at the end combine the common moves: running the splash to its
 * next screen, filling the login form, reaching bind-phone as account 1002 and filling the
 * forgot-password form.
 */
package com.valsavik.HouseInspection.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.activity.ActivityBindPhone;
import com.valsavik.HouseInspection.activity.ActivityForgetPwd;
import com.valsavik.HouseInspection.activity.ActivityLogin;
import com.valsavik.HouseInspection.activity.ActivityMainTab;
import com.valsavik.HouseInspection.activity.ActivityWelcome;
import com.valsavik.HouseInspection.entity.EntityUser;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.UtilMethord;
import com.valsavik.HouseInspection.util.UtilSP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Start, log in, forgot password, bind phone; and the errors they answer. */
public class StartAndLoginTest extends AccountTestBase {

	@Test
	public void startWithoutSavedLoginShowsLoginAfterSplash() throws Exception {
		Activity welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		// After 1.9 s of main-looper time nothing has been started yet, so the splash stays at
		// least that long. afterSplash then runs a fresh splash through to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		assertEquals(ActivityLogin.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void startWithSavedLoginAndCachedUserOpensMainTabs() throws Exception {
		EntityUser cached = new EntityUser();
		cached.setName("缓存的用户");
		// A serialized user under the "user" key lets the splash restore Entity.user without a new
		// login, which the name check below relies on.
		UtilSP.put(RuntimeEnvironment.getApplication(), "user", UtilMethord.object2Base64Str(cached));
		saveLogin("1001", "123456");
		assertEquals(ActivityMainTab.class.getName(), afterSplash().getComponent().getClassName());
		assertEquals("缓存的用户", Entity.user.getName());
	}

	@Test
	public void startWithSavedLoginOnlyLogsInAgain() throws Exception {
		// With credentials saved but no cached user, the splash must log in again, so the name
		// comes from the backend's account 1001 and that account is kept as the user.
		saveLogin("1001", "123456");
		assertEquals(ActivityMainTab.class.getName(), afterSplash().getComponent().getClassName());
		assertEquals("张明", Entity.user.getName());
		assertEquals("1001", keptUser().getAccount());
	}

	@Test
	public void startWithWrongSavedPasswordShowsLogin() throws Exception {
		// When the saved password is refused, the splash falls back to the login screen and no
		// user is set.
		saveLogin("1001", "000000");
		assertEquals(ActivityLogin.class.getName(), afterSplash().getComponent().getClassName());
		assertNull(Entity.user);
	}

	@Test
	public void logInByMobileSavesLoginAndOpensMainTabs() throws Exception {
		Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		EditText pwd = (EditText) login.findViewById(R.id.et_activity_login_pwd);
		// The eye icon toggles the password between plain text and masked, one state per click.
		click(login, R.id.iv_activity_login_eye);
		assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		click(login, R.id.iv_activity_login_eye);
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

		// The user logs in with the mobile number, yet the preferences keep the employee account
		// 1001, so later starts log in by account.
		logIn(login, "13800138001", "123456");
		expectStarted(login, ActivityMainTab.class);
		assertTrue(login.isFinishing());
		SharedPreferences saved = preferences();
		assertEquals("HZ01", saved.getString("company_num", ""));
		assertEquals("1001", saved.getString("login_account", ""));
		assertEquals("123456", saved.getString("login_pwd", ""));
	}

	@Test
	public void loginRefusesEmptyFieldsUnknownAccountAndWrongPassword() throws Exception {
		Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		// Empty fields are refused on the device, so the latest toast can be read at once. The
		// unknown account and the wrong password need the backend's reply, so those two use
		// waitForToast.
		logIn(login, "", "");
		assertEquals("请输入登录名（员工编号/手机号）!", ShadowToast.getTextOfLatestToast());
		logIn(login, "1001", "");
		assertEquals("请输入登录密码！", ShadowToast.getTextOfLatestToast());
		logIn(login, "9999", "123456");
		waitForToast("账户不存在，请重新输入！");
		logIn(login, "1001", "000000");
		waitForToast("密码错误，请重新输入！");
		// After all four refusals no screen was started and no login was saved.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", preferences().getString("login_account", ""));
	}

	@Test
	public void forgotPasswordSetsNewPassword() throws Exception {
		Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		click(login, R.id.tv_login_forget_pwd);
		final Activity forget = open(expectStarted(login, ActivityForgetPwd.class));
		// After a code is requested, the button label counts down from 60 seconds and the button
		// can't be clicked until the countdown ends.
		String code = smsCode(forget, R.id.et_activity_forget_pwd_phone, R.id.ll_activity_forget_pwd_get_code, "13800138001");
		assertEquals("60秒", text(forget, R.id.tv_activity_forget_pwd_get_code));
		assertFalse(forget.findViewById(R.id.ll_activity_forget_pwd_get_code).isClickable());
		// Idling 61 s runs the countdown past zero, which restores the label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", text(forget, R.id.tv_activity_forget_pwd_get_code));

		// The screen finishes only when the backend accepts the change, so the test waits for
		// finishing before reading the new password.
		submitForget(forget, "13800138001", code, "abcdef", "abcdef");
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return forget.isFinishing();
			}
		});
		assertEquals("abcdef", account("1001", "password"));
	}

	@Test
	public void forgotPasswordRefusesEmptyFieldsWrongCodeAndUnknownPhone() throws Exception {
		Activity forget = Robolectric.buildActivity(ActivityForgetPwd.class).setup().get();
		// Each row holds phone, code, password, confirm and the expected toast. The first empty
		// field in that order decides the toast.
		String[][] cases = {
				{"", "", "", "", "请输入手机号！"},
				{"13800138001", "", "", "", "请输入验证码！"},
				{"13800138001", "123456", "", "", "请输入密码！"},
				{"13800138001", "123456", "abcdef", "", "请确认密码！"},
		};
		// Each submit rewrites all four fields, so one row's values never leak into the next.
		for (String[] c : cases) {
			submitForget(forget, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// A phone with too few digits is refused on the device when a code is requested.
		type(forget, R.id.et_activity_forget_pwd_phone, "12345");
		click(forget, R.id.ll_activity_forget_pwd_get_code);
		assertEquals("手机号格式错误！", ShadowToast.getTextOfLatestToast());

		String code = smsCode(forget, R.id.et_activity_forget_pwd_phone, R.id.ll_activity_forget_pwd_get_code, "13800138001");
		// The wrong code is picked to differ from the real one: 111111 if the real code is 000000,
		// otherwise 000000.
		submitForget(forget, "13800138001", code.equals("000000") ? "111111" : "000000", "abcdef", "abcdef");
		waitForToast("验证码错误！");
		// The code is right but this phone has no account, so nothing changes: the password stays
		// 123456 and the screen stays open.
		submitForget(forget, "13911112222", code, "abcdef", "abcdef");
		waitForToast("帐号不存在！");
		assertEquals("123456", account("1001", "password"));
		assertFalse(forget.isFinishing());
	}

	@Test
	public void loginWithoutPhoneBindsPhoneThenOpensMainTabs() throws Exception {
		// Account 1002 has no phone, so its login leads to bind-phone instead of the main tabs.
		Activity bind = loginWithoutPhone();
		String code = smsCode(bind, R.id.et_activity_bind_phone, R.id.ll_activity_bind_phone_get_code, "13900000002");
		type(bind, R.id.et_activity_bind_phone_code, code);
		click(bind, R.id.ll_activity_bind_phone_bind);
		expectStarted(bind, ActivityMainTab.class);
		// Binding writes the phone both to the backend account and to the in-memory user.
		assertEquals("13900000002", account("1002", "phone"));
		assertEquals("13900000002", Entity.user.getPhone());
	}

	@Test
	public void bindPhoneRefusesEmptyCodeAndWrongCode() throws Exception {
		Activity bind = loginWithoutPhone();
		// A phone without a code is refused on the device, before any code has been sent.
		type(bind, R.id.et_activity_bind_phone, "13900000002");
		click(bind, R.id.ll_activity_bind_phone_bind);
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		String code = smsCode(bind, R.id.et_activity_bind_phone, R.id.ll_activity_bind_phone_get_code, "13900000002");
		type(bind, R.id.et_activity_bind_phone_code, code.equals("000000") ? "111111" : "000000");
		click(bind, R.id.ll_activity_bind_phone_bind);
		waitForToast("验证码错误，请重新输入！");
		// The wrong code leaves the account's phone empty and the screen open.
		assertEquals("", account("1002", "phone"));
		assertFalse(bind.isFinishing());
	}

	// ------------------------------------------------------------------ steps

	/** Launches the app and lets the splash run until it opens the next screen. */
	private static Intent afterSplash() throws Exception {
		// The splash posts its next step with a delay, so this loop advances the main looper 500
		// ms per poll until some activity has been started.
		final Activity welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				// peek leaves the started intent in place, and the getNext call below takes it
				// out.
				return shadowOf(welcome).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(welcome).getNextStartedActivity();
	}

	/**
	 * Both fields are always written, even with empty strings, so repeated calls on one login
	 * screen replace the earlier text.
	 */
	private static void logIn(Activity login, String account, String pwd) {
		type(login, R.id.et_activity_login_account, account);
		type(login, R.id.et_activity_login_pwd, pwd);
		click(login, R.id.ll_activity_login_login);
	}

	/** Logs in as 1002, who has no phone, and opens the bind-phone screen the login starts. */
	private static Activity loginWithoutPhone() throws Exception {
		Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		logIn(login, "1002", "123456");
		// The bind-phone screen is built from the intent the login started, so it receives the
		// same extras.
		return open(expectStarted(login, ActivityBindPhone.class));
	}

	/**
	 * The four fields are written before the single submit click, matching the order the screen
	 * checks them in.
	 */
	private static void submitForget(Activity forget, String phone, String code, String pwd1, String pwd2) {
		type(forget, R.id.et_activity_forget_pwd_phone, phone);
		type(forget, R.id.et_activity_forget_pwd_code, code);
		type(forget, R.id.et_activity_forget_pwd_1, pwd1);
		type(forget, R.id.et_activity_forget_pwd_2, pwd2);
		click(forget, R.id.rl_activity_forget_pwd_submit);
	}
}
