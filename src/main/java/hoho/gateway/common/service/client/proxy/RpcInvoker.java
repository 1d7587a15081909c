/*
 * Base for the sync and async invokers: it builds signed form POST requests to one server URL and
 * holds the HTTP client they send with. The client is a static field, so init must run before any
 * invoke, and each init call replaces the client for every invoker instance. Its cookie jar keeps
 * the cookies from the latest response for each exact URL and sends them back on later requests to
 * that URL.
 */
package hoho.gateway.common.service.client.proxy;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import hoho.gateway.common.service.client.Constants;
import hoho.gateway.common.service.client.signature.SignatureHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class RpcInvoker {

    protected static final int DEFAULT_CONNECTION_TIMEOUT = 5;

    /**
     * Shared across all subclasses and instances; it stays null until init runs.
     */
    protected static OkHttpClient okHttpClient;

    /**
     * Read only inside init, so setConnectTimeoutInSecond must be called before init to take
     * effect.
     */
    protected int connectTimeoutInSecond = DEFAULT_CONNECTION_TIMEOUT;

    protected String serverUrl;

    protected String deviceId;

    protected SignatureHelper signatureHelper;

    public RpcInvoker(String serverUrl, String deviceId, SignatureHelper signatureHelper) {
        this.serverUrl = serverUrl;
        this.deviceId = deviceId;
        this.signatureHelper = signatureHelper;
    }

    public void init() {
        okHttpClient = new OkHttpClient.Builder().cookieJar(new CookieJar() {

            // Keyed by the full HttpUrl, so cookies saved for one path or query are not sent to
            // another; each new response replaces the stored list instead of merging into it.
            private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<HttpUrl, List<Cookie>>();

            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                cookieStore.put(url, cookies);
            }

            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(url);
                return cookies != null ? cookies : new ArrayList<>();
            }
        }).connectTimeout(connectTimeoutInSecond, TimeUnit.SECONDS).build();
    }

    protected Request createRequest(String operation, String data) {
        // Both values are trimmed before signing, so the signed text and the sent fields match
        // exactly.
        operation = operation.trim();
        data = data.trim();

        String toBeSigned = getToBeSigned(operation, data);
        String signature = signatureHelper.signature(toBeSigned).trim();

        FormBody formBody = new FormBody.Builder().add(Constants.OPERATION, operation)
            .add(Constants.DATA, data)
            .add(Constants.SIGNATURE, signature)
            .build();

        // The device id travels as a header, not as a form field, and is not part of the signed
        // text.
        return new Request.Builder().url(serverUrl).header(Constants.DEVICE_ID, deviceId).post(formBody).build();
    }

    /**
     * Builds d=<data>&o=<operation>, with data first; for example, data [1] and operation user.get
     * give d=[1]&o=user.get.
     */
    protected String getToBeSigned(String operation, String data) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Constants.DATA)
            .append("=")
            .append(data)
            .append("&")
            .append(Constants.OPERATION)
            .append("=")
            .append(operation);
        return stringBuilder.toString();
    }


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setConnectTimeoutInSecond(int connectTimeoutInSecond) {
        this.connectTimeoutInSecond = connectTimeoutInSecond;
    }

}
