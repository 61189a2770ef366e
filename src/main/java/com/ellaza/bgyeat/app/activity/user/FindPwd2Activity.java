/*
 * Second step of password recovery. It collects the SMS code and forwards it to the third step
 * together with everything step one passed along.
 */
package com.ellaza.bgyeat.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.util.TextUtil;

/**
 * 上接：FindPwd1Activity  启下：FindPwd3Activity
 */
public class FindPwd2Activity extends BaseActivity {

	private EditText acodeEt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd2);
		initNav("找回密码");
		initViews();
	}
	
	@Override
	protected void initDatas() {
	}
	
	@Override
	protected void initViews() {
		acodeEt = (EditText) findViewById(R.id.EditText_acode);
		findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				collapseSoftInputMethod(acodeEt);
				String acode = acodeEt.getText().toString();
				// Only an empty code is rejected here.
				if(!TextUtil.isEmpty(acode)) {
					//验证码由服务器在重置密码时校验
					Intent intent = getIntent();
					intent.setClass(mContext, FindPwd3Activity.class);
					intent.putExtra("KEY_ACODE", acode);
					startActivity(intent);
					// Closes this step so back from step three skips it.
					finish();
					
				} else {
					Toast.makeText(mContext, "请输入正确的验证码！", Toast.LENGTH_SHORT)
					.show();
				}
			}
		});
		findViewById(R.id.Btn_delAcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acodeEt.setText(null);
			}
		});
	}
}
