/*
 * Two-way split of AIML input into messages and events, with no per-constant data.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum AIMLTypeEnum {

    /**
     * 消息
     */
    MESSAGE,
    /**
     * 事件
     */
    EVENT;

}
