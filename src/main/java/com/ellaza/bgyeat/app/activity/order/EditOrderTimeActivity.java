/*
 * Lists the delivery times passed in as a serializable string list under KEY_TIMES. Tapping one
 * marks it in the adapter and returns that string under REQ_TIME with RESULT_OK.
 */
package com.ellaza.bgyeat.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.activity.order.adapter.EditOrderTimeAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditOrderTimeActivity extends BaseActivity {
	public final static String REQ_TIME = "REQ_TIME";
	public final static String KEY_TIMES = "KEY_TIMES";

	private ListView listView;
	private EditOrderTimeAdapter mAdapter;
	private List<String> mData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_order_time);
		initNav("送餐时间");
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		mData = new ArrayList<String>();
		mAdapter = new EditOrderTimeAdapter(this, mData);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's item id is used as the index into mData, and negative ids are
				// ignored.
				int which = (int) id;
				if (which >= 0) {
					mAdapter.setSelIndex(which);
					mAdapter.notifyDataSetChanged();
					Intent intent = getIntent();
					// The chosen time string is added to the launching intent, so its other extras
					// go back too.
					intent.putExtra(REQ_TIME, mData.get(which));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void initDatas() {
		Intent intent = getIntent();
		// Unchecked cast of the extra; when the extra is absent the list stays empty.
		List<String> temp = (List<String>) intent.getSerializableExtra(KEY_TIMES);
		if(temp != null){
			mData.addAll(temp);
			mAdapter.notifyDataSetChanged();
		}
	}
}
