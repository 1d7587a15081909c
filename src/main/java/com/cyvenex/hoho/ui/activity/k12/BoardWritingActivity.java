/*
 * Shows the board-writing dates and folders held on a remote device and lets the user open one
 * folder. onAuthStarted sets up the header and picks the controller pair that matches
 * isCentralized. It asks the device for its dates and builds a date strip and a folder list on the
 * shared dates and folders lists. Replies come back as WEBRTC_MESSAGE_THIRD events and pass
 * through onEvent to handleMessage. A date reply refills the dates, selects the first one and asks
 * for its folders, and a folder reply refills the folders. The subclass must bind the views and
 * load deviceId and isCentralized before onAuthStarted runs.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.k12.webrtc.centralized.CentralizedFileController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.centralized.WebRtcMsgController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRtcFileController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRtcRemoteController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardDate;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardFolder;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessageType;
import com.cyvenex.hoho.ui.adapter.BoardDateAdapter;
import com.cyvenex.hoho.ui.adapter.BoardFolderAdapter;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.GsonUtil;

import java.util.ArrayList;

/**
 * @ClassName : BoardWritingActivity
 * @Description : 课堂板书
 */
public class BoardWritingActivity extends BaseActivity {

    /**
     * Bound by the subclass's onViewChanged just before onAuthStarted is called, so they are null
     * until then.
     */
    TopView topView;
    RecyclerView rvDate, rvFile;

    /**
     * Read from the "boardDeviceId" extra and passed to every controller getInstance call, so each
     * request goes to that device.
     */
    String deviceId;

    private WebRtcRemoteController remoteController;
    private WebRtcMsgController msgController;

    /**
     * Read from the "isCentralized" extra; false uses WebRtcRemoteController and
     * WebRtcFileController, true uses WebRtcMsgController and CentralizedFileController.
     */
    boolean isCentralized = false;

    void onAuthStarted() {
        /*************** 初始化Header信息 ***************/
        topView.setAppTitle(R.string.str_board_writing);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        // Only the controller for the chosen mode is assigned; the other field stays null, so
        // every later send must branch on the same flag.
        if (!isCentralized) {
            remoteController = WebRtcRemoteController.getInstance(deviceId);
            remoteController.sendRemoteAction(WebRtcMessageType.BoardWritingDateRequest);
            // The returned file controller is not stored here; only the call for this device id is
            // made.
            WebRtcFileController.getInstance(deviceId);
        } else {
            msgController = WebRtcMsgController.getInstance(deviceId);
            msgController.sendRemoteAction(WebRtcMessageType.BoardWritingDateRequest);
            CentralizedFileController.getInstance(deviceId);
        }

        /*************** 初始化日期信息 ***************/
        dateAdapter = new BoardDateAdapter(dates);
        // Tapping a date marks it selected and asks for that day's folders by its dayTime; the
        // reply arrives as BoardWritingTimeResponse and replaces the folder list.
        dateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dateAdapter.selectItem(position);
                if (!isCentralized) {
                    remoteController.sendBoardWritingTimeRequest(dateAdapter.getItem(position).dayTime);
                } else {
                    msgController.sendBoardWritingTimeRequest(dateAdapter.getItem(position).dayTime);
                }
            }
        });
        // Dates are laid out as a horizontal strip.
        rvDate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvDate.setAdapter(dateAdapter);

        /*************** 初始化文件夹列表信息 ***************/
        folderAdapter = new BoardFolderAdapter(folders);
        // The adapter was built on folders itself, so a click position indexes the same list
        // directly.
        folderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openFolder(folders.get(position));
            }
        });
        rvFile.setLayoutManager(new LinearLayoutManager(this));
        rvFile.setAdapter(folderAdapter);
    }

    /**
     * Builds the list screen title from name and count, e.g. name "Math" with count 3 gives "Math
     * (3)"; the path, device id and mode let that screen repeat the request against the same
     * device.
     */
    private void openFolder(BoardFolder boardFolder) {
        String title = boardFolder.name + " " + String.format("(%s)", boardFolder.count + "");
        BoardWritingListActivity_.intentBuilder(this)
                .setTitle(title)
                .setPath(boardFolder.path)
                .setDeviceId(deviceId)
                .setCentralized(isCentralized)
                .start();
    }

    /**
     * Backing lists handed to the adapters; handleMessage clears and refills them in place, so the
     * adapters see new data after notifyDataSetChanged.
     */
    ArrayList<BoardDate> dates = new ArrayList<>();
    ArrayList<BoardFolder> folders = new ArrayList<>();

    private BoardDateAdapter dateAdapter;
    private BoardFolderAdapter folderAdapter;

    // region ------------------------事件总栈-------------------------------------
    @Override
    public int[] getAutoEventIds() {
        // Only WEBRTC_MESSAGE_THIRD events reach onEvent for this screen.
        return new int[]{EventCenter.WEBRTC_MESSAGE_THIRD};
    }

    @Override
    public void onEvent(int eventType, Object... eventParams) {
        // eventParams is expected to hold the message at index 0 and its type at index 1; other
        // shapes fail the casts below.
        if (EventCenter.WEBRTC_MESSAGE_THIRD == eventType && eventParams != null) {
            // 板书的事件
            WebRtcMessage rtcMessage = (WebRtcMessage) eventParams[0];
            WebRtcMessageType messageType = (WebRtcMessageType) eventParams[1];
            // 处理返回数据
            handleMessage(messageType, rtcMessage);
        }
    }
    // endregion


    // region ------------------------事件处理转发-------------------------------------
    void handleMessage(WebRtcMessageType messageType, WebRtcMessage rtcMessage) {
        if (messageType.equals(WebRtcMessageType.BoardWritingDateResponse)) {
            // The date reply's data is cast to a String[], and each string becomes one BoardDate.
            String[] datas = (String[]) rtcMessage.param.data;
            dates.clear();
            for (int i = 0; i < datas.length; i++) {
                String dateStr = datas[i];
                BoardDate date = new BoardDate(dateStr);
                // The first date is selected and its folders are requested at once, e.g.
                // ["d1","d2"] selects d1 and sends a folder request for d1; an empty array leaves
                // the strip empty and sends nothing.
                if (i == 0) {
                    date.isSelect = true;
                    if (!isCentralized) {
                        remoteController.sendBoardWritingTimeRequest(dateStr);
                    } else {
                        msgController.sendBoardWritingTimeRequest(dateStr);
                    }
                }
                dates.add(date);
            }
            dateAdapter.notifyDataSetChanged();
        } else if (messageType.equals(WebRtcMessageType.BoardWritingTimeResponse)) {
            // Each folder entry arrives as a Gson LinkedTreeMap, so it is written back to JSON and
            // parsed again as a BoardFolder.
            folders.clear();
            ArrayList<LinkedTreeMap> datas = (ArrayList<LinkedTreeMap>) rtcMessage.param.data;
            for (LinkedTreeMap file : datas) {
                try {
                    String json = GsonUtil.toJson(file);
                    BoardFolder boardFolder = GsonUtil.fromJsonAuto(json, BoardFolder.class);
                    folders.add(boardFolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            folderAdapter.notifyDataSetChanged();
        }
    }
    // endregion
}
