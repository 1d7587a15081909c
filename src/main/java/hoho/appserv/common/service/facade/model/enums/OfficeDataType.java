/*
 * File conversion outcome: SUCCESS, FAIL, or TRANSFORMATION for transcoding, per the inline note.
 */
package hoho.appserv.common.service.facade.model.enums;

/**
 * 文件转换格式
 */
public enum OfficeDataType {
	SUCCESS,
	FAIL,
	TRANSFORMATION; //转码
}
