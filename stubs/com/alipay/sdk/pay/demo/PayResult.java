/* Stand-in for the Alipay demo's PayResult (outside code): parses key={value};... results. */
package com.alipay.sdk.pay.demo;

public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			String value = part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
			// memo is dropped, unlike the Alipay demo's getMemo.
			if (part.startsWith("resultStatus=")) {
				resultStatus = value;
			} else if (part.startsWith("result=")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
