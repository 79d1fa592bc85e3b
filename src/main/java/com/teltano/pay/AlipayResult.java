/*
 * Splits Alipay's answer into status, memo and result; call parse before the getters, which stay
 * null until then, or for good when the raw string is null.
 */
package com.teltano.pay;

/**
 * Alipay's answer to a payment, "resultStatus={9000};memo={...};result={...}": 9000 paid, 8000
 * being checked, anything else not paid.
 */
public class AlipayResult {

	private String rawResult;
	private String resultStatus;
	private String memo;
	private String result;

	public AlipayResult(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parse() {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// A part without '=' is skipped; an unknown key is ignored, and a repeated key keeps
			// its last value.
			int index = part.indexOf('=');
			if (index < 0) {
				continue;
			}
			String key = part.substring(0, index).trim();
			String value = part.substring(index + 1).trim();
			// Braces are stripped only when both ends have them: "memo={ok}" gives "ok".
			if (value.startsWith("{") && value.endsWith("}")) {
				value = value.substring(1, value.length() - 1);
			}
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("memo".equals(key)) {
				memo = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
