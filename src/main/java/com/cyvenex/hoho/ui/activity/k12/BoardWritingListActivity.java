/*
 * Shows the files of one board-writing folder in a four-column grid and opens a preview on tap.
 * onAuthStarted sends the list request for path through the controller that matches isCentralized,
 * then sets up the header and the grid. The reply comes back as a WEBRTC_MESSAGE_FOURTH event
 * carrying BoardWritingListResponse, and handleMessage turns each entry into a BoardFileInfo in
 * files. Tapping a file passes its path, the whole list as JSON, the device id and the mode to the
 * preview screen. The subclass binds the views and loads title, path, deviceId and isCentralized
 * before onAuthStarted runs.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.k12.webrtc.centralized.WebRtcMsgController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRtcRemoteController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardFileInfo;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessageType;
import com.cyvenex.hoho.ui.view.BoardFileAdapter;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName : BoardWritingListActivity
 * @Description : 显示对应文件夹里面的文件列表
 */
public class BoardWritingListActivity extends BaseActivity {

    /**
     * Bound by the subclass's onViewChanged before onAuthStarted uses them.
     */
    TopView topView;
    RecyclerView rvImage;

    /**
     * path is the folder whose files are requested, and title is shown as the header text.
     */
    String title, path;

    String deviceId;

    /**
     * Chooses WebRtcMsgController when true and WebRtcRemoteController when false.
     */
    boolean isCentralized = false;

    /**
     * Sends the request first; the controller is kept only in a local, since nothing else here
     * sends through it.
     */
    void onAuthStarted() {
        // region **********************初始化数据*************************
            if (!isCentralized) {
                WebRtcRemoteController remoteController = WebRtcRemoteController.getInstance(deviceId);
                remoteController.sendBoardWritingListRequest(path);
            } else {
                WebRtcMsgController msgController = WebRtcMsgController.getInstance(deviceId);
                msgController.sendBoardWritingListRequest(path);
            }
        // endregion

        // region **********************初始化header信息*************************

            topView.setAppTitle(title);
            topView.setLeftImgResource(R.drawable.icon_back);
            topView.setLeftBackListener();
        // endregion

        // region **********************初始化图片列表*************************

            rvImage.setHasFixedSize(true);
            // Files are laid out four to a row.
            rvImage.setLayoutManager(new GridLayoutManager(this, 4));
        // 列表数据在收到BoardWritingListResponse事件后再更新
            imageAdapter = new BoardFileAdapter(files, this.deviceId, this.isCentralized);
            // The whole list goes along as JSON with the tapped file's path, so the preview has
            // every path and the selected one.
            imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    BoardPreviewActivity_.intentBuilder(activity)
                            .setPath(files.get(position).path)
                            .setPathList(GsonUtil.toJson(files))
                            .setBoardDeviceId(deviceId)
                            .setCentralized(isCentralized)
                            .setType("tab_image")
                            .start();
                }
            });
            rvImage.setAdapter(imageAdapter);
        // endregion
    }

    private BoardFileAdapter imageAdapter;
    /**
     * Backing list shared with imageAdapter; handleMessage appends to it and then asks the adapter
     * to refresh.
     */
    List<BoardFileInfo> files = new ArrayList<>();

    // region ------------------------事件总栈-------------------------------------
    @Override
    public int[] getAutoEventIds() {
        // BOARD_WRITING_FILE is subscribed to but onEvent acts only on WEBRTC_MESSAGE_FOURTH.
        return new int[]{EventCenter.WEBRTC_MESSAGE_FOURTH, EventCenter.BOARD_WRITING_FILE};
    }

    @Override
    public void onEvent(int eventType, Object... eventParams) {
        // eventParams is expected to hold the message at index 0 and its type at index 1.
        if (EventCenter.WEBRTC_MESSAGE_FOURTH == eventType && eventParams != null) {
            // 板书的事件
            WebRtcMessage rtcMessage = (WebRtcMessage) eventParams[0];
            WebRtcMessageType messageType = (WebRtcMessageType) eventParams[1];
            // 处理返回数据
            handleMessage(messageType, rtcMessage);
        }
    }

    /**
     * Entries are appended and files is not cleared here, and there is no try/catch, so a failing
     * conversion stops the loop and the error leaves this method.
     */
    private void handleMessage(WebRtcMessageType messageType, WebRtcMessage rtcMessage) {
        if (messageType.equals(WebRtcMessageType.BoardWritingListResponse)) {
            ArrayList<LinkedTreeMap> datas = (ArrayList<LinkedTreeMap>) rtcMessage.param.data;
            for (LinkedTreeMap data : datas) {
                // The entry arrives as a Gson LinkedTreeMap, so it is written back to JSON and
                // parsed again as a BoardFileInfo.
                BoardFileInfo customer =  GsonUtil.fromJsonAuto(GsonUtil.toJson(data) , BoardFileInfo.class);
                files.add(customer);
            }
            // The adapter refresh is passed to AppContextUtils.post2 as a Runnable rather than
            // called directly.
            AppContextUtils.post2(new Runnable() {
                @Override
                public void run() {
                    imageAdapter.notifyDataSetChanged();
                }
            });
        }
    }
    // endregion
}
