/*
 * Unchecked exception carrying a failed response's code, memo and tips; getMessage returns the
 * same text as toString, so logs and stack traces show all three fields.
 */
package hoho.gateway.common.service.client.proxy;

import hoho.gateway.common.service.client.ServiceResponse;

public class RpcResponseException extends RpcException {

    private static final long serialVersionUID = 5966993679861273363L;

    private int code;
    private String memo;
    private String tips;

    public RpcResponseException(int code, String memo, String tips) {
        this.code = code;
        this.memo = memo;
        this.tips = tips;
    }

    /**
     * Copies the three fields from a non-successful ServiceResponse; passing a null response
     * throws NullPointerException.
     */
    public RpcResponseException(ServiceResponse<?> response) {
        code = response.getCode();
        memo = response.getMemo();
        tips = response.getTips();
    }

    @Override
    public String getMessage() {
        return toString();
    }

    public int getCode() {
        return code;
    }

    public String getMemo() {
        return memo;
    }

    public String getTips() {
        return tips;
    }

    @Override
    public String toString() {
        return "RpcException [code=" + code + ", memo=" + memo + ", tips=" + tips + "]";
    }
}
