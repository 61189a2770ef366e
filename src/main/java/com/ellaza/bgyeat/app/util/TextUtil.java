/*
 * Small helpers for null checks, lenient float parsing and decimal rounding.
 */
package com.ellaza.bgyeat.app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串工具
 */
public class TextUtil {

	/**
	 * null 或空串
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 字符串转 float，无法转换时返回默认值
	 */
	public static float toFloat(String s, float def) {
		try {
			// Null and non-numeric text both land in the catch and return def.
			return Float.parseFloat(s);
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * 保留 scale 位小数（四舍五入），如 7.5 → "7.50"
	 */
	public static String getScaleValue(float v, int scale) {
		// Going through Float.toString keeps the short decimal form, so 2.675f rounds to "2.68";
		// building the BigDecimal from the float itself would see 2.67499… and give "2.67".
		return new BigDecimal(Float.toString(v)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}
}
