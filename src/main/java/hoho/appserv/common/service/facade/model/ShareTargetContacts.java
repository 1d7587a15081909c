/*
 * Holds three string identifiers for a share target's collaborator: a contacts user id, a contacts
 * figure id and a figure id, each with its own getter and setter. Unlike most of its sibling
 * models it does not implement Serializable.
 */
package hoho.appserv.common.service.facade.model;

/**
 * 分享对象协作者
 */
public class ShareTargetContacts {

    private String contactsUserId;

    private String contactsFigureId;

    /**
     * 获取userId
     *
     * @return userId
     */
    public String getContactsUserId() {
        return contactsUserId;
    }

    /**
     * 设置userId
     *
     * @param contactsUserId userId
     */
    public void setContactsUserId(String contactsUserId) {
        this.contactsUserId = contactsUserId;
    }

    /**
     * 获取分享对象的contactsFigureId
     *
     * @return contactsFigureId
     */
    public String getContactsFigureId() {
        return contactsFigureId;
    }

    /**
     * 设置分享对象的contactsFigureId
     *
     * @param contactsFigureId contactsFigureId
     */
    public void setContactsFigureId(String contactsFigureId) {
        this.contactsFigureId = contactsFigureId;
    }

    /**
     * Declared after the accessors above but otherwise an ordinary field; it is independent of
     * contactsFigureId, and nothing keeps the two in step.
     */
    private String figureId;

    public String getFigureId() {
        return figureId;
    }

    public void setFigureId(String figureId) {
        this.figureId = figureId;
    }
}
