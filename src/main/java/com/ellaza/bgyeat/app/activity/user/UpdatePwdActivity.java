/*
 * Lets the signed-in user change their password. Both fields must be filled in and hold the same
 * text. The MD5 of that text is then sent as both the new and the confirmation password, together
 * with the login name and stored password of the user kept in shared preferences. On a success
 * code the user in the reply replaces the stored one and the screen closes; any other code shows
 * the server's message. The loading dialog is created in initViews and handed to the request
 * callback, so initViews must run before any request is sent.
 */
package com.ellaza.bgyeat.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.bean.UserBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.MD5Util;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;
import com.ellaza.bgyeat.app.util.TextUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity {
	
	/**
	 * Created in initViews and passed to each DefaultAsyncCallback, so the dialog shown before a
	 * request belongs to that request's callback.
	 */
	private LoadingDialog	mLoadingDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		
		initNav("修改密码");
		initViews();
	}

	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(this);
		final EditText oldEt = (EditText) findViewById(R.id.EditText_oldPwd);
		final EditText newEt = (EditText) findViewById(R.id.EditText_newPwd);
		findViewById(R.id.Btn_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd1 = oldEt.getText().toString();
				String pwd2 = newEt.getText().toString();
				// Blank input is checked before equality, so a blank field always shows the
				// enter-password toast rather than the mismatch toast.
				if(!TextUtil.isEmpty(pwd1) && !TextUtil.isEmpty(pwd2)){
					if(!pwd1.equals(pwd2)){
						Toast.makeText(mContext, "两次密码不一致！", Toast.LENGTH_SHORT).show();
						return;
					}else{
						// The current password sent to the server is whatever the stored UserBean
						// holds, so the user is never asked to type it here.
						UserBean user = SharedPreferencesUtil.getUser(mContext);
						mLoadingDlg.show();
						// The text is hashed once and the same hash goes as new and confirm
						// password, so the two always agree.
						String pwd = MD5Util.toMD5(pwd1);
						saveUser(user.getLoginName(),user.getPassword(), pwd, pwd);
						// The keyboard is hidden only after the request has started and only on
						// this path; the toast paths leave it open.
						collapseSoftInputMethod(oldEt);
						collapseSoftInputMethod(newEt);
					}
				}else{
					Toast.makeText(mContext, "请输入密码！", Toast.LENGTH_SHORT).show();
					return;
				}
				
			}
		});
		findViewById(R.id.Btn_delPwd1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oldEt.setText(null);
			}
		});
		findViewById(R.id.Btn_delPwd2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newEt.setText(null);
			}
		});
	}

	@Override
	protected void initDatas() {
		
	}
	
	
	private void saveUser(String loginName,String password,String newpwd,String confirmpwd) {
		AsyncHttpClientUtil.getInstance(mContext).changePwd(loginName, password, newpwd, confirmpwd, new DefaultAsyncCallback(mContext,mLoadingDlg){
			@Override
			public void onSuccess(String t) {
				// The base callback runs first, and the reply is parsed after it.
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(t);
					int code = json.getInt("code");
					// A success reply carries the updated user as a JSON string under data.obj;
					// other replies carry a text message under msg.
					if(code == AppCode.CODE_SUCCESS){
						JSONObject dataJson = json.getJSONObject("data");
						String obj = dataJson.getString("obj");
						UserBean d = new Gson().fromJson(obj, UserBean.class);
						SharedPreferencesUtil.writeUser(mContext, d);
						// The screen closes only once the new user has been written, so
						// preferences hold the new password before leaving.
						finish();
					}else{
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed; no toast is shown and the screen stays open.
					e.printStackTrace();
				}
			}
		});
	}
}
