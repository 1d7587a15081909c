package hoho.appserv.common.service.facade.model.enums;

/**
 * 消息搜索类型
 *    ALL: 搜索所有消息
 *    P2P: 搜索P2P消息
 *    GROUP: 搜索群组消息
 * 
 */

public enum MessageSearchType {
	
	ALL,
	P2P,
	GROUP;

	/**
	 * ALL counts as containing both P2P and GROUP, so ALL returns true for both checks.
	 */
	public boolean containsP2P() {
		return this.equals(ALL) || this.equals(P2P);
	}
	
	public boolean containsGroup() {
		return this.equals(ALL) || this.equals(GROUP);
	}

}
