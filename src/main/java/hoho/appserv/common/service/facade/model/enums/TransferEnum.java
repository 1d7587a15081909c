/*
 * Keys for a transferred message: its type and content, file name and size.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum TransferEnum {
    MESSAGE_TYPE,
    MESSAGE_CONTENT,
    FILE_NAME,
    FILE_SIZE
}
