package hoho.appserv.common.service.facade.model.enums;

/**
 * 精华帖根据(1)发贴时间倒序排列(2)回复时间倒序排列(3)首字母顺序排列
 */
public enum  EssenceSortTypeEnum {
    /**
     * 发贴时间
     */
    CREATETIME,
    /**
     * 回复时间
     */
    REPLYTIME,
    /**
     * 首字母
     */
    TITLE;

}
