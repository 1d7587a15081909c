package com.telnenor.tunion.core.coreservice.net.http;

/**
 * The answer came, but its body could not be turned into the expected type.
 */
public class ParseError extends VolleyError {
    /**
     * The parser's exception is kept as the cause; networkResponse stays null.
     */
    public ParseError(Throwable cause) {
        super(cause);
    }
}
