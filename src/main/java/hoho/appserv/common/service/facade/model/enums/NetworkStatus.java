/*
 * Network validation states, from validating to success or reject, plus contact-confirmation
 * steps.
 */
package hoho.appserv.common.service.facade.model.enums;

/**
 * 网络状态
 */
public enum NetworkStatus {
    VALIDATING,
    SUCCESS,
    REJECT,
	EMAIL_ACTIVATING,//企业正在使用邮箱激活
    CONTACTS_VALIDATING, //待联系人确认
	ONE_CONFIRMATION; //一位联系人确认
}
