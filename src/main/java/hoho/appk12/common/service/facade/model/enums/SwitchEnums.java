package hoho.appk12.common.service.facade.model.enums;

/** 开关 */
public enum SwitchEnums {
    ON, // 开
    OFF // 关
}
