/*
 * Abstract base with two empty constructors; the JSONObject given to one is ignored.
 */
package com.umeng.onlineconfig.a;

import org.json.JSONObject;

public abstract class c_2 {
    public c_2(JSONObject pJsonObject) {
    }

    public c_2() {

    }
}
