/*
 * Shows one product's detail page in a WebView through the TUnion SDK jump service, and lets the
 * user share it or send it as a product message. The subclass fills the views and the itemBean,
 * groupDTO and contact fields from the launching intent, then calls onAuthStarted. onAuthStarted
 * sets up the window, the popups and the WebView cache before the page loads. showSharePopup wires
 * the share buttons and the send sheet each time the popup opens. The send sheet either posts a
 * product message straight to the group or contact this screen was opened for, or hands the item
 * to SendToActivity for a chosen channel. detailUrl, built when the page loads, is shared state
 * read by the copy, browser and send-to paths.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telnenor.tunion.sdk.ITUnionJumpService;
import com.telnenor.tunion.sdk.ITUnionLoginService;
import com.telnenor.tunion.sdk.TUnionSDK;
import com.telnenor.tunion.sdk.TUnionTradeShowParams;
import com.telnenor.tunion.sdk.pages.TUnionTradeDetailPage;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.ChatMessageHandler;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.TBSearchResult;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.ui.view.popup.BasePopup;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.popup.ShareMenuPopup;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.GroupDTO;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailActivity extends BaseActivity {

    /**
     * Views bound by the subclass once the layout is set; onAuthStarted and the popups use them,
     * so they are null before that point.
     */
    BBWebCore webView;
    RelativeLayout rl_top_bar;
    RelativeLayout rl_root_view;
    ImageView iv_share;

    /**
     * The item being shown; its item_id drives the page and detailUrl, and openSendTo rewrites its
     * img2 and url in place.
     */
    TBSearchResult.ListItemBean itemBean;

    /**
     * When non-null, "send to source" targets this group; otherwise the contact field is used
     * instead.
     */
    GroupDTO groupDTO;

    /**
     * Read by "send to source" only when groupDTO is null, and then its ids are dereferenced
     * directly, so it must be non-null in that case.
     */
    Contact contact;

    /**
     * Handed to the SDK as the page's client and released in onDestroy.
     */
    TradeWebViewClient webViewClient;

    TUnionTradeDetailPage tradeDetailPage;
    /**
     * Reset to false in onAuthStarted before the page is shown, and passed through to the jump
     * service as is.
     */
    boolean jumpStarted;

    /**
     * Built in showTradeDetail and null until then; the share and send actions read it, so they
     * rely on the page having been shown first.
     */
    String detailUrl;

    ShareMenuPopup sharePopup;
    BottomMenuPopup sendSheet;

    /**
     * Holds the last product message built by the send sheet; each loop pass overwrites it.
     */
    private MessageObj sentMessage;

    /**
     * Runs once the subclass has bound the views, so webView and rl_root_view are usable here.
     * Builds both popups, gives the WebView an 8 MB app cache (8 * 1024 * 1024 bytes) in a private
     * "cache" directory with the default cache mode, turns off password saving, then loads the
     * detail page.
     */
    void onAuthStarted() {
        // 不显示系统状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        jumpStarted = false;

        sharePopup = new ShareMenuPopup(this, new String[]{getString(R.string.str_forward), getString(R.string.copy_link),
                getString(R.string.str_favorite), getString(R.string.open_in_browser)});
        sendSheet = new BottomMenuPopup(this, new String[]{getString(R.string.send_to_source), getString(R.string.channel_daily),
                getString(R.string.channel_ordinary), getString(R.string.channel_seldom), getString(R.string.str_contacts)});
        sharePopup.setSource("www.taobao.com");

        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        // getDir with mode 0 returns a private app directory and creates it if it does not exist
        // yet.
        String appCachePath = webView.getContext().getDir("cache", 0).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSavePassword(false);

        showTradeDetail();

    }

    /**
     * 显示宝贝详情
     */
    void showTradeDetail() {
        // The jump service renders the item page in webView. detailUrl is computed separately so
        // the share actions have a plain link: an item_id of 42 gives a URL ending in
        // "?id=42&ns=1#detail".
        ITUnionJumpService service = TUnionSDK.getService(ITUnionJumpService.class);

        //使用宝贝详情打开方式
        tradeDetailPage = new TUnionTradeDetailPage();
        tradeDetailPage.itemId = itemBean.item_id;

        //传递一些淘客特殊业务处理的参数
        TUnionTradeShowParams showParams = new TUnionTradeShowParams();
        service.show(this, jumpStarted, webView, webViewClient, tradeDetailPage, showParams, "tbopen://m.sdk.com");
        detailUrl = "https://item.taobao.com/item.htm?id=" + itemBean.item_id + "&ns=1#detail";
        Logger2.info("WebView", "goodsItemUrl " + detailUrl);
    }

    /**
     * Bound to the back view by the subclass.
     */
    void finishActivity() {
        finish();
    }

    /**
     * Anchors the share popup at the bottom of the root layout and re-binds its buttons on every
     * open. View.setOnClickListener replaces any earlier listener, so repeated opens do not stack
     * handlers.
     */
    void showSharePopup() {
        sharePopup.popupWindow.showAtLocation(rl_root_view, Gravity.BOTTOM, 0, 0);
        bindShareActions();
    }

    private void bindShareActions() {
        // First button closes the share popup and opens the send sheet in its place, so only one
        // bottom panel is visible at a time.
        sharePopup.getButton1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
                ((BasePopup) sendSheet).show(rl_root_view);
            }
        });
        // Second button only closes the popup.
        sharePopup.getButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
        // Third button opens detailUrl with a generic VIEW intent and lets the system choose the
        // app to show it.
        sharePopup.getButton3().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(detailUrl));
                startActivity(intent);
                sharePopup.dismiss();
            }
        });
        // Fourth button puts detailUrl on the clipboard as plain text labelled "text", then
        // confirms with a short toast.
        sharePopup.getButton4().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拿到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", detailUrl));
                sharePopup.dismiss();
                Toast.makeText(context, getString(R.string.copy_link), Toast.LENGTH_SHORT).show();
            }
        });
        // 发送
        sendSheet.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View v, int position, String title) {
                sendSheet.dismiss();
                // buildSearchResult wraps only itemBean, so each loop below runs exactly once. The
                // url sent is itemBean.url as it stands; openSendTo is the only place that
                // replaces it with detailUrl.
                if (TextUtils.equals(title, getString(R.string.send_to_source))) {
                    MessageBuilder builder = MessageBuilder.getInstance();
                    TBSearchResult result = buildSearchResult();
                    List<TBSearchResult.ListItemBean> list = result.listItem;
                    // Group path: the message carries the group id and figure id with no user ids.
                    // It is fed to MessageEventHandler as if received, then announced as
                    // MESSAGE_SENT. The price gets a yuan sign, so priceWap "19.9" is sent as
                    // "￥19.9".
                    if (groupDTO != null) {
                        MessageEventHandler eventHandler = new MessageEventHandler();
                        for (int i = 0; i < list.size(); i++) {
                            sentMessage = builder.createProductMessage(null, null,
                                    groupDTO.getGroupId(), groupDTO.getFigureId(),
                                    list.get(i).title, list.get(i).img2,
                                    "￥" + list.get(i).priceWap, list.get(i).url,
                                    null, null, null);

                            eventHandler.onMessageReceived(sentMessage);

                            EventCenter.getInstance().onEvent(
                                    EventCenter.MESSAGE_SENT, new Object[]{sentMessage}
                            );

                        }
                    } else {
                        // True only for a non-null contact whose type is not UMKNOWN; the flag is
                        // passed to the ChatMessageHandler constructor.
                        boolean isContacts = false;
                        if (contact != null && contact.contactsType != LocalContactsType.UMKNOWN) {
                            isContacts = true;
                        }
                        ChatMessageHandler messageHandler = new ChatMessageHandler(isContacts);
                        for (int i = 0; i < list.size(); i++) {
                            // Contact path: the message carries the contact's user and figure ids
                            // with a null group id. It goes through handleChildGroupMessage and is
                            // then announced as MESSAGE_SENT, like the group path.
                            sentMessage = builder.createProductMessage(
                                    contact.contactUserId, contact.contactFigureId,
                                    null, contact.figureId,
                                    list.get(i).title, list.get(i).img2,
                                    "￥" + list.get(i).priceWap, list.get(i).url,
                                    null, null, null);

                            messageHandler.handleChildGroupMessage(sentMessage);
                            EventCenter.getInstance().onEvent(
                                    EventCenter.MESSAGE_SENT, new Object[]{sentMessage}
                            );
                        }
                    }

                    // Shown once after the loop, not once per message.
                    showToastRes(R.string.str_sent);
                } else if (TextUtils.equals(title, getString(R.string.channel_daily))) {
                    // The channel options pass their type to SendToActivity, which gets the item
                    // through openSendTo.
                    openSendTo(SendToActivity.TYPE_DAILY);
                } else if (TextUtils.equals(title, getString(R.string.channel_ordinary))) {
                    openSendTo(SendToActivity.TYPE_ORDINARY);
                } else if (TextUtils.equals(title, getString(R.string.channel_seldom))) {
                    openSendTo(SendToActivity.TYPE_SELDOM);
                } else if (TextUtils.equals(title, getString(R.string.str_contacts))) {
                    openSendTo(SendToActivity.TYPE_CONTACTS);
                }
            }
        });
    }

    /**
     * Wraps the current itemBean in a fresh one-item TBSearchResult, the shape both send paths and
     * SendToActivity take. The list holds the same itemBean object, so later edits to it show
     * through.
     */
    private TBSearchResult buildSearchResult() {
        TBSearchResult result = new TBSearchResult();
        result.listItem = new ArrayList<>();
        result.listItem.add(itemBean);
        return result;
    }

    /**
     * Updates the shared itemBean before handing it on, so later sends from this screen also see
     * the changed image and url.
     */
    private void openSendTo(String type) {
        // 协议相对地址 "//..." 补全为 http
        if (itemBean.img2 != null && itemBean.img2.startsWith("//")) {
            itemBean.img2 = "http://" + itemBean.img2.substring(2);
        }
        itemBean.url = detailUrl;
        // SendToActivity_ receives the channel type and a one-item result holding the updated
        // itemBean.
        SendToActivity_.createIntentBuilder(context)
                .sendToType(type)
                .tbSearchResult(buildSearchResult())
                .start();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Every result this activity receives is forwarded to the SDK login service; nothing else
        // here reads it.
        ITUnionLoginService loginService = TUnionSDK.getService(ITUnionLoginService.class);
        loginService.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 自定义WebViewClient用于接收登录结束通知 并可以在回调中停留用户离开当前页的行为
     */
    static class TradeWebViewClient extends WebViewClient {

        /**
         * The nested class is static and reaches the activity only through this field, which
         * onDestroy clears. While the field is null, URL overrides and page-finished callbacks are
         * skipped.
         */
        private Activity activity;

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Forwarded whenever the SDK returns a login service, even when no activity is set.
            ITUnionLoginService loginService = TUnionSDK.getService(ITUnionLoginService.class);
            if (loginService != null) {
                loginService.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ITUnionLoginService loginService = TUnionSDK.getService(ITUnionLoginService.class);
            // The URL is intercepted only when both are present and the login service reports that
            // it handled it. Returning false lets the WebView load the URL itself.
            boolean handle = loginService != null & activity != null;
            if (handle) {
                if (loginService.shouldOverrideUrlLoading(activity, view, url)) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            ITUnionLoginService loginService = TUnionSDK.getService(ITUnionLoginService.class);
            // Same guard as in shouldOverrideUrlLoading; without a service or activity, the
            // page-finished event is simply not forwarded.
            boolean handle = loginService != null & activity != null;
            if (handle) {
                loginService.onPageFinished(view, url);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown cuts the client's activity link and drops the field. It then clears the WebView
        // cache, detaches the client and destroys the view, so the page no longer calls back into
        // this activity.
        super.onDestroy();
        if (webViewClient != null) {
            webViewClient.setActivity(null);
            webViewClient = null;
        }
        if (webView != null) {
            webView.clearCache(true);
            webView.setWebViewClient(null);
            webView.destroy();
        }
    }
}
