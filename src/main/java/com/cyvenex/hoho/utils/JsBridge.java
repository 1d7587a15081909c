/*
 * Forwards each JavaScript postMessage call, with its type and message unchanged, to the
 * JsCallback given at construction; a null listener drops the call.
 */
package com.cyvenex.hoho.utils;

import android.webkit.JavascriptInterface;

public class JsBridge {

	private JsCallback listener;

	public JsBridge(JsCallback listener) {
		this.listener = listener;
	}

	/**
	 * Js post的唯一受理函数
	 * @param type js的发消息时携带类型
	 * @param msg  用于传递的消息
	 */
	@JavascriptInterface
	public void postMessage(String type, String msg) {
		if (listener != null) {
			listener.onMessage(type, msg);
		}
	}

	/** 回调接口 */
	public interface JsCallback {
		void onMessage(String type, String msg);
	}
}
