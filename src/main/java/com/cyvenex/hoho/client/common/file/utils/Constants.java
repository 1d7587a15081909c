/*
 * Holds shared constants: a UTF-8 charset and a default worker count of three.
 */
package com.cyvenex.hoho.client.common.file.utils;

import java.nio.charset.Charset;

public abstract class Constants {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static final int DEFAULT_MAX_WORKER_COUNT = 3;
}
