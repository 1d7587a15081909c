/*
 * The kind of data change to apply: add, update or delete.
 */
package hoho.appk12.common.service.facade.model.enums;

public enum InitDataType {
    ADD, UPDATE, DELETE
}
