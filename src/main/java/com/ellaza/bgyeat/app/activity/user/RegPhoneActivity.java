/*
 * First step of registration: takes a phone number, asks the server to send an SMS code, and on
 * success opens RegActivity with the mobile number and code from the response, then closes itself.
 * An image-code request is also fired while the views are built. Empty input is rejected with a
 * toast before any request is made.
 */
package com.ellaza.bgyeat.app.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.ellaza.bgyeat.app.net.ImgCodeAsyncCallback;
import com.ellaza.bgyeat.app.util.TextUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class RegPhoneActivity extends BaseActivity {

	private LoadingDialog mLoadingDialog;
	private EditText phoneEt;
	private EditText CodeEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_phone);
		initNav("注册新用户");

		initViews();
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(this);
		phoneEt = (EditText) findViewById(R.id.EditText_phone);

		// The image-code result goes only to the base callback; this override adds nothing, and no
		// view here receives the bitmap.
		AsyncHttpClientUtil.getInstance(mContext).ImgCode(new ImgCodeAsyncCallback(mContext) {

			@Override
			public void onSuccess(Bitmap bitmap) {
				super.onSuccess(bitmap);
			}
		});

		findViewById(R.id.Btn_reg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = phoneEt.getText().toString();

				if (TextUtil.isEmpty(phone)) {
					Toast.makeText(mContext, "请输入手机号！", Toast.LENGTH_SHORT).show();
				} else {
					mLoadingDialog.show();
					// No image code is sent with this request.
					loadAcode(phone, null);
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

	private void loadAcode(String phone, String inpcode) {
		AsyncHttpClientUtil.getInstance(mContext).sendSMS(1, phone, inpcode, new DefaultAsyncCallback(mContext, mLoadingDialog) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);

				try {
					JSONObject json = new JSONObject(response);
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						String data = json.getString("data");
						AcodeBean bean = new Gson().fromJson(data, AcodeBean.class);

						// The phone passed on is the mobile returned by the server, not the text
						// typed here, and the code is the server's mcode.
						Intent intent = AppIntent.getRegActivity(mContext);
						intent.putExtra(RegActivity.KEY_PHONE, bean.getMobile());
						intent.putExtra(RegActivity.KEY_MCODE, bean.getMcode());

						startActivity(intent);
						finish();
					} else {
						// On failure the screen stays open and shows the server's message.
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
