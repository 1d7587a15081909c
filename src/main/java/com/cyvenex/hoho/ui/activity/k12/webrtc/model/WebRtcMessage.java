/*
 * Generic envelope for messages exchanged with the board. It holds a type flag, which the builder
 * sets to 0 for requests and 1 for responses; a Param holding the operation code, a success flag
 * and a typed payload; and a uuid that ties a response to its request, all under the short keys t,
 * p and i. Builder makes requests with a fresh random uuid and, given a WebRtcMessageType, a new
 * instance of that type's payload class. A response is built from a received request, so it keeps
 * the same uuid and operation.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

/**
 * @param <T> T 应该是可以序列化的对象
 */
public class WebRtcMessage<T> implements Serializable {

    @Expose
    @SerializedName("t")
    public int type;
    /**
     * Created eagerly so that builder code can set param fields without a null check; Param is an
     * inner class, so each instance belongs to this message.
     */
    @Expose
    @SerializedName("p")
    public Param param = new Param();
    @Expose
    @SerializedName("i")
    public String uuid;

    // 建造者模式
    public static class Builder {
        private WebRtcMessage webRtcMessage;

        /**
         * Use this constructor before buildResponse, which reads the held message; the no-arg
         * constructor leaves it null, so only the buildRequest methods work then.
         */
        public Builder(WebRtcMessage webRtcMessage) {
            this.webRtcMessage = webRtcMessage;
        }

        public Builder() {
        }

        /**
         * Echoes the request's uuid and its operation code rather than the 1000-offset response
         * code, marks type 1 and success true, and leaves data null for the caller to fill.
         */
        public WebRtcMessage buildResponse() {
            WebRtcMessage message = new WebRtcMessage();
            message.uuid = webRtcMessage.uuid;
            message.type = 1;
            message.param.operation = webRtcMessage.param.operation;
            message.param.isSuccess = true;
            return message;

        }

        /**
         * Unless the caller sets them afterwards, operation goes out as the int default 0 and data
         * stays null.
         */
        public WebRtcMessage buildRequest() {
            WebRtcMessage message = new WebRtcMessage();
            message.uuid = java.util.UUID.randomUUID().toString();
            message.type = 0;
            return message;
        }

        @SuppressWarnings("unchecked")
        public WebRtcMessage buildRequest(WebRtcMessageType webRtcMessageType) {
            WebRtcMessage message = new WebRtcMessage();
            if (webRtcMessageType.clazz != null) {
                // Takes the first public constructor that reflection returns and calls it with no
                // arguments, so the payload class needs that constructor to be parameterless; the
                // caught reflection errors are printed, data stays null and the message is still
                // returned.
                Constructor constructor = webRtcMessageType.clazz.getConstructors()[0];
                try {
                    Object object = constructor.newInstance();
                    message.param.data = object;
                } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            message.uuid = java.util.UUID.randomUUID().toString();
            message.param.operation = webRtcMessageType.type;
            message.type = 0;
            return message;
        }

    }

    /**
     * Content of the p object; isSuccess is a boxed Boolean, so it stays null on requests, and
     * data holds whatever the builder or Gson put there.
     */
    public class Param {
        @Expose
        @SerializedName("s")
        public Boolean isSuccess;
        @Expose
        @SerializedName("ot")
        public int operation;
        @Expose
        @SerializedName("param")
        public T data;
    }


}
