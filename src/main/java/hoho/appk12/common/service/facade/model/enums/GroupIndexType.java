package hoho.appk12.common.service.facade.model.enums;

/**
 * 服务段类型
 */
public enum GroupIndexType {
    COURSE, // 课段（小学）
    CLASS, // 班段
    GRADE, // 年段
    SUBJECT, // 科段
    HOMESCHOOL // 亲子
}
