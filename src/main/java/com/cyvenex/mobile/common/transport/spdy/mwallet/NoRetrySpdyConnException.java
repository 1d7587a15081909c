/*
 * Checked exception whose message reports a SPDY connection failure that should not be retried.
 */
package com.cyvenex.mobile.common.transport.spdy.mwallet;

import java.io.IOException;

public class NoRetrySpdyConnException extends IOException {
    private static final long serialVersionUID = -413304000393375431L;

    public NoRetrySpdyConnException(String message) {
        super(message);
    }
}
