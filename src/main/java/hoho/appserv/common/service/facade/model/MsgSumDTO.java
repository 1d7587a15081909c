/*
 * Carries the tallies for one message, keyed by messageId. Counts are held as Strings rather than
 * numbers, so callers must parse them before doing arithmetic, and there is no toString override.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.List;

public class MsgSumDTO implements Serializable {

	private static final long serialVersionUID = -2261944469557959948L;
	// 消息ID
	private String messageId;
	// 收藏数量
	private String collectCount;
	// 点评数量
	private String replyToCount;
	// 表情回复总数List
	private List<String> emojiTypeCount;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}

	public String getReplyToCount() {
		return replyToCount;
	}

	public void setReplyToCount(String replyToCount) {
		this.replyToCount = replyToCount;
	}

	public List<String> getEmojiTypeCount() {
		return emojiTypeCount;
	}

	public void setEmojiTypeCount(List<String> emojiTypeCount) {
		this.emojiTypeCount = emojiTypeCount;
	}
}
