/*
 * Streams a URL's body into update.apk in the external cache directory, 1 KB at a time, setting
 * the dialog's progress to the total bytes read so far. The dialog's max is the server-reported
 * content length, so progress reaches max as the last chunk arrives. The file is truncated on each
 * call, and errors propagate to the caller.
 */
package com.ellaza.bgyeat.app.util;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件（新版本 apk）
 */
public class DownLoadManager {

	/**
	 * 下载到外部缓存目录，同时更新进度条；需在子线程中调用
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		// 文件大小
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		File file = new File(pd.getContext().getExternalCacheDir(), "update.apk");
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			// 当前下载量
			pd.setProgress(total);
		}
		fos.close();
		is.close();
		return file;
	}
}
