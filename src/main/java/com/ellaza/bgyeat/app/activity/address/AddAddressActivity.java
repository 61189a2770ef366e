/*
 * Collects a name, phone and address for a new address, lets the user pick a gender and a default
 * flag, and posts them through AsyncHttpClientUtil.saveAddr. The gender and isDef fields are
 * changed only by the button listeners set up in initViews, and each change redraws its icons.
 * Tapping Save checks the three inputs, shows the loading dialog and sends the request; the
 * callback closes the screen when the reply's code equals AppCode.CODE_SUCCESS.
 */
package com.ellaza.bgyeat.app.activity.address;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名 AddAddressActivity
 * @说明 添加地址
 *
 */
public class AddAddressActivity extends BaseActivity {
	/**
	 * Created in initViews and handed, with the context, to the DefaultAsyncCallback in save.
	 */
	private LoadingDialog mLoadingDialog;
	private EditText nameEt, addrEt, phoneEt;
	private ImageView bImg, gImg, dImg;
	private int gender = 1;// 1-男 2-女
	/**
	 * Flipped by the default-address button and sent as 1 or 0 on save.
	 */
	private boolean isDef = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initNav("增加地址");
		// initViews runs first so the dialog and listeners exist; initDatas does nothing here.
		initViews();
		initDatas();
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.setMessage("loading...");
		nameEt = (EditText) findViewById(R.id.EditText_name);
		addrEt = (EditText) findViewById(R.id.EditText_addr);
		phoneEt = (EditText) findViewById(R.id.EditText_phone);
		bImg = (ImageView) findViewById(R.id.ImageView_boy);
		gImg = (ImageView) findViewById(R.id.ImageView_girl);
		dImg = (ImageView) findViewById(R.id.ImageView_def);
		findViewById(R.id.Btn_boy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = 1;
				toggleGender();
				// All three inputs are passed because any of them may hold focus.
				collapseSoftInputMethod(nameEt);
				collapseSoftInputMethod(addrEt);
				collapseSoftInputMethod(phoneEt);
			}
		});
		findViewById(R.id.Btn_girl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = 2;
				toggleGender();
				collapseSoftInputMethod(nameEt);
				collapseSoftInputMethod(addrEt);
				collapseSoftInputMethod(phoneEt);
			}
		});
		findViewById(R.id.Btn_default_addr).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap inverts the flag, so two taps return it to false; the icon
						// follows the new value.
						isDef = !isDef;
						dImg.setImageResource(isDef ? R.drawable.sel
								: R.drawable.unsel);
						collapseSoftInputMethod(nameEt);
						collapseSoftInputMethod(addrEt);
						collapseSoftInputMethod(phoneEt);
					}
				});
		findViewById(R.id.Btn_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString();
				String addr = addrEt.getText().toString();
				String phone = phoneEt.getText().toString();
				collapseSoftInputMethod(nameEt);
				collapseSoftInputMethod(addrEt);
				collapseSoftInputMethod(phoneEt);
				// Checked in the order name, phone, address, and only the first empty one is
				// reported with nothing sent; an empty name and phone shows just the name prompt.
				if (TextUtil.isEmpty(name)) {
					Toast.makeText(mContext, "请输入用户名！", Toast.LENGTH_SHORT)
							.show();
				} else if (TextUtil.isEmpty(phone)) {
					Toast.makeText(mContext, "请输入电话！", Toast.LENGTH_SHORT).show();
				} else if (TextUtil.isEmpty(addr)) {
					Toast.makeText(mContext, "请输入地址！", Toast.LENGTH_SHORT).show();
				} else {
					mLoadingDialog.show();
					save(name, addr, phone, (isDef ? 1 : 0));
				}
			}
		});

	}

	/**
	 * 保存 方法
	 * 
	 */
	private void save(String name, String addr, String phone, int isDef) {
		// Sends 0 as the address id, where the edit screen sends the loaded id; gender comes from
		// the field.
		AsyncHttpClientUtil.getInstance(mContext).saveAddr(0, name, phone,
				addr, gender, isDef,
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String res) {
						super.onSuccess(res);
						try {
							JSONObject obj = new JSONObject(res);
							// The server's msg is shown whether or not the code matches. A reply
							// that is not JSON or lacks code or msg throws JSONException, which is
							// only printed, so the screen stays open.
							if (obj.getInt("code") == AppCode.CODE_SUCCESS) {
								finish();
							}
							Toast.makeText(mContext,
									obj.getString("msg"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 切换性别
	 * 
	 */
	private void toggleGender() {
		// Exactly one icon is selected when gender is 1 or 2.
		bImg.setImageResource(gender == 1 ? R.drawable.gender_sel
				: R.drawable.gender_unsel);
		gImg.setImageResource(gender == 2 ? R.drawable.gender_sel
				: R.drawable.gender_unsel);
	}

}
