/*
 * Encodes Bitmaps as JPEG. One method returns the full-quality bytes as a stream; the other lowers
 * quality until the bytes fit a size limit.
 */
package com.ellaza.bgyeat.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * Bitmap 转为 JPEG 输入流（用于上传）
	 */
	public static InputStream bitmapToInputStream(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * 质量压缩，直到不超过 100KB
	 */
	public static Bitmap compressBmpFromBmp(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops by 10 while the output is over the limit, stopping at 10. Integer division
		// means up to 103,423 bytes still counts as 100 KB. Decoding the final bytes keeps the
		// original dimensions but carries the JPEG loss.
		while (baos.size() / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}
}
