/*
 * Previews a file message by placing a FileMessageDetailFragment inside fl_file_detail. The string
 * fields are filled from launch extras by the subclass, and the subclass calls onAuthStarted after
 * binding fileDetailContainer.
 */
package com.cyvenex.hoho.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.fragment.msgdetail.FileMessageDetailFragment;
import com.cyvenex.hoho.ui.fragment.msgdetail.FileMessageDetailFragment_;
import com.cyvenex.hoho.utils.FileUtils2;

public class FilePreviewActivity extends BaseActivity {

    /**
     * 文件真实名称
     */
    String fileName;

    /**
     * 文件大小
     */
    String fileSize;

    /**
     * 文件id
     */
    String fileId;

    /**
     * 本地文件路径
     */
    String localFilePath;

    /**
     * 出处 用户id
     */
    String figureId;

    /**
     * 出处 群id
     */
    String groupId;

    void finishPreview(){
        finish();
    }

    FrameLayout fileDetailContainer;
    void onAuthStarted() {

        // The fragment's name and local path both come from fileId: the name is
        // FileUtils2.getFileName(fileId), and the path is FileUtils2.filesDir plus that name. The
        // fileName and localFilePath fields are not read here.
        FileMessageDetailFragment fragment = FileMessageDetailFragment_.refreshFileState().fileName(FileUtils2.getFileName(fileId)).
                fileId(fileId).
                localFilePath(FileUtils2.filesDir+FileUtils2.getFileName(fileId)).figureId(figureId).
                groupId(groupId
        ).build();

        fileDetailContainer.setVisibility(View.VISIBLE);
        // replace swaps out any fragment already in the container, so a repeated onAuthStarted
        // does not stack previews.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_file_detail, fragment).commit();
    }

}
