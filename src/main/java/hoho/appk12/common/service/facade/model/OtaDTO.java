/*
 * Bundles a board object with two independent boolean list flags and a whitelist rule for
 * serialization. Nothing here stops both flags from being true at once, or requires whiteRule to
 * be set when whiteList is true.
 */
package hoho.appk12.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class OtaDTO implements Serializable {

	private static final long serialVersionUID = -1875251682003633452L;
	private BoardDTO boardDTO;
	/**
	 * The explicit false matches the Java default, so a newly built instance reports membership in
	 * neither list.
	 */
	private boolean blackList = false;
	private boolean whiteList = false;
	private WhiteListRuleDTO whiteRule;//白名单规则
	
	public BoardDTO getBoardDTO() {
		return boardDTO;
	}
	public void setBoardDTO(BoardDTO boardDTO) {
		this.boardDTO = boardDTO;
	}
	public boolean isBlackList() {
		return blackList;
	}
	public void setBlackList(boolean blackList) {
		this.blackList = blackList;
	}
	public boolean isWhiteList() {
		return whiteList;
	}
	public void setWhiteList(boolean whiteList) {
		this.whiteList = whiteList;
	}
	public WhiteListRuleDTO getWhiteRule() {
		return whiteRule;
	}
	public void setWhiteRule(WhiteListRuleDTO whiteRule) {
		this.whiteRule = whiteRule;
	}
	@Override
	public String toString() {
		// The flags are always written, while boardDTO and whiteRule appear only when they are
		// non-null.
		return JSON.toJSONString(this);
	}
}
