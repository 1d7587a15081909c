/*
 * Defines the short form-field names and the device header name used when building signed
 * requests, plus a default device id value.
 */
package hoho.gateway.common.service.client;

public class Constants {
    public static final String OPERATION = "o";
    public static final String DATA = "d";
    public static final String SIGNATURE = "s";
    public static final String DEVICE_ID = "did";

    public static final String DEFAULT_DEVICE_ID = "null";
}
