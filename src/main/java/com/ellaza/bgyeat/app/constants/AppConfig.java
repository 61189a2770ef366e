/*
 * Collects app-wide constants: display label arrays, an order-state table, the main tab fragment
 * classes, a config file name, string keys and refresh-mode codes. None of these values is
 * computed.
 */
package com.ellaza.bgyeat.app.constants;

import com.ellaza.bgyeat.app.fragment.CartFragment;
import com.ellaza.bgyeat.app.fragment.HomeFragment;
import com.ellaza.bgyeat.app.fragment.HotFragment;
import com.ellaza.bgyeat.app.fragment.UserFragment;

/**
 * ORDER_STATE has seven rows, where row i matches state i in the list in its comment. Each row
 * holds an int, three colour strings and a label. Rows 0 to 3 carry 0 and rows 4 to 6 carry 1.
 * MAIN_TAB_FRAGMENTS holds classes rather than instances.
 */
public class AppConfig {

	/**
	 * 销售排序
	 */
	public static final String[] SELLER_SORTS = { "默认排序", "按销量由高到低", "送餐速度由快到慢" };
	/**
	 * Four labels, in order: all offers, instant discount, free delivery and invoice supported.
	 * Like SELLER_SORTS, it is a plain String[] of the kind SortAdapter accepts.
	 */
	public static final String[] SELLER_FREE = { "全部优惠", "立减优惠", "免配送费", "支持开发票" };
	/**
	 * 订单状态,0、待付款 1、待发货 2、待收货 3、待评价 4、已完成5、已关闭6、退款
	 */
	public static final Object[][] ORDER_STATE = { { 0, "#FF0115", "#FF0115", "#FFFFFF", "待付款" },
			{ 0, "#F56177", "#F56177", "#FFFFFF", "待发货 " }, { 0, "#32B16C", "#32B16C", "#FFFFFF", "待收货 " },
			{ 0, "#FAA24B", "#FAA24B", "#FFFFFF", "待评价" }, { 1, "#FFFFFF", "#C1BFC0", "#C1BFC0", "已完成 " },
			{ 1, "#FFFFFF", "#C1BFC0", "#C1BFC0", "关闭" }, { 1, "#FFFFFF", "#C1BFC0", "#C1BFC0", "退款" } };

	/**
	 * 主界面碎片集合
	 */
	public static final Class<?>[] MAIN_TAB_FRAGMENTS = { HomeFragment.class, HotFragment.class, CartFragment.class,
			UserFragment.class };

	public static final String CONFIG_TXT = "bgyeat.cfg";

	/**
	 *  经纬度密钥
	 */
	public static final String LATITUDE_KEY = "LATITUDE_KEY";
	/**
	 * This key and the keys below are strings equal to their own constant names, so each is unique
	 * within this class. ON_FIRST_REFRESH, ON_REFRESH and ON_LOAD are the distinct ints 0, 1 and
	 * 2.
	 */
	public static final String LONGITUDE_KEY = "LONGITUDE_KEY";

	/**
	 *  位置的名称
	 */
	public static final String TITLE_KEY = "TITLE_KEY";

	/**
	 *  区域编号
	 */
	public static final String CID_KEY = "CID_KEY";

	/**
	 *  验证码密钥
	 */
	public static final String CODE_KEY = "CODE_KEY";

	/**
	 *  用户编号
	 */
	public static final String UID = "UID";

	/**
	 *  用户昵称
	 */
	public static final String USER_NAME = "USER_NAME";

	/**
	 *  登录用户名
	 */
	public static final String LOGIN_NAME = "LOGIN_NAME";

	/**
	 * 密码
	 */
	public static final String PASSWORD = "PASSWORD";

	/**
	 * 手机号
	 */
	public static final String CELL_PHONE = "CELL_PHONE";

	/**
	 * 性别
	 */
	public static final String GENDER = "GENDER";

	/**
	 * 邮箱地址
	 */
	public static final String EMAIL = "EMAIL";

	/**
	 * 头像
	 */
	public static final String HEAD_ICON = "HEAD_ICON";

	/** 第一次刷新 */
	public static final int ON_FIRST_REFRESH = 0;
	/** 刷新 */
	public static final int ON_REFRESH = 1;
	/** 载入 */
	public static final int ON_LOAD = 2;
}
