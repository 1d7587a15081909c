/*
 * Represents a photo by its file path, with a selection flag and an optional in-memory bitmap. It
 * can be filled from a MediaStore cursor row. Equality and hashing use the path only, so lists
 * find a photo whatever its checked state or bitmap.
 */
package com.cyvenex.hoho.model;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.Serializable;

/**
 * A photo picked from the MediaStore or a file: its path, whether it is selected and, when the
 * picker made one, an in-memory bitmap.
 */
public class PhotoModel implements Serializable {

    private String originalPath;
    private boolean checked;
    /**
     * Transient, so the bitmap is not serialized and is null after the object is deserialized.
     */
    private transient Bitmap mBitmap;

    public PhotoModel() {
    }

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public PhotoModel(String originalPath, boolean checked) {
        this.originalPath = originalPath;
        this.checked = checked;
    }

    /** Reads the path from a MediaStore row. */
    public void parse(Cursor cursor) {
        int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        // getColumnIndex returns -1 when the cursor has no DATA column; the path then keeps its
        // earlier value instead of becoming null.
        if (index != -1) {
            originalPath = cursor.getString(index);
        }
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The checked flag and bitmap are ignored here, so the same path selected and unselected
        // compares equal.
        if (!(o instanceof PhotoModel)) return false;
        String other = ((PhotoModel) o).originalPath;
        return originalPath == null ? other == null : originalPath.equals(other);
    }

    @Override
    public int hashCode() {
        return originalPath == null ? 0 : originalPath.hashCode();
    }
}
