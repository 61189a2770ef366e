/*
 * Loads one saved address by the id passed in the KEY_ID intent extra, fills the form from it, and
 * lets the user change and resubmit it. initDatas reads the id and calls loadData, whose callback
 * maps data.obj onto an AddrBean with Gson and copies it into the inputs, the gender and isDef
 * fields and their icons. The buttons then change gender and isDef as on the add screen, and
 * Submit validates the inputs and sends them with the same id through
 * AsyncHttpClientUtil.saveAddr, closing the screen on a success code.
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
import com.ellaza.bgyeat.app.bean.AddrBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.TextUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity {
	/**
	 * Intent extra key under which callers pass the address id as an int.
	 */
	public static final String KEY_ID = "KEY_ID";
	private LoadingDialog mLoadingDialog;
	private EditText nameEt, addrEt, phoneEt;
	private ImageView bImg, gImg, dImg;
	private int gender = 1;// 1-男 2-女
	private boolean isDef = false;
	/**
	 * Set once in initDatas and reused on submit, so the update goes to the record that was
	 * loaded.
	 */
	private int aid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		initNav("修改地址");
		// Order matters: loadData shows mLoadingDialog and writes to the views, which stay null
		// until initViews has run.
		initViews();
		initDatas();
	}

	@Override
	protected void initDatas() {
		// Without the extra the id is 0, the same id the add screen sends to saveAddr.
		aid = getIntent().getIntExtra(KEY_ID, 0);
		loadData(aid);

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
						// A tap made before the load returns is overwritten when the load callback
						// sets isDef.
						isDef = !isDef;
						dImg.setImageResource(isDef ? R.drawable.sel
								: R.drawable.unsel);
						collapseSoftInputMethod(nameEt);
						collapseSoftInputMethod(addrEt);
						collapseSoftInputMethod(phoneEt);
					}
				});
		findViewById(R.id.Btn_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString();
				String addr = addrEt.getText().toString();
				String phone = phoneEt.getText().toString();
				collapseSoftInputMethod(nameEt);
				collapseSoftInputMethod(addrEt);
				collapseSoftInputMethod(phoneEt);
				// Same order and rules as the add screen: the first empty input is reported and
				// nothing is sent.
				if (TextUtil.isEmpty(name)) {
					Toast.makeText(mContext, "请输入用户名！", Toast.LENGTH_SHORT)
							.show();
				} else if (TextUtil.isEmpty(phone)) {
					Toast.makeText(mContext, "请输入电话！", Toast.LENGTH_SHORT).show();
				} else if (TextUtil.isEmpty(addr)) {
					Toast.makeText(mContext, "请输入地址！", Toast.LENGTH_SHORT).show();
				} else {
					mLoadingDialog.show();
					// The aid field is passed in explicitly; it holds the id read in initDatas.
					save(aid, name, addr, phone, (isDef ? 1 : 0));
				}
			}
		});
	}

	/**
	 * 修改地址 信息方法
	 * 
	 */
	private void save(int aid, String name, String addr, String phone,
			int isDef) {
		AsyncHttpClientUtil.getInstance(mContext).saveAddr(aid, name, phone,
				addr, gender, isDef,
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String res) {
						super.onSuccess(res);
						try {
							JSONObject obj = new JSONObject(res);
							if (obj.getInt("code") == AppCode.CODE_SUCCESS) {
								finish();
							}
							Toast.makeText(mContext,
									obj.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 加载地址
	 * 
	 */
	private void loadData(int aid) {
		// Shown before the request; the callback is given the same dialog.
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).loadAddrDetail(aid,
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String res) {
						super.onSuccess(res);
						try {
							JSONObject obj = new JSONObject(res);
							if (obj.getInt("code") == AppCode.CODE_SUCCESS) {
								// A missing data or obj key throws JSONException, which is only
								// printed and leaves the form blank.
								String item = obj.getJSONObject("data")
										.getString("obj");
								AddrBean addr = new Gson().fromJson(item,
										AddrBean.class);
								nameEt.setText(addr.getUserName());
								addrEt.setText(addr.getAddress());
								phoneEt.setText(addr.getCellPhone());
								// isDef is true only for 1; gender is copied unchanged, so a value
								// other than 1 or 2 leaves both gender icons unselected.
								isDef = addr.getIsDef() == 1;
								dImg.setImageResource(isDef ? R.drawable.sel
										: R.drawable.unsel);
								gender = addr.getGender();
								toggleGender();
							} else {
								// On a failure code the form stays blank but the screen remains
								// open for input.
								Toast.makeText(mContext,
										obj.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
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
		// Called after every gender change and after loading, so the icons always match the field.
		bImg.setImageResource(gender == 1 ? R.drawable.gender_sel
				: R.drawable.gender_unsel);
		gImg.setImageResource(gender == 2 ? R.drawable.gender_sel
				: R.drawable.gender_unsel);
	}

}
