package com.cyvenex.hoho.model;

import java.io.Serializable;

/**
 * A photo album (MediaStore bucket): its name, how many photos it holds, the path of its most
 * recent photo and whether it is the one shown.
 */
public class AlbumModel implements Serializable {

    private String name;
    private int count;
    private String recent;
    /**
     * isCheck marks the album shown. Nothing here keeps it unique among albums.
     */
    private boolean isCheck;

    public AlbumModel() {
    }

    public AlbumModel(String name, int count, String recent) {
        this.name = name;
        this.count = count;
        this.recent = recent;
    }

    public AlbumModel(String name, int count, String recent, boolean isCheck) {
        this(name, count, recent);
        this.isCheck = isCheck;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getRecent() { return recent; }
    public void setRecent(String recent) { this.recent = recent; }
    public boolean isCheck() { return isCheck; }
    public void setCheck(boolean isCheck) { this.isCheck = isCheck; }

    /**
     * Adds one photo. The count starts at 0 with the no-argument constructor.
     */
    public void increaseCount() {
        count++;
    }
}
