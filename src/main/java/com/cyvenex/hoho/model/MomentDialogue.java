/*
 * Holds the values used to query moment messages for one conversation: the current user and
 * figure, the contact's user and figure, and the last message's key, content and date. The
 * constructor is private, so the only way to make an instance is Builder.build, which copies the
 * builder's fields once. Unset strings stay null and an unset lastMsgDate stays 0.
 */
package com.cyvenex.hoho.model;

/**
 * <p>description:query moment message query entity
 */
public class MomentDialogue {

    public String contactId;
    public String contactsFigureId;
    public String currentFigureId;
    public String contactsUserID;//contacts userId
    public String lastMsgContent;
    public String currentUserID;
    public long lastMsgDate;
    public String lastMsgKey;


    /**
     * Takes a snapshot: changing the builder after build does not affect this object.
     */
    private MomentDialogue(Builder builder) {
        this.currentUserID = builder.currentUserID;
        this.contactsUserID = builder.contactsUserID;
        this.lastMsgDate = builder.lastMsgDate;
        this.contactsFigureId = builder.contactsFigureId;
        this.currentFigureId = builder.currentFigureId;
        this.contactId = builder.contactId;
        this.lastMsgKey = builder.lastMsgKey;
        this.lastMsgContent = builder.lastMsgContent;
    }


    /**
     * Fields are package-private except lastMsgContent, which is public and can also be set
     * directly; each setter returns the builder for chaining.
     */
    public static class Builder {
        String currentUserID;
        String contactsUserID;
        String contactsFigureId;
        String currentFigureId;
        String contactId;
        long lastMsgDate;
        String lastMsgKey;
        public String lastMsgContent;

        public Builder currentUserID(String currentUserID) {
            this.currentUserID = currentUserID;
            return this;
        }

        public Builder contactsFigureId(String contactsFigureId) {
            this.contactsFigureId = contactsFigureId;
            return this;
        }

        public Builder contactId(String contactId) {
            this.contactId = contactId;
            return this;
        }

        public Builder currentFigureId(String currentFigureId) {
            this.currentFigureId = currentFigureId;
            return this;
        }

        public Builder contactsUserID(String contactsUserID) {
            this.contactsUserID = contactsUserID;
            return this;
        }

        public Builder lastMsgDate(long lastMsgDate) {
            this.lastMsgDate = lastMsgDate;
            return this;
        }

        public Builder lastMsgKey(String lastMsgKey) {
            this.lastMsgKey = lastMsgKey;
            return this;
        }

        public Builder lastMsgContent(String lastMsgContent) {
            this.lastMsgContent = lastMsgContent;
            return this;
        }

        public MomentDialogue build() {
            return new MomentDialogue(this);
        }
    }
}
