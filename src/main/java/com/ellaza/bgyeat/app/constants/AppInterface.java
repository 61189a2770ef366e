/*
 * Builds the server endpoint strings by appending a fixed path to one base address. The base is
 * read once from the system property bgyeat.server, with a built-in default. All fields are
 * computed when the class is first loaded, so the property must be set before any code touches
 * AppInterface; changing it later leaves every endpoint unchanged. Nothing checks that the base is
 * a valid URL, so a malformed property value flows into every endpoint.
 */
package com.ellaza.bgyeat.app.constants;

/**
 * APP_SERVER_ADDR must stay the first field, because the other fields concatenate it during static
 * initialisation. Since its value comes from a method call, it is not a compile-time constant. A
 * field placed above it would fail to compile if it named the base directly, and would read null
 * if it used AppInterface.APP_SERVER_ADDR, giving null/seller_list. Every suffix starts with a
 * slash, so a base that ends in one yields a double slash; with base B, LoadSellers is B followed
 * by /seller_list. Other classes read these values at run time rather than inlining them.
 */
public class AppInterface {

	/**
	 * 服务器基本路径，可由系统属性 bgyeat.server 指向另一台服务器
	 */
	public static final String APP_SERVER_ADDR = System.getProperty("bgyeat.server", "http://food-service.example/app/api");

	/**
	 * 获取地区列表（开盟数据）
	 */
	public static final String loadCities = APP_SERVER_ADDR + "/baseData_city";

	/**
	 * 获取当前坐标点是否在配送区域内
	 */
	public static final String loadlocation = APP_SERVER_ADDR + "/baseData_location";

	/**
	 * 加载分类
	 */
	public static final String LoadCates = APP_SERVER_ADDR + "/baseData_allType";

	/**
	 * 加载首页广告数据
	 */
	public static final String LoadAds = APP_SERVER_ADDR + "/baseData_advert";
	
	/**
	 * 关于我们
	 */
	public static final String LoadAboutUs = APP_SERVER_ADDR + "/baseData_aboutus";
	
	/**
	 * 条款说明
	 */
	public static final String LoadTerms = APP_SERVER_ADDR + "/baseData_terms";
	
	/**
	 * 发送反馈信息
	 */
	public static final String Feedback = APP_SERVER_ADDR + "/baseData_feedback";
	
	/**
	 * 检查版本更新
	 */
	public static final String CheckVersion = APP_SERVER_ADDR + "/baseData_checkVer";
	
	/**
	 * 加载我的优惠券分享祝福语
	 */
	public static final String LoadShareWords = APP_SERVER_ADDR + "/baseData_shareWords";
	
	/**
	 * 发送短信验证码
	 */
	public static final String SendSMS = APP_SERVER_ADDR + "/sms_send";
	
	/**
	 * 判断是否有未完成订单
	 */
	public static final String AgainOrder = APP_SERVER_ADDR + "/order_againPay";
	
	/**
	 * 获取图片验证码
	 */
	public static final String ImgCode = APP_SERVER_ADDR + "/baseData_checkCode";
	
	/**
	 * 查询
	 */
	public static final String Search = APP_SERVER_ADDR + "/baseData_search";
	
	/**
	 * 获取商户列表
	 */
	public static final String LoadSellers = APP_SERVER_ADDR + "/seller_list";
	
	/**
	 * 商户详情
	 */
	public static final String LoadSellerDetail = APP_SERVER_ADDR + "/seller_view";
	
	/**
	 * 加载评论
	 */
	public static final String LoadSellerComments = APP_SERVER_ADDR + "/seller_comm";
	
	/**
	 * 获取商品列表
	 */
	public static final String LoadProducts = APP_SERVER_ADDR + "/product_list";
	
	/**
	 * 购物车结算
	 */
	public static final String SubmitOrder2Cart = APP_SERVER_ADDR + "/order_submitCart";
	
	/**
	 * 直接下单
	 */
	public static final String SubmitOrder = APP_SERVER_ADDR + "/order_submit";

	/**
	 * 用户注册
	 */
	public static final String Reg = APP_SERVER_ADDR + "/user_reg";

	/**
	 * 用户登录
	 */
	public static final String Login = APP_SERVER_ADDR + "/user_login";
	
	/**
	 * 忘记密码
	 */
	public static final String FindPwd = APP_SERVER_ADDR + "/user_retrievePwd";
	
	/**
	 * 修改密码
	 */
	public static final String ChangePwd = APP_SERVER_ADDR + "/user_changePwd";

	/**
	 * 修改个人资料
	 */
	public static final String UpdateUser = APP_SERVER_ADDR + "/user_head";
	
	/**
	 * 保存个人資料,资料除头像
	 */
	public static final String SaveUser = APP_SERVER_ADDR + "/user_save";
	
	/**
	 * 用戶登出
	 */
	public static final String Logout = APP_SERVER_ADDR + "/user_logout";

	/**
	 * 获取地址列表
	 */
	public static final String LoadAddrs = APP_SERVER_ADDR + "/address_list";
	
	/**
	 * 保存地址信息
	 */
	public static final String SaveAddr = APP_SERVER_ADDR + "/address_save";
	
	/**
	 * 编辑地址信息
	 */
	public static final String EditAddr = APP_SERVER_ADDR + "/address_edit";
	
	/**
	 * 删除地址
	 */
	public static final String DelAddr = APP_SERVER_ADDR + "/address_del";

	/**
	 * 获取订单列表
	 */
	public static final String LoadOrders = APP_SERVER_ADDR + "/order_list";
	
	/**
	 * 获取订单详情
	 */
	public static final String LoadOrderDetail = APP_SERVER_ADDR + "/order_view";
	
	/**
	 * 支付订单
	 */
	public static final String PayOrder = APP_SERVER_ADDR + "/order_pay";
	
	/**
	 * 發表評論
	 */
	public static final String AddComment = APP_SERVER_ADDR + "/order_comm";

	/**
	 * 获取收藏列表
	 */
	public static final String LoadCollects = APP_SERVER_ADDR + "/collect_list";
	
	/**
	 * 加入收藏
	 */
	public static final String AddCollect = APP_SERVER_ADDR + "/collect_coll";
	
	/**
	 * 移除收藏
	 */
	public static final String DelCollect = APP_SERVER_ADDR + "/collect_del";
}
