package hoho.appserv.common.service.facade.model;

import com.alibaba.fastjson.JSON;

/**
 * Request to create a red envelope on a topic through a given channel; toString serializes the
 * whole object, nested envelope included, as JSON.
 */
public class CreateTopicRedEnvelopeRequest {
    private String topicId;
    private String channel;
    private RedEnvelopeDTO redEnvelope;

    /**
     * @return the topicId
     */
    public String getTopicId() {
        return topicId;
    }

    /**
     * @param topicId the topicId to set
     */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * @return the channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * @param channel the channel to set
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * @return the redEnvelope
     */
    public RedEnvelopeDTO getRedEnvelope() {
        return redEnvelope;
    }

    /**
     * @param redEnvelope the redEnvelope to set
     */
    public void setRedEnvelope(RedEnvelopeDTO redEnvelope) {
        this.redEnvelope = redEnvelope;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
