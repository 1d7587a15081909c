/*
 * Lists the files, or logs, that a remote board device reports, grouped into file, image, video
 * and voice tabs. Once the views are bound, onAuthStarted sends a request through one of two
 * controllers, chosen by isCentralized, and sets up the list. The reply arrives as a
 * WEBRTC_MESSAGE_SECOND event. handleResponse converts each entry, and addFile sorts it by its
 * type into one of four category lists. refreshList then copies the list for currentTab into
 * displayList, which the adapter renders. Tab clicks change currentTab and recolor the tabs before
 * refreshing, and tapping an item opens a preview that gets the whole displayed list.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import com.cyvenex.hoho.ui.adapter.BoardFileAdapter;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.StringMatchUtils;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class BoardFileActivity extends BaseActivity {

    /**
     * These view fields are package-visible so the generated subclass can assign them from the
     * layout before onAuthStarted runs.
     */
    TopView topView;
    TextView fileTab;
    TextView imageTab;
    TextView videoTab;
    TextView voiceTab;
    RecyclerView recyclerView;
    View typeLayout;

    /**
     * These three values come from intent extras read by the subclass. The booleans stay false
     * when an extra is absent.
     */
    String boardDeviceId;
    boolean isCentralized = false;
    boolean isLog = false;

    private WebRtcRemoteController remoteController;
    private WebRtcMsgController msgController;
    private BoardFileAdapter adapter;
    /**
     * The adapter is built with this instance, so refreshList clears and refills it in place
     * rather than reassigning it.
     */
    private List<BoardFileInfo> displayList = new ArrayList<>();
    private List<BoardFileInfo> fileList = new ArrayList<>();
    private List<BoardFileInfo> imageList = new ArrayList<>();
    private List<BoardFileInfo> videoList = new ArrayList<>();
    private List<BoardFileInfo> voiceList = new ArrayList<>();

    /**
     * Must be one of the four keys handled in refreshList. It is also passed to the preview as its
     * type.
     */
    private String currentTab = "tab_file";

    /**
     * Runs once the views are bound. It must come before any refreshList, since the adapter is
     * only created here and refreshList dereferences it.
     */
    void onAuthStarted() {
        topView.setAppTitle(isLog?AppContextUtils.getString2(R.string.str_board_log):AppContextUtils.getString2(R.string.str_board_file));
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        if (isLog) {
            typeLayout.setVisibility(View.GONE);
        }

        // In centralized mode, isLog picks the log or the file request. The direct remote
        // controller path sends only the file request.
        if (!isCentralized) {
            remoteController = WebRtcRemoteController.getInstance(boardDeviceId);
            remoteController.sendRemoteAction(WebRtcMessageType.BoardFileRequest);
        } else {
            msgController = WebRtcMsgController.getInstance(boardDeviceId);
            if (isLog) {
                msgController.sendRemoteAction(WebRtcMessageType.BoardLogRequest);
            }else {
                msgController.sendRemoteAction(WebRtcMessageType.BoardFileRequest);
            }
        }
        adapter = new BoardFileAdapter(displayList, boardDeviceId, isCentralized);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes displayList, which is exactly what the adapter shows. The whole
                // current-tab list is serialized to JSON for the preview.
                BoardPreviewActivity_.intentBuilder(activity).setPath(displayList.get(position).path).setPathList(GsonUtil.toJson(displayList)).setBoardDeviceId
                        (boardDeviceId).setCentralized(isCentralized).setType(currentTab).start();

            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int[] getAutoEventIds() {
        return new int[]{
                EventCenter.WEBRTC_MESSAGE_SECOND,
        };
    }

    @Override
    public void onEvent(int eventId, Object... args) {
        if (eventId == EventCenter.WEBRTC_MESSAGE_SECOND && args != null) {
            WebRtcMessage event = (WebRtcMessage) args[0];
            WebRtcMessageType type = (WebRtcMessageType) args[1];
            if (type.equals(WebRtcMessageType.BoardFileResponse)|| type.equals(WebRtcMessageType.BoardLogResponse)) {
                handleResponse(event);
            }

        }
    }

    /**
     * param.data holds Gson-parsed maps, so each is serialized and parsed again as BoardFileInfo.
     * An entry that fails conversion is skipped while the rest are still added. New entries are
     * appended to the existing category lists.
     */
    private void handleResponse(WebRtcMessage message) {
        // Each entry arrives as a parsed map; re-serialize it to read it as a BoardFileInfo
        for (LinkedTreeMap element : (ArrayList<LinkedTreeMap>) (ArrayList) message.param.data) {
            try {
                BoardFileInfo info = (BoardFileInfo) GsonUtil.fromJsonAuto(GsonUtil.toJson(element), BoardFileInfo.class);
                addFile(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Refreshes once after the whole batch, not once per entry.
        refreshList();
    }

    void refreshList() {
        displayList.clear();
        // A currentTab value outside these four cases leaves the display empty.
        switch (currentTab) {
            case "tab_file":
                displayList.addAll(fileList);
                break;
            case "tab_image":
                displayList.addAll(imageList);
                break;
            case "tab_video":
                displayList.addAll(videoList);
                break;
            case "tab_voice":
                displayList.addAll(voiceList);
                break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Matches on the type field. For example, "jpg" goes to imageList, "mp3" to voiceList and
     * "mp4" to videoList. Anything unlisted, such as "pdf", falls through to fileList.
     */
    private void addFile(BoardFileInfo info) {
        Logger2.error(tag, "addFile, file name ：" + info.toString());
        if (StringMatchUtils.anyEquals(info.type, "png", "jpg", "jpeg", "gif")) {
            imageList.add(info);
        } else if (StringMatchUtils.anyEquals(info.type, "amr", "mp3", "ogg")) {
            voiceList.add(info);
        } else if (StringMatchUtils.anyEquals(info.type, "mp4", "3gp", "rmvb")) {
            videoList.add(info);
        } else {
            fileList.add(info);
        }
    }

    /**
     * Each tab id marks its own tab selected and the other three unselected. An unmatched id keeps
     * currentTab but still refreshes.
     */
    void onTabClick(View v) {
        switch (v.getId()) {
            case R.id.tv_file:
                setTabSelected(fileTab, true);
                setTabSelected(imageTab, false);
                setTabSelected(videoTab, false);
                setTabSelected(voiceTab, false);

                currentTab = "tab_file";
                break;
            case R.id.tv_image:
                setTabSelected(fileTab, false);
                setTabSelected(imageTab, true);
                setTabSelected(videoTab, false);
                setTabSelected(voiceTab, false);

                currentTab = "tab_image";
                break;
            case R.id.tv_video:
                setTabSelected(fileTab, false);
                setTabSelected(imageTab, false);
                setTabSelected(videoTab, true);
                setTabSelected(voiceTab, false);

                currentTab = "tab_video";
                break;
            case R.id.tv_voice:
                setTabSelected(fileTab, false);
                setTabSelected(imageTab, false);
                setTabSelected(videoTab, false);
                setTabSelected(voiceTab, true);

                currentTab = "tab_voice";
                break;
        }
        refreshList();
    }

    /**
     * Selected tabs use the color_333333 resource and unselected tabs use color_999999.
     */
    private void setTabSelected(TextView v, boolean selected) {
        v.setTextColor(selected ? AppContextUtils.getColor2(R.color.color_333333) : AppContextUtils.getColor2(R.color.color_999999));
    }

}
