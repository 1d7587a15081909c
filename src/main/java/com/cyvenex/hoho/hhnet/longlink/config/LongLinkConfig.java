/*
 * Holds constants: a 5,000 ms time value, a 100-message backlog limit, and a log tag.
 */
package com.cyvenex.hoho.hhnet.longlink.config;

public class LongLinkConfig {

    public static final int ISCONNECTTIME = 5*1000;

    // 最多消息积压消息条数
    public final static int MAX_MESSAGE_COUNT = 100;

    public static final String TAG = "LONGLINK";

}
