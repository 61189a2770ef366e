/*
 * Account screen that shows the user's avatar, opens the profile and password editors, logs out,
 * and replaces the avatar. Tapping the avatar picks the album or the camera; onActivityResult
 * matches the result against REQ_ALBUM or REQ_CAMERA, turns the image into a stream and uploads
 * it. The avatar is redrawn from the stored user on every onResume, so edits made on other screens
 * show up. Logout clears the stored session and returns to the main screen.
 */
package com.ellaza.bgyeat.app.activity.user;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.bean.UserBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.ImageUtil;
import com.ellaza.bgyeat.app.util.ScreenUtil;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心模块
 * 1.展示用户头像
 * 2.修改个人资料、修改登录密码
 * 3.退出当前登录账户（退出登录）
 * 4.修改头像
 */
public class AccountActivity extends BaseActivity {

	/**
	 * Request codes passed to startActivityForResult and checked again in onActivityResult to tell
	 * the two image sources apart.
	 */
	public static final int REQ_CAMERA = 1;
	public static final int REQ_ALBUM = 2;
	private LoadingDialog mLoadingDialog;
	private ImageView headIcon;
	
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		initNav("个人资料");
		initViews();
		
		// These options are built in onCreate, which runs before the first onResume, so initDatas
		// always finds them set. The rounded displayer gives the avatar its rounded corners.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_icon)
				.showImageOnLoading(R.drawable.head_icon)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.head_icon)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(200, 0))
				.build();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initDatas();
	}
	
	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.setMessage("loading...");
		headIcon = (ImageView) findViewById(R.id.ImageView_headIcon);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headIcon.getLayoutParams();
		// Makes the avatar a square one fifth of the screen width, e.g. 1080 px gives 216 by 216.
		lp.width = ScreenUtil.getScreenWidth(mContext)/5;
		lp.height = lp.width;
		headIcon.setLayoutParams(lp);
		
		headIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectLoadImgActions();
			}
		});
		findViewById(R.id.Btn_update_info).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getUpdateAccountActivity(AccountActivity.this);
				startActivity(intent);
			}
		});
		findViewById(R.id.Btn_update_password).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getUpdatePwdActivity(AccountActivity.this);
				startActivity(intent);
				
			}
		});
		findViewById(R.id.Btn_logout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLoadingDialog.show();
				logout();
			}
		});
	}
	private void logout() {
		// Sends the saved login name and password to the logout call.
		String loginName = SharedPreferencesUtil.read(mContext, "LOGIN_NAME");
		String password = SharedPreferencesUtil.read(mContext, "PASSWORD");
		AsyncHttpClientUtil.getInstance(mContext).logout(loginName, password, 
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Local state is cleared only after the server confirms logout. If the
						// request fails, the user stays logged in.
						MyApp.uid = null;
						
						//清除用户本地信息
						SharedPreferencesUtil.clearUser(mContext);
						
						//回到首页
						Intent intent = AppIntent.getMainActivity(mContext);
						//清除任务栈中MainActivity之上的Activity
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						// Finishes this screen as well, so pressing back cannot return to the
						// account page.
						finish();
					}
				});
	}
	
	@Override
	protected void initDatas() {
		// With no uid set, the avatar is left at whatever the view already shows.
		if(MyApp.uid != null ) {
			UserBean user = SharedPreferencesUtil.getUser(mContext);
			//从缓存中获取（若缓存有则取出，没有则请求服务器更新缓存）
			ImageLoader.getInstance().displayImage(user.getLogo(), headIcon, options);
		}
	}
	private void uploadHeadIcon(InputStream inputStream) {
		mLoadingDialog.show();
		// The login name is read from MyApp.user, not from the stored preferences used by logout.
		AsyncHttpClientUtil.getInstance(mContext).uploadUser(MyApp.user.getLoginName(), inputStream, 
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject json = new JSONObject(response);
					if(json.getInt("code") == AppCode.CODE_SUCCESS) {
						String logo = json.getJSONObject("data").getString("logo");
						// Saves the new logo address under HEAD_ICON and shows it at once, without
						// waiting for another onResume.
						SharedPreferencesUtil.write(mContext, "HEAD_ICON", logo);
						ImageLoader.getInstance().displayImage(logo, headIcon, options);
					} else {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	private void selectLoadImgActions() {
		new AlertDialog.Builder(this)
		.setTitle("选择方式")
		.setItems(new String[]{"相册","拍照"}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The index follows the item array: 0 is the album, 1 is the camera.
				if(which == 0) {
					//打开手机相册
					loadImgFromAlbum();
					
				} else {
					//打开相机拍照
					loadImgFromCamera();
				}
			}
		})
		.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//①相机
		//resultCode:相应结果（用来告知被调用者的执行结果状态的值）
		//返回值-1也代表相应成功  ：RESULT_OK
		if(requestCode == REQ_CAMERA && resultCode == RESULT_OK) {
			// With no output target given to ACTION_IMAGE_CAPTURE, the camera returns its picture
			// as a Bitmap in the "data" extra. This path uploads that bitmap without compressing
			// it.
			Bitmap bmp = (Bitmap) data.getExtras().get("data");
			InputStream is = ImageUtil.bitmapToInputStream(bmp);
			uploadHeadIcon(is);
			
		} else if(requestCode == REQ_ALBUM && resultCode == RESULT_OK) {
			ContentResolver resolver = getContentResolver();
			Uri originalUri = data.getData();
			try {
				// Decodes the full picture behind the chosen content URI and compresses it before
				// upload. A failed read shows a toast and nothing is uploaded.
				Bitmap bmp = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				InputStream is = ImageUtil.bitmapToInputStream(ImageUtil.compressBmpFromBmp(bmp));
				uploadHeadIcon(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "图片读取失败", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void loadImgFromAlbum(){
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.setType("image/*");  //设置文件类型
        startActivityForResult(openAlbumIntent, REQ_ALBUM);
    }
	
	private void loadImgFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQ_CAMERA);
		
	}
}
