/*
 * Shows a URL in a BBWebCore web view with a top bar, a progress bar and a share menu. After the
 * views are bound, onAuthStarted sets up the bar and the web view, including the user agent, a
 * JavaScript bridge, download handling and page clients. It then registers with WeChat, starts
 * fetching a WebPageCard preview, syncs cookies and loads the page. Sharing builds a news
 * MessageObj from that card and shows it in a TransmitMenuPopup. The menu callbacks forward,
 * favorite, copy, open or share the card. A favorite with no current figure goes through
 * ChooseRoleActivity_ and finishes in onActivityResult, using the message saved in a field.
 */
package com.cyvenex.hoho.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.WebPageCard;
import com.cyvenex.hoho.ui.view.popup.TransmitMenuPopup;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;
import com.cyvenex.hoho.ui.view.webview.BBWebViewClient;
import com.cyvenex.hoho.ui.view.webview.FileChooserChromeClient;
import com.cyvenex.hoho.ui.view.webview.JavascriptBridge;
import com.cyvenex.hoho.utils.FileUtils;
import com.cyvenex.hoho.utils.HtmlServiceUtil;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.WeChatShare;
import com.cyvenex.hoho.utils.WebPageFetcher;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.io.IOException;
import java.net.URL;

public class WebViewActivity extends BaseActivity implements TransmitMenuPopup.TransmitMenuListener, FileChooserChromeClient.BBWebChromeListener {


    BBWebCore webView;

    RelativeLayout topBar;

    TextView titleView;

    RelativeLayout rootView;

    ImageView shareButton;

    ImageView wechatButton;

    private TransmitMenuPopup shareDialog;

    ProgressBar progressBar;

    /**
     * Must be set before onAuthStarted, which hands it to cookie sync, the card fetch and loadUrl.
     */
    String url;

    /**
     * When true, the share button is removed and the title hidden, so the share menu can't be
     * opened from the bar.
     */
    boolean closeForward;

    private IWXAPI wxApi;
    private WeChatShare shareHelper;
    /**
     * Null until a fetch delivers a card; showShareDialog fetches on demand when it is still null.
     */
    private WebPageCard webPageCard;
    /**
     * Decoded from the card's image URL; it stays null after a failed fetch and keeps its earlier
     * value when decoding throws IOException; it is passed as-is to the WeChat share.
     */
    private Bitmap thumbnail;
    /**
     * The message from the last menu choice, saved so onActivityResult can favorite it after the
     * role chooser returns.
     */
    private MessageObj message;

    private MessageEventHandler favoriteHelper;
    private FileChooserChromeClient chromeClient;

    /**
     * Order matters: web settings and clients must be in place, and cookies synced, before
     * loadUrl, or the first load would miss them.
     */
    void onAuthStarted() {
        lockSensorOrientation();

        initTopBar();
        initWebSettings();
        initWechat();
        // false means the card is only cached here; no popup is shown when it arrives.
        loadWebPageCard(false);

        favoriteHelper = new MessageEventHandler();

        HtmlServiceUtil.syncCookies(url, this);

        // Listed domains also get the cookie headers sent explicitly with the first request.
        if (HtmlServiceUtil.isInDomainList(url)){
            webView.loadUrl(url, HtmlServiceUtil.getCookieHeaders());
        }else{
            webView.loadUrl(url);
        }
    }

    void closeActivity() {
        finish();
    }

    void showShareDialog() {
        // A new popup is made on every tap; shareCard later binds the message to it and shows it.
        shareDialog = new TransmitMenuPopup(this, 2, this);
        // With a cached card the popup shows at once; otherwise a fetch with share=true opens it
        // from the callback, and nothing appears if the fetch fails with no card.
        if (webPageCard != null) {
            shareCard(webPageCard);
        } else {
            loadWebPageCard(true);
        }
    }

    private void initTopBar() {
        setFullscreen();
        // INVISIBLE keeps the title's space in the bar while GONE removes the share button; the
        // bar itself is shown either way.
        if (closeForward) {
            shareButton.setVisibility(View.GONE);
            titleView.setVisibility(View.INVISIBLE);
        }
        topBar.setVisibility(View.VISIBLE);
    }

    private void initWechat() {
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WECHAT_APP_ID, false);
        wxApi.registerApp(AppConfig.WECHAT_APP_ID);
        shareHelper = new WeChatShare(this, wxApi);
    }

    @Override
    public void onBackPressed() {
        // Before the views are bound, back presses are ignored entirely.
        if (webView == null) return;
        // Walks the page history first and leaves the activity only when there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    void loadWebPageCard(final boolean share) {
        WebPageFetcher.getInstance().fetch(url, "", new WebPageFetcher.WebPageCallback() {
            @Override
            public void onSuccess(WebPageCard card) {
                webPageCard = card;
                try {
                    // Opens and decodes the image stream on whatever thread calls back;
                    // decodeStream may return null for data it cannot decode.
                    thumbnail = BitmapFactory.decodeStream(new URL(card.getImgUrl()).openStream());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (share) {
                    shareCard(card);
                }
            }

            @Override
            public void onFailure(WebPageCard card) {
                // A failed fetch can still supply a partial card, which is used without a
                // thumbnail; a null card changes nothing.
                if (card != null) {
                    webPageCard = card;
                    thumbnail = null;
                    if (share) {
                        shareCard(card);
                    }
                }
            }
        });
    }

    void shareCard(WebPageCard webPageCard) {
        // Only the card's title, image URL, summary, URL, source id and unique id are filled; the
        // rest are passed as null.
        MessageObj message = MessageBuilder.getInstance().createNewsMessage(null, null, null, null, webPageCard.getTitle(), webPageCard.getImgUrl(), webPageCard.getSummary(), webPageCard.getUrl(), webPageCard.getSourceId(), webPageCard.getUniqueId(), null);
        shareDialog.bindMessage(message);
        // The source line shows the host taken from the card's URL.
        shareDialog.setSourceText(String.format(getString(R.string.str_content_source), KeyboardUtils.getHost(webPageCard.getUrl())));
        shareDialog.show(rootView);
    }

    @Override
    public void onGroupSelected(String targetName, LocalGroupDTO targetGroup, MessageObj message) {
        // The two SendToActivity types open that chooser; any other name forwards straight to
        // targetGroup.
        if (targetName.equals(SendToActivity.TYPE_ORDINARY) || targetName.equals(SendToActivity.TYPE_SELDOM)) {
            SendToActivity_.intentBuilder(this).type(targetName).message(message).start();
        } else {
            MessageActions.forwardMessage(targetGroup, message, this.favoriteHelper, false);
        }
    }

    @Override
    public void onMenuItemSelected(int actionTag, MessageObj message) {
        // Saved before the switch, because the favorite path may only finish later in
        // onActivityResult.
        this.message = message;
        switch (actionTag) {
            case 7:
                FigureMode currentFigure = ContactManager.getInstance().getCurrentFigure();
                if (currentFigure != null) {
                    addFavorite(currentFigure.getFigureId(), message);
                } else {
                    // With no current figure, the role chooser is started for result and the
                    // favorite is finished in onActivityResult.
                    ChooseRoleActivity_.builder(context).sourceTag("add_friends_activity")
                            .targetTag("group_name_card_activity").startForResult(10001);
                    slideInUp();
                }
                break;
            // webPageCard is set whenever the menu is showing, since shareCard, which shows it,
            // only runs after a card has been stored or found.
            case 16:
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", webPageCard.getUrl());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, getString(R.string.copy_link), Toast.LENGTH_SHORT).show();
                break;
            case 17:
                FileUtils.openUrl(this, webPageCard.getUrl());
                break;
            case 24:
                SendToActivity_.intentBuilder(this).type(SendToActivity.TYPE_CONTACTS).message(message).start();
                break;
            case 25:
                // thumbnail may be null here when the image could not be decoded or the fetch
                // failed.
                shareHelper.shareWebpage(webPageCard.getUrl(), webPageCard.getTitle(),
                        webPageCard.getSummary(), thumbnail);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Favorites only when data is present and the returned result code is 10001; the
            // figure id comes from the "current_figure_id" extra.
            if (resultCode == 10001) {
                addFavorite(data.getStringExtra("current_figure_id"), message);
            }
        }

        // file chooser result from the web page
        if (requestCode == FileChooserChromeClient.REQUEST_FILE_CHOOSER && chromeClient != null) {
            // data may be null here; it is passed through unchanged together with resultCode.
            chromeClient.onFileChooserResult(data, resultCode);
        }
    }

    void addFavorite(String figureId, MessageObj bean) {
        // Changes the passed message itself, so containsVideo is already false when the summary is
        // built.
        bean.dialogMessageObj.newsMessageEntity.containsVideo = false;
        String content = MessageContentHelper.getInstance().buildSummary(bean);

        // The content type is sent as the decimal string of the WEB_PAGE protocol number.
        SyncApi.getInstance().add(figureId, null,
                Protocol.ContentType.WEB_PAGE.getNumber() + "", content, activity
                , new SyncApi.CallBack() {
                    @Override
                    public void success(Object result) {
                        // The callback result must be a Boolean; true shows the success tip, false
                        // the failure tip.
                        Boolean flag = (Boolean) result;
                        showToast(flag ? getString(R.string.tip_add_to_favorite_success) : getString(R.string.tip_add_to_favorite_fail));
                    }

                    @Override
                    public void failed(String errorTip, int errCode) {
                        Logger2.error("WebViewActivity,addFavorite,errTip", errorTip + "," + "errCode" + errCode);
                        showToastRes(R.string.tip_add_to_favorite_fail);
                    }
                });
    }

    private void initWebSettings() {
        WebSettings settings = webView.getSettings();

        // The suffix is added directly with no separating space.
        settings.setUserAgentString(settings.getUserAgentString() + "hoho");
        // Exposes the bridge to page scripts under the name "android".
        webView.addJavascriptInterface(new JavascriptBridge(this,
                webView), "android");

        // Downloads are not handled by the web view; each one becomes an ACTION_VIEW intent for
        // its URL.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        // Kept in a field so onActivityResult can hand file-chooser results back; the listener
        // receives progress and title updates.
        chromeClient = new FileChooserChromeClient(this);
        chromeClient.setListener(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new BBWebViewClient(this, null));
    }

    @Override
    public void onProgressChanged(int newProgress) {
        progressBar.setProgress(newProgress);
        // The bar is hidden only at exactly 100 and shown again for any other value, such as when
        // a new page starts.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void setTitleText(String title) {
        titleView.setText(title);
    }

}
