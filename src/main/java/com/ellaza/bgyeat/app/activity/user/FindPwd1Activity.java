/*
 * First step of password recovery. It asks the server to send an SMS code to the entered phone
 * number. On success it passes the returned mobile number and code to the second step and closes
 * itself.
 */
package com.ellaza.bgyeat.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.bean.AcodeBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.TextUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启下：FindPwd2Activity
 */
public class FindPwd1Activity extends BaseActivity {

	private LoadingDialog mLoadingDlg;
	private EditText phoneEt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd1);
		initNav("找回密码");
		initViews();
	}
	
	@Override
	protected void initDatas() {
	}
	
	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(this);
		phoneEt = (EditText) findViewById(R.id.EditText_phone);
		findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String phone = phoneEt.getText().toString();
				// Only an empty entry is rejected here; the number's format is left to the server.
				if(TextUtil.isEmpty(phone)) {
					Toast.makeText(mContext, "请输入手机号！", Toast.LENGTH_SHORT)
					.show();
				} else {
					mLoadingDlg.show();
					loadAcode(phone);
					// The keyboard is hidden after the request has started; the dialog stays up
					// while the request runs.
					collapseSoftInputMethod(phoneEt);
				}
			}
		});
		findViewById(R.id.Btn_delPhone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneEt.setText(null);
			}
		});
	}
	
	/**
	 * 获取验证码
	 */
	private void loadAcode(String phone) {
		// Issues the SMS request using the numeric argument 2 and no third value.
		AsyncHttpClientUtil.getInstance(mContext).sendSMS(2, phone, null, 
				new DefaultAsyncCallback(this, mLoadingDlg) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject json = new JSONObject(response);
					if(json.getInt("code") == AppCode.CODE_SUCCESS) {
						String data = json.getString("data");
						// Parses the "data" string into AcodeBean to get the mobile number and
						// code that go into the extras.
						AcodeBean acode = new Gson().fromJson(data, AcodeBean.class);
						Intent intent = AppIntent.getFindPwd2Activity(FindPwd1Activity.this);
						intent.putExtra("KEY_PHONE", acode.getMobile());
						intent.putExtra("KEY_MCODE", acode.getMcode());
						startActivity(intent);
						// Finishes so that back from step two does not return to the phone entry
						// screen.
						finish();
					} else {
						// Shows the server's message on failure and stays on this screen so the
						// user can retry.
						Toast.makeText(mContext, json.getString("msg"), 
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
