package hoho.appk12.common.service.facade.model.enums;

/**
 * The kind of change recorded against exam data.
 */
public enum ExamOperationType {
    ADD, // 新增
    DELETE, // 删除
    UPDATE // 更新
}
