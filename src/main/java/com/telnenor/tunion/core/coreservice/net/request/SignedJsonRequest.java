/*
 * A GET request that builds a signature string when it is constructed and parses the response body
 * into a JSONObject. The body is decoded with the charset taken from the response headers. A bad
 * charset or invalid JSON becomes a ParseError result instead of an exception. The constructor
 * keeps the entity only when it is an AliMMEntity. buildSignature is static, so callers can build
 * the same string without creating a request.
 */
package com.telnenor.tunion.core.coreservice.net.request;

import android.text.TextUtils;

import com.telnenor.tunion.core.coreservice.net.CoreServiceFacade;
import com.telnenor.tunion.core.coreservice.net.callback.ResponseCallback;
import com.telnenor.tunion.core.coreservice.net.http.ParseError;
import com.telnenor.tunion.core.coreservice.net.http.RawResponse;
import com.telnenor.tunion.core.coreservice.net.http.Response;
import com.telnenor.tunion.core.coreservice.net.http.toolbox.HttpHeaderParser;
import com.telnenor.tunion.core.coreservice.net.http.toolbox.JsonRequest;
import com.telnenor.tunion.core.web.ErrorLogger;
import com.telnenor.tunion.core.web.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedJsonRequest extends JsonRequest<JSONObject> {
    Map<String, String> headers;
    String signature = "";
    AliMMEntity entity;

    public SignedJsonRequest(BaseMMEntity entity, String url, ResponseCallback listener) {
        // 0: GET
        super(0, url, null, listener, listener);
        // A null entity makes the entity.userId read inside buildSignature throw within its try
        // block, so signature ends up as an empty string rather than the constructor failing.
        signature = buildSignature(entity, url);
        // Any other BaseMMEntity subtype leaves this.entity null.
        if (entity instanceof AliMMEntity) {
            this.entity = (AliMMEntity) entity;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        return map;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(RawResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    /**
     * Joins url, nick, userId, device id, utdid, mcid, an always-blank seventh field, the
     * timestamp and the nonce with commas, in that order, then URL-encodes the result as UTF-8.
     * The encoding turns each comma into %2C.
     */
    public static String buildSignature(BaseMMEntity entity, String url) {
        try {
            UserSession userSession = CoreServiceFacade.getInstance().getUserSession();
            String aliapp = userSession.getDeviceId();
            String utdid = userSession.getUtdid();
            String mcid = userSession.getMcid();
            String openId = TextUtils.isEmpty(entity.userId) ? "" : entity.userId;
            String aliUser = TextUtils.isEmpty(entity.userNick) ? "" : entity.userNick;

            // Seconds, not milliseconds; for example, 5999 ms becomes 5.
            long timeStamp = System.currentTimeMillis() / 1000;

            // four random bytes packed little-endian into an int
            byte[] bytes = new byte[4];
            Random random = new Random();
            random.nextBytes(bytes);
            int nouce = 0;
            for (int i = 0; i <= 3; i++) {
                // Byte i is shifted by 8*i, so bytes[0] is the lowest byte. The 0xff mask stops a
                // negative byte from sign-extending over the higher bits. For example,
                // {0x01,0,0,0} gives 1, and a bytes[3] of 0x80 or more gives a negative int, which
                // %d prints with a minus sign.
                nouce = nouce | (bytes[i] & 0xff) << (8 * i);
            }

            String rawValue = String.format("%s,%s,%s,%s,%s,%s,%s,%d,%d", url, aliUser, openId, aliapp, utdid, mcid, "", timeStamp, nouce);

            String value = URLEncoder.encode(rawValue, "UTF-8");
            return value;
        } catch (Exception e) {
            // Any exception in the steps above, including a missing session, is logged, and the
            // method returns an empty string.
            ErrorLogger.log(e, "");
            try {
                return "";
            } catch (Exception e1) {
                ErrorLogger.log(e1, "");
            }
        }
        return "";
    }
}
