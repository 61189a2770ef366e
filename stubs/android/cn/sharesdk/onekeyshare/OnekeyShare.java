// Stand-in for ShareSDK's onekeyshare cn.sharesdk.onekeyshare.OnekeyShare (sharing service), with
// the app's local OnShareBtnClickListener: keeps what it is set; show() opens a plain dialog to
// pick platforms; share() reports every platform as shared to the callback.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	/** ShareSDK 中分享动作的编号 */
	private static final int ACTION_SHARE = 9;

	/** 分享参数：title, titleUrl, text, url, site, siteUrl */
	private final HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
	/**
	 * disableSSO, theme and the notification icon and title are kept but never read here;
	 * ShareSDK's OnekeyShare uses them for authorisation, the page style and a notification of how
	 * the share went.
	 */
	private boolean disableSSO;
	private OnekeyShareTheme theme;
	private int notificationIcon;
	private String notificationTitle;
	private PlatformActionListener callback;
	OnShareBtnClickListener shareBtnClickListener;
	private PlatformListFakeActivity.OnShareButtonClickListener shareButtonClickListener;

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setTheme(OnekeyShareTheme theme) {
		this.theme = theme;
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		shareParamsMap.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParamsMap.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	public void setUrl(String url) {
		shareParamsMap.put("url", url);
	}

	public void setSite(String site) {
		shareParamsMap.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParamsMap.put("siteUrl", siteUrl);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setOnShareBtnClickListener(OnShareBtnClickListener listener) {
		shareBtnClickListener = listener;
	}

	public void setOnShareButtonClickListener(PlatformListFakeActivity.OnShareButtonClickListener listener) {
		shareButtonClickListener = listener;
	}

	/** 不真正分享：每个平台都以分享成功报给 callback */
	public void share(HashMap<Platform, HashMap<String, Object>> shareData) {
		for (Map.Entry<Platform, HashMap<String, Object>> entry : shareData.entrySet()) {
			callback.onComplete(entry.getKey(), ACTION_SHARE, entry.getValue());
		}
	}

	/**
	 * 打开平台选择框。分享按钮不会自动关闭它：有 OnShareButtonClickListener 时交给它
	 * （由 PlatformListFakeActivity.finish() 关闭），否则关闭并直接分享。
	 */
	public void show(Context context) {
		// A fixed list of four platforms; ShareSDK's page lists the platforms the app has
		// configured.
		final Platform[] all = { new SinaWeibo(), new Wechat(), new WechatMoments(), new QZone() };
		String[] names = new String[all.length];
		for (int i = 0; i < all.length; i++) {
			names[i] = all[i].getName();
		}
		final AlertDialog picker = new AlertDialog.Builder(context)
				.setTitle("分享")
				.setMultiChoiceItems(names, null, null)
				.setPositiveButton("分享", null)
				.show();
		final PlatformListFakeActivity activity = new PlatformListFakeActivity(this, context, picker,
				new HashMap<String, Object>(shareParamsMap));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<Object> checkPlatforms = new ArrayList<Object>();
				List<Platform> platforms = new ArrayList<Platform>();
				for (int i = 0; i < all.length; i++) {
					if (picker.getListView().isItemChecked(i)) {
						checkPlatforms.add(all[i]);
						platforms.add(all[i]);
					}
				}
				if (shareButtonClickListener != null) {
					shareButtonClickListener.onClick(v, checkPlatforms, activity, platforms,
							activity.shareParamsMap);
				} else {
					activity.finish();
					share(activity.shareData(platforms));
				}
			}
		});
	}

	/** 本项目加的回调：编辑页点分享时，拿到 平台→分享参数 */
	public interface OnShareBtnClickListener {

		void onItemClick(HashMap<Platform, HashMap<String, Object>> shareData);
	}
}
