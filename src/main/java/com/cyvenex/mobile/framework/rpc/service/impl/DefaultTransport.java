/*
 * Synchronous RPC transport on OkHttp, built on the gateway's RpcSyncInvoker. The constructor
 * signs with a freshly generated key pair and calls init, which builds the client around a
 * per-host cookie jar. invoke sets the URL and device id and builds the request under the object's
 * lock, then runs the call outside it and maps each failure to an RpcException. Each SESSIONID
 * cookie the server sets reaches AccountManager: its value, or null when already expired.
 */
package com.cyvenex.mobile.framework.rpc.service.impl;

import com.cyvenex.mobile.common.account.AccountManager;
import com.cyvenex.mobile.common.appinfo.ConnectionManager2;
import com.cyvenex.mobile.common.rpc.RpcException;
import com.cyvenex.mobile.common.transport.Transport;

import hoho.gateway.common.service.client.Constants;
import hoho.gateway.common.service.client.proxy.RpcSyncInvoker;
import hoho.gateway.common.service.client.signature.SignatureHelper;

import java.io.InterruptedIOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts RPCs as hoho.gateway's RpcSyncInvoker does (form o/d/s, did header, signature), keeps the
 * server's cookies per host and hands the SESSIONID cookie to AccountManager.
 */
public class DefaultTransport extends RpcSyncInvoker implements Transport {

    public static final String SESSION_COOKIE = "SESSIONID";

    private static final int READ_TIMEOUT_SECONDS = 30;

    public DefaultTransport() {
        super(null, Constants.DEFAULT_DEVICE_ID, createSignatureHelper());
        init();
    }

    /**
     * No key is shared with the gateway, so requests are signed with a key pair made for this
     * process.
     */
    private static SignatureHelper createSignatureHelper() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair keyPair = generator.generateKeyPair();
            return new SignatureHelper(keyPair.getPrivate().getEncoded(), keyPair.getPublic().getEncoded());
        } catch (Exception e) {
            // Any failure in key generation is rethrown unchecked, so constructing the transport
            // fails instead of continuing without a signer.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void init() {
        // Each init makes a new client with a new cookie jar, so cookies held by an earlier jar
        // are dropped.
        okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new SessionCookieJar())
                .connectTimeout(connectTimeoutInSecond, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public String invoke(String url, String operation, String data) {
        String deviceId = ConnectionManager2.getInstance().getDeviceId();
        Response response = null;
        try {
            Request request;
            // serverUrl and the device id are instance state shared by all callers; setting them
            // and calling createRequest in one locked block keeps concurrent invokes from
            // interleaving those changes.
            synchronized (this) {
                serverUrl = url;
                setDeviceId(deviceId == null || deviceId.length() == 0 ? Constants.DEFAULT_DEVICE_ID : deviceId);
                request = createRequest(operation, data);
            }
            // The network call runs outside the lock, so requests from several threads can be in
            // flight at once.
            response = okHttpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                throw new RpcException(RpcException.ErrorCode.CLIENT_SERVER_ERROR,
                        "http " + response.code() + " for " + operation, (Throwable) null);
            }
            return response.body().string();
        } catch (RpcException e) {
            // The status-code RpcException is rethrown as is, so the broad catch below does not
            // rewrap it as a network error.
            throw e;
        } catch (InterruptedIOException e) {
            // OkHttp's connect and read timeouts are InterruptedIOException subclasses, reported
            // here as a client timeout.
            throw new RpcException(RpcException.ErrorCode.CLIENT_NETWORK_TIMEOUT, "timeout: " + operation, e);
        } catch (Exception e) {
            throw new RpcException(RpcException.ErrorCode.CLIENT_NETWORK_ERROR, "network error: " + operation, e);
        } finally {
            if (response != null) {
                // Closing releases the connection; the body was already read into a string, so the
                // returned value stays valid.
                response.close();
            }
        }
    }

    /**
     * Cookies per host; a cookie replaces the one of the same name, an expired one removes it.
     */
    private static class SessionCookieJar implements CookieJar {

        private final Map<String, List<Cookie>> cookieStore = new HashMap<String, List<Cookie>>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            List<Cookie> stored = cookieStore.get(url.host());
            if (stored == null) {
                stored = new ArrayList<Cookie>();
                cookieStore.put(url.host(), stored);
            }
            for (Cookie cookie : cookies) {
                // The inner scan runs once per incoming cookie, so a response setting two cookies
                // of one name keeps only the later.
                for (Iterator<Cookie> it = stored.iterator(); it.hasNext(); ) {
                    if (it.next().name().equals(cookie.name())) {
                        it.remove();
                    }
                }
                boolean expired = cookie.expiresAt() <= System.currentTimeMillis();
                if (!expired) {
                    stored.add(cookie);
                }
                if (SESSION_COOKIE.equals(cookie.name())) {
                    // For example a SESSIONID whose expiresAt is already past sets the account's
                    // session id to null.
                    AccountManager.getInstance().setSessionId(expired ? null : cookie.value());
                }
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<Cookie>();
            List<Cookie> stored = cookieStore.get(url.host());
            if (stored != null) {
                for (Cookie cookie : stored) {
                    // Expiry is checked again at load time because a cookie can lapse after it was
                    // stored; matches(url) applies domain, path and secure rules.
                    if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                        result.add(cookie);
                    }
                }
            }
            return result;
        }
    }
}
