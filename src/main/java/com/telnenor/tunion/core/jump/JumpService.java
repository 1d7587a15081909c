/*
 * Entry point for showing trade pages. init sets up the core facade, caches the user session,
 * configures the app-link SDK with jump failures set to NONE, and starts a single-thread
 * scheduler. That scheduler queues an AbTestConfigRequest right away and then every 10 minutes.
 * show checks its arguments, prepares the origin view, and picks the jump mode from the stored
 * "jumpService" value. It then converts the link through a TradeJumpHelper, opens it by app link,
 * or loads it in a web view. init and show both run under the JumpService class lock, and destroy
 * stops the refresh and releases every pending helper.
 */
package com.telnenor.tunion.core.jump;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.telnenor.tunion.core.common.HandledCache;
import com.telnenor.tunion.core.coreservice.net.CoreServiceFacade;
import com.telnenor.tunion.core.coreservice.net.request.AliMMEntity;
import com.telnenor.tunion.core.web.ConfigStore;
import com.telnenor.tunion.core.web.UserSession;
import com.telnenor.tunion.core.web.WebUtils;
import com.telnenor.tunion.sdk.ITUnionJumpService;
import com.telnenor.tunion.sdk.TUnionTradeShowParams;
import com.telnenor.tunion.sdk.pages.TUnionTradeBasePage;
import com.taobao.applink.param.JumpFailedMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class JumpService implements ITUnionJumpService {
    TUnionTradeShowParams showParams;
    UserSession session;
    private ScheduledExecutorService refreshExecutor;

    /**
     * Holds the context and the executor weakly. Once the context has been collected, the next run
     * shuts the executor down, which ends the fixed-rate schedule.
     */
    private static class ConfigRefreshTask implements Runnable {
        WeakReference<Context> contextRef;
        WeakReference<ScheduledExecutorService> executorRef;
        UserSession session;

        public ConfigRefreshTask(Context context, UserSession userSession, ScheduledExecutorService executor) {
            this.contextRef = new WeakReference<Context>(context);
            this.executorRef = new WeakReference<ScheduledExecutorService>(executor);
            this.session = userSession;
        }

        @Override
        public void run() {
            if (contextRef.get() == null) {
                if (executorRef.get() != null) {
                    executorRef.get().shutdown();
                    executorRef.clear();
                }
                return;
            }
            // The class lock makes every task instance build and queue its request one at a time.
            // The network call itself runs later on the request queue.
            synchronized (ConfigRefreshTask.class) {
                fetchConfig(contextRef.get(), session);
            }
        }

        private void fetchConfig(Context context, UserSession entity) {
            if (null != context) {
                AbTestConfigRequest request = new AbTestConfigRequest(
                        context,
                        new AliMMEntity(),
                        entity,
                        "https://tunion-api.m.taobao.com/config",
                        AbTestConfigRequest.buildParams(entity));

                CoreServiceFacade.getInstance().getRequestQueue().add(request);
            }
        }
    }

    private boolean initialized = false;

    /**
     * 0 forces the web-view path, 1 forces app links, and any other value keeps the caller's
     * useAppLink. The default is 2.
     */
    private int jumpMode = 2;

    @Override
    public void onInit(Context context) {
    }

    /**
     * Order matters: the facade must be initialised before getUserSession is read, and the refresh
     * starts only after session is set, so the first config request uses it.
     */
    public void init(Context context, String appkey, String secret, String mmpid) {
        synchronized (JumpService.class) {
            //  init core setting
            onInit(context);

            //  init service setting
            CoreServiceFacade.getInstance().init(context, appkey, mmpid);
            session = CoreServiceFacade.getInstance().getUserSession();

            //  init app link
            com.taobao.applink.AppLinkConfig linkConfig = new com.taobao.applink.AppLinkConfig(appkey, secret, "", "2");
            com.taobao.applink.TBAppLinkSDK.getInstance().init(linkConfig);
            com.taobao.applink.TBAppLinkSDK.getInstance().setJumpFailedMode(JumpFailedMode.NONE);
            startRefresh(context, session);
            initialized = true;
        }
    }

    private void startRefresh(Context context, UserSession session) {
        refreshExecutor = Executors.newSingleThreadScheduledExecutor();
        // Initial delay 0, so the first config fetch is queued immediately. After that it repeats
        // at a fixed 10-minute rate.
        refreshExecutor.scheduleAtFixedRate(new ConfigRefreshTask(context, session, refreshExecutor), 0, 10, TimeUnit.MINUTES);
    }

    private void stopRefresh() {
        // Does nothing before init, while refreshExecutor is still null.
        if (refreshExecutor != null) {
            refreshExecutor.shutdown();
        }
    }

    /**
     * Releasing each helper clears its callback, so conversion responses that arrive after destroy
     * open nothing.
     */
    public void destroy() {
        stopRefresh();
        CoreServiceFacade.getInstance().stop();
        for (int i = 0; i < pendingJumps.size(); i++) {
            pendingJumps.get(i).release();
        }
        pendingJumps.clear();
    }

    /**
     * show adds a helper on each converted jump, and only destroy empties the list.
     */
    List<TradeJumpHelper> pendingJumps = new ArrayList<TradeJumpHelper>();

    @Override
    public <S, T> int show(Activity activity, boolean useAppLink, S origin, T tradeShowPayload, TUnionTradeBasePage page, TUnionTradeShowParams params, String jumpUrl) {
        // Return codes: -1 for a null activity or page, -2 for an empty open URL, and 0 once a
        // jump has been started.
        if (null == activity) {
            return -1;
        }
        if (null == page) {
            return -1;
        }
        synchronized (JumpService.class) {
            // When params is given, filling adzoneid modifies the caller's object. helper.jump
            // below receives showParams, which is never null.
            showParams = params;
            if (showParams == null) {
                showParams = new TUnionTradeShowParams();
            }
            if (TextUtils.isEmpty(showParams.adzoneid)) {
                showParams.adzoneid = CoreServiceFacade.getInstance().getAdzoneId();
            }

            if (null == session) {
                onInit(activity);
            }

            if (origin != null) {
                // Keyed by the origin's hashCode, so user-agent tokens are appended once per key.
                // Two origins with equal hash codes share one entry.
                String cacheKey = String.valueOf(origin.hashCode());
                Boolean handled = HandledCache.getInstance().getLoginHandled().get(cacheKey);
                if (handled == null || !handled) {
                    //  拼装 cookie，重载登录js
                    WebUtils.appendUserAgentTokens(origin);
                    HandledCache.getInstance().markLoginHandled(cacheKey, true);
                }
            }
            if (origin instanceof WebView) {
                int api = Build.VERSION.SDK_INT;
                // Third-party cookies for a WebView can only be enabled this way from API 21 on.
                if (api >= 21) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptThirdPartyCookies((WebView) origin, true);
                }
            }

            jumpMode = 2;
            String jumpConfig = ConfigStore.getInstance().get("jumpService");
            if (!TextUtils.isEmpty(jumpConfig)) {
                // The stored string goes through WebUtils.parseIntFlag, with 2 passed as the
                // fallback.
                jumpMode = WebUtils.parseIntFlag(jumpConfig, 2);
            }

            if (0 == jumpMode) {
                useAppLink = false;

            } else if (1 == jumpMode) {
                useAppLink = true;
            }

            String openUrl = page.genOpenUrl();
            if (TextUtils.isEmpty(openUrl)) {
                return -2;
            }

            // Precedence: a link that needs conversion goes to a helper first. Otherwise an app
            // link is tried, falling back to a web view on AppLinkException. If app links are off,
            // the link is loaded in a web view.
            if (TradeJumpHelper.shouldHandleUrl(openUrl, origin)) {
                TradeJumpHelper helper = new TradeJumpHelper(activity.getApplicationContext(), useAppLink);
                helper.jump(openUrl, jumpUrl, origin, showParams, session);
                // The helper is kept so destroy can release its callback.
                pendingJumps.add(helper);
            } else if (useAppLink) {
                try {
                    //  载入open url
                    WebUtils.openAppLink(activity.getApplicationContext(), openUrl, jumpUrl);
                } catch (com.taobao.applink.error.AppLinkException e) {
                    WebUtils.loadUrlInWebView(activity.getApplicationContext(), openUrl, origin);
                }
            } else {
                WebUtils.loadUrlInWebView(activity.getApplicationContext(), openUrl, origin);
            }
        }
        return 0;
    }

}
