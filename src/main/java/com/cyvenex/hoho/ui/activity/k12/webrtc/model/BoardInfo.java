/*
 * Gson payload of BoardInfoResponse holding one info string; the class is not Serializable.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.model;

import com.google.gson.annotations.Expose;

public class BoardInfo {

      //information :Product Type
        @Expose
        public String info;
}
