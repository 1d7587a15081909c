/*
 * Adds video details to PhotoModel. parse reads a MediaStore video row: the duration in
 * milliseconds always, and width and height when the cursor has those columns. Size and cover path
 * are filled only through their setters. getDuration formats the stored milliseconds for display,
 * while getTimestamp returns them raw.
 */
package com.cyvenex.hoho.model;

import android.database.Cursor;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LocalVideoModel extends PhotoModel {

    private long duration;


    private long size;

    private long height,width;  // 视频的宽高

    private String thumbPath;  // 封面路径

    @Override
    public void parse(Cursor cursor) {
        // The base class reads the shared photo columns first.
        super.parse(cursor);
        duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));

        // Width and height are read only if the projection includes them; otherwise they keep
        // their current values, 0 on a new model.
        int widthIndex = cursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
        if (widthIndex != -1){
            width = cursor.getLong(widthIndex);
        }

        int heightIndex = cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);
        if (heightIndex != -1){
            height = cursor.getLong(heightIndex);
        }
    }

    /**
     * Returns the raw duration in milliseconds, the same value getDuration formats.
     */
    public long getTimestamp() {
        return duration;
    }

    /**
     * Formats milliseconds as minutes:seconds, for example 83000 gives "01:23". The formatter uses
     * UTC, so the device's time zone does not shift the minutes. Durations of an hour or more wrap
     * the minutes.
     */
    public String getDuration() {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(duration));
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getWidth() {
        return width;
    }

    /**
     * The setters for width, height and cover path return this so calls can be chained.
     */
    public LocalVideoModel setWidth(long width) {
        this.width = width;
        return this;
    }

    public long getHeight() {
        return height;
    }

    public LocalVideoModel setHeight(long height) {
        this.height = height;
        return this;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public LocalVideoModel setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
        return this;
    }
}
