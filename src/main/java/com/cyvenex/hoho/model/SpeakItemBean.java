/*
 * Carries one image of a multi-image post: its post id, image id and image address. Android's
 * Parcel mechanism can copy it between components. writeToParcel and the Parcel constructor move
 * the same three strings in the same order. CREATOR is the hook Parcel calls to rebuild a single
 * item or an empty array.
 */
package com.cyvenex.hoho.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 多图发言
 */

public class SpeakItemBean implements Parcelable {
    public SpeakItemBean() {
    }

    public SpeakItemBean(String speakId, String speakItemId, String imgUrl) {
        this.speakId = speakId;
        this.speakItemId = speakItemId;
        this.imgUrl = imgUrl;
    }
    private String speakId;     //发言ID
    private String speakItemId; //图片ID
    private String imgUrl;      //图片地址

    /**
     * Reads the fields in exactly the order writeToParcel writes them: speakId, speakItemId,
     * imgUrl. Changing the order in only one of the two methods would silently swap values.
     */
    protected SpeakItemBean(Parcel in) {
        speakId = in.readString();
        speakItemId = in.readString();
        imgUrl = in.readString();
    }

    public static final Creator<SpeakItemBean> CREATOR = new Creator<SpeakItemBean>() {
        @Override
        public SpeakItemBean createFromParcel(Parcel in) {
            return new SpeakItemBean(in);
        }

        @Override
        public SpeakItemBean[] newArray(int size) {
            return new SpeakItemBean[size];
        }
    };

    public String getSpeakId() {
        return speakId;
    }

    public void setSpeakId(String speakId) {
        this.speakId = speakId;
    }

    public String getSpeakItemId() {
        return speakItemId;
    }

    public void setSpeakItemId(String speakItemId) {
        this.speakItemId = speakItemId;
    }

    public String getImgUrl() {
        // Turns a null address into "" so callers get a usable string. The stored field stays
        // null, and toString still prints null.
        return imgUrl == null ? "" :imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String toString() {
        return "SpeakItemBean{" +
                "speakId='" + speakId + '\'' +
                ", speakItemId='" + speakItemId + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 declares that the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(speakId);
        dest.writeString(speakItemId);
        dest.writeString(imgUrl);
    }
}
