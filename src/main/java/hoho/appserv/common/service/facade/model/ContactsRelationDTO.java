/*
 * Serializable record of one contact relation: the owning user and figure, the contact's user and
 * figure, a remark name, a contact type, how and when the relation was established, an initial
 * value, a score and a status. Every member is a plain getter or setter with no checks, defaults
 * or derived values. Each field stays null until it is set, except score, which starts at 0.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.Date;

public class ContactsRelationDTO implements Serializable{

    /**
     * A fixed serialVersionUID keeps Java-serialized copies readable as long as field changes stay
     * compatible. Changing it makes older streams fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -674273755657612509L;

    private String userId;
    private String figureId;
    private String contactsUserId;
    private String contactsFigureId;
    private String remarkName;
    private String contactsType;
    private String relationEstablishType;
    /**
     * java.util.Date is mutable, and the setter and getter pass the same reference through, so
     * changing that Date object after setting it also changes this record.
     */
    private Date relationEstablishTime;
    
    private String relationEstablishInfo;

    private String relationInit;
    
    /**
     * Primitive int, so an unset score reads as 0 rather than null, and a real zero cannot be told
     * apart from "not set".
     */
    private int score;
    
    private String status;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFigureId() {
        return figureId;
    }

    public void setFigureId(String figureId) {
        this.figureId = figureId;
    }

    public String getContactsUserId() {
        return contactsUserId;
    }

    public void setContactsUserId(String contactsUserId) {
        this.contactsUserId = contactsUserId;
    }

    public String getContactsFigureId() {
        return contactsFigureId;
    }

    public void setContactsFigureId(String contactsFigureId) {
        this.contactsFigureId = contactsFigureId;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getContactsType() {
        return contactsType;
    }

    public void setContactsType(String contactsType) {
        this.contactsType = contactsType;
    }

    public String getRelationEstablishType() {
        return relationEstablishType;
    }

    public void setRelationEstablishType(String relationEstablishType) {
        this.relationEstablishType = relationEstablishType;
    }

    public Date getRelationEstablishTime() {
        return relationEstablishTime;
    }

    public void setRelationEstablishTime(Date relationEstablishTime) {
        this.relationEstablishTime = relationEstablishTime;
    }

    public String getRelationInit() {
        return relationInit;
    }

    public void setRelationInit(String relationInit) {
        this.relationInit = relationInit;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRelationEstablishInfo() {
        return relationEstablishInfo;
    }

    public void setRelationEstablishInfo(String relationEstablishInfo) {
        this.relationEstablishInfo = relationEstablishInfo;
    }
}
