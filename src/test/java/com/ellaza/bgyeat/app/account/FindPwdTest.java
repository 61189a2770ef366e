/*
 * Tests the three-step password reset. codeScreen submits a number on FindPwd1Activity and opens
 * FindPwd2Activity from the intent the app started. The next steps enter the code read from the
 * server and a new password, and the new password is then used to log in. The second test checks
 * each step's local checks, the server's refusal of an unknown number, and the refusal of a wrong
 * code, which only comes at the last step.
 */
package com.ellaza.bgyeat.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.ellaza.bgyeat.app.AppTest;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.user.FindPwd1Activity;
import com.ellaza.bgyeat.app.activity.user.FindPwd2Activity;
import com.ellaza.bgyeat.app.activity.user.FindPwd3Activity;
import com.ellaza.bgyeat.app.activity.user.LoginActivity;

import org.junit.Test;

/** Finding the password through FindPwd1–3Activity. */
public class FindPwdTest extends AppTest {

	private static FindPwd2Activity codeScreen(String mobile) {
		FindPwd1Activity first = launch(FindPwd1Activity.class);
		type(first, R.id.EditText_phone, mobile);
		click(first, R.id.Btn_submit);
		// The second screen is built from the intent the first one started, so whatever the first
		// screen put in it reaches the second.
		return launch(FindPwd2Activity.class, awaitStarted());
	}

	@Test
	public void newPasswordIsSetAndLogsIn() {
		String mobile = registered();
		FindPwd2Activity second = codeScreen(mobile);
		// The code is read from the server, which sent it when the first screen was submitted.
		type(second, R.id.EditText_acode, server.lastCode(mobile));
		click(second, R.id.Btn_submit);
		FindPwd3Activity third = launch(FindPwd3Activity.class, awaitStarted());
		type(third, R.id.EditText_pwd, "newpwd");
		click(third, R.id.Btn_submit);
		Intent next = awaitStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The toast is checked right after the start, while it is still the latest one.
		assertEquals("密码已重置，请登录", toast());
		LoginActivity login = launch(LoginActivity.class, next);
		type(login, R.id.EditText_phone, mobile);
		type(login, R.id.EditText_pwd, "newpwd");
		click(login, R.id.Btn_login);
		waitFor(login::isFinishing);
	}

	@Test
	public void refusesUnknownNumberWrongCodeAndEmptyPassword() {
		FindPwd1Activity first = launch(FindPwd1Activity.class);
		// An empty number is refused before any request, so the toast can be checked at once.
		click(first, R.id.Btn_submit);
		assertEquals("请输入手机号！", toast());
		type(first, R.id.EditText_phone, "13712349999");
		click(first, R.id.Btn_submit);
		// An unknown number is refused by the server; the answer comes on another thread, so it is
		// awaited.
		waitFor(() -> "该手机号尚未注册".equals(toast()));
		assertNull(nextStarted());

		// the code is checked by the server when the password is reset
		FindPwd2Activity second = codeScreen(registered());
		click(second, R.id.Btn_submit);
		assertEquals("请输入正确的验证码！", toast());
		// The second screen lets a wrong code through and moves on to the third.
		type(second, R.id.EditText_acode, "000000x");
		click(second, R.id.Btn_submit);
		FindPwd3Activity third = launch(FindPwd3Activity.class, awaitStarted());
		click(third, R.id.Btn_submit);
		assertEquals("请输入密码！", toast());
		type(third, R.id.EditText_pwd, "newpwd");
		click(third, R.id.Btn_submit);
		waitFor(() -> "验证码错误".equals(toast()));
		// After the refusal no screen is started, so the user stays on the third screen.
		assertNull(nextStarted());
	}
}
