/*
 * Kinds of sync target: group catalog, figure, or contacts.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum SyncTypeEnum {
    GROUP_CATALOG,
    FIGURE,
    CONTACTS
}
