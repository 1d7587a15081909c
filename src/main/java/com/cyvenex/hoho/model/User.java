/*
 * Holds one account: HoHo id and name, device id, figure id, avatar path, phone number, WeChat
 * union id, creation time and the signature flag. It is Serializable, so the whole object can be
 * stored or passed at once. There are three ways to create it: a four-argument constructor, the
 * Builder, or the empty constructor followed by assigning the public fields.
 */
package com.cyvenex.hoho.model;

import java.io.Serializable;

/**
 * 用户的JavaBean对象
 */

public class User implements Serializable {
    public boolean myScript;//电子签名
    public String hhID;//HoHo号
    public String deviceID; // 设备ID
    public String hhUserName;// HoHo用户名
    public String figureId;//figureId
    public String imagePath;
    public String phoneNumber;//用户手机号码
    public String unionID;//微信唯一ID
    public long createTime;

    /**
     * Sets only id, device, name and image path. figureId, phoneNumber and unionID stay null,
     * createTime stays 0 and myScript stays false.
     */
    public User(String hhID, String deviceID, String hhUserName, String imagePath) {
        this.hhID = hhID;
        this.deviceID = deviceID;
        this.hhUserName = hhUserName;
        this.imagePath = imagePath;
    }

    /**
     * Public, unlike TopicItem's constructor, so it can be called directly with a Builder as well
     * as through build(). It copies all nine Builder values.
     */
    public User(Builder builder) {
        hhID = builder.hhID;
        phoneNumber = builder.phoneNumber;
        deviceID = builder.deviceID;
        hhUserName = builder.hhUserName;
        imagePath = builder.imagePath;
        figureId = builder.figureId;
        unionID = builder.unionID;
        createTime = builder.createTime;
        myScript = builder.myScript;
    }

    public User() {
    }

    /**
     * Prints the string fields but leaves out createTime and myScript.
     */
    @Override
    public String toString() {
        return "User{" +
                "hhID='" + hhID + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", hhUserName='" + hhUserName + '\'' +
                ", figureId='" + figureId + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", unionID='" + unionID + '\'' +
                '}';
    }

    /**
     * Any value never set stays null, 0 or false. Each setter returns this for chaining. For
     * example, new User.Builder().hhID("1").phoneNumber("p").build() yields a User whose deviceID,
     * figureId and unionID are null and whose createTime is 0.
     */
    public static class Builder {
        private String hhID;
        private String deviceID;
        private String hhUserName;
        private String figureId;
        private String imagePath;
        private String phoneNumber;

        private String unionID;
        private long createTime;

        private boolean myScript;//电子签名

        public Builder(){

        }

        public Builder hhID(String hhID){
            this.hhID = hhID;
            return this;
        }

        public Builder deviceID(String deviceID){
            this.deviceID = deviceID;
            return this;
        }

        public Builder hhUserName(String hhUserName){
            this.hhUserName = hhUserName;
            return this;
        }

        public Builder figureId(String figureId){
            this.figureId = figureId;
            return this;
        }

        public Builder imagePath(String imagePath){
            this.imagePath = imagePath;
            return this;
        }

        public Builder phoneNumber(String phoneNumber){
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder unionID(String unionID){
            this.unionID = unionID;
            return this;
        }
        public Builder createTime(long createTime){
            this.createTime = createTime;
            return this;
        }

        public Builder myScript(boolean myScript){
            this.myScript = myScript;
            return this;
        }

        /**
         * Each call creates a new User from the Builder's current values, so one Builder can
         * produce several users.
         */
        public User build(){
            return new User(this);
        }

    }
}
