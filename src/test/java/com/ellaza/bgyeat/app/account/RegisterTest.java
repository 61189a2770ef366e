/*
 * Drives the two-step registration flow under Robolectric. codeScreen types a number on
 * RegPhoneActivity, presses register and launches RegActivity with the intent that press started.
 * fill then enters the code, name and password and presses register again. Codes are read back
 * through server.lastCode for the number, and each test uses a different mobile number. Success is
 * checked end to end by logging in through call with the MD5 of the password.
 */
package com.ellaza.bgyeat.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ellaza.bgyeat.app.AppTest;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.user.LoginActivity;
import com.ellaza.bgyeat.app.activity.user.RegActivity;
import com.ellaza.bgyeat.app.activity.user.RegPhoneActivity;
import com.ellaza.bgyeat.app.util.MD5Util;

import org.junit.Test;

import java.time.Duration;

/** Registering through RegPhoneActivity and RegActivity. */
public class RegisterTest extends AppTest {

	/** Enters the number on the first screen and opens the code screen it starts. */
	private static RegActivity codeScreen(String mobile) {
		RegPhoneActivity phone = launch(RegPhoneActivity.class);
		type(phone, R.id.EditText_phone, mobile);
		click(phone, R.id.Btn_reg);
		// RegActivity is launched with the intent awaitStarted hands back rather than a bare one,
		// so it gets whatever extras the first screen put on it, which is how TextView_phone can
		// show the number checked below.
		return launch(RegActivity.class, awaitStarted());
	}

	/**
	 * All three fields are typed before the press, so passing an empty string leaves exactly that
	 * field blank and brings up its own required-field toast.
	 */
	private static void fill(RegActivity reg, String code, String name, String pwd) {
		type(reg, R.id.EditText_acode, code);
		type(reg, R.id.EditText_name, name);
		type(reg, R.id.EditText_password, pwd);
		click(reg, R.id.Btn_reg);
	}

	@Test
	public void registerOpensLoginAndTheNumberLogsIn() {
		String mobile = "13712340001";
		RegActivity reg = codeScreen(mobile);
		assertEquals(mobile, text(reg, R.id.TextView_phone));
		// The code is taken from the server's latest code for this number, so it matches what the
		// register press on the first screen asked for.
		fill(reg, server.lastCode(mobile), "小明", "abc123");
		Intent next = awaitStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("注册成功，请登录", toast());
		// The password is sent as its MD5, so a login with the hashed value whose reply contains
		// the chosen name shows the account was stored with both.
		assertTrue(call("user_login", "loginName", mobile, "password", MD5Util.toMD5("abc123")).contains("小明"));
	}

	@Test
	public void firstScreenRefusesEmptyAndRegisteredNumber() {
		RegPhoneActivity phone = launch(RegPhoneActivity.class);
		click(phone, R.id.Btn_reg);
		assertEquals("请输入手机号！", toast());
		type(phone, R.id.EditText_phone, registered());
		click(phone, R.id.Btn_reg);
		// The already-registered refusal needs a server reply, hence waitFor, while the
		// empty-number toast above is asserted at once.
		waitFor(() -> "该手机号已注册".equals(toast()));
		// A null nextStarted shows that a refused number opens no code screen.
		assertEquals(null, nextStarted());
	}

	@Test
	public void resendCountsDownThenSendsANewCode() {
		String mobile = "13712340002";
		RegActivity reg = codeScreen(mobile);
		assertEquals("60秒后重发", text(reg, R.id.Btn_acode));
		assertFalse(reg.findViewById(R.id.Btn_acode).isEnabled());
		// Advancing the main looper's clock by 60 seconds runs the whole countdown, after which
		// the button label returns to 发送验证码.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("发送验证码", text(reg, R.id.Btn_acode));
		// The code from before the resend is kept so the test can show the resend replaced it:
		// that code then gets 验证码错误, while the newest one reaches LoginActivity.
		String first = server.lastCode(mobile);
		click(reg, R.id.Btn_acode);
		assertFalse(reg.findViewById(R.id.Btn_acode).isEnabled());
		waitFor(() -> "验证码已发送".equals(toast()));
		fill(reg, first, "小明", "abc123");
		waitFor(() -> "验证码错误".equals(toast()));
		fill(reg, server.lastCode(mobile), "小明", "abc123");
		assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
	}

	@Test
	public void codeNameAndPasswordAreRequired() {
		// Each field is left blank in turn, and each refusal toast is asserted right after the
		// press without waiting.
		RegActivity reg = codeScreen("13712340003");
		fill(reg, "", "小明", "abc123");
		assertEquals("请输入验证码！", toast());
		fill(reg, "123456", "", "abc123");
		assertEquals("请输入用户名！", toast());
		fill(reg, "123456", "小明", "");
		assertEquals("请输入用户密码！", toast());
	}
}
