package hoho.appk12.common.service.facade.model.enums;

/**
 * How an invite came about; DELETE marks a user who deregistered.
 */
public enum InviteStatus {
    LOGIN, // 登陆后被邀请
    UNREGISTERES, // 未登录被邀请
    DELETE // 用户注销
}
