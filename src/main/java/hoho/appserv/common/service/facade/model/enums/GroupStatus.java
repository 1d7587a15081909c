package hoho.appserv.common.service.facade.model.enums;

/**
 * 群状态,
 * ACTIVE：正常
 * DISMISS：解散
 * BLACK：封杀
 * SHADOW：屏蔽，发送给管理员后台，保持正常，对内容屏蔽（只有创建者或者管理员可见）
 */
public enum GroupStatus {
	/**
	 * ARCHIVE is a fifth state, beyond the four described above.
	 */
	ACTIVE,DISMISS,BLACK,SHADOW,ARCHIVE
}
