/*
 * The result of a class import. It carries a status string, a flag saying whether messages exist,
 * and the message list, and toString renders all three as JSON.
 */
package hoho.appk12.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

/**
 * 三课堂导入信息返回对象
 */
public class InitClassResponse implements Serializable{

	private static final long serialVersionUID = -1040439848314861759L;
	
	/**
	 * 三课堂导入状态
	 */
	private String initStatus;
	
	/**
	 * Nothing here ties this flag to the contents of msgList, so callers must keep the two
	 * consistent themselves.
	 */
	private boolean hasErrorMsg;
	
	private List<String> msgList;

	public String getInitStatus() {
		return initStatus;
	}

	public void setInitStatus(String initStatus) {
		this.initStatus = initStatus;
	}

	public boolean isHasErrorMsg() {
		return hasErrorMsg;
	}

	public void setHasErrorMsg(boolean hasErrorMsg) {
		this.hasErrorMsg = hasErrorMsg;
	}

	public List<String> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<String> msgList) {
		// Stores the caller's list by reference, with no copy.
		this.msgList = msgList;
	}
	
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
