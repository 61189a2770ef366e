/*
 * Robolectric tests for the Me tab and the account screens, driven through the AppTest helpers.
 * Each test signs in where it needs a user, then acts on real views. It checks three things: which
 * activity was started, what landed in shared preferences, and what the backend returns when
 * queried directly through call. The backend checks matter because a screen can look right while
 * the server was never updated.
 */
package com.ellaza.bgyeat.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.ellaza.bgyeat.app.AppTest;
import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.activity.user.AboutUsActivity;
import com.ellaza.bgyeat.app.activity.user.AccountActivity;
import com.ellaza.bgyeat.app.activity.user.LoginActivity;
import com.ellaza.bgyeat.app.activity.user.UpdateAccountActivity;
import com.ellaza.bgyeat.app.activity.user.UpdatePwdActivity;
import com.ellaza.bgyeat.app.util.MD5Util;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The Me tab, the account screen, name/email and password changes, logout. */
public class AccountTest extends AppTest {

	/**
	 * Reads a stored value through SharedPreferencesUtil with the Robolectric application as
	 * context, so a test can see what the app saved after an action.
	 */
	private static String prefs(String key) {
		return SharedPreferencesUtil.read(RuntimeEnvironment.getApplication(), key);
	}

	/**
	 * The Me tab is reached by launching MainActivity and tapping its tab button; callers then
	 * find the tab's views through the returned activity.
	 */
	private static MainActivity meTab() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.Btn_tab_my);
		return main;
	}

	@Test
	public void meTabShowsUserOrAsksForLogin() {
		MainActivity main = meTab();
		// While signed out the name line shows the login prompt, and each of the five rows in the
		// loop must lead to LoginActivity instead of its own screen.
		assertEquals("您还没有登录", text(main, R.id.TextView_name));
		for (int row : new int[] { R.id.TextView_name, R.id.Row_profile, R.id.Row_myOrder, R.id.Row_myAddr, R.id.Row_myFavorite }) {
			click(main, row);
			assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
		// About us is the one row that opens its screen without a signed-in user.
		click(main, R.id.Row_aboutUs);
		assertEquals(AboutUsActivity.class.getName(), nextStarted().getComponent().getClassName());

		// A fresh MainActivity is launched after signIn so the tab is built with the new user; the
		// name is "用户" plus the mobile from index 7 on, e.g. 13812345678 would show 用户5678.
		String mobile = signIn();
		main = meTab();
		assertEquals("用户" + mobile.substring(7), text(main, R.id.TextView_name));
		click(main, R.id.Row_profile);
		assertEquals(AccountActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** Picks the given source (0 album, 1 camera) in the avatar dialog and answers the request with data. */
	private static void pickAvatar(Activity a, int source, Intent data) {
		// The avatar dialog's item at position source is clicked with a null view. The activity
		// started for result is then answered with RESULT_OK and data, as if the album or camera
		// had returned.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, source, source);
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
	}

	@Test
	public void avatarFromAlbumOrCameraIsUploadedAndShown() throws Exception {
		signIn();
		AccountActivity account = launch(AccountActivity.class);
		ImageView head = account.findViewById(R.id.ImageView_headIcon);
		click(account, R.id.ImageView_headIcon);
		// A real 40×40 PNG is written to the cache dir so the album answer points at a file that
		// decodes.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		pickAvatar(account, 0, new Intent().setData(Uri.fromFile(png)));
		// The upload is done once the stored HEAD_ICON holds an upload path; the image view counts
		// as updated once its drawable no longer comes from the default head_icon resource.
		waitFor(() -> prefs("HEAD_ICON") != null && prefs("HEAD_ICON").contains("/upload/head"));
		String album = prefs("HEAD_ICON");
		waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.head_icon);

		UpdateAccountActivity update = launch(UpdateAccountActivity.class);
		click(update, R.id.Btn_update_headIcon);
		// The camera answer carries its bitmap in the "data" extra, and the second upload must
		// store a URL different from the album one.
		Bitmap photo = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		pickAvatar(update, 1, new Intent().putExtra("data", photo));
		waitFor(() -> !album.equals(prefs("HEAD_ICON")));
	}

	@Test
	public void nameIsCutAt16BytesAndSavedWithEmail() {
		String mobile = signIn();
		UpdateAccountActivity update = launch(UpdateAccountActivity.class);
		assertEquals(mobile, text(update, R.id.TextView_phone));
		// Seventeen ASCII letters are cut back to sixteen and a toast explains the byte limit.
		type(update, R.id.EditText_userName, "abcdefghijklmnopq");
		assertEquals("abcdefghijklmnop", text(update, R.id.EditText_userName));
		assertEquals("中英文不能超过16个字节", toast());
		// The cut keeps "a" plus seven Chinese characters. Counting one byte for the letter and
		// two for each character, that is 1 + 7×2 = 15 bytes; an eighth character would make 17,
		// so it is dropped. The single byte left is why the toast offers one more letter or digit.
		type(update, R.id.EditText_userName, "a一二三四五六七八");
		assertEquals("a一二三四五六七", text(update, R.id.EditText_userName));
		assertEquals("只能再输入一个字母或数字", toast());
		type(update, R.id.EditText_userName, "小明");
		type(update, R.id.EditText_email, "xm@example.com");
		click(update, R.id.Btn_update);
		waitFor(update::isFinishing);
		assertEquals("小明", prefs("USER_NAME"));
		// The backend record is read by logging in with the MD5 of 123456, and must carry both the
		// new name and the email.
		String user = call("user_login", "loginName", mobile, "password", MD5Util.toMD5("123456"));
		assertTrue(user, user.contains("\"userName\":\"小明\"") && user.contains("\"email\":\"xm@example.com\""));
	}

	@Test
	public void passwordChangesOnlyWhenBothFieldsAgree() {
		String mobile = signIn();
		UpdatePwdActivity pwd = launch(UpdatePwdActivity.class);
		// Saving with both fields empty is refused first; then fields that differ are refused;
		// only once they match does the screen finish.
		click(pwd, R.id.Btn_update);
		assertEquals("请输入密码！", toast());
		type(pwd, R.id.EditText_oldPwd, "654321");
		type(pwd, R.id.EditText_newPwd, "654320");
		click(pwd, R.id.Btn_update);
		assertEquals("两次密码不一致！", toast());
		type(pwd, R.id.EditText_newPwd, "654321");
		click(pwd, R.id.Btn_update);
		waitFor(pwd::isFinishing);
		// After the change the backend accepts 654321 and rejects the old 123456.
		assertTrue(call("user_login", "loginName", mobile, "password", MD5Util.toMD5("654321")).contains("\"code\":200"));
		assertTrue(call("user_login", "loginName", mobile, "password", MD5Util.toMD5("123456")).contains("用户名或密码错误"));
	}

	@Test
	public void logoutClearsUserAndReturnsToMain() {
		signIn();
		AccountActivity account = launch(AccountActivity.class);
		// Logout must start MainActivity, finish the account screen, and clear both MyApp.uid and
		// the stored LOGIN_NAME.
		click(account, R.id.Btn_logout);
		Intent main = awaitStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(account.isFinishing());
		assertNull(MyApp.uid);
		assertNull(prefs("LOGIN_NAME"));
	}
}
