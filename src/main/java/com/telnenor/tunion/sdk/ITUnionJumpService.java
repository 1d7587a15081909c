/*
 * Service contract, set up through ModuleInitializer, for showing a trade page from an activity
 * with an untyped web view, client, show params and extra text, returning an int.
 */
package com.telnenor.tunion.sdk;

import android.app.Activity;

import com.telnenor.tunion.core.ModuleInitializer;
import com.telnenor.tunion.sdk.pages.TUnionTradeBasePage;

public interface ITUnionJumpService extends ModuleInitializer {
    <S, T> int show(Activity activity, boolean flag, S webView, T webViewClient, TUnionTradeBasePage page, TUnionTradeShowParams showParams, String extra);
}
