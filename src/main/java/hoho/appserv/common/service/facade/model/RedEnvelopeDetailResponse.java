/*
 * Response carrier for a red-envelope detail lookup. It bundles the envelope, its parts and the
 * order ids with aggregate figures (receive count, received amount, balance) and per-viewer
 * results (index, grab flags, grab amount, author flag). All state is plain fields filled through
 * setters in any order; nothing is computed or checked here. toString renders the whole object as
 * JSON through fastjson, so it reflects whatever the getters return at that moment.
 */
package hoho.appserv.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * 红包详情接口返回DTO
 */
public class RedEnvelopeDetailResponse implements Serializable {

    private static final long     serialVersionUID = -7570248003801105704L;
    /**
     * Held and returned by reference and null until set, so edits made through the getter's result
     * show up in this object.
     */
    private List<RedEnvelopePartDTO> parts;
    private RedEnvelopeDTO        redEnvelopeDTO;
    /**
     * Unlike the other fields this one has package-private access, so code in the same package can
     * read or replace it without going through the setter.
     */
    Set<String>                   orderIds;
    /**
     * The counts and amounts are ints and read 0 when never set, so an unset value looks the same
     * as a real zero.
     */
    private int receiveCount;
    private int receivedAmount;
    private int balance;
    private String topicTitle;
    private String topicId;
    private int userIndex;
    //是否抢红包成功
    private boolean success;
    private int grabAmount;
    private boolean isAuthor;
    //是否参与抢红包
    private boolean grabed;

    public List<RedEnvelopePartDTO> getParts() {
        return parts;
    }

    public void setParts(List<RedEnvelopePartDTO> parts) {
        this.parts = parts;
    }

    public RedEnvelopeDTO getRedEnvelopeDTO() {
        return redEnvelopeDTO;
    }

    public void setRedEnvelopeDTO(RedEnvelopeDTO redEnvelopeDTO) {
        this.redEnvelopeDTO = redEnvelopeDTO;
    }

    public Set<String> getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(Set<String> orderIds) {
        this.orderIds = orderIds;
    }

    public int getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(int receiveCount) {
        this.receiveCount = receiveCount;
    }

    /**
     * The stored int is widened to double on return while the setter still takes an int, so a
     * value set as 150 comes back as 150.0.
     */
    public double getReceivedAmount() {
        return receivedAmount;
    }

    public void setReceivedAmount(int receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getGrabAmount() {
        return grabAmount;
    }

    public void setGrabAmount(int grabAmount) {
        this.grabAmount = grabAmount;
    }

    /**
     * With the isAuthor/setAuthor accessor pair, JavaBeans-style tools see this property as
     * "author", not "isAuthor".
     */
    public boolean isAuthor() {
        return isAuthor;
    }

    public void setAuthor(boolean isAuthor) {
        this.isAuthor = isAuthor;
    }

    public boolean isGrabed() {
        return grabed;
    }

    public void setGrabed(boolean grabed) {
        this.grabed = grabed;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
