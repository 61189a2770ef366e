/*
 * Final step of password recovery. It reads the phone and two codes from the launching Intent and
 * takes a new password, which it sends through AsyncHttpClientUtil.findPwd after hashing it with
 * MD5Util. On a success code it opens the login screen and closes itself. The server's msg is
 * shown as a toast whenever the response parses. The extras are read once in initDatas and used
 * later, when submit is clicked.
 */
package com.ellaza.bgyeat.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 找回密码3
 */
public class FindPwd3Activity extends BaseActivity {
	/**
	 * Keys the launching Intent is expected to carry. A missing extra comes back as null from
	 * getStringExtra and is passed on unchanged.
	 */
	public static final String KEY_PHONE = "KEY_PHONE";
	public static final String KEY_MCODE = "KEY_MCODE";
	public static final String KEY_ACODE = "KEY_ACODE";

	private LoadingDialog mLoadingDlg;

	private EditText pwdEt;

	private String phone;
	private String mcode;
	private String acode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd3);
		initNav("找回密码");
		initViews();
		initDatas();
	}

	@Override
	protected void initDatas() {
		phone = getIntent().getStringExtra(KEY_PHONE);
		mcode = getIntent().getStringExtra(KEY_MCODE);
		acode = getIntent().getStringExtra(KEY_ACODE);
	}

	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(this);
		pwdEt = (EditText) findViewById(R.id.EditText_pwd);

		findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String pwd = pwdEt.getText().toString();
				// Only non-empty input goes on to the request; an empty field just shows a prompt.
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(mContext, "请输入密码！", Toast.LENGTH_SHORT).show();
				} else {
					collapseSoftInputMethod(pwdEt);
					mLoadingDlg.show();
					// The request carries only the MD5Util.toMD5 form of the password, never the
					// typed text.
					pwd = MD5Util.toMD5(pwd);
					findPwd(phone, pwd);
				}
			}
		});
		
		findViewById(R.id.Btn_delPwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdEt.setText(null);
			}
		});
	}

	private void findPwd(String phone, String pwd) {
		// phone here is the parameter, which shadows the field, while mcode and acode come
		// straight from the fields set in initDatas.
		AsyncHttpClientUtil.getInstance(mContext).findPwd(phone, pwd, mcode, acode, new DefaultAsyncCallback(this, mLoadingDlg) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						Intent intent = AppIntent.getLoginActivity(mContext);
						// If a login activity is already in the back stack, CLEAR_TOP closes the
						// screens above it, so Back does not lead back into this flow.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
					// This runs for both success and failure codes, so the user always sees the
					// server message. A response lacking code or msg ends in the catch with no
					// toast.
					Toast.makeText(FindPwd3Activity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
