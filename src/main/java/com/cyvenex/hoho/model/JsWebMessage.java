/*
 * Plain holder for a web message's token, act and type strings, with no behaviour.
 */
package com.cyvenex.hoho.model;

public class JsWebMessage {
    public String token;
    public String act;
    public String type;
}
