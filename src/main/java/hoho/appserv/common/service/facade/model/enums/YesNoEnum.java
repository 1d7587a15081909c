/*
 * Yes-or-no value as two plain constants, YES and NO.
 */
package hoho.appserv.common.service.facade.model.enums;

/**
 * 是否类型
 */
public enum YesNoEnum {
    YES,
    NO;
}
