/*
 * Shows a full-screen pager over photos that come either straight from the intent or from
 * PhotoLoader, which loads recent photos, a named album or emoticons and calls back into this
 * activity. The static launch helpers pack the start position, album name, checked indexes and
 * send-target strings into extras, and parseArguments reads them back under the same keys.
 * selectedPhotos, currentIndex, selectedList and the send fields are inherited. Every path sets
 * the list before it calls refreshTitleAndState and setupViewPager.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cyvenex.hoho.model.LocalVideoModel;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.utils.PhotoLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends BasePhotoPreviewActivity implements EmoticonManageActivity.EmoticonListCallback, PhotoSelectorActivity.PhotoLoadCallback {

    private PhotoLoader photoLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before parseArguments runs, because the album branch loads through it straight
        // away.
        photoLoader = new PhotoLoader(getApplicationContext());
        parseArguments(getIntent().getExtras());
    }

    protected void parseArguments(Bundle arguments) {
        if (arguments != null) {
            // A "photos" extra builds the pager at once. An "album" extra only starts an
            // asynchronous load, and the pager is built later in onPhotosLoaded or onListLoaded.
            if (arguments.containsKey("photos")) {
                selectedPhotos = (List<PhotoModel>) arguments.getSerializable("photos");
                currentIndex = arguments.getInt("position", 0);
                refreshTitleAndState();
                setupViewPager();
            } else if (arguments.containsKey("album")) {
                String album = arguments.getString("album");
                // No default is given here, so a missing "position" reads as 0.
                currentIndex = arguments.getInt("position");
                // recentAlbumName is the static field set in PhotoSelectorActivity.onCreate, so
                // this match depends on that activity having run in the same process.
                if (!TextUtils.isEmpty(album) && album.equals(PhotoSelectorActivity.recentAlbumName)) {
                    photoLoader.loadRecentPhotos(this, true);
                } else if (!TextUtils.isEmpty(album) && album.equals("emoticonlist")) {
                    // The cast picks the emoticon overload, so the result arrives in onListLoaded
                    // rather than onPhotosLoaded.
                    photoLoader.loadEmoticons((EmoticonManageActivity.EmoticonListCallback) this);
                } else {
                    photoLoader.loadAlbumPhotos(album, false, this);
                }
            }
            // These are read whichever branch ran above, and initTopRightAction comes after them.
            chatId = arguments.getString("currentFigureID");
            sessionId = (String) arguments.get("contactUserID");
            senderId = (String) arguments.get("contactFigureID");
            messageId = (String) arguments.get("groupID");
            sendOriginal = arguments.getBoolean("picOriginal");
            allowEdit = arguments.getBoolean("isTopicPhoto");
            initTopRightAction();
        }
    }

    @Override
    public void onPhotosLoaded(List<PhotoModel> photoList) {
        selectedPhotos = photoList;
        this.photoList = new ArrayList<>(photoList);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The checked indexes point into the list exactly as loaded, so they are applied before
        // any videos are removed below.
        if (bundle.containsKey("checked")) {
            Serializable selectedObj = bundle.getSerializable("checked");
            if (selectedObj instanceof int[]) {
                int[] checked = (int[]) selectedObj;
                for (int selectedIndex : checked) {
                    PhotoModel model = selectedPhotos.get(selectedIndex);
                    model.setChecked(true);
                    selectedList.add(model);
                }
            }
        }
        // Walks backwards so removals do not shift indexes still to be visited. The loop runs
        // down to index 0 inclusive.
        for (int i = selectedPhotos.size() - 1; i >= 0; i--) {
            if (selectedPhotos.get(i) instanceof LocalVideoModel) {
                selectedPhotos.remove(i);
                // Only removals before the current item shift it. With currentIndex 5 and a video
                // removed at 2, currentIndex becomes 4, so the same photo stays shown. If the
                // removed item is the current one, the index stays put and now shows the item that
                // followed it.
                if (currentIndex > i) {
                    currentIndex -= 1;
                }
            }
        }
        refreshTitleAndState();
        setupViewPager();
    }


    @Override
    public void onListLoaded(List<PhotoModel> emoticonList) {
        // Emoticons go to the pager as delivered, with no checked-index marking and no video
        // filtering.
        selectedPhotos = emoticonList;
        refreshTitleAndState();
        setupViewPager();
    }

    /**
     * Builds the same extras as launchFromFragment. The only difference is that the result comes
     * back to an Activity.
     */
    public static void launchFromActivity(boolean allowEdit, String chatId, String sessionId, String senderId, String messageId, boolean sendOriginal,
                                          Activity activity, String album, int posIndex, int[] selected, int requestCode) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", posIndex);
        bundle.putString("album", album);
        // Null or empty selections are left out, so onPhotosLoaded finds no "checked" key and
        // marks nothing.
        if (selected != null && selected.length > 0) {
            bundle.putSerializable("checked", selected);
        }
        bundle.putString("currentFigureID", chatId);
        bundle.putString("contactUserID", sessionId);
        bundle.putString("contactFigureID", senderId);
        bundle.putString("groupID", messageId);

        bundle.putBoolean("picOriginal", sendOriginal);//是否发送原图
        bundle.putBoolean("isTopicPhoto", allowEdit);
        intent.putExtras(bundle);
        // The preview opens without a transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, requestCode);

    }

    public static void launchFromFragment(boolean allowEdit, String chatId, String sessionId, String senderId, String messageId, boolean sendOriginal,
                                          Fragment fragment, String album, int posIndex, int[] selected, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), PhotoPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", posIndex);
        bundle.putString("album", album);
        if (selected != null && selected.length > 0) {
            bundle.putSerializable("checked", selected);
        }
        bundle.putString("currentFigureID", chatId);
        bundle.putString("contactUserID", sessionId);
        bundle.putString("contactFigureID", senderId);
        bundle.putString("groupID", messageId);

        bundle.putBoolean("picOriginal", sendOriginal);//是否发送原图
        bundle.putBoolean("isTopicPhoto", allowEdit);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Maps each selected model to its position in galleryList using indexOf, which compares with
     * equals. For example, gallery [a, b, c] with selected [c, a] gives [2, 0], and a model not in
     * the gallery gives -1. A null or empty selection returns null, not an empty array.
     */
    public static int[] selectedIndexes(List<PhotoModel> galleryList, List<PhotoModel> selectedList) {
        if (selectedList == null || selectedList.size() == 0) {
            return null;
        }
        int[] result = new int[selectedList.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = galleryList.indexOf(selectedList.get(i));
        }
        return result;
    }

}
