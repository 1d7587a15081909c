/*
 * Group home page types TOPIC, CHAT and HOTTEST, with no attached data.
 */
package hoho.appserv.common.service.facade.model.enums;

/**
 * 群主页类型
 */
public enum  GroupHomePageType {
    TOPIC,
    CHAT,
    HOTTEST
}
