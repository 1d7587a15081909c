/*
 * Holds one contact as stored locally, or a header row when type is 1, in flat public fields. A
 * nested Builder fills every field except isGroupMember and isSelected, which stay false until
 * callers set them. Display helpers fall back between paired fields: remark and nickname for the
 * name, image path and file id for the avatar. toString prints only the identifying fields.
 */
package com.cyvenex.hoho.model;

import android.text.TextUtils;

import com.cyvenex.hoho.model.enums.LocalContactsType;

import java.io.Serializable;

/**
 * A contact row (CONTACT_TABLE): the other side's user and figure, seen from one of the current
 * user's figures. type 1 marks a section header (only alpha is set) in the sorted lists.
 */
public class Contact implements Serializable {

    /**
     * 0 unless it is given through Builder(int) or set directly.
     */
    public int type;
    public String contactId;
    public String currentUserId;
    public String figureId;
    public String alpha;
    public String contactUserId;
    public String contactFigureId;
    public String username;
    public String hhReMarks;
    public String hhImagePath;
    public String fileId;
    public String gender;
    public String individualitySignature;
    public String relationInit;
    /**
     * Enum form of how the contact is kept, unlike relationship, which is the text form.
     */
    public LocalContactsType contactsType;
    public String relationship;
    public String relationshipTime;
    public String score;
    public String updateDate;
    public String createDate;
    public boolean isPrivateSession;
    public String privateSessionDate;
    public String previousContactsId;
    public String isRegister;
    public String phoneNumber;
    /**
     * Not copied from the Builder. Only code that works with groups sets it.
     */
    public boolean isGroupMember;
    /**
     * Selection state for pickers, also outside the Builder.
     */
    public boolean isSelected;

    public Contact() {
    }

    /**
     * Copies the Builder's fields one by one, so a field added to both classes must be added here
     * too, or it stays at its default.
     */
    public Contact(Builder builder) {
        type = builder.type;
        contactId = builder.contactId;
        currentUserId = builder.currentUserId;
        figureId = builder.figureId;
        alpha = builder.alpha;
        contactUserId = builder.contactUserId;
        contactFigureId = builder.contactFigureId;
        username = builder.username;
        hhReMarks = builder.hhReMarks;
        hhImagePath = builder.hhImagePath;
        fileId = builder.fileId;
        gender = builder.gender;
        individualitySignature = builder.individualitySignature;
        relationInit = builder.relationInit;
        contactsType = builder.contactsType;
        relationship = builder.relationship;
        relationshipTime = builder.relationshipTime;
        score = builder.score;
        updateDate = builder.updateDate;
        createDate = builder.createDate;
        isPrivateSession = builder.isPrivateSession;
        privateSessionDate = builder.privateSessionDate;
        previousContactsId = builder.previousContactsId;
        isRegister = builder.isRegister;
        phoneNumber = builder.phoneNumber;
    }

    /** The avatar url, else the stored local avatar. */
    public String getAvatar() {
        // TextUtils.isEmpty treats null and "" alike. For example, hhImagePath "" and fileId "f1"
        // give "f1". When both are empty, fileId is returned, which may be null.
        return TextUtils.isEmpty(hhImagePath) ? fileId : hhImagePath;
    }

    /** The remark name when set, else the nickname. */
    public String getUIName() {
        // An empty remark ("" or null) falls back to username, which may itself be null.
        return TextUtils.isEmpty(hhReMarks) ? username : hhReMarks;
    }

    /** How the relation was made (RelationEstablishType's text). */
    public String getRelationShip() {
        return relationship;
    }

    /**
     * Returns type unchanged, so 1 means a header row here too.
     */
    public int getItemType() {
        return type;
    }

    @Override
    public String toString() {
        // Prints five fields only, so two different Contacts can print the same.
        return "Contact{contactId='" + contactId + "', figureId='" + figureId + "', contactFigureId='"
                + contactFigureId + "', username='" + username + "', contactsType=" + contactsType + '}';
    }

    /**
     * Collects values through chained setters, each of which returns the same Builder. Nothing is
     * validated, so unset fields stay null, false or 0.
     */
    public static class Builder {
        private int type;
        private String contactId;
        private String currentUserId;
        private String figureId;
        private String alpha;
        private String contactUserId;
        private String contactFigureId;
        private String username;
        private String hhReMarks;
        private String hhImagePath;
        private String fileId;
        private String gender;
        private String individualitySignature;
        private String relationInit;
        private LocalContactsType contactsType;
        private String relationship;
        private String relationshipTime;
        private String score;
        private String updateDate;
        private String createDate;
        private boolean isPrivateSession;
        private String privateSessionDate;
        private String previousContactsId;
        private String isRegister;
        private String phoneNumber;

        public Builder() {
        }

        /**
         * The only way to set type through the Builder; the no-argument form leaves it 0.
         */
        public Builder(int type) {
            this.type = type;
        }

        public Builder contactId(String v) { contactId = v; return this; }
        public Builder currentUserId(String v) { currentUserId = v; return this; }
        public Builder figureId(String v) { figureId = v; return this; }
        public Builder alpha(String v) { alpha = v; return this; }
        public Builder contactUserId(String v) { contactUserId = v; return this; }
        public Builder contactFigureId(String v) { contactFigureId = v; return this; }
        public Builder username(String v) { username = v; return this; }
        public Builder hhReMarks(String v) { hhReMarks = v; return this; }
        public Builder hhImagePath(String v) { hhImagePath = v; return this; }
        public Builder fileId(String v) { fileId = v; return this; }
        public Builder gender(String v) { gender = v; return this; }
        public Builder individualitySignature(String v) { individualitySignature = v; return this; }
        public Builder relationInit(String v) { relationInit = v; return this; }
        public Builder contactsType(LocalContactsType v) { contactsType = v; return this; }
        public Builder relationship(String v) { relationship = v; return this; }
        public Builder relationshipTime(String v) { relationshipTime = v; return this; }
        public Builder score(String v) { score = v; return this; }
        public Builder updateDate(String v) { updateDate = v; return this; }
        public Builder createDate(String v) { createDate = v; return this; }
        public Builder isPrivateSession(boolean v) { isPrivateSession = v; return this; }
        public Builder privateSessionDate(String v) { privateSessionDate = v; return this; }
        public Builder previousContactsId(String v) { previousContactsId = v; return this; }
        public Builder isRegister(String v) { isRegister = v; return this; }
        public Builder phoneNumber(String v) { phoneNumber = v; return this; }

        /**
         * Each call makes a new Contact from the current values, so one Builder can produce
         * several Contacts that share the same String references.
         */
        public Contact build() {
            return new Contact(this);
        }
    }
}
