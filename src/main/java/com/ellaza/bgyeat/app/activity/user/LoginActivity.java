/*
 * Login screen. It checks that phone and password are filled, then sends the phone and an MD5 hash
 * of the password through AsyncHttpClientUtil.login. On a success code it parses data.obj into a
 * UserBean with Gson, keeps it in MyApp's static uid and user, saves it with
 * SharedPreferencesUtil.writeUser and finishes. It also opens registration and the first password
 * recovery screen, and fills the fields from saved preferences. initViews must run before
 * initDatas, because initDatas writes into the EditTexts that initViews looks up.
 */
package com.ellaza.bgyeat.app.activity.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.bean.UserBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.MD5Util;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;
import com.ellaza.bgyeat.app.util.TextUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private LoadingDialog mLoadingDlg;

	private EditText phoneEt;
	private EditText pwdEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initNav("登录");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(this);
		phoneEt = (EditText) findViewById(R.id.EditText_phone);
		pwdEt = (EditText) findViewById(R.id.EditText_pwd);

		findViewById(R.id.Btn_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String phone = phoneEt.getText().toString();
				String pwd = pwdEt.getText().toString();

				// The phone is checked first, so when both fields are empty only the phone prompt
				// appears.
				if (TextUtil.isEmpty(phone)) {
					Toast.makeText(LoginActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
				} else if (TextUtil.isEmpty(pwd)) {
					Toast.makeText(LoginActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
				} else {
					mLoadingDlg.show();
					// Only the hashed password is passed to login; the field still holds the typed
					// text.
					pwd = MD5Util.toMD5(pwd);
					login(phone, pwd);
					collapseSoftInputMethod(phoneEt);
					collapseSoftInputMethod(pwdEt);
				}
			}
		});

		findViewById(R.id.Btn_reg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				reg();
			}
		});

		TextView forgetPwdTxt = (TextView) findViewById(R.id.Btn_forget_pwd);
		// Paint.setFlags replaces the paint's existing flags instead of adding one, so afterwards
		// only the underline flag is set.
		forgetPwdTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		forgetPwdTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = AppIntent.getFindPwd1Activity(LoginActivity.this);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.Btn_delPhone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneEt.setText(null);
			}
		});
		
		findViewById(R.id.Btn_delPwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdEt.setText(null);
			}
		});
	}

	@Override
	protected void initDatas() {
		// Values saved under LOGIN_NAME and PASSWORD go into the fields unchanged; what read
		// returns for an absent key is up to SharedPreferencesUtil.
		String loginName = SharedPreferencesUtil.read(this, "LOGIN_NAME");
		String pwd = SharedPreferencesUtil.read(this, "PASSWORD");
		phoneEt.setText(loginName);
		pwdEt.setText(pwd);
	}

	private void login(String loginName, String password) {
		AsyncHttpClientUtil.getInstance(mContext).login(loginName, password, new DefaultAsyncCallback(this, mLoadingDlg) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				doLoginRes(result);
			}
		});
	}

	/**
	 * Turns the login response into app state. On success the session is stored and the screen
	 * closes; otherwise the server msg is shown and the user stays here to retry.
	 */
	private void doLoginRes(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (json.getInt("code") == AppCode.CODE_SUCCESS) {
				// getString returns the obj value as text whether it is a JSON string or a nested
				// object, and Gson then maps that text to UserBean.
				String obj = json.getJSONObject("data").getString("obj");
				UserBean user = new Gson().fromJson(obj, UserBean.class);
				// The static fields on MyApp make the user visible across the app, writeUser also
				// persists it, and finish returns to whichever screen opened login.
				MyApp.uid = user.getUid();
				MyApp.user = user;
				SharedPreferencesUtil.writeUser(mContext, user);
				finish();
			} else {
				Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();	
			}
		} catch (JSONException e) {
			// A malformed response is only logged: no toast appears and the screen stays open.
			e.printStackTrace();
		}
	}

	private void reg() {
		Intent intent = AppIntent.getRegPhoneActivity(this);
		startActivity(intent);
	}
}
