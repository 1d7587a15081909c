/*
 * Unchecked exception for remote call failures; the proxy handler wraps transport errors in it,
 * and RpcResponseException extends it for failed responses.
 */
package hoho.gateway.common.service.client.proxy;

public class RpcException extends RuntimeException {

    private static final long serialVersionUID = 5966993679861273363L;


    public RpcException() {
        super();
    }

    public RpcException(String message) {
        super(message);
    }

    public RpcException(String message, Throwable cause) {
        super(message, cause);
    }

    public RpcException(Throwable cause) {
        super(cause);
    }
}
