/*
 * Carries one topic in the shape its HTML page expects: the topic's header fields plus an ordered
 * list of items, each with a type tag and a DataBean of content. The nested beans are plain
 * getters and setters. The only logic is DataBean.getUsers(List), which turns server user DTOs
 * into the page's UsersBean entries. Every level implements Serializable, so a whole topic can be
 * passed or stored as one object graph.
 */
package com.cyvenex.hoho.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import hoho.appserv.common.service.facade.model.SimpleTopicUserDTO;

/**
 * A topic as the topic page (config/topic.html) renders it; serialized to JSON for the page.
 */
public class TopicForHtml implements Serializable {

    private String title;
    private String roleName;
    private String time;
    private String figureId;
    private boolean editable;
    private boolean isPublic;
    private boolean isConnectBoard;
    /**
     * Starts as an empty list, so items can be added straight away; setItemArr replaces the list
     * reference itself.
     */
    private List<ItemArrBean> itemArr = new ArrayList<>();

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getFigureId() { return figureId; }
    public void setFigureId(String figureId) { this.figureId = figureId; }
    public boolean isEditable() { return editable; }
    public void setEditable(boolean editable) { this.editable = editable; }
    /**
     * Under the JavaBeans naming rule, isIsPublic and setIsPublic map to a property called
     * isPublic, matching the field; the same holds for isIsConnectBoard.
     */
    public boolean isIsPublic() { return isPublic; }
    public void setIsPublic(boolean isPublic) { this.isPublic = isPublic; }
    public boolean isIsConnectBoard() { return isConnectBoard; }
    public void setIsConnectBoard(boolean isConnectBoard) { this.isConnectBoard = isConnectBoard; }
    public List<ItemArrBean> getItemArr() { return itemArr; }
    public void setItemArr(List<ItemArrBean> itemArr) { this.itemArr = itemArr; }

    /** One item of the topic: its position, kind ("text", "image", ...) and content. */
    public static class ItemArrBean implements Serializable {
        /**
         * Position of the item within the topic; the order of itemArr and this index are separate
         * values, and nothing here keeps them in step.
         */
        private int index;
        /**
         * Kind tag of the item, stored as free text; no check here ties it to which DataBean
         * fields are filled.
         */
        private String type;
        private DataBean data;

        public int getIndex() { return index; }
        public void setIndex(int index) { this.index = index; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public DataBean getData() { return data; }
        public void setData(DataBean data) { this.data = data; }

        /**
         * One bean serves every item kind, so it holds the text, media, file, author and payment
         * fields of all kinds side by side; fields a kind does not use keep their Java defaults
         * (null, 0 or false) unless set.
         */
        public static class DataBean implements Serializable {
            private int cardType;
            private String content;
            private String title;
            private String summary;
            private String imagePath;
            private String audioPath;
            private int duration;
            private String fileSize;
            private String fileType;
            private String authorName;
            private boolean isPublic;
            /**
             * amount and payNum are kept as strings, while chargeType and isAuthor are ints and
             * paid and get are booleans, so each keeps whatever format the code that fills it
             * gives.
             */
            private String amount;
            private String payNum;
            private int chargeType;
            private int isAuthor;
            private boolean paid;
            private boolean get;
            /**
             * Starts empty, like itemArr; getUsers(List) builds a new list and does not write into
             * this one, so its result has to be passed to setUsers.
             */
            private List<UsersBean> users = new ArrayList<>();

            public int getCardType() { return cardType; }
            public void setCardType(int cardType) { this.cardType = cardType; }
            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getSummary() { return summary; }
            public void setSummary(String summary) { this.summary = summary; }
            public String getImagePath() { return imagePath; }
            public void setImagePath(String imagePath) { this.imagePath = imagePath; }
            public String getAudioPath() { return audioPath; }
            public void setAudioPath(String audioPath) { this.audioPath = audioPath; }
            public int getDuration() { return duration; }
            public void setDuration(int duration) { this.duration = duration; }
            public String getFileSize() { return fileSize; }
            public void setFileSize(String fileSize) { this.fileSize = fileSize; }
            public String getFileType() { return fileType; }
            public void setFileType(String fileType) { this.fileType = fileType; }
            public String getAuthorName() { return authorName; }
            public void setAuthorName(String authorName) { this.authorName = authorName; }
            public boolean isIsPublic() { return isPublic; }
            public void setIsPublic(boolean isPublic) { this.isPublic = isPublic; }
            public String getAmount() { return amount; }
            public void setAmount(String amount) { this.amount = amount; }
            public String getPayNum() { return payNum; }
            public void setPayNum(String payNum) { this.payNum = payNum; }
            public int getChargeType() { return chargeType; }
            public void setChargeType(int chargeType) { this.chargeType = chargeType; }
            public int getIsAuthor() { return isAuthor; }
            public void setIsAuthor(int isAuthor) { this.isAuthor = isAuthor; }
            public boolean isPaid() { return paid; }
            public void setPaid(boolean paid) { this.paid = paid; }
            public boolean isGet() { return get; }
            public void setGet(boolean get) { this.get = get; }
            public List<UsersBean> getUsers() { return users; }
            public void setUsers(List<UsersBean> users) { this.users = users; }

            /** The page's user entries for the users who paid. */
            public List<UsersBean> getUsers(List<SimpleTopicUserDTO> dtos) {
                // Builds a fresh list: a null dtos gives an empty list, and each DTO, in order and
                // without filtering, becomes one UsersBean with figureId, nickName and avatarUrl
                // copied over; for two DTOs the result has two beans in the same order.
                List<UsersBean> result = new ArrayList<>();
                if (dtos != null) {
                    for (SimpleTopicUserDTO dto : dtos) {
                        UsersBean bean = new UsersBean();
                        bean.setFigureId(dto.getFigureId());
                        bean.setNickName(dto.getNickName());
                        bean.setAvatarUrl(dto.getAvatarUrl());
                        result.add(bean);
                    }
                }
                return result;
            }

            /**
             * One user entry of the page, with figure id, nickname and avatar url, as filled by
             * getUsers(List).
             */
            public static class UsersBean implements Serializable {
                private String figureId;
                private String nickName;
                private String avatarUrl;

                public String getFigureId() { return figureId; }
                public void setFigureId(String figureId) { this.figureId = figureId; }
                public String getNickName() { return nickName; }
                public void setNickName(String nickName) { this.nickName = nickName; }
                public String getAvatarUrl() { return avatarUrl; }
                public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
            }
        }
    }
}
