/*
 * Profile editor for the logged-in user: loads the user from preferences, shows the head icon,
 * name, phone and email, and saves name and email back to the server together with the stored
 * password and the current logo URL. Tapping the icon or its button opens a chooser for album or
 * camera. onActivityResult turns the picked image into a stream and uploads it, and a successful
 * upload replaces logo so the next save carries it. A TextWatcher caps the name at 16 bytes,
 * counting ASCII as one and other characters as two. A successful save rewrites the cached user
 * and closes the screen.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAccountActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell the camera result from the album result.
     */
    public static final int REQ_CAMERA = 1;// 请求码

    public static final int REQ_ALBUM = 2;// 请求码

    private UserBean mUser;

    private LoadingDialog mLoadingDialog;

    private ImageView headIcon;

    private EditText nameEt, emailEt;

    private TextView phoneTxt;

    /**
     * Logo URL sent with the profile save: the stored one at first, replaced after each successful
     * upload.
     */
    private String logo;

    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_account);

        // Placeholder head icon for loading, empty URI and failure, with memory and disk caching
        // on; RoundedBitmapDisplayer with corner radius 200 and no margin rounds the picture.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_icon).showImageOnLoading(R.drawable.head_icon)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).showImageOnFail(R.drawable.head_icon)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(200, 0)).build();

        initNav("个人资料");
        // initViews must come first because initDatas fills the views it looks up.
        initViews();
        initDatas();
    }

    @Override
    protected void initDatas() {
        mUser = SharedPreferencesUtil.getUser(mContext);

        ImageLoader.getInstance().displayImage(mUser.getLogo(), headIcon, options);
        logo = mUser.getLogo();
        nameEt.setText(mUser.getUserName());
        phoneTxt.setText(mUser.getCellPhone());
        emailEt.setText(mUser.getEmail());
    }

    @Override
    protected void initViews() {
        mLoadingDialog = new LoadingDialog(this);
        headIcon = (ImageView) findViewById(R.id.ImageView_headIcon);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headIcon.getLayoutParams();
        // Makes the icon square at one sixth of the screen width, e.g. 180 px on a 1080 px wide
        // screen.
        lp.width = ScreenUtil.getScreenWidth(mContext) / 6;
        lp.height = lp.width;
        headIcon.setLayoutParams(lp);
        headIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectLoadImgActions();
            }
        });

        nameEt = (EditText) findViewById(R.id.EditText_userName);
        phoneTxt = (TextView) findViewById(R.id.TextView_phone);
        emailEt = (EditText) findViewById(R.id.EditText_email);

        nameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // ASCII counts as one byte, anything else as two; the name is limited to 16 bytes
                int index = 0;
                int byteCount = 0;
                // Scanning stops at the end of the text or once 16 bytes are reached, so index
                // counts the characters that fit plus at most one that overflows.
                while (index < s.length() && byteCount < 16) {
                    if (s.charAt(index) < 128) {
                        byteCount++;
                    } else {
                        byteCount += 2;
                    }
                    index++;
                }

                // Overflow to 17 only happens when a two-byte character arrives at 15 bytes; that
                // character and everything after it are removed, e.g. "abc" plus seven Chinese
                // characters (17 bytes) is cut to "abc" plus six (15 bytes).
                if (byteCount > 16) {
                    s.delete(index - 1, s.length());
                    Toast.makeText(UpdateAccountActivity.this, "只能再输入一个字母或数字", Toast.LENGTH_SHORT).show();
                } else if (index > 7 && index != s.length()) {
                    s.delete(index, s.length());
                    Toast.makeText(UpdateAccountActivity.this, "中英文不能超过16个字节", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.Btn_update).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = nameEt.getText().toString();
                String email = emailEt.getText().toString();

                collapseSoftInputMethod(nameEt);
                collapseSoftInputMethod(emailEt);

                mLoadingDialog.show();
                // The stored password is sent unchanged with the profile; this screen does not
                // edit it.
                String password = SharedPreferencesUtil.read(mContext, "PASSWORD");
                // logo carries any head icon uploaded earlier on this screen.
                saveUser(mUser.getLoginName(), password, name, email, logo);
            }
        });

        findViewById(R.id.Btn_update_headIcon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectLoadImgActions();
            }
        });

        findViewById(R.id.Btn_update_password).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(AppIntent.getUpdatePwdActivity(mContext));
            }
        });
    }

    private void saveUser(String loginName, String password, String userName, String email, String logo) {
        AsyncHttpClientUtil.getInstance(mContext).saveUser(loginName, password, userName, email, logo, new DefaultAsyncCallback(mContext, mLoadingDialog) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == AppCode.CODE_SUCCESS) {
                        // The updated user comes back as a JSON string under data.obj and replaces
                        // both the in-memory user and the stored copy before the screen closes.
                        String obj = json.getJSONObject("data").getString("obj");
                        UserBean user = new Gson().fromJson(obj, UserBean.class);
                        MyApp.user = user;
                        SharedPreferencesUtil.writeUser(mContext, user);
                        finish();
                    } else {
                        Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param is
     * @Description:上传头像
     */
    private void uploadHeadIcon(InputStream is) {
        // Upload success updates only logo, the HEAD_ICON preference and the displayed icon; the
        // stored user record gets the new URL through logo on the next save.
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).uploadUser(mUser.getLoginName(), is, new DefaultAsyncCallback(mContext, mLoadingDialog) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == AppCode.CODE_SUCCESS) {
                        String logo = json.getJSONObject("data").getString("logo");

                        UpdateAccountActivity.this.logo = logo;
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

    /**
     * @Description:选择拍照或选择相册
     */
    private void selectLoadImgActions() {
        new AlertDialog.Builder(this).setTitle("选择方式").setItems(new String[] {"相册", "拍照"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the album and item 1 the camera, matching the array order.
                if (which == 0) {
                    loadImgFromAlbum();
                } else {
                    loadImgFromCamera();
                }

            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_CAMERA && resultCode == RESULT_OK) {
            // Without an output URI the camera returns a small bitmap in the data extra; it is
            // uploaded without the extra compression the album path applies.
            Bitmap bmp = (Bitmap) data.getExtras().get("data");
            InputStream is = ImageUtil.bitmapToInputStream(bmp);
            uploadHeadIcon(is);
        } else if (requestCode == REQ_ALBUM && resultCode == RESULT_OK) {
            ContentResolver resolver = getContentResolver();
            Uri originalUri = data.getData();
            try {
                // Album images are decoded in full from the content URI and compressed before
                // upload; read failures only show a toast and nothing is uploaded.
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

    /**
     * @Description: 从相册获取图片
     */
    private void loadImgFromAlbum() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.setType("image/*");
        startActivityForResult(openAlbumIntent, REQ_ALBUM);
    }

    /**
     * @Description: 从拍照获取图片
     */
    private void loadImgFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQ_CAMERA);
    }

}
