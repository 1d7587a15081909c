/*
 * Group visibility types, plus a lookup by name that returns null for unknown names.
 */
package hoho.appserv.common.service.facade.model.enums;

/**
 * 群类型
 * PUBLIC: 公开群
 * PRIVATE: 私密群
 * INSIDE: 内部群
 */
public enum GroupType {
	PUBLIC,PRIVATE,INSIDE, NETWORKPUB;
    /**
     * Scans values() linearly with an exact, case-sensitive match. For example, "public" or null
     * yields null, where valueOf would throw.
     */
    public static GroupType getGroupTypeByName(String name) {
        GroupType[] types = GroupType.values();

        for (GroupType type : types) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
