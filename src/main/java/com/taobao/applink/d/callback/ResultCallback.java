package com.taobao.applink.d.callback;

/**
 * Receives the jump outcome as a JSON string.
 */
public interface ResultCallback {

	public void onResult(String result);
}
