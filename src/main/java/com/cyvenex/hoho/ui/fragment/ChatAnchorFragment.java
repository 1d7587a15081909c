/*
 * Runs a presenter screen that pages through slide images for one group's stage. The adapter list
 * holds a back slot at index 0, the stage state at index 1, and slide image ids from index 2,
 * shown in a horizontal two-row grid. When a file is picked on the phone, it is uploaded and its
 * id is cached per group. Images are then fetched in batches of 15 starting at page * 15, arriving
 * either by direct request or through events, and further batches load as the user scrolls.
 * Tapping a slide or the play button highlights it and asks the server to change the background.
 * This needs the stage to be ON, and slot 1 opens or closes the stage.
 */
package com.cyvenex.hoho.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.handler.PptToImageHandler;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.LectureChooseActivity_;
import com.cyvenex.hoho.ui.activity.QrCodeScanActivity_;
import com.cyvenex.hoho.ui.adapter.PptImageAdapter;
import com.cyvenex.hoho.ui.view.EmptyLoadMoreView;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.AudioPlayer;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.ContinuityDTO;
import hoho.appserv.common.service.facade.model.OfficeDataDTO;
import hoho.appserv.common.service.facade.model.enums.OfficeDataType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * PPT翻页主持
 *
 */
public class ChatAnchorFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The generated subclass assigns these view fields from the layout and sets them back to null
     * in onDestroyView, which is why several UI methods check them for null first.
     */
    RelativeLayout rootLayout;
    RecyclerView pptList;
    TextView selectText;
    TextView pageCountText;
    TextView playButton;
    FrameLayout loadingLayout;
    private BackListener backListener;
    private LocalGroupDTO group;
    private ContinuityDTO continuity;
    /**
     * Switches onSelectPptClick between clearing the loaded file and offering the two ways to pick
     * one.
     */
    private boolean pptSelected = false; // 之前是否有选中ppt
    /**
     * Adapter data: the first two entries are fixed slots, so slide image number n (counting from
     * 0) sits at index n + 2.
     */
    private ArrayList<String> pages;
    private PptImageAdapter adapter;
    /**
     * -1 means nothing is highlighted; otherwise it is an adapter position into pages.
     */
    private int selectedIndex = -1;
    /**
     * Id of the file whose images are shown. It is empty when no file is chosen, and it is
     * compared against incoming events so batches for another file are not appended.
     */
    private String fileId = "";
    /**
     * Batch number; each request starts at pageLoadIndex * 15, so batch 2 starts at image 30.
     */
    private int pageLoadIndex = 0; // 拉取图片开始位置
    private int totalPages = 0; // 总页数
    /**
     * Number of 15-image batches, computed once in onEvent as a rounded-up division; for 31 pages
     * it is 31 / 15 + 1 = 3.
     */
    private int loadPageCount = 0; // 总加载页数
    private int loadedCount = 0; // 已加载页数
    private String figureId; // 当前人物ID
    private String groupId; // 当前讲堂ID
    private String targetPage; // 目标页面

    /**
     * Called by the generated subclass after views are bound. Data is loaded first because the
     * adapter is built over the pages list that loadGroupData creates.
     */
    public void initViews() {
        loadGroupData();
        initAdapter();

    }

    /**
     * 加载讲堂数据
     */
    private void loadGroupData() {
        // Expects arguments carrying the figure and group ids. A missing bundle, or a group absent
        // from GroupCache, makes the lines below throw NullPointerException.
        Bundle bundle = getArguments();
        this.figureId = bundle.getString("currentFigureID");
        this.groupId = (String) bundle.get("groupID");
        group = GroupCache.getInstance().getGroup(groupId);
        pages = new ArrayList<>();
        // Inserting at 0 twice leaves ["", stage]: the back slot ends up at 0 and the stage slot
        // at 1.
        pages.add(0, group.getStage());
        pages.add(0, "");
        fileId = PptToImageHandler.readContent(groupId);
        // 从缓存中读取文件id,并拉取图片
        if (!TextUtils.isEmpty(fileId)) {
            fetchPageImages(pageLoadIndex);
        }

    }

    /**
     * 初始化列表
     */
    private void initAdapter() {
        // Orientation 0 is RecyclerView's horizontal, so items fill two rows and scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2, 0, false);
        adapter = new PptImageAdapter(pages, activity);
        adapter.setHasStableIds(true);
        // Paging is not active yet; setOnLoadMoreListener is attached only when the first batch
        // arrives.
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        pptList.setLayoutManager(layoutManager);
        pptList.setAdapter(adapter);
        // Taps are routed by position: 0 goes back, 1 toggles the stage, and anything else selects
        // a slide.
        pptList.addOnItemTouchListener(itemClickListener);
    }

    /**
     * Bound to the select text by the generated subclass. If a file is already loaded, this clears
     * it; otherwise it shows a two-item menu that leads to the file picker or the QR scanner.
     */
    void onSelectPptClick() {
        if (pptSelected) {
            resetPpt();
        } else {
            BottomMenuPopup menuPopup = new BottomMenuPopup(baseActivity, new String[]{getString(R.string.str_from_phone),
                    getString(R.string.str_from_pc)});
            menuPopup.show(rootLayout);
            menuPopup.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
                @Override
                public void onItemSelected(View view, int pos, String item) {
                    menuPopup.dismiss();
                    // Items are matched by their displayed text, so the labels passed to the popup
                    // and these comparisons must use the same string resources.
                    if (item.equals(getString(R.string.str_from_phone))) {
                        openFilePicker();
                    } else if (item.equals(getString(R.string.str_from_pc))) {
                        openQrScan();
                    }

                }
            });
        }

    }

    private void openFilePicker() {
        Intent chooseFile;
        Intent intent;
        chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        // Offers any application MIME type; the ppt, pptx or pdf extension is checked afterwards
        // in onActivityResult.
        chooseFile.setType("application/*");
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 6 must match the first branch in onActivityResult. If the chooser cannot
        // start, a toast is shown instead of crashing.
        try {
            intent = Intent.createChooser(chooseFile, AppContextUtils.getString2(R.string.str_select_ppt_tip));
            //使用startActivityForResult可以实现页面跳转并接收返回值
            startActivityForResult(intent, 6);
        } catch (Exception e) {
            showToast(getString(R.string.str_no_file_manager));
        }

    }

    /**
     * Opens the scanner activity with this screen's figure and group ids.
     */
    private void openQrScan() {
        QrCodeScanActivity_.intentBuilder(activity)
                .scanMode(4)
                .figureId(figureId)
                .groupId(groupId)
                .start();
    }

    /**
     * Bound to the play button. It moves the highlight forward one position and sends that slide
     * as the new background.
     */
    void nextPage() {
        // 讲堂未开启不能翻页
        if (!group.getStage().equals("ON")) {
            showTitle(R.string.str_open_anchor_mode);
            return;
        }

        // 如果显示的是最后一页，无法还翻页
        if (selectedIndex == adapter.getItemCount() - 1) {
            return;
        }

        // The first slide sits at index 2, after the two fixed slots: from -1 the first tap
        // selects 2, and later taps select 3, 4, and so on.
        if (selectedIndex < 0) { // 还未选中过任何页面
            selectedIndex = 2;
        } else {
            selectedIndex++;
        }
        adapter.setSelectedPosition(selectedIndex);
        adapter.notifyDataSetChanged();
        playButton.setText(R.string.str_next_page);
        switchBackground(groupId, figureId, pages.get(selectedIndex));

    }

    /**
     * 隐藏loading并追加PPT图片
     */
    void appendPages(List<String> list) {
        // Skips everything once onDestroyView has cleared the views, so a late callback appends
        // nothing.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
            // Runs before the empty check, so even a null or empty batch hides the spinner and
            // refreshes the select text from totalPages.
            updateSelectionUi(totalPages);

            if (list == null || list.size() == 0)
                return;

            pages.addAll(list);
            adapter.notifyDataSetChanged();
            // Ends the adapter's load-more state so a later scroll can request the next batch.
            adapter.loadMoreComplete();
        }

    }

    /**
     * 更换讲堂舞台
     *
     * @param stage
     */
    void replacePage(String stage) {
        // Only slot 1 is swapped, so slide positions and selectedIndex stay valid.
        pages.remove(1);
        pages.add(1, stage);
        adapter.notifyItemChanged(1);
    }

    /**
     * 更换UI显示
     *
     * @param count
     */
    void updateSelectionUi(int count) {
        // count is a page total. For example, 0 after resetPpt shows the select prompt, hides play
        // and blanks the count, while 12 shows the clear option, play and "12页".
        pptSelected = (count != 0);
        if (selectText != null) {
            selectText.setText(count == 0 ? R.string.str_select_ppt : R.string.str_clear_ppt);
            playButton.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            pageCountText.setText(count == 0 ? "" : String.valueOf(count) + "页");
        }

    }

    OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
            if (position == 0) { // 点击返回按钮
                if (backListener != null) {
                    backListener.onBack();
                }
            } else if (position == 1) { // 点击中间按钮
                // 关闭讲堂
                if (group.getStage().equals("ON")) {
                    int playState = AudioPlayer.getInstance().getPlayState();
                    // 录音时不让关闭
                    if (playState == 0) {
                        // Shows a one-button notice and returns, leaving the stage open.
                        new ConfirmDialog.Builder(getContext())
                                .setMessage(getString(R.string.tip_stop_record))
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                        return;
                    }

                    // 停止讲堂
                    BottomMenuPopup closePopup = new BottomMenuPopup(baseActivity, new String[]{
                            AppContextUtils.getString2(R.string.str_close_anchor_mode),
                            AppContextUtils.getString2(R.string.str_quit)
                    });
                    closePopup.show(rootLayout);
                    closePopup.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
                        @Override
                        public void onItemSelected(View view, int pos, String item) {
                            // Only the str_quit item dismisses the popup and ends the stage with
                            // the group's continuity id; the other item does nothing.
                            if (item.equals(getString(R.string.str_quit))) {
                                closePopup.dismiss();
                                stopStage(group.getContinuityId());
                            }
                        }
                    });
                } else {
                    // 开启讲堂
                    fetchUnstartedLectures();
                }
            } else { // 点击图片列表
                // 当前未开启讲堂
                if (!group.getStage().equals("ON")) {
                    showTitle(R.string.str_open_anchor_mode);
                    return;
                }
                // position comes straight from the adapter, so it indexes pages directly.
                selectedIndex = position;
                adapter.setSelectedPosition(selectedIndex);
                adapter.notifyDataSetChanged();
                playButton.setText(R.string.str_next_page);
                switchBackground(groupId, figureId, pages.get(position));
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // 选择PPT
        if (requestCode == 6) {
            // A null result, as on cancel, is ignored.
            if (result != null) {
                Uri selectedFile = result.getData();
                String file = FileUtils2.getPathFromUri(context, selectedFile);
                if (TextUtils.isEmpty(file)) {
                    showTitle(R.string.str_select_ppt_tip);
                } else {
                    // Takes the text after the last dot as the extension and compares it
                    // case-insensitively. For example, "deck.PPTX" gives "PPTX" and is accepted,
                    // while a path with no dot yields the whole path and is rejected.
                    String fileFormat = file.substring(file.lastIndexOf(".") + 1);
                    if (fileFormat.equalsIgnoreCase("ppt") || fileFormat.equalsIgnoreCase("pptx") ||
                            fileFormat.equalsIgnoreCase("pdf")) {
                        uploadPpt(new File(file));
                    } else {
                        showTitle(R.string.str_select_ppt_tip);
                    }

                }
            }
        }
        // 选择讲
        else if (requestCode == 1) {
            // 不使用之前的讲，新建一讲
            if (resultCode == 2) {
                startStage("");
            }
            // 重新使用之前面的讲
            else if (resultCode == 1) {
                // Request code 1 matches chooseLecture. The chosen lecture comes back as a
                // serialized extra, and its id reopens it; any other result code starts nothing.
                continuity = (ContinuityDTO) result.getSerializableExtra("continuityDTO");
                startStage(continuity.getContinuityId());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // targetPage is set through setTargetPage. If that id is already in pages, its slide is
        // highlighted and scrolled into view; otherwise nothing changes.
        if (!TextUtils.isEmpty(targetPage) && pages.contains(targetPage)) {
            int index = pages.indexOf(targetPage);
            selectedIndex = index;
            adapter.setSelectedPosition(index);
            adapter.notifyDataSetChanged();
            pptList.scrollToPosition(index);
            playButton.setText(R.string.str_next_page);
        }
    }

    /**
     * 上传PPT
     *
     * @param file
     */
    private void uploadPpt(File file) {
        // Stays visible until appendPages or showLoadError hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        FileTaskListener listener = new FileTaskListener() {
            @Override
            public void onSuccess(FileTask task) {
                super.onSuccess(task);
                // Caching the id per group lets loadGroupData resume fetching this file's images
                // next time the screen opens.
                fileId = task.getFileId();
                PptToImageHandler.saveContent(groupId, fileId);
                fetchPageImages(pageLoadIndex);
            }

            @Override
            public void onFail(FileTask task) {
                super.onFail(task);
                showLoadError();
            }

            @Override
            public void onException(FileTask task, Throwable cause) {
                super.onException(task, cause);
                showLoadError();
            }
        };
        FileUtils2.uploadFile(file.getPath(), listener);
    }

    /**
     * Runs on a background thread in the generated subclass. The request offset is page * 15, so
     * page 1 asks from image 15 onward.
     */
    void fetchPageImages(int page) {
        SyncApi.getInstance().officeToImage(fileId, figureId, groupId,
                figureId + groupId, page * 15, HHApplication.appContext,
                new SyncApi.CallBack() {
                    @Override
                    public void success(Object data) {
                        OfficeDataDTO dataDTO = (OfficeDataDTO) data;
                        handleOfficeData(dataDTO);
                    }

                    public void handleOfficeData(OfficeDataDTO dataDTO) {
                        // FAIL shows the error and SUCCESS with ids appends them. Any other
                        // status, or SUCCESS without ids, leaves the loading view as it is.
                        if (TextUtils.equals(dataDTO.getOfficeStatus(), OfficeDataType.FAIL.name())) {
                            showLoadError();
                        } else if (TextUtils.equals(dataDTO.getOfficeStatus(), OfficeDataType.SUCCESS.name())) {
                            if (dataDTO.getImgFileIds() != null) {
                                totalPages = dataDTO.getTotalPage();
                                // 第一次加载数据时，添加滚动监听
                                if (pageLoadIndex == 0) {
                                    adapter.setOnLoadMoreListener(ChatAnchorFragment.this, pptList);
                                }
                                appendPages(dataDTO.getImgFileIds());
                            }
                        }
                    }

                    @Override
                    public void failed(String errTip, int errCode) {
                        showLoadError();
                    }
                });
    }

    @Override
    public void onEvent(int eventId, Object... message) {
        // message[0] carries the file names. A null list shows an error and is still passed on, so
        // appendPages hides the spinner.
        if (eventId == EventCenter.EVENT_PPT_IMAGES) {
            ArrayList<String> filenames = (ArrayList<String>) message[0];
            if (filenames == null) {
                showTitle(R.string.str_select_ppt_error);
            }
            appendPages(filenames);
        } else if (eventId == EventCenter.EVENT_OFFICE_IMAGES) { //获取远程讲堂对应的office pptpath
            ArrayList<String> fileIds = (ArrayList<String>) message[0];
            if (fileIds == null) {
                showLoadError();
            } else {
                // message[3] is the file id and message[4] the page total as text; a non-numeric
                // total throws NumberFormatException.
                String receivedFileId = (String) message[3];
                String totalPage = (String) message[4];
                // 记录当前选择的文件
                if (TextUtils.isEmpty(fileId)) {
                    fileId = receivedFileId;
                    PptToImageHandler.saveContent(groupId, receivedFileId);
                }
                totalPages = Integer.valueOf(totalPage);
                // 计算加载总页数
                if (loadPageCount == 0) {
                    loadPageCount = totalPages / 15 +
                            (totalPages % 15 > 0 ? 1 : 0);
                }

                loadedCount = loadedCount + fileIds.size();
                // 第一次加载数据时，添加滚动监听
                if (pageLoadIndex == 0) {
                    adapter.setOnLoadMoreListener(this, pptList);
                }
                // A batch for a file other than the current one still updates the counters but is
                // not appended.
                if (TextUtils.equals(receivedFileId, fileId))
                    appendPages(fileIds);

            }
        }
    }

    @Override
    public int[] getPrimaryEvents() {
        return new int[]{EventCenter.EVENT_PPT_IMAGES, EventCenter.EVENT_OFFICE_IMAGES};
    }

    /**
     * The adapter calls this when the list scrolls to its end, once setOnLoadMoreListener has been
     * attached on the first batch.
     */
    @Override
    public void onLoadMoreRequested() {
        // 加载完该列表
        pptList.post(new Runnable() {
            @Override
            public void run() {
                // 列表前两项为图标和“开讲”
                final int imageSize = adapter.getData().size() - 2;
                // Example with totalPages 31: at 15 images, 15 < 31, so batch 1 (offset 15) is
                // requested; at 31 images, the footer is ended.
                if (imageSize >= totalPages) {
                    //数据全部加载完毕
                    adapter.loadMoreEnd(true);
                } else {
                    pageLoadIndex = pageLoadIndex + 1;
                    loadingLayout.setVisibility(View.VISIBLE);
                    fetchPageImages(pageLoadIndex);
                }
            }
        });

    }

    /**
     * 改变背景为相应PPT图片
     *
     * @param figureId
     * @param stageIndex
     */
    void switchBackground(final String groupID, String figureId, String stageIndex) {
        // Success and failure are only logged, so the local highlight is kept even if the server
        // call fails.
        SyncApi.getInstance().changeBackground(groupID, figureId, "", stageIndex, context,
                new SyncApi.CallBack() {
                    @Override
                    public void success(Object o) {
                        Boolean result = (Boolean) o;
                        handleResult(result);
                    }

                    public void handleResult(Boolean result) {
                        Logger2.info(tag, "changeBackground is successful");
                    }

                    @Override
                    public void failed(String errTip, int errCode) {
                        Logger2.error(tag, "errTip:" + errTip + "errCode:" + errCode);
                    }
                });

    }

    /**
     * 开启主持前获取未开始的讲
     */
    void fetchUnstartedLectures() {

        SyncApi.getInstance().getContinuityDTOUnstarted(figureId, groupId, context, new SyncApi.CallBack() {
            @Override
            public void success(Object o) {
                ArrayList<ContinuityDTO> continuityDTOs = (ArrayList<ContinuityDTO>) o;
                handleLectures(continuityDTOs);
            }

            public void handleLectures(ArrayList<ContinuityDTO> continuityDTOs) {
                // With no unstarted lectures, a new stage starts directly; otherwise the chooser
                // activity decides and reports back through onActivityResult.
                if (continuityDTOs == null || continuityDTOs.size() == 0) {
                    startStage("");
                } else {
                    chooseLecture(continuityDTOs);
                }

            }

            @Override
            public void failed(String errTip, int errCode) {
                showToast(getString(R.string.tip_get_lectures_unstarted_fail));
            }
        });

    }

    /**
     * 使用已有讲堂或开始新的讲堂
     */
    void chooseLecture(ArrayList<ContinuityDTO> continuityDTOs) {
        // Request code 1 must match the second branch in onActivityResult. The generated subclass
        // runs this on the main thread.
        LectureChooseActivity_.createIntentBuilder(ChatAnchorFragment.this)
                .figureId(figureId)
                .group(group)
                .continuities(continuityDTOs)
                .startForResult(1);
        baseActivity.slideInUp();

    }

    void startStage(String stageID) {
        SyncApi.getInstance().stageStart(groupId, figureId, stageID, context, new SyncApi.CallBack() {
            @Override
            public void success(Object o) {
                Boolean result = (Boolean) o;
                handleResult(result);
            }

            public void handleResult(Boolean result) {
                // Only a true result switches slot 1 to ON; false leaves the list unchanged and
                // shows nothing.
                if (result) {
                    replacePage("ON");
                }
            }

            @Override
            public void failed(String errTip, int errCode) {
                showTitle(R.string.str_open_error);
                Logger2.error(tag + "stageOn-errTip", errTip + "errCode:" + errCode);
            }
        });
    }

    void stopStage(String stageID) {
        SyncApi.getInstance().stageEnd(groupId, figureId, stageID, context, new SyncApi.CallBack() {
            @Override
            public void success(Object o) {
                Boolean result = (Boolean) o;
                handleResult(result);
            }

            public void handleResult(Boolean result) {
                // The slides are cleared whatever the result, and only a true result switches slot
                // 1 to OFF.
                resetPpt();
                if (result) {
                    replacePage("OFF");
                }
                Logger2.debug(tag, "stage off -- >" + group.getContinuityId());
            }

            @Override
            public void failed(String errTip, int errCode) {
                showTitle(R.string.str_close_error);
                Logger2.error(tag + "stageOn-errTip", errTip + "errCode:" + errCode);
            }
        });
    }


    /**
     * Guarded on the view so a network callback arriving after onDestroyView shows nothing.
     */
    void showLoadError() {
        if (loadingLayout != null) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.setVisibility(View.GONE);
            }
            showTitle(R.string.str_select_ppt_error);
        }
    }

    /**
     * 清空显示，重置图片
     */
    void resetPpt() {
        // Clears the server background, the cached file id and the list, then restores the two
        // fixed slots in the same order as loadGroupData.
        switchBackground(groupId, figureId, ""); // 清空讲堂背景
        PptToImageHandler.deleteContent(groupId);
        pages.clear();
        pages.add(0, group.getStage());
        pages.add(0, "");
        adapter.notifyDataSetChanged();
        // Counters return to their initial values, so the next file fetches from batch 0 and
        // nextPage starts at index 2.
        pageLoadIndex = 0;
        selectedIndex = -1;
        fileId = "";
        // Stops the footer from requesting more batches for the cleared file.
        adapter.loadMoreEnd(true);
        updateSelectionUi(0);
    }

    /**
     * 列表体现位置
     *
     * @param page
     */
    public void setTargetPage(String page) {
        // Read only in onResume, and only when that page id is already loaded.
        targetPage = page;
    }

    /**
     * Invoked when position 0 is tapped; if left unset, the tap does nothing.
     */
    public void setBackListener(BackListener listener) {
        backListener = listener;
    }

    public interface BackListener {
        void onBack();
    }
}
