/*
 * Maps one URL string to another; each implementation defines its own rewrite.
 */
package com.taobao.applink.transform;

public interface StringTransformer {
    public String transform(String url);
}
