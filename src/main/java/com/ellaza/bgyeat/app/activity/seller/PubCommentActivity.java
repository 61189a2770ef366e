/*
 * Lets the user rate something with a star bar and a text comment, then sends both with the id
 * from KEY_ID to the server. Submitting first checks for a nonzero rating and then for nonempty
 * text, toasting whichever is missing first. A valid entry shows the loading dialog, fires the
 * request and hides the keyboard. The server's msg is toasted on any parsed reply, and only a
 * success code opens the activity from AppIntent.getMyOrderActivity and closes this one.
 */
package com.ellaza.bgyeat.app.activity.seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@FUNCTION 我要评价
 */
public class PubCommentActivity extends BaseActivity 
{ 
	public static final String KEY_ID="KEY_ID";
	private LoadingDialog mLoadingDlg;
	/**
	 * Set in initDatas and read only when Submit is tapped; defaults to 0 when the launching
	 * Intent has no KEY_ID extra, and that 0 is still sent.
	 */
	private int oid;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pub_comment);
		initNav(true, "我要评价");
		initViews();
		initDatas();
	}

	
	@Override
	protected void initViews()
	{
		mLoadingDlg=new LoadingDialog(this);
		final EditText conEt=(EditText)findViewById(R.id.EditText_item_con); 
		final RatingBar ratingBar=(RatingBar)findViewById(R.id.ratingBar); 
		ratingBar.setOnRatingBarChangeListener(new RatingBarChangeListenerImpl()); 
		
		findViewById(R.id.Btn_comment).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				String con=conEt.getText().toString(); 
				float star=ratingBar.getRating();
				// A RatingBar reports 0 until a star is chosen, so an untouched bar is rejected
				// here before the text is looked at.
				if(star<=0.0f)
				{
					Toast.makeText(PubCommentActivity.this, "请选择分数！", Toast.LENGTH_SHORT).show(); 
				}else if(TextUtil.isEmpty(con)){
					Toast.makeText(PubCommentActivity.this, "请输入评价内容！", Toast.LENGTH_SHORT).show();
				}else{
					mLoadingDlg.show();
					addComment(oid, star, con); 
					// Runs right after the request starts and does not wait for the reply.
					collapseSoftInputMethod(conEt);
				}
			}
			
		});
		
	}

	private class RatingBarChangeListenerImpl implements RatingBar.OnRatingBarChangeListener
	{
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser)
		{
			// Only logs each change; the score actually sent is read from the bar at tap time.
			System.out.println("现在的等级为 rating=" + rating+",是否是用户触发 fromUser="+ fromUser);
		}
	}

	protected void initDatas()
	{
		oid=getIntent().getIntExtra(KEY_ID, 0);
	}
	
	
	//评价
	private void addComment(int oid,float score,String con)
	{
		AsyncHttpClientUtil.getInstance(mContext).addSellerComment(oid, score, con,  
				new DefaultAsyncCallback(this,mLoadingDlg)
		{
			@Override
			public void onSuccess(String content)
			{
				super.onSuccess(content);
				try {
					JSONObject json=new JSONObject(content);
					int code=json.getInt("code");
					// The msg toast appears whatever the code, so a failure reply still tells the
					// user why.
					Toast.makeText(PubCommentActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					if(code==AppCode.CODE_SUCCESS)
					{
						Intent i=AppIntent.getMyOrderActivity(mContext);
						// CLEAR_TOP removes any activities above an existing instance of the
						// target in the task, and finish() also removes this page.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON only logs; no toast appears and the page
					// stays open.
					e.printStackTrace();
				}
			}

		});
		
	}
}
