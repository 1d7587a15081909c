/*
 * Customizes the RFC 6455 WebSocket client handshake by adding browser-style headers: encoding,
 * language, no-cache directives, a fixed origin and a desktop Chrome user agent.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.client;

import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ClientHandshakeBuilder;

public class HohoDraft extends Draft_6455 {

    @Override
    public ClientHandshakeBuilder postProcessHandshakeRequestAsClient(ClientHandshakeBuilder builder) {
        // The base handshake fields are set first, so these puts add to or overwrite them.
        super.postProcessHandshakeRequestAsClient(builder);
        builder.put("Accept-Encoding", "gzip, deflate, br");
        builder.put("Accept-Language", "zh-CN,zh;q=0.8");
        builder.put("Cache-Control", "no-cache");
        builder.put("Pragma", "no-cache");
        builder.put("origin", "https://webrtc.example");
        builder.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Safari/537.36");
        return builder;
    }

    @Override
    public Draft copyInstance() {
        return new HohoDraft();
    }

}
