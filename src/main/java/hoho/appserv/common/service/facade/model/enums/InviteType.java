/*
 * Invitation targets: a group, an existing dialog, or a network.
 */
package hoho.appserv.common.service.facade.model.enums;

/**
 * 邀请类型,如a和b对话,邀请c,如果是邀请c进入群组xyz群,inviteType类型为GROUP,如果想邀请c进入b和a的对话中,inviteType类型为
 *    DIALOG
 *
 */
public enum InviteType {
	GROUP,
	DIALOG,
	NETWORK
}
