/*
 * Shows a group's web page in a web view and keeps it in step with the app. The page URL, group id
 * and figure id come from the fragment arguments. The page is requested only once the view is
 * bound and the fragment is visible, in whichever order those happen, and `pendingLoad` stops a
 * second request. The chrome client sends progress back to this fragment and handles file-chooser
 * results. The web view client gets a `HohoJumpUtil` whose go-back callback steps back in the page
 * history, and a `REFRESH_GROUP_ACTIVITY` event reloads the page.
 */
package com.cyvenex.hoho.ui.fragment.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.fragment.BaseFragment;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;
import com.cyvenex.hoho.ui.view.webview.BBWebViewClient;
import com.cyvenex.hoho.ui.view.webview.FileChooserChromeClient;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.HtmlServiceUtil;
import com.cyvenex.hoho.utils.jump.HohoJumpUtil;

public class GroupActivityFragment extends BaseFragment implements FileChooserChromeClient.BBWebChromeListener, HohoJumpUtil.GoBackListener {
    BBWebCore webView;

    String figureId;

    String groupId;

    private String url;

    ProgressBar progressBar;
    /**
     * True until the page is requested for the current web view, so each view is loaded at most
     * once.
     */
    private boolean pendingLoad = true;
    private FileChooserChromeClient chromeClient;

    LocalGroupDTO group;
    private HohoJumpUtil groupInfoLoader;

    /**
     * The bundle keys "figureId", "group_id" and "url" must match the keys that loadArguments
     * reads back. The method returns the view-binding subclass so that `webView` and `progressBar`
     * get bound.
     */
    public static GroupActivityFragment_ newInstance(String figureId, String groupId, String url) {
        GroupActivityFragment_ fragment = new GroupActivityFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("figureId", figureId);
        bundle.putString("group_id", groupId);
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int[] getSecondaryEvents() {
        return new int[]{EventCenter.REFRESH_GROUP_ACTIVITY};
    }

    /**
     * loadArguments must run before setupWebView, because the web view client is built with the
     * `groupInfoLoader` that loadArguments creates. pendingLoad is reset so that each newly bound
     * view gets its own single load.
     */
    void init() {
        pendingLoad = true;
        loadArguments();
        setupWebView();
        if (getUserVisibleHint()) {
            pendingLoad = false;
            loadUrl();
        }
    }

    /**
     * When there are no arguments, url, groupId and groupInfoLoader all stay null.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            figureId = bundle.getString("figureId");
            groupId = bundle.getString("group_id");
            url = bundle.getString("url");
            group = GroupCache.getInstance().getGroup(groupId);
            groupInfoLoader = new HohoJumpUtil(getActivity(), groupId);
            groupInfoLoader.setGoBackListener(this);
            groupInfoLoader.setLocalGroup(group);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before the view exists; the 100 ms delay gives
        // onViewChanged time to bind webView, and init loads the page if it is bound later.
        if (isVisibleToUser && pendingLoad) {
            AppContextUtils.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && pendingLoad) {
                        pendingLoad = false;
                        loadUrl();
                    }
                }
            }, 100L);

        }
    }

    /**
     * Cookies for the URL are synced first. Only URLs in the service domain list also get the
     * cookie headers passed explicitly on the request, so other sites never receive them.
     */
    private void loadUrl() {
        HtmlServiceUtil.syncCookies(url, getContext());
        if (HtmlServiceUtil.isInDomainList(url)) {
            webView.loadUrl(url, HtmlServiceUtil.getCookieHeaders());
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * "hoho" is appended to the platform user agent so pages can tell they are running in the app.
     * The chrome client reports progress to this fragment through the listener set here.
     */
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + "hoho");
        chromeClient = new FileChooserChromeClient(getActivity());
        chromeClient.setChromeListener(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new BBWebViewClient(getActivity(), groupInfoLoader));
    }

    /**
     * File-chooser results are handed back to the chrome client. It is null if no view was ever
     * bound, so the result is then dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FileChooserChromeClient.REQUEST_FILE_CHOOSER:
                if (chromeClient != null) {
                    chromeClient.handleFileChooserResult(data, resultCode);
                }
                break;
        }
    }

    /**
     * The progress bar is cleared when the view is destroyed, so chrome-client callbacks that
     * arrive late are ignored.
     */
    @Override
    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Page titles and load-finished notices are not used by this screen.
     */
    @Override
    public void setTitle(String title) {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onGoBack() {
        // A "/goback" link steps back in the page history of this tab.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * This fires for the event listed in getSecondaryEvents. It reloads whatever page the view
     * currently shows, which is not necessarily the starting URL.
     */
    @Override
    public void onEvent(int eventId, Object... args) {
        if (eventId == EventCenter.REFRESH_GROUP_ACTIVITY) {
            webView.reload();
        }
    }
}
