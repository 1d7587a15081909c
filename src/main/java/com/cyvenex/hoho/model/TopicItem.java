/*
 * Models one post in the friends feed. It covers the poster and group, text and style, image or
 * video, an attached link card, paid or tip settings with red envelopes, and transfer state.
 * Instances come only from the nested Builder: chain its setters, then call build(). build() runs
 * the private constructor, which copies every Builder value into the matching public field. The
 * fields stay public and mutable after building, so later code may change them directly.
 */
package com.cyvenex.hoho.model;

import java.io.Serializable;

/**
 * 朋友圈 实体
 *
 */

public class TopicItem implements Serializable {
    public String contactsID;    // 发布者好友ID
    public String localGroupID;  // 群ID
    public String localFigureID;          // 用户ID
    public String localFigureName;        // 用户昵称
    public int contentType;              // 发布类型
    public int index;                    // 发布数量
    public String textContent;           // 文字内容
    public String textCss;               // 文字样式
    public String imageUrl;            // 图片链接/本机图片路径
    public String imageOriginalUrl;   //原始视频链接
    public String imageSize;           // 图片的宽x高
    public String cardID;              // 链接id
    public int cardType;               // 链接类型

    /**
     *  根据cardType 解析出以下内容
     */
    public String cardTitle;
    public String cardSummary;
    public String cardUrl;
    public String cardImageUrl;
    public String cardSource;        //卡片来源  ZHIHU
    public String cardAuthorName;    //卡片作者名字
    public String cardAuthorFigureId;//卡片作者ID





    public long updateTime;            // 创建时间
    public int visibility;            // 可见性
    public int chargeType;           // 红包分红类型
    public double amountSize;          // 分红额度
    public String topicId;             // 朋友圈ID
    public int redEnvelopCount;      // 红包个数
    public String redEnvelopId;        // 红包ID
    /**
     * isUpload, fileSize and completeSize are stored independently. Nothing in this class relates
     * completeSize to fileSize or keeps one within the other.
     */
    public boolean isUpload;
    public long fileSize;
    public long completeSize;
    //原始文件大小
    public String imageOriginalSize;
    public long imageOriginalFileSize;

    /**
     * The two named values for chargeType. chargeType stays 0 if the Builder setter is never
     * called, and 0 matches neither constant.
     */
    public static final int CHARGE_TYPE_PAY = 1;   // 普通支付
    public static final int CHARGE_TYPE_TIP = 2;   // 打赏
    public String name;
    public String videoUrl;
    public int duration;
    /**
     * The only field with an initializer, and the only one the constructor does not copy, since
     * the Builder has no such value. So every built item starts with isDownload true until code
     * sets it.
     */
    public boolean isDownload = true;  //是否下载完成

    /**
     * Private, so Builder.build() is the only way to create an item. It copies each Builder field
     * one by one. A new field must be added to the Builder, given a setter and copied here, or
     * built items keep the Java default for it.
     */
    private TopicItem(Builder builder) {
        contactsID = builder.contactsID;
        localGroupID = builder.localGroupID;
        localFigureID = builder.localFigureID;
        localFigureName = builder.localFigureName;
        contentType = builder.contentType;
        index = builder.index;
        textContent = builder.textContent;
        textCss = builder.textCss;
        imageUrl = builder.imageUrl;
        imageOriginalUrl = builder.imageOriginalUrl;
        imageSize = builder.imageSize;
        cardID = builder.cardID;
        cardType = builder.cardType;
        cardTitle = builder.cardTitle;
        cardSummary = builder.cardSummary;
        cardUrl = builder.cardUrl;
        cardImageUrl = builder.cardImageUrl;
        cardSource = builder.cardSource;
        cardAuthorName = builder.cardAuthorName;
        cardAuthorFigureId = builder.cardAuthorFigureId;
        updateTime = builder.updateTime;
        visibility = builder.visibility;
        chargeType = builder.chargeType;
        amountSize = builder.amountSize;
        topicId = builder.topicId;
        redEnvelopCount = builder.redEnvelopCount;
        redEnvelopId = builder.redEnvelopId;
        isUpload = builder.isUpload;
        fileSize = builder.fileSize;
        completeSize = builder.completeSize;
        imageOriginalSize = builder.imageOriginalSize;
        imageOriginalFileSize = builder.imageOriginalFileSize;
        name = builder.name;
        videoUrl = builder.videoUrl;
        duration = builder.duration;
    }

    @Override
    public String toString() {
        // Prints most fields but leaves out imageOriginalUrl, imageOriginalSize,
        // imageOriginalFileSize, name, videoUrl and duration. Add them here if they are needed in
        // logs.
        return "TopicItem{" +
                "contactsID='" + contactsID + '\'' +
                ", localGroupID='" + localGroupID + '\'' +
                ", localFigureID='" + localFigureID + '\'' +
                ", localFigureName='" + localFigureName + '\'' +
                ", contentType=" + contentType +
                ", index=" + index +
                ", textContent='" + textContent + '\'' +
                ", textCss='" + textCss + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageSize='" + imageSize + '\'' +
                ", cardID='" + cardID + '\'' +
                ", cardType=" + cardType +
                ", cardTitle='" + cardTitle + '\'' +
                ", cardSummary='" + cardSummary + '\'' +
                ", cardUrl='" + cardUrl + '\'' +
                ", cardImageUrl='" + cardImageUrl + '\'' +
                ", cardSource='" + cardSource + '\'' +
                ", cardAuthorName='" + cardAuthorName + '\'' +
                ", cardAuthorFigureId='" + cardAuthorFigureId + '\'' +
                ", updateTime=" + updateTime +
                ", visibility=" + visibility +
                ", chargeType=" + chargeType +
                ", amountSize=" + amountSize +
                ", topicId='" + topicId + '\'' +
                ", redEnvelopCount=" + redEnvelopCount +
                ", redEnvelopId='" + redEnvelopId + '\'' +
                ", isUpload=" + isUpload +
                ", fileSize=" + fileSize +
                ", completeSize=" + completeSize +
                ", isDownload=" + isDownload +
                '}';
    }

    /**
     * A mutable staging object for TopicItem. Any value never set keeps its Java default: null for
     * strings, 0 for numbers, false for booleans. Each setter stores one value and returns this,
     * so calls chain, as in new Builder().topicId("t1").contentType(1).build(). One Builder can be
     * reused. Each build() creates a fresh item from the current values, so later setter calls do
     * not change items already built.
     */
    public static final class Builder {

        private String contactsID;
        private String localGroupID;
        private String localFigureID;
        private String localFigureName;
        private int contentType;
        private int index;
        private String textContent;
        private String textCss;
        private String imageUrl;
        private String imageOriginalUrl;
        private String imageSize;
        private String cardID;
        private int cardType;

        private String cardTitle;
        private String cardSummary;
        private String cardUrl;
        private String cardImageUrl;
        private String cardSource;
        private String cardAuthorName;
        private String cardAuthorFigureId;


        private long updateTime;
        private int visibility;
        private int chargeType;
        private double amountSize;
        private String topicId;
        private int redEnvelopCount;
        private String redEnvelopId;
        private boolean isUpload;
        private long fileSize;
        private long completeSize;
        private String imageOriginalSize;
        private long imageOriginalFileSize;
        /**
         * Unlike the other Builder fields these three are public, so they can be assigned directly
         * as well as through their chained setters.
         */
        public String name;
        public String videoUrl;
        public int duration;

        public Builder() {
        }

        /**
         * A setter called twice keeps the last value, and passing null resets a string to its
         * default.
         */
        public Builder contactsID(String contactsID) {
            this.contactsID = contactsID;
            return this;
        }

        public Builder localGroupID(String localGroupID) {
            this.localGroupID = localGroupID;
            return this;
        }


        public Builder localFigureID(String localFigureID) {
            this.localFigureID = localFigureID;
            return this;
        }

        public Builder localFigureName(String localFigureName) {
            this.localFigureName = localFigureName;
            return this;
        }

        public Builder contentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder index(int index) {
            this.index = index;
            return this;
        }

        public Builder textContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Builder textCss(String textCss) {
            this.textCss = textCss;
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder imageOriginalUrl(String imageOriginalUrl) {
            this.imageOriginalUrl = imageOriginalUrl;
            return this;
        }

        public Builder imageSize(String imageSize) {
            this.imageSize = imageSize;
            return this;
        }

        public Builder cardID(String cardID) {
            this.cardID = cardID;
            return this;
        }

        public Builder cardType(int cardType) {
            this.cardType = cardType;
            return this;
        }

        public Builder cardTitle(String cardTitle) {
            this.cardTitle = cardTitle;
            return this;
        }

        public Builder cardSummary(String cardSummary) {
            this.cardSummary = cardSummary;
            return this;
        }

        public Builder cardUrl(String cardUrl) {
            this.cardUrl = cardUrl;
            return this;
        }

        public Builder cardImageUrl(String cardImageUrl) {
            this.cardImageUrl = cardImageUrl;
            return this;
        }

        public Builder cardSource(String cardSource) {
            this.cardSource = cardSource;
            return this;
        }

        public Builder cardAuthorName(String cardAuthorName) {
            this.cardAuthorName = cardAuthorName;
            return this;
        }

        public Builder cardAuthorFigureId(String cardAuthorFigureId) {
            this.cardAuthorFigureId = cardAuthorFigureId;
            return this;
        }

        public Builder updateTime(long updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder visibility(int visibility) {
            this.visibility = visibility;
            return this;
        }

        public Builder chargeType(int chargeType) {
            this.chargeType = chargeType;
            return this;
        }

        public Builder amountSize(double amountSize) {
            this.amountSize = amountSize;
            return this;
        }

        public Builder topicId(String topicId) {
            this.topicId = topicId;
            return this;
        }

        public Builder redEnvelopCount(int redEnvelopCount) {
            this.redEnvelopCount = redEnvelopCount;
            return this;
        }

        public Builder redEnvelopId(String redEnvelopId) {
            this.redEnvelopId = redEnvelopId;
            return this;
        }

        public Builder isUpload(boolean isUpload) {
            this.isUpload = isUpload;
            return this;
        }

        public Builder fileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public Builder completeSize(long completeSize) {
            this.completeSize = completeSize;
            return this;
        }

        public Builder imageOriginalSize (String imageOriginalSize){
            this.imageOriginalSize = imageOriginalSize;
            return this;
        }
        public Builder imageOriginalFileSize (long imageOriginalFileSize){
            this.imageOriginalFileSize = imageOriginalFileSize;
            return this;
        }

        public Builder name (String name){
            this.name = name;
            return this;
        }

        public Builder videoUrl (String videoUrl){
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder duration (int duration){
            this.duration = duration;
            return this;
        }

        /**
         * Performs no validation, so an item is built even if no setter was called and every field
         * is null or zero.
         */
        public TopicItem build() {
            return new TopicItem(this);
        }
    }
}
