/*
 * Each level's code is a string of ones one character longer than the previous level's: E is "1"
 * and ETVITV is "111111". There is no lookup from code back to constant.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum GroupFigureMsgLevel {
    E("1"),
    ET("11"),
    ETV("111"),
    ETVI("1111"),
    ETVIT("11111"),
    ETVITV("111111");

    private String code;

    private GroupFigureMsgLevel(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
