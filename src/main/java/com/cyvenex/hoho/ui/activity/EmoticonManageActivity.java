/*
 * Shows the image files in the emoticon folder as a grid. In select mode the user can delete them,
 * and through the photo selector the user can import new ones. onAuthStarted wires the top bar and
 * the first adapter. Every mode switch, deletion or import then replaces the adapter with an empty
 * one and calls reloadEmoticons. That method lists the folder on a worker thread and passes the
 * result back through a Handler to listCallback, which fills the adapter. selectedPhotos is shared
 * by the check callback, the list callback, deletion and back navigation.
 */
package com.cyvenex.hoho.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.ui.adapter.PhotoAdapter;
import com.cyvenex.hoho.ui.view.PhotoGridItemView;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.BitmapSaver;
import com.cyvenex.hoho.utils.FileUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.crop.BitmapCropper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmoticonManageActivity extends BaseActivity implements View.OnClickListener, PhotoGridItemView.OnPhotoCheckChangeListener,
        PhotoGridItemView.OnPhotoPositionClickListener {
    /**
     * Each new PhotoAdapter and loadEmoticons receive this value. In mode 0 the grid has a leading
     * "add" item, so grid positions are one ahead of the file list.
     */
    private int selectMode = 0;//0-普通模式, 1-选择模式

    TopView topView;
    GridView gridView;
    TextView deleteView;
    RelativeLayout bottomToolbar;

    private PhotoAdapter adapter;
    /**
     * Created in onAuthStarted, so it is null before that runs. contains and remove match entries
     * with PhotoModel.equals.
     */
    public ArrayList<PhotoModel> selectedPhotos;
    private String albumName;

    /**
     * Runs on the thread that created the Handler in reloadEmoticons. Photos equal to a selected
     * entry are marked checked again before the adapter gets the list, and then the grid scrolls
     * back to the top.
     */
    private EmoticonListCallback listCallback = new EmoticonListCallback() {
        @Override
        public void onListLoaded(List<PhotoModel> photoList) {
            for (PhotoModel photo : photoList) {
                if (selectedPhotos.contains(photo)) {
                    photo.setChecked(true);
                }
            }
            adapter.setItems(photoList);
            gridView.smoothScrollToPosition(0);
        }
    };

    /**
     * Dereferences topView, gridView, deleteView and bottomToolbar, so those views must already be
     * bound; the subclass calls this right after looking them up.
     */
    void onAuthStarted() {
        albumName = "emoticonlist";
        selectedPhotos = new ArrayList<>();
        topView.setAppTitle(getResources().getString(R.string.emoticon_manage));
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setRightText(R.string.delete);
        // 0 is the value of View.VISIBLE.
        topView.setRightLayoutVisibility(0);
        topView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Toggles between the two modes. Both branches rebuild the adapter, because the adapter
        // receives the mode only at construction.
        topView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode == 0) {
                    topView.setRightText(R.string.cancel);
                    bottomToolbar.setVisibility(View.VISIBLE);
                    selectMode = 1;
                    // The new adapter starts empty, so the grid shows nothing until the reload
                    // delivers the list.
                    adapter = new PhotoAdapter(EmoticonManageActivity.this, new ArrayList<PhotoModel>(), EmoticonManageActivity.this, EmoticonManageActivity.this, selectMode);
                    gridView.setAdapter(adapter);
                    reloadEmoticons(selectMode);
                } else {
                    topView.setRightText(R.string.delete);
                    bottomToolbar.setVisibility(View.GONE);
                    selectMode = 0;
                    adapter = new PhotoAdapter(EmoticonManageActivity.this, new ArrayList<PhotoModel>(), EmoticonManageActivity.this, EmoticonManageActivity.this, selectMode);
                    gridView.setAdapter(adapter);
                    reloadEmoticons(selectMode);
                }
            }
        });
        bottomToolbar.setVisibility(View.GONE);
        deleteView.setOnClickListener(this);
        adapter = new PhotoAdapter(this, new ArrayList<PhotoModel>(), this, this, selectMode);
        gridView.setAdapter(adapter);
        reloadEmoticons(selectMode);
    }

    /**
     * 重新加载数据
     *
     * @param mode:0-normal,1-multiSelect
     */
    private void reloadEmoticons(final int mode) {
        // The Handler is built without a Looper argument, so it binds to the calling thread.
        // reloadEmoticons must therefore be called from a thread with a Looper, here the UI
        // thread.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                listCallback.onListLoaded((List<PhotoModel>) msg.obj);
            }
        };
        // Listing the folder happens off the UI thread. Only the finished list crosses back, as
        // msg.obj.
        new Thread(new Runnable() {
            public void run() {
                List<PhotoModel> emoticonList = loadEmoticons(mode);
                Message msg = new Message();
                msg.obj = emoticonList;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * load Emoticon list
     */
    public List<PhotoModel> loadEmoticons(int mode) {
        // Builds the list in grid order. For a folder holding a.webp and b.gif in mode 0, the
        // result is ["add", faceDir+"a.webp", faceDir+"b.gif"]. In mode 1 it is the same list
        // without "add".
        List<PhotoModel> photoList = new ArrayList<>();
        PhotoModel pm = new PhotoModel();
        if (mode == 0) {
            pm.setOriginalPath("add");//标识+
            photoList.add(0, pm);
        }
        List<String> list = FileUtils2.listFileNames(FileUtils2.faceDir);
        // A null or empty listing returns just the placeholder in mode 0, and an empty list in
        // mode 1.
        if (list == null || list.size() == 0) {
            return photoList;
        } else {
            for (int i = 0; i < list.size(); i++) {
                PhotoModel facePhoto = new PhotoModel();
                facePhoto.setOriginalPath(FileUtils2.faceDir + list.get(i));
                photoList.add(facePhoto);
            }
        }
        return photoList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                deleteSelected();
                // The count label is cleared even when deleteSelected only showed its toast.
                deleteView.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * delete the selected files
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void deleteSelected() {
        // With nothing selected, the user only sees a tip and the activity stays in select mode.
        if (selectedPhotos.size() == 0) {
            Toast.makeText(this, R.string.tip_select_image, Toast.LENGTH_SHORT).show();
        } else {
            //删除选中文件
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String filePath = selectedPhotos.get(i).getOriginalPath();
                // Files are deleted by the path stored when the list was loaded.
                FileUtils2.getInstance().deleteFile(filePath);
            }
            // After deleting, the selection is dropped and the screen returns to normal mode. The
            // reload then brings the "add" item back and leaves out the removed files.
            selectedPhotos.clear();
            topView.setRightText(R.string.delete);
            bottomToolbar.setVisibility(View.GONE);
            selectMode = 0;
            adapter = new PhotoAdapter(this, new ArrayList<PhotoModel>(), EmoticonManageActivity.this, EmoticonManageActivity.this, selectMode);
            gridView.setAdapter(adapter);
            reloadEmoticons(selectMode);
        }
    }

    @Override
    public void onPositionClick(int position) {
        // Position 0 is the "add" placeholder only in normal mode; in select mode it is a real
        // image.
        if (position == 0 && selectMode == 0) {
            // the "add" item opens the photo selector; its result arrives with result code 8
            Intent intent = new Intent(EmoticonManageActivity.this, PhotoSelectorActivity.class);
            intent.putExtra("EMOTICON_ADD", "emoticon_add");
            startActivityForResult(intent, 8);
            return;
        } else {
            Bundle bundle = new Bundle();
            if (selectMode == 0) {
                // Normal mode subtracts the placeholder: grid position 3 previews image index 2.
                // Select mode has no placeholder, so the position is passed unchanged.
                bundle.putInt("position", position - 1);
            } else {
                bundle.putInt("position", position);
            }
            // albumName is set to "emoticonlist" in onAuthStarted.
            bundle.putString("album", albumName);
            FileUtils.startActivity(this, PhotoPreviewActivity.class, bundle);
        }
    }

    @Override
    public void onCheckChanged(PhotoModel photoModel, CompoundButton button, boolean isChecked) {
        // Checking adds the photo only once. Unchecking removes one equal entry, if present.
        if (isChecked) {
            if (!selectedPhotos.contains(photoModel)) {
                selectedPhotos.add(photoModel);
            }
        } else {
            selectedPhotos.remove(photoModel);
        }
        // With two photos selected, the label reads the delete text followed by parentheses_1
        // formatted with "2". With none selected, it is blank.
        if (selectedPhotos.size() > 0) {
            deleteView.setText(getString(R.string.delete) + String.format(getString(R.string.parentheses_1), selectedPhotos.size() + ""));
        } else {
            deleteView.setText("");
        }
    }

    /**
     * Back always clears the selection and returns result code 27 with an empty Intent. The
     * slide-out animation is started after finish.
     */
    @Override
    public void onBackPressed() {
        selectedPhotos.clear();
        deleteView.setText("");
        setResult(27, new Intent());
        finish();
        slideOutDown();
    }

    /**
     * Code 8 is matched on resultCode alone, whatever the requestCode, and the other two cases are
     * checked afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // photos picked in the selector are copied or converted into the emoticon folder
        if (resultCode == 8) {
            // A null Intent returns at once without reloading. Null extras or a null list skip the
            // import but still reach the reload below.
            if (data == null) return;
            if (data.getExtras() != null) {
                List<PhotoModel> photoList = (List<PhotoModel>) data.getExtras().getSerializable("photoList");
                if (photoList != null) {
                    for (int i = 0; i < photoList.size(); i++) {
                        String path = photoList.get(i).getOriginalPath();
                        File file = new File(path);
                        // Paths whose file no longer exists are skipped silently.
                        if (file.exists()) {
                            // Decodes the image sampled against 1080 by 1920 and applies the
                            // rotation read from the file. If decoding yields null, the bitmap
                            // carried by the PhotoModel is used instead.
                            Bitmap bitmap = BitmapCropper.rotateBitmap(BitmapCropper.readRotation(file), ImageUtils.decodeSampledFileSize(path, 1080, 1920));
                            if (bitmap == null) {
                                bitmap = photoList.get(i).getmBitmap();
                            }
                            String fileName = "";
                            if (path.endsWith(".gif")) {
                                // Keeps the source base name and forces the extension, e.g.
                                // "/a/b/cat.jpg" becomes "cat.webp" and "/a/b/dog.gif" stays
                                // "dog.gif"; a name without a dot is kept whole.
                                fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + ".gif";
                            } else {
                                String name = path.substring(path.lastIndexOf("/") + 1);
                                fileName = (name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name) + ".webp";
                            }
                            // The destination File is used only by the BitmapSaver branch; the
                            // other branches pass the folder and name as strings.
                            File dstFile = new File(FileUtils2.faceDir + fileName);
                            // A GIF is copied unchanged, and only when no file of that name exists
                            // yet, so a repeated import keeps the first copy.
                            if (fileName.endsWith(".gif")) {
                                if (!FileUtils2.getInstance().fileExists(FileUtils2.faceDir + fileName)) {
                                    FileUtils2.getInstance().copyFile(path, FileUtils2.faceDir + fileName);
                                }
                            } else {
                                // A .webp source is re-encoded through savePngQuality80 only when
                                // the name is still free. Any other source goes to BitmapSaver
                                // with the destination file.
                                if (path.endsWith(".webp")||path.endsWith(".gif")) {
                                    if (!FileUtils2.getInstance().fileExists(FileUtils2.faceDir + fileName)) {
                                        ImageUtils.savePngQuality80(bitmap, FileUtils2.faceDir, fileName);
                                    }
                                } else {
                                    BitmapSaver.getInstance(context).save(bitmap, dstFile);
                                }
                            }
                        }
                    }
                }
            }
            // After an import the grid is rebuilt in the current mode so new files appear.
            adapter = new PhotoAdapter(this, new ArrayList<PhotoModel>(), EmoticonManageActivity.this, EmoticonManageActivity.this, selectMode);
            gridView.setAdapter(adapter);
            reloadEmoticons(selectMode);
        }
        // This pair of codes only triggers a reload and keeps the current adapter.
        if (requestCode == 1000 && resultCode == 100) {
            reloadEmoticons(selectMode);
        } else if (requestCode == 10002 && resultCode == RESULT_OK) {
            // A file at FileUtils.photoFile is added to the selection as checked and reported to
            // the media scanner. It is then inserted at grid index 1, right after position 0.
            if (FileUtils.photoFile != null && FileUtils.photoFile.exists()) {
                String path = FileUtils.photoFile.getAbsolutePath();
                PhotoModel photoModel = new PhotoModel();
                photoModel.setChecked(true);
                photoModel.setOriginalPath(path);
                selectedPhotos.add(photoModel);
                //refresh the phone Gallery
                MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
                if (selectedPhotos.size() > 0) {
                    deleteView.setText(getString(R.string.delete) + String.format(getString(R.string.parentheses_1), selectedPhotos.size() + ""));
                    adapter.insertItem(1, photoModel);
                } else {
                    deleteView.setText(R.string.delete);
                    adapter.addItem(photoModel);
                }
            }
        }
    }

    /**
     * Receives the list produced by loadEmoticons on the UI thread; listCallback is its only
     * implementation here.
     */
    public interface EmoticonListCallback {
        void onListLoaded(List<PhotoModel> list);
    }
}
