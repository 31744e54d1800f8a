/*
 * Callback pair through which an upload reports its result or error text.
 */
package com.sytaro.zhaietong.utils;

public interface HttpResponse {
	void uploadSuccess(String result);

	void uploadError(String error);
}
