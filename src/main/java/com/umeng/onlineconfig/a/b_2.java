/*
 * Abstract base holding a request URL in d plus method-name constants; c() returns "POST", and
 * subclasses supply a() and b().
 */
package com.umeng.onlineconfig.a;

import org.json.JSONObject;

public abstract class b_2 {
    protected static String b = "POST";
    protected static String c = "GET";
    protected String d;

    protected String c(){
        return b;
    }

    public b_2(String url) {
        this.d = url;
    }

    public abstract JSONObject a();

    public abstract String b();

}
