/*
 * Shows one seller's details and latest comments in a pull-to-refresh list, with favourite, share,
 * call, map and write-comment actions. The seller id from KEY_SID drives every request. initDatas
 * and each pull refresh start the detail and comment loads together, and only the detail load ends
 * the refresh. mData holds the parsed detail. The favourite button, once a user is logged in, and
 * the share button do nothing until mData is set, and its collect id decides whether a tap adds or
 * removes the favourite. Sharing builds a ShareSDK OnekeyShare panel whose text is fetched from
 * the server before the edit page opens or before each platform shares.
 */
package com.ellaza.bgyeat.app.activity.seller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.activity.seller.adapter.SellerDetailAdapter;
import com.ellaza.bgyeat.app.bean.CommentBean;
import com.ellaza.bgyeat.app.bean.SellerDetailBean;
import com.ellaza.bgyeat.app.bean.ShareWordBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppConfig;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@FUNCTION  商户详情
 */
public class SellerDetailActivity extends BaseActivity
{
	/**
	 * Key the caller uses to pass the seller id as an int extra.
	 */
	public static String KEY_SID="KEY_SID";
	private LoadingDialog mLoadingDialog;
	private XListView xlistview;
	private SellerDetailAdapter mAdapter;
	/**
	 * state is ON_FIRST_REFRESH for the initial load and ON_REFRESH after a pull. It is passed
	 * with the list to onComplete when loadData finishes.
	 */
	private int sid,state;
	private OnekeyShare oks;
	private ImageView favBtn;
	/**
	 * Null until a detail reply parses; replaced on every successful refresh.
	 */
	private SellerDetailBean mData;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_detail);
		initNav("商户详情");
		initViews(); 
		initDatas();
	}
	
	@Override
	protected void initDatas()
	{
		sid=getIntent().getIntExtra(KEY_SID, 0);
		// Must be set before loadData, because that callback's sendStartMessage reads it.
		state=AppConfig.ON_FIRST_REFRESH;
		xlistview.fisrtRefresh();
		loadData();
		loadComments();
	}

	@Override
	protected void initViews()
	{
		mLoadingDialog=new LoadingDialog(mContext);
		xlistview=(XListView)findViewById(R.id.xlistview);
		// Only the latest comments are shown, so there is no load-more footer and onLoadMore stays
		// empty.
		xlistview.setPullLoadEnable(false); 
		xlistview.setXListViewListener(new XListView.IXListViewListener(){

			@Override
			public void onRefresh()
			{
				state=AppConfig.ON_REFRESH; 
				loadData();
				loadComments();
			}

			@Override
			public void onLoadMore()
			{
			}
			
		});
		mAdapter=new SellerDetailAdapter(mContext);
		xlistview.setAdapter(mAdapter);
		mAdapter.setOnSellerDetailClickListener(new SellerDetailAdapter.OnSellerDetailClickListener(){

			@Override
			public void onCall(String tel)
			{
				submitCall(tel);
			}

			@Override
			public void onComment()
			{
				Intent intent=AppIntent.getCommentActivity(mContext);
				// Uses the literal string, which matches KEY_SID.
				intent.putExtra("KEY_SID", sid);
				startActivity(intent);
			}

			@Override
			public void onAdress(String longAlt)
			{
				Intent intent = AppIntent.getBDMap(mContext);
				intent.putExtra("LAT_KEY", longAlt);
				intent.putExtra("TITLE_KEY", mData.getSname());
				intent.putExtra("ADDRESS", mData.getAddress());
				startActivity(intent);
			}
		});
		
		favBtn=(ImageView)findViewById(R.id.Nav_fav);
		favBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				// A null uid means nobody is signed in, so the login page opens instead of
				// changing the favourite.
				if(MyApp.uid==null){
					startActivity(AppIntent.getLoginActivity(mContext));
				}else if(mData!=null){
					// A positive collect id means a favourite exists. Deleting uses that id, and
					// adding stores the new one from the reply.
					if(mData.getCollectId()>0){
						delCollect();
					}else{
						collect();
					}
				}
			}
		});

		findViewById(R.id.Nav_share).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mData!=null)
				   showShare();
			}
		});
	}

	private void delCollect()
	{
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).delCollect(String.valueOf(mData.getCollectId()),
				new DefaultAsyncCallback(mContext,mLoadingDialog)
		{
			@Override
			public void onSuccess(String content)
			{
				super.onSuccess(content);
				try {
					JSONObject json=new JSONObject(content);
					if(json.getInt("code")==AppCode.CODE_SUCCESS){
						favBtn.setImageResource(R.drawable.uncollect_icon);
						// Reset to 0 so the next tap adds the favourite again.
						mData.setCollectId(0);
					}
						
			        // The server msg is shown for success and failure codes alike. A JSON parse
			        // error is dropped silently with no toast.
			        Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) { 
				}
			}
		
		});
	
	}

	//加载商户详情
	private void loadData()
	{
		AsyncHttpClientUtil.getInstance(mContext).loadSellerDetail(sid, 
				new DefaultAsyncCallback(mContext)
		{
			@Override
			public void onSuccess(String content)
			{
				super.onSuccess(content); 
				try {
					JSONObject json=new JSONObject(content); 
					if(json.getInt("code")==AppCode.CODE_SUCCESS)
					{
					    // The detail arrives as a JSON string at data.obj, which Gson maps onto
					    // SellerDetailBean.
					    String obj=json.getJSONObject("data").getString("obj");
					    mData=new Gson().fromJson(obj, SellerDetailBean.class); 
					    if(mData!=null)
					    {
					    	mAdapter.updateSellerDetail(mData);
							// The icon follows isColl, while tap handling follows collectId.
							favBtn.setImageResource(mData.getIsColl()==1?R.drawable.collect_icon:R.drawable.uncollect_icon);
					    }
					}
				} catch (JSONException e) {
				}finally{
				    // The finally block ends the refresh whether parsing succeeds or throws.
				    // onFail does the same for failed requests.
				    onComplete(xlistview,state);
				}
			}

			@Override
			public void sendStartMessage()
			{
				super.sendStartMessage();
				// Only on the very first load does the start of the request wait one second on the
				// thread that calls sendStartMessage.
				if(state==AppConfig.ON_FIRST_REFRESH){ 
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail(int statu, String content)
			{
				onComplete(xlistview,state);
			}
		});
	}
	
	//最新的评论
	private void loadComments()
	{
		// Runs alongside loadData, and neither waits for the other. This reply does not end the
		// refresh.
		AsyncHttpClientUtil.getInstance(mContext).loadSellerComments(sid,1,0,
				new DefaultAsyncCallback(mContext)
		{

			@Override
			public void onSuccess(String content)
			{
				super.onSuccess(content); 
				try {
					JSONObject json=new JSONObject(content);
					if(json.getInt("code")==AppCode.CODE_SUCCESS)
					{
						JSONObject data = json.getJSONObject("data");
						// The total is passed to the adapter together with the parsed list.
						int total = data.getInt("total");
						String items = data.getString("items");
						Type typeOfT = new TypeToken<List<CommentBean>>() {}.getType();
						List<CommentBean> temp = new Gson().fromJson(items, typeOfT);
						mAdapter.updateComments(temp, total);
					}
				} catch (JSONException e) { 
				}
			}
		});
	}
	
	//收藏
	private void collect()
	{
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).addCollect(1,sid,new DefaultAsyncCallback(mContext,mLoadingDialog)
		{
			@Override
			public void onSuccess(String content)
			{
				super.onSuccess(content);
				try {
					JSONObject json=new JSONObject(content); 
					if(json.getInt("code")==AppCode.CODE_SUCCESS){
						favBtn.setImageResource(R.drawable.collect_icon);
						JSONObject data=json.getJSONObject("data");
						// Keeps the new favourite id from data.obj.id so a later tap can delete
						// it.
						mData.setCollectId(data.getJSONObject("obj").getInt("id"));
					}
						
					Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e)
				{
				}
			}
		});
	}
	
	//加载分享文字内容
	private void loadShareCon(final HashMap<Platform,HashMap<String, Object>> shareData)
	{
		// Each entry is one platform the user selected, with its own mutable parameter map.
		Iterator<Map.Entry<Platform, HashMap<String, Object>>> it=shareData.entrySet().iterator();
		while(it.hasNext())
		{
			final Map.Entry<Platform, HashMap<String, Object>> entry=it.next();
			final Platform plat=entry.getKey();
			String name=plat.getName();
			// Platform names map to the type sent to loadShareWords, for example WechatMoments
			// gives 2 and QZone gives 4. Any other name keeps 0.
			int type=0;
			if("SinaWeibo".equals(name))//新浪微博
			{
				// Sina Weibo shares at once with the parameters as they are; the others wait for
				// their own words.
				oks.share(new HashMap<Platform, HashMap<String, Object>>(Collections.singletonMap(plat, entry.getValue())));
				// Sina Weibo shares at once, so no share words are fetched for it.
				continue;
			}else{
				if("WechatMoments".equals(name)){//微信朋友圈
			    	type=2; 
			    }else if("Wechat".equals(name)){//微信好友
			    	type=3;
			    }else if("QZone".equals(name)){//QQ空间
			    	type=4;
			    }
			}
			// Copied into a final local so the anonymous callback can use it.
			final int shareType=type;
			// The dialog is shown once per platform that fetches words, and every such request is
			// handed the same dialog.
			mLoadingDialog.show();
			// Every other entry fetches its own share words, and each success shares that entry
			// alone, so each selected platform shares once.
			AsyncHttpClientUtil.getInstance(mContext).loadShareWords(shareType,1,sid,
					new DefaultAsyncCallback(this, mLoadingDialog)
			{
				@Override
				public void onSuccess(String content)
				{
					super.onSuccess(content);
					try {
						JSONObject json = new JSONObject(content);
						if (json.getInt("code") == AppCode.CODE_SUCCESS)
						{
							String data = json.getString("data"); 
							ShareWordBean d = new Gson().fromJson(data, ShareWordBean.class);  
							// Fills that platform's own map in place, so the shared parameters
							// come from the server reply rather than the defaults set in
							// showShare.
							shareData.get(plat).put("title", d.getTitle());
							shareData.get(plat).put("titleUrl", d.getLink());
							shareData.get(plat).put("text", d.getWords());
							shareData.get(plat).put("imageUrl",d.getImg());
							shareData.get(plat).put("url", d.getLink());
							oks.share(new HashMap<Platform, HashMap<String, Object>>(Collections.singletonMap(plat, shareData.get(plat))));
						} else {
							// A failure code shows the server msg, and that platform is not
							// shared.
							Toast.makeText(mContext, json.getString("msg"),Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				
			});
		}
	}

	//分享
	private void showShare()
	{
		// Each tap builds a fresh OnekeyShare into oks. loadShareCon later shares through this
		// same instance.
		ShareSDK.initSDK(this);
		oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTheme(OnekeyShareTheme.CLASSIC); //普通的样式

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("我是分享文本");
		// url是分享链接
		oks.setUrl("http://sharesdk.cn");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://shop.example");
		// Fires when platforms are chosen and hands their parameter maps to loadShareCon.
		oks.setOnShareBtnClickListener(new OnekeyShare.OnShareBtnClickListener()
		{
			
			@Override
			public void onItemClick(HashMap<Platform, HashMap<String, Object>> shareData)
			{ 
				loadShareCon(shareData);
			}
		});
		// 先加载分享文字，再打开编辑页
		oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener()
		{
			@Override
			public void onClick(View v, List<Object> checkPlatforms,final PlatformListFakeActivity activity, 
					final List<Platform> platforms,final HashMap<String, Object> shareParamsMap )
			{  
				mLoadingDialog.show();
				// Fetches share words with type 1 before opening the edit page, filling the shared
				// parameter map in place.
				AsyncHttpClientUtil.getInstance(mContext).loadShareWords(1,1,sid,new DefaultAsyncCallback(
						mContext, mLoadingDialog)
				{
					@Override
					public void onSuccess(String content)
					{
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if (json.getInt("code") == AppCode.CODE_SUCCESS)
							{
								String data = json.getString("data"); 
								ShareWordBean d = new Gson().fromJson(data, ShareWordBean.class); 
								
								shareParamsMap.put("title", d.getTitle());
								shareParamsMap.put("titleUrl", d.getLink());
								
								// When the first chosen platform is Sina Weibo, the link is
								// appended to the text after a CRLF, so words "abc" and link L
								// become "abc\r\nL".
								if(platforms!=null&&platforms.size()>0&&platforms.get(0).getName().equals(SinaWeibo.NAME))
								{
									shareParamsMap.put("text",d.getWords()+"\r\n"+ d.getLink());
								}else
								{
									shareParamsMap.put("text", d.getWords());
								}
								shareParamsMap.put("imageUrl", d.getImg());
								shareParamsMap.put("url", d.getLink()); 
								// The edit page opens only if some platform was chosen. The list
								// page closes once a success reply is parsed either way.
								if(platforms.size()>0)
									activity.showEditPage(platforms);
							    activity.finish();
							} else {
								Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show(); 
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					
				});
			}
		});
		oks.setCallback(new PlatformActionListener()
		{ 
			// Built on the main looper, so the toasts below run on the UI thread whichever thread
			// calls these share callbacks.
			private Handler handler=new Handler(getMainLooper()){
				@Override
				public void handleMessage(Message msg)
				{
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				
			};
			
			@Override
			public void onError(Platform platform, int errorCode,
					Throwable throwable)
			{
			   Message m=Message.obtain();
				m.what=0;
				// The error code goes in brackets, so code 5 shows as "分享失败【5】".
				m.obj="分享失败【" + errorCode + "】";
				handler.sendMessage(m);
				Log.e("onError", throwable != null ? ""+ throwable.getMessage() : "null");
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result)
			{ 
				Message m=Message.obtain();
				m.what=1;
				String  name="";
				// The four known platforms get Chinese labels, and any other platform shows its
				// raw name.
				if (platform.getName().equals(SinaWeibo.NAME))
				{
					name="微博";
				} else if (platform.getName().equals(Wechat.NAME))
				{
					name="微信好友";
				} else if (platform.getName().equals(WechatMoments.NAME))
				{
					name="朋友圈";
				} else if (platform.getName().equals(QZone.NAME))
				{
					name="QQ空间"; 
				}else{
					name=platform.getName();
				}
				m.obj=name+"分享成功";
				handler.sendMessage(m); 
				Log.e("onComplete", "" + platform.getName());
			}

			@Override
			public void onCancel(Platform platform, int action)
			{ 
				Message m=Message.obtain();
				m.what=1;
				// what is set but handleMessage ignores it and only toasts obj.
				m.obj="取消分享";
				handler.sendMessage(m);
			}
		});

		// 启动分享
		oks.show(this);
	} 
	
	//拨打号码
	private void submitCall(final String tel)
	{
		// Asks for confirmation before dialing. Cancel just closes the dialog.
		new AlertDialog.Builder(this)
		     .setMessage("是否拨打 "+tel+" ？")
		     .setPositiveButton("呼叫", new DialogInterface.OnClickListener()
			 {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					startActivity(AppIntent.toTel(tel));
				}
			})
			.setNegativeButton("取消", null)
			.show();
	}
}
