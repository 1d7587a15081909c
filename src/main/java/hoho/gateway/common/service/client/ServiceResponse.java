package hoho.gateway.common.service.client;

/**
 * The gateway's reply envelope: {"success":..,"code":..,"memo":..,"tips":..,"result":..}. The
 * invokers read it with T = String and decode result a second time with the declared return type.
 */
public class ServiceResponse<T> {

    /**
     * False until set, so an envelope without the success flag reads as a failure.
     */
    private boolean success;

    /**
     * A primitive int, so an absent code reads as 0, the same as a real 0.
     */
    private int code;

    private String memo;

    private String tips;

    /**
     * With T = String this holds the raw result text that gets decoded a second time. It stays
     * null until set.
     */
    private T result;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
