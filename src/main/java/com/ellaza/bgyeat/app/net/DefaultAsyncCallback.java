/*
 * Callers pass an optional LoadingDialog and override onSuccess(String). onFailure turns the
 * library's Throwable into a code, and onFail is the single place that shows the toast, so
 * overriding it replaces the message handling. Because the library calls onFinish after success
 * and failure alike, the dialog is dismissed once per request.
 */
package com.ellaza.bgyeat.app.net;

import android.content.Context;
import android.widget.Toast;

import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.client.HttpResponseException;

/**
 * 默认的网络请求回调：
 * 成功时把响应内容原样交给 onSuccess(String)，业务 code 由各界面自己判断；
 * 网络/HTTP 失败时调用 onFail 并提示；请求结束时关闭传入的加载框。
 */
public class DefaultAsyncCallback extends AsyncHttpResponseHandler {
	// 私有字段不会被匿名子类继承，不会遮蔽外部 Activity 的同名字段
	private Context context;
	private LoadingDialog loadingDialog;

	/**
	 * Passes a null dialog, so onFinish has nothing to dismiss.
	 */
	public DefaultAsyncCallback(Context context) {
		this(context, null);
	}

	public DefaultAsyncCallback(Context context, LoadingDialog loadingDialog) {
		this.context = context;
		this.loadingDialog = loadingDialog;
	}

	/**
	 * 在请求线程中调用，子类可重写（如延迟加载）
	 */
	@Override
	public void sendStartMessage() {
		super.sendStartMessage();
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// HTTP 错误带状态码，连接失败等无响应时为 -1
		int code = error instanceof HttpResponseException ? ((HttpResponseException) error).getStatusCode() : -1;
		onFail(code, "网络连接失败，请稍后重试");
	}

	/**
	 * 网络请求失败
	 */
	public void onFail(int code, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFinish() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
