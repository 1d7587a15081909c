/*
 * Holds one lazily built Gson shared by the WebRTC code and turns incoming JSON into WebRtcMessage
 * objects whose param data is retyped by message kind.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessageType;

public class GsonUtils {

    private static Gson gson = null;

    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
        }
        return gson;
    }

    public static WebRtcMessage getMessageFromJson(String json) {
        WebRtcMessage webRtcMessage = getGson().fromJson(json, WebRtcMessage.class);
        // The key is type times 1000 plus operation, so type 1 with operation 5 looks up 1005.
        // Unknown keys, or types without a class, leave data as Gson first parsed it.
        WebRtcMessageType type = WebRtcMessageType.getType(webRtcMessage.type * 1000 + webRtcMessage.param.operation);
        if (type != null && type.clazz != null) {
            // The generic data is serialized back to JSON and reparsed into the registered class.
            // If that fails, the stack trace is printed and the generic value stays.
            String paramJson = getGson().toJson(webRtcMessage.param.data);
            try {
                webRtcMessage.param.data = getGson().fromJson(paramJson, type.clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return webRtcMessage;
    }

}
