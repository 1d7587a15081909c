package hoho.appserv.common.service.facade.model.enums;

/**
 * 网络与角色的关联关系
 */
public enum NetworkFigureType {
	
	/**
	 * Creator and administrator roles are combined in one constant rather than as two separate
	 * values.
	 */
	ADMINISTRATOR, //管理员
	CREATER, //创建者
	NORMAL, //普通成员
	ADMINISTRATOR_CREATER; //管理员兼创建者
}
