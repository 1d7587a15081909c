package hoho.appserv.common.service.facade.model.enums;

/**
 * 网络主题权限类型
 */
public enum NetworkPermissionType {
	
	/**
	 * DISPARK opens a topic to comments; CLOSE forbids them.
	 */
	DISPARK, //评论
	CLOSE; //禁止
}
