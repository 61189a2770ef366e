/*
 * Decodes the binary response into a Bitmap and hands it to the empty onSuccess(Bitmap) hook that
 * subclasses override. decodeByteArray returns null for undecodable bytes, so overrides must
 * accept null.
 */
package com.ellaza.bgyeat.app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.loopj.android.http.BinaryHttpResponseHandler;

/**
 * 图形验证码回调：把返回的图片数据转成 Bitmap
 */
public class ImgCodeAsyncCallback extends BinaryHttpResponseHandler {
	public ImgCodeAsyncCallback(Context context) {
	}

	@Override
	public void onSuccess(byte[] data) {
		onSuccess(BitmapFactory.decodeByteArray(data, 0, data.length));
	}

	public void onSuccess(Bitmap bitmap) {
	}
}
