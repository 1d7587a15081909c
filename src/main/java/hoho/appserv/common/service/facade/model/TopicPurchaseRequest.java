/*
 * Carries a topic purchase: topic and figure ids, a payment channel, an int charge type and an int
 * amount, with no validation.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class TopicPurchaseRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String topicId;
	private String figureId;
	private String channel;
	/**
	 * Plain int with no named constants here; zero until set.
	 */
	private int chargeType;
	/**
	 * Zero until set; negative values are not rejected here.
	 */
	private int amount;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getChargeType() {
		return chargeType;
	}

	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
