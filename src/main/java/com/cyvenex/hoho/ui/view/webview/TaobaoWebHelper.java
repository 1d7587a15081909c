package com.cyvenex.hoho.ui.view.webview;

/**
 * Web client for Taobao item pages shown through the trade page service.
 */
public class TaobaoWebHelper extends WebBridgeClient {
}
