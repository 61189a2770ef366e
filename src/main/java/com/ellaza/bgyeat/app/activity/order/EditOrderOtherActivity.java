/*
 * Lets the user edit a delivery note and sends it back to the caller. The field is prefilled from
 * the "REQ_Text" extra, and the right nav button returns the text under KEY_YQ with RESULT_OK.
 */
package com.ellaza.bgyeat.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;

public class EditOrderOtherActivity extends BaseActivity {
	public final static String KEY_YQ = "KEY_YQ";

	private EditText conEt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_order_other);
		initNav("送餐备注");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		conEt = (EditText)findViewById(R.id.EditText_con);
		findViewById(R.id.Nav_rightBtn).setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				String con = conEt.getText().toString();
				// The incoming intent is reused, so the caller's extras come back along with the
				// note.
				Intent intent = getIntent();
				intent.putExtra(KEY_YQ, con);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		findViewById(R.id.Btn_clear).setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				conEt.setText(null);
			}
		});
	}
	
	@Override
	protected void initDatas() {
		Intent intent = getIntent();
		String reqText = intent.getStringExtra("REQ_Text");
		// Text ending with the field's hint counts as a placeholder and is not copied into the
		// field.
		if(reqText != null && !reqText.endsWith(conEt.getHint().toString())){
			conEt.setText(reqText);
			// Places the cursor after the prefilled text.
			conEt.setSelection(reqText.length());
		}
	}
}
