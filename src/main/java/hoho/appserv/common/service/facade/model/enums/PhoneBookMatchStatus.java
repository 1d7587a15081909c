/*
 * Phone book lookup result: MATCH when a phone number matched, otherwise NOMATCH.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum PhoneBookMatchStatus {
    MATCH, //匹配到手机号
    NOMATCH; //未匹配到手机号
}
