/*
 * Tests the login screen: a good login saves the user and closes the screen; empty fields and a
 * wrong password are refused in that order; and the two links open registration and password
 * recovery.
 */
package com.ellaza.bgyeat.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ellaza.bgyeat.app.AppTest;
import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.user.FindPwd1Activity;
import com.ellaza.bgyeat.app.activity.user.LoginActivity;
import com.ellaza.bgyeat.app.activity.user.RegPhoneActivity;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The login screen. */
public class LoginTest extends AppTest {

	@Test
	public void loginStoresUserAndCloses() {
		String mobile = signIn();
		assertEquals(mobile, SharedPreferencesUtil.getUser(RuntimeEnvironment.getApplication()).getLoginName());
		// The UID saved in preferences and MyApp.uid must hold the same value.
		assertEquals(SharedPreferencesUtil.read(RuntimeEnvironment.getApplication(), "UID"), MyApp.uid);
		// the account screen uploads the avatar under MyApp.user
		assertEquals(mobile, MyApp.user.getLoginName());
	}

	@Test
	public void refusesEmptyFieldsAndWrongPassword() {
		String mobile = registered();
		LoginActivity login = launch(LoginActivity.class);
		// The number is checked first, then the password, and only then is the server asked.
		click(login, R.id.Btn_login);
		assertEquals("请输入手机号！", toast());
		type(login, R.id.EditText_phone, mobile);
		click(login, R.id.Btn_login);
		assertEquals("请输入密码！", toast());
		type(login, R.id.EditText_pwd, "654321");
		click(login, R.id.Btn_login);
		waitFor(() -> "用户名或密码错误".equals(toast()));
		// A wrong password leaves the screen open.
		assertFalse(login.isFinishing());
	}

	@Test
	public void linksOpenRegisterAndFindPassword() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.Btn_reg);
		// Each nextStarted call consumes one intent, so the two checks read two separate starts.
		assertEquals(RegPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(login, R.id.Btn_forget_pwd);
		assertEquals(FindPwd1Activity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
