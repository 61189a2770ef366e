/*
 * Splits the raw text on semicolons and, for each key, keeps the text between "key={" and the last
 * "}". The memo part is ignored.
 */
package com.ellaza.bgyeat.app.pay;

/**
 * 支付宝支付结果，原始格式：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		for (String param : rawResult.split(";")) {
			// resultStatus is tested first because it also starts with "result"; in the other
			// order, the status would be stored in result.
			if (param.startsWith("resultStatus")) {
				resultStatus = getValue(param, "resultStatus");
			} else if (param.startsWith("result")) {
				result = getValue(param, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	/**
	 * 9000：支付成功；8000：支付结果确认中；其他：支付失败
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
