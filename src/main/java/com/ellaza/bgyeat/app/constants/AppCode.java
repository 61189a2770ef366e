/*
 * Names the two integer status codes 200 and 129.
 */
package com.ellaza.bgyeat.app.constants;

public class AppCode {

	/**
	 * 成功
	 */
	public static final int CODE_SUCCESS = 200;
	/**
	 * 更新版本
	 */
	public static final int CODE_NEW_VERSION = 129;
}
