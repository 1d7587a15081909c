/*
 * Carries an order type, a user count, a total amount, a list of user entries and an author flag.
 * Unlike most sibling models it does not implement Serializable.
 */
package hoho.appserv.common.service.facade.model;

import java.util.List;

public class TopicOrderDTO {

    private boolean author;

    private String orderType;

    /**
     * userNum is stored apart from users, so nothing keeps it equal to users.size(); callers must
     * set both.
     */
    private int userNum;

    /**
     * totalAmount is an int that defaults to 0.
     */
    private int totalAmount;

    private List<SimpleTopicUserDTO> users;

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<SimpleTopicUserDTO> getUsers() {
        return users;
    }

    public void setUsers(List<SimpleTopicUserDTO> users) {
        this.users = users;
    }

    /**
     * The isAuthor/setAuthor pair exposes this field as the bean property "author".
     */
    public boolean isAuthor() {
        return author;
    }

    public void setAuthor(boolean author) {
        this.author = author;
    }
}
