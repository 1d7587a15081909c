/*
 * Callback contract that reports a failure as an integer error code and a message.
 */
package com.telnenor.tunion.core;

public interface ErrorCallback {
  void onFailure(int error, String msg);
}
