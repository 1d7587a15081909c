/*
 * Receives the outcome of a jump as a string, for example ViewJumper's JSON result flag.
 */
package com.taobao.applink.callback;

public interface ResultCallback {

	public void onResult(String result);
}
