/*
 * Reads images and videos from the external MediaStore Files table, keeping rows larger than 1024
 * bytes with an image or video media type, and turns them into PhotoModel or LocalVideoModel
 * objects. Each query sorts by date_added ascending, and the cursor is walked from the last row
 * back, so results come newest first. getAlbums groups the same rows by bucket_display_name behind
 * a leading all-media album, and getPhotosInAlbum lists one bucket. Every query method closes its
 * cursor through closeCursor before returning.
 */
package com.cyvenex.hoho.core.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Files.FileColumns;
import android.util.Log;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.AlbumModel;
import com.cyvenex.hoho.model.LocalVideoModel;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumController {
    private Context context;
    private ContentResolver resolver;

    public AlbumController(Context context) {
        this.context = context;
        this.resolver = this.context.getContentResolver();
    }

    /**
     * Unlimited parse: a limit of -1 never trips the stop check in parseCursor.
     */
    private static ArrayList<PhotoModel> toPhotoModels(Cursor cursor) {
        return parseCursor(cursor, -1);
    }

    /**
     * A null cursor yields an empty list. A limitNum of zero or less means no limit; a positive
     * one stops once that many models are collected, and skipped rows do not count. For example,
     * limitNum 3 over rows read newest first as video, other, image, image returns the video and
     * the two images.
     */
    private static ArrayList<PhotoModel> parseCursor(Cursor cursor, int limitNum) {
        ArrayList<PhotoModel> models = new ArrayList<>();

        if(cursor != null) {
            if (cursor.moveToLast()) {
                do {
                    PhotoModel model;
                    int type = cursor.getInt(cursor.getColumnIndex("media_type"));
                    if (type == FileColumns.MEDIA_TYPE_VIDEO) {
                        model = new LocalVideoModel();
                    } else if (type == FileColumns.MEDIA_TYPE_IMAGE) {
                        model = new PhotoModel();
                    } else {
                        Log.e("AlbumController","exception type:"+type);
                        // Inside a do-while, continue jumps to the moveToPrevious condition, so a
                        // row of unexpected type still advances the cursor instead of being read
                        // again.
                        continue;
                    }
                    model.parse(cursor);
                    models.add(model);
                    if (limitNum > 0 && models.size() >= limitNum) {
                        return models;
                    }
                } while (cursor.moveToPrevious());
            }
        }

        return models;
    }

    /**
     * The video branch also projects the duration column, which the image-only branch leaves out.
     * A limitCount of zero or less returns every matching row.
     */
    public ArrayList<PhotoModel> getRecentPhotos(int limitCount, boolean isVideoEnabled) {
        String where;
        String[] args;
        Cursor cursor;

        if(isVideoEnabled) {
            where = "_size > ? and ( media_type = ? or media_type = ? ) ";
            args = new String[]{String.valueOf((long)1024), String.valueOf(FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(FileColumns.MEDIA_TYPE_VIDEO)};
            cursor = resolver.query(Files.getContentUri("external"), new String[]{Files.FileColumns.DATA, "date_added", "_size", "media_type", "duration", "width", "height"}, where, args, "date_added");
        } else {
            where = "_size > ? and media_type = ? ";
            args = new String[]{String.valueOf((long) 1024), String.valueOf(FileColumns.MEDIA_TYPE_IMAGE)};
            cursor = resolver.query(Files.getContentUri("external"), new String[]{Files.FileColumns.DATA, "date_added", "_size", "media_type", "width", "height"}, where, args, "date_added");
        }

        ArrayList<PhotoModel> photoModels = parseCursor(cursor, limitCount);
        closeCursor(cursor);
        return photoModels;
    }

    /**
     * Uses the same size filter as getRecentPhotos but keeps videos only, and returns them
     * unlimited and newest first.
     */
    public ArrayList<PhotoModel> getVideos() {
        String where = "_size > ? and media_type = ? ";
        String[] args = new String[]{String.valueOf((long)1024), String.valueOf(FileColumns.MEDIA_TYPE_VIDEO)};
        Cursor cursor = resolver.query(Files.getContentUri("external"), new String[]{Files.FileColumns.DATA, "date_added", "_size", "media_type", "duration", "width", "height"}, where, args, "date_added");
        ArrayList<PhotoModel> photoModels = parseCursor(cursor, -1);
        closeCursor(cursor);
        return photoModels;
    }

    public List<AlbumModel> getAlbums() {
        List<AlbumModel> albumModels = new ArrayList<>();
        Map<String, AlbumModel> map = new HashMap<>();
        String selection = " _size > ? and  ( media_type = ? or media_type = ? ) ";
        String[] selectionArgs = new String[]{String.valueOf((long) 1024), String.valueOf(FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(FileColumns.MEDIA_TYPE_VIDEO)};
        Cursor cursor = this.resolver.query(Files.getContentUri("external"), new String[]{Files.FileColumns.DATA, "bucket_display_name", "_size", "media_type"}, selection, selectionArgs, "date_added");
        try {
            // moveToNext only checks that at least one row exists; the walk itself starts from the
            // last row. The empty result is returned after finally has closed the cursor.
            if (cursor == null || !cursor.moveToNext()) {
                return new ArrayList();
            }
            cursor.moveToLast();
            // The leading all-media album starts at count 0 and is bumped once per row below, so
            // it ends with the total row count; its cover is the last row, which is the newest
            // file.
            AlbumModel recentAlbum = new AlbumModel(this.context.getResources().getString(R.string.recent_photos), 0, cursor.getString(cursor.getColumnIndex(Files.FileColumns.DATA)), false);
            albumModels.add(recentAlbum);
            do {
                recentAlbum.increaseCount();
                AlbumModel model;
                String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                // Each bucket gets its own album the first time it is seen. Because rows are read
                // newest first, each bucket's cover is its newest file and buckets are listed in
                // order of their newest file. The count starts at 1 for the row that creates the
                // album.
                if (map.keySet().contains(bucketName)) {
                    model = map.get(bucketName);
                    model.increaseCount();
                } else {
                    model = new AlbumModel(bucketName, 1, cursor.getString(cursor.getColumnIndex(Files.FileColumns.DATA)));
                    albumModels.add(model);
                    map.put(bucketName, model);
                }
            } while (cursor.moveToPrevious());
        } catch (Exception e) {
            // On any failure, the albums built so far are returned rather than an empty list.
            Logger2.error("AlbumController", "getAlbum fail! e = " + e.getLocalizedMessage());
        } finally {
            if (null != cursor) {
                closeCursor(cursor);
            }
        }
        return albumModels;
    }

    public List<PhotoModel> getPhotosInAlbum(String bucketName, boolean isVideoEnabled) {
        Cursor cursor;
        String where;
        String[] args;

        // Both branches project the same columns, duration included; only the media type filter
        // differs. The bucket name is bound as a selection argument and must match exactly.
        if(isVideoEnabled) {
            where = " bucket_display_name = ? and _size > ? and ( media_type = ? or media_type = ? ) ";
            args = new String[]{bucketName, String.valueOf((long) 1024), String.valueOf(FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(FileColumns.MEDIA_TYPE_VIDEO)};
            cursor = resolver.query(
                    Files.getContentUri("external"),
                    new String[]{"bucket_display_name", Files.FileColumns.DATA,
                            "date_added", "_size", "media_type", "duration", "width", "height"},
                    where, args, "date_added");
        } else {
            where = " bucket_display_name = ? and _size > ? and media_type = ? ";
            args = new String[]{bucketName, String.valueOf((long) 1024), String.valueOf(FileColumns.MEDIA_TYPE_IMAGE)};
            cursor = resolver.query(
                    Files.getContentUri("external"),
                    new String[]{"bucket_display_name", Files.FileColumns.DATA,
                            "date_added", "_size", "media_type", "duration", "width", "height"},
                    where, args, "date_added");
        }

        // Album contents are returned without a limit, newest first.
        ArrayList<PhotoModel> images = toPhotoModels(cursor);
        closeCursor(cursor);
        return images;
    }

	/**
	 * Returns true only when a non-null cursor closed without throwing; a failure is logged and
	 * reported as false.
	 */
	public boolean closeCursor(Cursor cursor){		
		try {
			if(cursor != null){
				cursor.close();
				return true;
			}
		} catch (Exception e) {
			Logger2.error("AlbumController", "\u5173\u95edcursor\u5931\u8d25 \u9519\u8bef\u4fe1\u606f"+e.getLocalizedMessage());
		}
		return false;
	}
}
