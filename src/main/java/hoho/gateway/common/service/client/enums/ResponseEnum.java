/*
 * Result codes, each with a short memo and a user-facing tips message; the codes are grouped by
 * thousands, from 1000 for plain success or failure up to 5000 and above.
 */
package hoho.gateway.common.service.client.enums;

public enum ResponseEnum {

    /**
     * SUCCESS carries null tips, so any caller that shows tips must handle null.
     */
    SUCCESS(1000, "success", null),
    FAIL(1001, "fail", "请求失败，请稍后再试！"),

    DENY(2000, "access-deny", "拒绝访问！"),
    LOGIN_TIMEOUT(2001, "login-timeout", "登录超时！"),
    PARAM_ERROR(2002, "illegal-param", "抱歉，暂时无法操作，请稍后再试！"),

    SERVICE_ERROR(3000, "service-error", "抱歉，暂时无法操作，请稍后再试！"),

    RPC_ERROR(4000, "rpc-error", "抱歉，暂时无法操作，请稍后再试！"),

    GATEWAY_ERROR(5000, "gateway-error", "抱歉，暂时无法操作，请稍后再试！"),
    BUSY(5001, "service-busy", "排队人数太多，请稍后再试！"),
    ;

    private int code;
    private String memo;
    private String tips;

    ResponseEnum(int code, String memo, String tips) {
        this.code = code;
        this.memo = memo;
        this.tips = tips;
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

    /**
     * tips is the only mutable field, and enum constants are single shared instances, so setTips
     * changes the message for every user of that constant.
     */
    public void setTips(String tips) {
        this.tips = tips;
    }
}
