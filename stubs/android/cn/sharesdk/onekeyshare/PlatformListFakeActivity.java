// Stand-in for ShareSDK's onekeyshare cn.sharesdk.onekeyshare.PlatformListFakeActivity (sharing
// service), with the app's 5-argument OnShareButtonClickListener: the platform picker OnekeyShare
// opened; showEditPage() opens a plain dialog with the text, finish() closes the picker.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;

public class PlatformListFakeActivity {

	private final OnekeyShare oks;
	private final Context context;
	private final AlertDialog picker;
	/** 分享参数，OnShareButtonClickListener 可以改它 */
	final HashMap<String, Object> shareParamsMap;

	PlatformListFakeActivity(OnekeyShare oks, Context context, AlertDialog picker,
			HashMap<String, Object> shareParamsMap) {
		this.oks = oks;
		this.context = context;
		this.picker = picker;
		this.shareParamsMap = shareParamsMap;
	}

	/** 编辑页：显示分享文字，点分享把 平台→分享参数 交给 OnShareBtnClickListener，没有则直接分享 */
	public void showEditPage(final List<Platform> platforms) {
		// Shows the text read-only; ShareSDK's edit page lets the user change it before sharing.
		new AlertDialog.Builder(context)
				.setMessage(String.valueOf(shareParamsMap.get("text")))
				.setPositiveButton("分享", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<Platform, HashMap<String, Object>> shareData = shareData(platforms);
						if (oks.shareBtnClickListener != null) {
							oks.shareBtnClickListener.onItemClick(shareData);
						} else {
							oks.share(shareData);
						}
					}
				})
				.show();
	}

	/** 关闭平台选择框 */
	public void finish() {
		picker.dismiss();
	}

	/** 每个平台一份分享参数的拷贝 */
	HashMap<Platform, HashMap<String, Object>> shareData(List<Platform> platforms) {
		HashMap<Platform, HashMap<String, Object>> data = new HashMap<Platform, HashMap<String, Object>>();
		for (Platform platform : platforms) {
			data.put(platform, new HashMap<String, Object>(shareParamsMap));
		}
		return data;
	}

	public interface OnShareButtonClickListener {

		void onClick(View v, List<Object> checkPlatforms, PlatformListFakeActivity activity,
				List<Platform> platforms, HashMap<String, Object> shareParamsMap);
	}
}
