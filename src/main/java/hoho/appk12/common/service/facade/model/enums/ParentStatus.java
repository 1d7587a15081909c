package hoho.appk12.common.service.facade.model.enums;

/** 家长状态 */
public enum ParentStatus {
    NONACTIVATED, // 未激活
    UNINVITED, // 未邀请
    JOIN // 加入
}
