/*
 * handle is package-private, so implementing subclasses must sit in this package.
 */
package com.cyvenex.hoho.core.message;

import com.cyvenex.hoho.model.MessageObj;

public abstract class MessageHandler {
    abstract void handle(MessageObj msgObj);
}
