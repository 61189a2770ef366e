/*
 * Sends every request this app makes to its server through one shared AsyncHttpClient. The client
 * carries a PersistentCookieStore, so the server session cookie is kept between requests. Each
 * method fills RequestParams for one AppInterface endpoint and fires an asynchronous GET or POST,
 * and the response goes only to the callback the caller passes in. Many methods add MyApp.uid,
 * read at the moment of the call, so the current user must be set before those requests are made.
 * Optional filters are left out when they hold their "unset" value, and the server keys are fixed
 * strings that must not be renamed.
 */
package com.ellaza.bgyeat.app.net;

import android.content.Context;

import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.constants.AppInterface;
import com.ellaza.bgyeat.app.util.TextUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;

public class AsyncHttpClientUtil {

	/**
	 * Static, so every wrapper shares this client and its cookie store; it is created only in the
	 * constructor.
	 */
	private static AsyncHttpClient client;

	private Context mContext;

	private static AsyncHttpClientUtil instance;

	/**
	 * A new wrapper is built only when none exists or the client is null; otherwise the context
	 * argument is ignored and the existing wrapper is returned.
	 */
	public static AsyncHttpClientUtil getInstance(Context context) {
		if (instance == null || client == null) {
			instance = new AsyncHttpClientUtil(context);
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	private AsyncHttpClientUtil(Context context) {
		if (client == null) {
			client = new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					context);
			client.setCookieStore(myCookieStore);// 存储cookie，保留session
			// Kept for cancelRequests, which cancels only the requests tied to this context.
			mContext = context;
		}
	}

	/**
	 * 取消请求
	 */
	public void cancelRequests() {
		// The true flag also lets requests that are already running be interrupted, not just
		// queued ones.
		client.cancelRequests(mContext, true);
	}

	/**
	 * 加载定位
	 */
	public void loadlocation(String longAt, String cityName,
			DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		// The server key is "longAlt", while the argument is named longAt; the key must stay
		// exactly as written.
		params.put("longAlt", longAt);
		params.put("cityName", cityName);
		// Writes the full parameter set to standard output on every call.
		System.out.println("----------定位par：" + params);
		client.get(AppInterface.loadlocation, params, handler);
	}

	/**
	 * 检测版本
	 * 
	 * @param ver
	 *            版本号
	 */
	public void checkVersion(String ver, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		// type is always sent as 2 for this check, whatever the caller passes.
		params.put("type", String.valueOf(2));
		params.put("ver", ver);
		client.get(AppInterface.CheckVersion, params, handler);
	}

	/**
	 * 发送短信验证码
	 * 
	 * @param type
	 *            验证码类型
	 * @param mobile
	 * @param chkCode
	 *            图形验证码，为空时不提交
	 */
	public void sendSMS(int type, String mobile, String chkCode,
			DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("type", String.valueOf(type));
		params.put("mobile", mobile);
		// The captcha code is added only when TextUtil.isEmpty says it is not empty, so the first
		// request can be sent without one.
		if (!TextUtil.isEmpty(chkCode)) {
			params.put("chkCode", chkCode);
		}
		client.get(AppInterface.SendSMS, params, handler);
	}

	/**
	 * 获取图形验证码
	 */
	public void ImgCode(ImgCodeAsyncCallback imgcodeCallback) {
		// Sent with no parameters; ImgCodeAsyncCallback receives the response.
		client.get(AppInterface.ImgCode, imgcodeCallback);
	}

	/**
	 * 搜索
	 * 
	 * @param keywords
	 *            关键字
	 */
	public void search(String keywords, int pageIndex,
			DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("keywords", keywords);
		params.put("pageIndex", String.valueOf(pageIndex));
		client.get(AppInterface.Search, params, handler);
	}

	/**
	 * 加载城市信息
	 */
	public void loadCities(DefaultAsyncCallback handler) {
		// Sent with no parameters; the city list does not depend on the current user.
		client.get(AppInterface.loadCities, handler);
	}

	/**
	 * 使用条款
	 */
	public void loadTerms(DefaultAsyncCallback handler) {
		client.get(AppInterface.LoadTerms, handler);
	}

	/**
	 * 关于我们
	 */
	public void loadAboutUs(DefaultAsyncCallback handler) {
		client.get(AppInterface.LoadAboutUs, handler);
	}

	/**
	 * 意见反馈
	 * 
	 * @param content
	 */
	public void feedback(String content, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		// MyApp.uid is read now, so feedback is tied to whichever user is current at call time.
		params.put("uid", MyApp.uid);
		params.put("content", content);
		client.get(AppInterface.Feedback, params, handler);
	}

	/**
	 * 分享的内容
	 * 
	 * @param shareType
	 * @param type
	 * @param tid
	 *            作为id提交
	 */
	public void loadShareWords(int shareType, int type, int tid,
			DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("shareType", String.valueOf(shareType));
		params.put("type", String.valueOf(type));
		// tid goes to the server under the key "id".
		params.put("id", String.valueOf(tid));
		client.get(AppInterface.LoadShareWords, params, handler);

	}

	/**
	 * 广告信息
	 * */
	public void loadAds(int cid, int adType, int tid,
			DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("adType", String.valueOf(adType));
		// cid and tid are sent only when positive, so 0 or a negative value leaves that filter
		// out, while adType is always sent.
		if (cid > 0) {
			params.put("cid", String.valueOf(cid));
		}
		if (tid > 0) {
			params.put("tid", String.valueOf(tid));
		}
		client.get(AppInterface.LoadAds, params, handler);
	}

	/**
	 * 加载分类
	 */
	public void loadCates(int cid, int type, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		// Both filters follow the same rule: only positive values are sent.
		if (cid > 0) {
			params.put("cid", String.valueOf(cid));
		}
		if (type > 0) {
			params.put("type", String.valueOf(type));
		}
		client.get(AppInterface.LoadCates, params, handler);
	}

	/**
	 * 加载商家列表
	 * 
	 * @param cid
	 *            城市id，为-1时不提交
	 * @param hot
	 *            热销还是查询所有
	 * @param typeId
	 *            分类id
	 * @param sort
	 *            排序方式
	 * @param discount
	 *            折扣
	 * @param pageIndex
	 *            页数
	 */
	public void loadSellers(int cid, int hot, int typeId, int sort,
			int discount, int pageIndex, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		// cid is tested only against -1, so 0 or any other negative value is still sent, while the
		// other filters need a positive value and pageIndex is always sent; for example
		// loadSellers(-1, 0, 5, 0, 0, 1, h) sends just type=5 and pageIndex=1.
		if (cid != -1) {
			params.put("cid", String.valueOf(cid));
		}
		if (hot > 0) {
			params.put("hot", String.valueOf(hot));
		}
		if (typeId > 0) {
			params.put("type", String.valueOf(typeId));
		}
		if (sort > 0) {
			params.put("sort", String.valueOf(sort));
		}
		if (discount > 0) {
			params.put("discount", String.valueOf(discount));
		}
		params.put("pageIndex", String.valueOf(pageIndex));
		System.out.println("-----------商家列表par：" + params);
		client.get(AppInterface.LoadSellers, params, handler);
	}

	/**
	 * 加载商品信息
	 * 
	 * @param sid
	 *            商家id
	 */
	public void loadProducts(int sid, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("sid", String.valueOf(sid));
		client.get(AppInterface.LoadProducts, params, handler);
	}

	/**
	 * 加载商家详情
	 * 
	 * @param sid
	 *            商家id
	 */
	public void loadSellerDetail(int sid, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("sid", String.valueOf(sid));
		params.put("uid", MyApp.uid);
		client.get(AppInterface.LoadSellerDetail, params, handler);
	}

	/**
	 * 加载商家评论信息
	 * 
	 * @param sid
	 *            商家id
	 */
	public void loadSellerComments(int sid, int flag, int page,
			DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("sid", String.valueOf(sid));
		// flag is sent only when positive; pageIndex is always sent.
		if (flag > 0) {
			params.put("flag", String.valueOf(flag));
		}
		params.put("pageIndex", String.valueOf(page));
		client.get(AppInterface.LoadSellerComments, params, handler);
	}

	/**
	 * 添加评论
	 * 
	 * @param oid
	 *            订单id
	 * @param content
	 * @param rating
	 *            评分
	 */
	public void addSellerComment(int oid, float rating, String content,
			DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		params.put("oid", String.valueOf(oid));
		params.put("content", content);
		// The float rating is sent as text under "score": 4.5f becomes "4.5" and 4f becomes "4.0".
		params.put("score", String.valueOf(rating));
		client.get(AppInterface.AddComment, params, handler);
	}

	/**
	 * 加载收藏
	 * 
	 * @param type
	 * @param pageIndex
	 */
	public void loadCollects(int type, int pageIndex,
			DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("type", String.valueOf(type));
		params.put("uid", MyApp.uid);
		params.put("pageIndex", String.valueOf(pageIndex));
		client.get(AppInterface.LoadCollects, params, handler);
	}

	/**
	 * 添加收藏
	 * 
	 * @param type
	 * @param itemId
	 *            收藏的商家或者商品id
	 */
	public void addCollect(int type, int itemId, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("type", String.valueOf(type));
		params.put("uid", MyApp.uid);
		params.put("itemId", String.valueOf(itemId));
		client.get(AppInterface.AddCollect, params, handler);
	}

	/**
	 * 删除收藏
	 * 
	 * @param ids
	 *            收藏的id
	 */
	public void delCollect(String ids, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		// ids is sent unchanged under "id", in whatever format the caller built.
		params.put("id", ids);
		client.get(AppInterface.DelCollect, params, handler);
	}

	/**
	 * 加载订单列表
	 * 
	 * @param loginName
	 * @param password
	 * @param pageIndex
	 * @param handler
	 */
	public void loadOrders(String loginName, String password, int pageIndex,
			DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("loginName", loginName);
		params.put("password", password);
		params.put("pageIndex", String.valueOf(pageIndex));
		// Like the other calls that carry credentials, this one uses POST instead of GET.
		client.post(AppInterface.LoadOrders, params, handler);
	}

	/**
	 * 获取订单详情
	 * 
	 * @param loginName
	 * @param password
	 * @param oid
	 * @param handler
	 */
	public void loadOrderDetail(String loginName, String password, int oid,
			DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("loginName", loginName);
		params.put("password", password);
		params.put("oid", String.valueOf(oid));
		client.post(AppInterface.LoadOrderDetail, params, handler);
	}

	/**
	 * 提交购物车
	 * 
	 * @param pitems
	 *            商品项
	 */
	public void submitOrder2Cart(String pitems, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		// The item list string is sent as the caller built it.
		params.put("pitems", pitems);
		client.get(AppInterface.SubmitOrder2Cart, params, handler);
	}

	/**
	 * 提交订单
	 * 
	 * @param aid
	 *            用户的收货地址 id
	 * @param freightTime
	 *            （送货时间）
	 * @param remarks
	 *            （送货备注）
	 * @param isInvoice
	 *            是否要发票
	 * @param invoiceHead
	 *            仅在isInvoice为1时提交
	 * @param pitems
	 *            商品项
	 */
	public void submitOrder(int aid, String freightTime, String remarks,
			int isInvoice, String invoiceHead, String pitems,
			DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		params.put("aid", String.valueOf(aid));
		params.put("freightTime", freightTime);
		params.put("remarks", remarks);
		params.put("isInvoice", String.valueOf(isInvoice));
		// invoiceHead is sent only when isInvoice is exactly 1; any other value sends the
		// isInvoice flag alone.
		if (isInvoice == 1) {
			params.put("invoiceHead", invoiceHead);
		}
		params.put("pitems", pitems);
		client.get(AppInterface.SubmitOrder, params, handler);
	}

	/**
	 * 重新支付
	 * 
	 * @param oid
	 *            订单id
	 */
	public void againOrder(int oid, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		params.put("oid", String.valueOf(oid));
		client.get(AppInterface.AgainOrder, params, handler);
	}

	/**
	 * 支付订单
	 * 
	 * @param type
	 * @param loginName
	 * @param password
	 * @param oid
	 * @param status
	 */
	public void payOrder(int type, String loginName, String password,
			String oid, int status, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("type", String.valueOf(type));
		params.put("loginName", loginName);
		params.put("password", password);
		// oid is a String here, while the other order calls take an int.
		params.put("oid", oid);
		params.put("status", String.valueOf(status));
		client.post(AppInterface.PayOrder, params, handler);
	}

	/**
	 * 注册
	 * 
	 * @param loginName
	 * @param password
	 * @param userName
	 * @param mcode
	 * @param inpcode
	 */
	public void reg(String loginName, String password, String userName,
			String mcode, String inpcode, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("loginName", loginName);
		params.put("password", password);
		params.put("mcode", mcode);
		params.put("inpcode", inpcode);
		params.put("userName", userName);
		client.post(AppInterface.Reg, params, handler);
	}

	/**
	 * 修改密码
	 * 
	 * @param loginName
	 * @param password
	 */
	public void changePwd(String loginName, String password,
			String newpassword, String repassword, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("loginName", loginName);
		params.put("password", password);
		params.put("newpassword", newpassword);
		params.put("repassword", repassword);
		// uid is sent along with the credentials and both new-password fields.
		params.put("uid", MyApp.uid);
		client.post(AppInterface.ChangePwd, params, handler);
	}

	/**
	 * 找回密码
	 * 
	 * @param loginName
	 * @param password
	 * @param mcode
	 * @param inpcode
	 */
	public void findPwd(String loginName, String password, String mcode,
			String inpcode, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("loginName", loginName);
		params.put("password", password);
		params.put("mcode", mcode);
		params.put("inpcode", inpcode);
		client.post(AppInterface.FindPwd, params, handler);
	}

	/**
	 * 登录
	 * 
	 * @param loginName
	 * @param password
	 */
	public void login(String loginName, String password,
			DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("loginName", loginName);
		params.put("password", password);
		client.post(AppInterface.Login, params, handler);
	}

	/**
	 * 注销
	 * 
	 * @param loginName
	 * @param password
	 */
	public void logout(String loginName, String password,
			DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("loginName", loginName);
		params.put("password", password);
		client.post(AppInterface.Logout, params, handler);
	}

	/**
	 * 更新用户头像
	 * 
	 * @param stream
	 */
	public void uploadUser(String loginName, InputStream stream,
			DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		params.put("loginName", loginName);
		// The upload file name is the uid followed by the current time in milliseconds: uid "12"
		// at time 1000 gives "121000.jpg".
		String fileName = MyApp.uid + System.currentTimeMillis() + ".jpg";
		// The stream is sent as a multipart file part named "head" under the generated file name.
		params.put("head", stream, fileName);
		client.post(AppInterface.UpdateUser, params, handler);
	}

	/**
	 * 用户设置
	 */
	public void saveUser(String loginName, String password, String userName,
			String email, String logo, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		params.put("loginName", loginName);
		params.put("password", password);
		params.put("email", email);
		params.put("userName", userName);
		params.put("logo", logo);
		client.post(AppInterface.SaveUser, params, handler);
	}

	/**
	 * 加载收货地址列表
	 */
	public void loadAddrs(DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		client.get(AppInterface.LoadAddrs, params, handler);
	}

	/**
	 * 保存收货地址
	 */
	public void saveAddr(int aid, String userName, String mobile,
			String address, int gender, int isDef, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		// aid is sent only when positive, so aid 0 sends no aid key at all; the mobile number goes
		// under the key "cellPhone".
		if (aid > 0) {
			params.put("aid", String.valueOf(aid));
		}
		params.put("userName", userName);
		params.put("cellPhone", mobile);
		params.put("address", address);
		params.put("gender", String.valueOf(gender));
		params.put("isDef", String.valueOf(isDef));
		client.get(AppInterface.SaveAddr, params, handler);
	}

	/**
	 * 加载收货详情
	 */
	public void loadAddrDetail(int aid, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		params.put("aid", String.valueOf(aid));
		// The details are fetched from the AppInterface.EditAddr endpoint.
		client.get(AppInterface.EditAddr, params, handler);
	}

	/**
	 * 删除收货地址
	 */
	public void delAddr(int aid, DefaultAsyncCallback handler) {
		RequestParams params = new RequestParams();
		params.put("uid", MyApp.uid);
		params.put("aid", String.valueOf(aid));
		// Sent as a GET carrying only uid and aid.
		client.get(AppInterface.DelAddr, params, handler);
	}
}
