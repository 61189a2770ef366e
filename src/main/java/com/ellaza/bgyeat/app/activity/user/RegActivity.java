/*
 * Second step of phone registration: receives the phone number and a server-issued code through
 * intent extras, shows the number and starts the resend countdown, then submits the typed code,
 * user name and password. The resend button asks the server for a new SMS and, on success,
 * replaces the stored code. A Handler driven by the shared acodeIndex counts down on the button
 * and re-enables it. A successful registration opens the login screen and closes this one, and the
 * server's message is shown for every response that parses.
 */
package com.ellaza.bgyeat.app.activity.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.bean.AcodeBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.MD5Util;
import com.ellaza.bgyeat.app.util.TextUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RegActivity extends BaseActivity {

	/**
	 * Intent extra keys under which the caller passes the phone number and the server-issued code
	 * that goes back with the registration.
	 */
	public static final String KEY_PHONE = "KEY_PHONE";
	public static final String KEY_MCODE = "KEY_MCODE";

	private LoadingDialog mLoadingDialog;

	private EditText nameEt, acodeEt, passwordEt;
	private TextView acodeBtn;
	private TextView phoneTxt;

	private String phone;
	/**
	 * Server-issued code from the intent, replaced whenever a resend succeeds; registration always
	 * sends the latest value alongside the code the user typed.
	 */
	private String mcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		initNav("验证手机号码");

		// initViews must run before initDatas, which writes to phoneTxt and starts the countdown
		// on acodeBtn.
		initViews();
		initDatas();
	}

	@Override
	protected void initDatas() {
		phone = getIntent().getStringExtra(KEY_PHONE);
		mcode = getIntent().getStringExtra(KEY_MCODE);

		phoneTxt.setText(phone);
		// The countdown starts at once because the code was already sent before this screen
		// opened.
		startAcodeAnim();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(this);
		nameEt = (EditText) findViewById(R.id.EditText_name);
		acodeEt = (EditText) findViewById(R.id.EditText_acode);
		passwordEt = (EditText) findViewById(R.id.EditText_password);

		acodeBtn = (TextView) findViewById(R.id.Btn_acode);
		acodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The countdown disables this button first, so another request can only be made
				// after the current countdown has ended.
				startAcodeAnim();
				loadAcode(phone);
				collapseSoftInputMethod(acodeEt);
				collapseSoftInputMethod(nameEt);
				collapseSoftInputMethod(passwordEt);

			}
		});

		phoneTxt = (TextView) findViewById(R.id.TextView_phone);

		findViewById(R.id.Btn_reg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String acode = acodeEt.getText().toString();
				String name = nameEt.getText().toString();
				String password = passwordEt.getText().toString();

				// Fields are checked in the order code, name, password, and only the first empty
				// one is reported.
				if (TextUtil.isEmpty(acode)) {
					Toast.makeText(RegActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
				} else if (TextUtil.isEmpty(name)) {
					Toast.makeText(RegActivity.this, "请输入用户名！", Toast.LENGTH_SHORT).show();
				} else if (TextUtil.isEmpty(password)) {
					Toast.makeText(RegActivity.this, "请输入用户密码！", Toast.LENGTH_SHORT).show();
				} else {
					mLoadingDialog.show();
					reg(phone, password, name, mcode, acode);

					collapseSoftInputMethod(acodeEt);
					collapseSoftInputMethod(nameEt);
					collapseSoftInputMethod(passwordEt);
				}
			}
		});

		findViewById(R.id.Btn_delAcode).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				acodeEt.setText(null);
			}
		});

		findViewById(R.id.Btn_delName).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nameEt.setText(null);
			}
		});

		findViewById(R.id.Btn_delPwd).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passwordEt.setText(null);
			}
		});
	}

	private void reg(String loginName, String password, String userName, String mcode, String inpcode) {
		// Only the MD5 digest of the password is sent, together with the stored mcode and the
		// typed code.
		AsyncHttpClientUtil.getInstance(mContext).reg(loginName, MD5Util.toMD5(password), userName, mcode, inpcode, new DefaultAsyncCallback(mContext, mLoadingDialog) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);

				try {
					JSONObject json = new JSONObject(response);
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						startActivity(AppIntent.getLoginActivity(mContext));
						finish();
					}

					// The server's msg is toasted on both success and failure; on success the
					// login screen has already been started and this one finished.
					Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadAcode(String phone) {
		AsyncHttpClientUtil.getInstance(mContext).sendSMS(1, phone, null, new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);

				try {
					JSONObject json = new JSONObject(response);
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						String data = json.getString("data");
						AcodeBean bean = new Gson().fromJson(data, AcodeBean.class);

						// A successful resend replaces mcode, so the next registration uses the
						// newest code.
						mcode = bean.getMcode();
					}

					Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Remaining seconds, set by startAcodeAnim and decremented by the handler.
	 */
	private int acodeIndex;
	// Counts down once per second on the resend button, then re-enables it
	private Handler acodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			acodeBtn.setText(acodeIndex + "秒后重发");
			acodeIndex--;
			// Starting from 60, the button shows 60 down to 2; the message that shows 1 drops the
			// index to 0 and at once restores the label, so the button is re-enabled about 59
			// seconds after the start.
			if (acodeIndex > 0) {
				acodeHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				acodeBtn.setText("发送验证码");
				acodeBtn.setEnabled(true);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown messages so the handler does not touch the button after the
		// activity is destroyed.
		acodeHandler.removeCallbacksAndMessages(null);
	}

	private void startAcodeAnim() {
		acodeIndex = 60;
		acodeBtn.setEnabled(false);
		// A zero delay shows the first value right away; each message then schedules the next one.
		acodeHandler.sendEmptyMessageDelayed(0, 0);
	}
}
