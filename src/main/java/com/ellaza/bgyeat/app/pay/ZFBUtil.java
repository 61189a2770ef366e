/*
 * Builds the payment order string and signs it. getOrderInfo wraps each value in double quotes and
 * joins them with &. sign makes a SHA1-with-RSA signature over that string's UTF-8 bytes, and
 * getSignType gives the matching sign_type parameter. sign returns null on any failure.
 */
package com.ellaza.bgyeat.app.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单信息与签名
 */
public class ZFBUtil {

	/**
	 * 创建订单信息，如 partner="..."&seller_id="..."&subject="..."&body="..."&total_fee="..."
	 */
	public static String getOrderInfo(String partner, String seller, String subject, String body, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		return orderInfo;
	}

	/**
	 * 对订单信息进行签名（SHA1withRSA，PKCS8 格式的 base64 私钥），返回 base64 签名
	 */
	public static String sign(String content, String rsaPrivate) {
		try {
			// The key is base64 PKCS8 text; malformed base64 or key bytes throw into the catch
			// below, which yields null.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(rsaPrivate, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(priKey);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the base64 signature on one line with no newline, so it fits into a
			// single parameter value.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 签名方式
	 */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
