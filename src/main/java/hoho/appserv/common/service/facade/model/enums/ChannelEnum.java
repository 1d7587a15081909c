/*
 * Payment channel identifiers named in lower case, including several wx variants. The constants
 * carry no extra data.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum ChannelEnum {
    /**
     * 支付宝
     */
    alipay,
    /**
     * 微信
     */
    wx,
    wx_pub,
    wx_wap,
    wx_lite,
    wx_pub_qr,
    /**
     * 余额支付
     */
    balance,
    /**
     * 苹果支付
     */
    applepay;
}
