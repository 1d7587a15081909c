/*
 * Runs media and emoticon queries on a background thread and delivers each result on the main
 * thread. Every public method pairs a Source, which calls AlbumController or lists files, with a
 * Sink that forwards to the caller's callback. It hands both to run, which starts a new
 * "photo-loader" thread per call. Results are posted to the main-looper Handler, so callbacks
 * arrive in completion order, not call order.
 */
package com.cyvenex.hoho.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvenex.hoho.core.message.AlbumController;
import com.cyvenex.hoho.model.AlbumModel;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.ui.activity.AlbumActivity;
import com.cyvenex.hoho.ui.activity.EmoticonManageActivity;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads photos, videos, albums and saved emoticons off the main thread (AlbumController over
 * the MediaStore) and hands the lists back on the main thread.
 */
public class PhotoLoader {

    /**
     * Upper bound on items passed to getRecentPhotos for the recent list.
     */
    private static final int RECENT_LIMIT = 100;

    private final AlbumController albumController;
    /**
     * Bound to the main looper, so every Sink runs on the UI thread whatever thread called the
     * loader.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public PhotoLoader(Context context) {
        albumController = new AlbumController(context);
    }

    /**
     * Work performed on the background thread.
     */
    private interface Source<T> {
        T load();
    }

    /**
     * Receives the loaded value on the main thread.
     */
    private interface Sink<T> {
        void deliver(T value);
    }

    /**
     * If source.load throws, the exception ends the worker thread and the sink is never called.
     */
    private <T> void run(final Source<T> source, final Sink<T> sink) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final T value = source.load();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        sink.deliver(value);
                    }
                });
            }
        }, "photo-loader").start();
    }

    /**
     * videoEnabled is passed through unchanged to decide whether videos are mixed into the recent
     * list.
     */
    public void loadRecentPhotos(final PhotoSelectorActivity.PhotoLoadCallback callback, final boolean videoEnabled) {
        run(new Source<List<PhotoModel>>() {
            public List<PhotoModel> load() {
                return albumController.getRecentPhotos(RECENT_LIMIT, videoEnabled);
            }
        }, new Sink<List<PhotoModel>>() {
            public void deliver(List<PhotoModel> value) {
                callback.onPhotosLoaded(value);
            }
        });
    }

    /**
     * Videos only, with no count limit.
     */
    public void loadVideos(final PhotoSelectorActivity.PhotoLoadCallback callback) {
        run(new Source<List<PhotoModel>>() {
            public List<PhotoModel> load() {
                return albumController.getVideos();
            }
        }, new Sink<List<PhotoModel>>() {
            public void deliver(List<PhotoModel> value) {
                callback.onPhotosLoaded(value);
            }
        });
    }

    /**
     * Looks up the album by its name; videoEnabled decides whether videos are included.
     */
    public void loadAlbumPhotos(final String albumName, final boolean videoEnabled,
                                final PhotoSelectorActivity.PhotoLoadCallback callback) {
        run(new Source<List<PhotoModel>>() {
            public List<PhotoModel> load() {
                return albumController.getPhotosInAlbum(albumName, videoEnabled);
            }
        }, new Sink<List<PhotoModel>>() {
            public void deliver(List<PhotoModel> value) {
                callback.onPhotosLoaded(value);
            }
        });
    }

    /**
     * Delivers albums to the album listener instead of a photo callback.
     */
    public void loadAlbums(final AlbumActivity.AlbumListener listener) {
        run(new Source<List<AlbumModel>>() {
            public List<AlbumModel> load() {
                return albumController.getAlbums();
            }
        }, new Sink<List<AlbumModel>>() {
            public void deliver(List<AlbumModel> value) {
                listener.onAlbumsLoaded(value);
            }
        });
    }

    /** The emoticons the user saved (files in FileUtils2.faceDir). */
    public void loadEmoticons(final EmoticonManageActivity.EmoticonListCallback callback) {
        run(new Source<List<PhotoModel>>() {
            public List<PhotoModel> load() {
                List<PhotoModel> list = new ArrayList<>();
                // Each path is faceDir and the file name concatenated directly, with no separator
                // added, in the order listFileNames returns them.
                for (String name : FileUtils2.listFileNames(FileUtils2.faceDir)) {
                    list.add(new PhotoModel(FileUtils2.faceDir + name));
                }
                return list;
            }
        }, new Sink<List<PhotoModel>>() {
            public void deliver(List<PhotoModel> value) {
                callback.onListLoaded(value);
            }
        });
    }
}
