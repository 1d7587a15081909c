/*
 * Fills in a group lecture (a continuity) and sends it to the server in one of three modes: a new
 * lecture, editing an existing one loaded by id, or saving a finished session handed in as
 * newContinuity. The form state lives in fields (expectTime, duration, speakers, imageUrl,
 * allowForward). The pickers, the speaker and photo pickers' results and the cover upload fill
 * those fields, and submit checks them in order before copying them into a ContinuityDTO.
 * Creating, also used for saving, puts the new id into a locally built chat message and posts an
 * event; editing updates the existing chat message and its stored content. initViews branches on
 * mode and reads group, so those fields and the views must be set before it runs.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.core.cache.GroupManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.SpeakerModel;
import com.cyvenex.hoho.ui.adapter.SpeakerAdapter;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.DateTimePickerDialog;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.BitmapSaver;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.DefaultAvatars;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.crop.BitmapCropper;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.ContinuityDTO;
import hoho.appserv.common.service.facade.model.enums.GroupType;
import hoho.message.Protocol;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LectureCreateActivity extends BaseActivity {

    TopView topView;
    SettingItemLayout headerItem;
    EditText titleInput;
    SettingItemLayout startTimeItem;
    SettingItemLayout durationItem;
    RecyclerView speakerList;
    SimpleDraweeView coverView;
    ImageView placeholderIcon;
    EditText summaryInput;
    ScrollView scrollView;
    RelativeLayout contentLayout;
    ImageView allowForwardSwitch;

    /**
     * Lecture lengths in minutes, matched by index to the labels of R.array.duration_lecture that
     * pickDuration shows; choosing label 2 stores 120.
     */
    private static final int[] DURATION_MINUTES = {30, 60, 120, 180, 240, 480, 720, 1440, 2880, 4320, 7200, 10080};
    /**
     * Display labels for the durations, loaded in initViews; pickDuration needs it set.
     */
    private static String[] lengthOptions;
    String figureId;
    LocalGroupDTO group;
    /**
     * 0 creates a lecture, 1 edits the one referenced by messageObj, 2 saves newContinuity; submit
     * and setupSpeakerList branch on it too.
     */
    int mode;
    /**
     * Filled by loadContinuity in edit mode; submit writes the form back into this same object, so
     * its id and other fields are kept.
     */
    private ContinuityDTO originalContinuity;
    /**
     * Session handed in for save mode; fillFormFromNewContinuity rewrites its expect time and
     * duration from its start and end times.
     */
    ContinuityDTO newContinuity;
    /**
     * Chat message that carries the lecture in edit mode; its continuity entity gives the id to
     * load and is rewritten after a successful update.
     */
    MessageObj messageObj;
    /**
     * In save mode this message is removed from the local database once the lecture message is
     * created.
     */
    NoticeMessageObj noticeMessage;

    /**
     * Index 0 to 5 into both the default cover names and ImageUtils.LECTURE_BG_RES, used again
     * when an upload fails.
     */
    private int coverIndex;
    private SpeakerAdapter speakerAdapter;
    private List<LocalGroupMemberDTO> speakers = new ArrayList<>();
    /**
     * Start time in epoch milliseconds; 0 means not chosen and blocks submit.
     */
    private long expectTime;
    /**
     * Length in minutes; 0 means not chosen and blocks submit.
     */
    private int duration;
    /**
     * 0 lets the start time and duration be changed; 1 locks them, for finished lectures and save
     * mode.
     */
    private int layoutMode = 0;
    /**
     * Kept as the text "true" or "false", the form the DTO stores.
     */
    private String allowForward = "true";
    /**
     * Either a default cover name or the file id of an uploaded cover; empty while an upload runs,
     * which makes submit refuse.
     */
    private String imageUrl;

    /**
     * The right-hand title text submits and the left button is hidden. The duration labels are
     * read after the mode branch. setupSpeakerList only builds the list when group is already
     * known; in edit mode it runs again once the lecture has loaded.
     */
    void initViews() {
        topView.setLeftText(R.string.cancel);
        topView.setLeftLayoutVisibility(View.GONE);
        topView.setRightText(R.string.tip_finish);
        topView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        if (mode == 0) {//create
            initNewCover();
        } else if (mode == 1) {//edit
            initEditMode();
        } else if (mode == 2) {//save lecture
            initSaveMode();
        }
        lengthOptions = getResources().getStringArray(R.array.duration_lecture);
        setupSpeakerList();
    }

    void initNewCover() {
        topView.setAppTitle(R.string.str_lecture_create);
        // The clock's remainder picks one of six covers, for example 1234 % 6 = 4.
        coverIndex = (int) (System.currentTimeMillis() % 6);
        imageUrl = DefaultAvatars.getLectureCovers()[coverIndex];
        ImageUtils.loadDraweeResource(this, coverView, ImageUtils.LECTURE_BG_RES[coverIndex]);
    }

    /**
     * The form stays empty until loadContinuity returns; that callback fills it.
     */
    void initEditMode() {
        topView.setAppTitle(R.string.str_lecture_edit);
        showLoading();
        loadContinuity(messageObj.dialogMessageObj.continuityMessageEntity.continuityId);
    }

    void initSaveMode() {
        topView.setAppTitle(R.string.str_lecture_save);
        fillFormFromNewContinuity();
    }

    /**
     * Runs after setupSpeakerList, because it needs speakerAdapter and replaces the list that
     * method seeded. Members no longer found in the group cache are left out of the speakers.
     */
    void fillFormFromContinuity() {
        titleInput.setText(originalContinuity.getTitle());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date d = new Date(originalContinuity.getExpectTime());
        startTimeItem.setRightText(dateFormat.format(d));
        String durationText = DateUtils.formatDuration(originalContinuity.getDuration());
        durationItem.setRightText(durationText);
        ImageUtils.loadImage(this, coverView, FileUtils2.IMAGE_DIR, originalContinuity.getImgUrl(), R.drawable.bg_lecture_1);
        summaryInput.setText(originalContinuity.getSummary());
        speakers.clear();
        for (String userId : originalContinuity.getSpeakerIdList()) {
            LocalGroupMemberDTO speaker = GroupManager.getInstance().getMember(originalContinuity.getGroupId(), userId);
            if (speaker != null) speakers.add(speaker);
        }
        speakerAdapter.notifyDataSetChanged();
        expectTime = originalContinuity.getExpectTime();
        duration = originalContinuity.getDuration();
        imageUrl = originalContinuity.getImgUrl();
        // An existing cover is kept by name, so the default index only matters here if a later
        // upload fails.
        coverIndex = 0;
        // A start time of 0 means the lecture has not begun and stays fully editable. Started but
        // not ended means it is running, and the screen closes. Both times set means finished: the
        // time, duration and speaker list are locked.
        if (originalContinuity.getStartTime() == 0) {
            //unstarted continuity
            layoutMode = 0;
            startTimeItem.setRightTextColor(ContextCompat.getColor(activity, R.color.tip_black));
            durationItem.setRightTextColor(ContextCompat.getColor(activity, R.color.tip_black));
        } else {
            if (originalContinuity.getEndTime() == 0) {
                //lecturing cannot edit
                showToast(getString(R.string.tip_cannot_edit_lecturing));
                finish();
            } else {
                //finished
                layoutMode = 1;
                startTimeItem.setRightTextColor(ContextCompat.getColor(activity, R.color.app_text_color6));
                durationItem.setRightTextColor(ContextCompat.getColor(activity, R.color.app_text_color6));
                speakerAdapter.removeAllFooterView();
                speakerAdapter.setMode(layoutMode);
                speakerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Saving a finished session: its real start becomes the planned start, its real length becomes
     * the planned duration, and both fields are locked.
     */
    void fillFormFromNewContinuity() {
        layoutMode = 1;
        expectTime = newContinuity.getStartTime();
        newContinuity.setExpectTime(newContinuity.getStartTime());
        // Milliseconds between end and start divided by 60000; for example 5,400,000 ms gives 90
        // minutes. A result of 0 or less is raised to 1 so submit does not reject it.
        int durationMinutes = (int) (newContinuity.getEndTime() - newContinuity.getStartTime()) / (1000 * 60);
        duration = durationMinutes <= 0 ? 1 : durationMinutes;
        newContinuity.setDuration(duration);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date d = new Date(newContinuity.getExpectTime());
        startTimeItem.setRightText(dateFormat.format(d));
        String durationText = DateUtils.formatDurationText(newContinuity.getDuration());
        durationItem.setRightText(durationText);
        speakers.clear();
        for (String userId : newContinuity.getSpeakerIdList()) {
            LocalGroupMemberDTO speaker = GroupManager.getInstance().getMember(group.getGroupId(), userId);
            if (speaker != null) speakers.add(speaker);
        }
        // With no cover of its own the session gets the first default cover. Otherwise its image
        // goes through ImageUtils.loadImage, with the default at coverIndex as placeholder.
        if (TextUtils.isEmpty(newContinuity.getImgUrl())) {
            coverIndex = 0;
            imageUrl = DefaultAvatars.getLectureCovers()[coverIndex];
            ImageUtils.loadDraweeResource(this, coverView, ImageUtils.LECTURE_BG_RES[coverIndex]);
        } else {
            imageUrl = newContinuity.getImgUrl();
            ImageUtils.loadImage((Activity) context, coverView, FileUtils2.IMAGE_DIR, imageUrl, ImageUtils.LECTURE_BG_RES[coverIndex]);
        }
        startTimeItem.setRightTextColor(ContextCompat.getColor(activity, R.color.app_text_color6));
        durationItem.setRightTextColor(ContextCompat.getColor(activity, R.color.app_text_color6));
    }

    /**
     * Besides the speaker list this sets the forward switch, so it has to run once group is known.
     * Save mode gets no footer and adapter mode 1, so speakers there can only be shown, not added.
     */
    void setupSpeakerList() {
        if (group != null) {
            // A new lecture starts with forwarding on only for public groups; an existing one keeps
            // its stored choice. The user can switch it with toggleAllowForward.
            allowForward = group.getGroupType().equals(GroupType.PUBLIC.name()) ? "true" : "false";
            // Create mode has no stored lecture, so the group-type default stands.
            ContinuityDTO existing = mode == 1 ? originalContinuity : (mode == 2 ? newContinuity : null);
            if (existing != null && existing.getAllowForward() != null) allowForward = existing.getAllowForward();
            allowForwardSwitch.setImageDrawable(ImageUtils.getDrawableById(this, allowForward.equals("true") ? R.drawable.switch_on : R.drawable.switch_off));
            speakerList.setLayoutManager(new LinearLayoutManager(this));
            speakerAdapter = new SpeakerAdapter(R.layout.item_lecture_speaker);
            // In create and edit the current figure is listed as the first speaker. The lookup may
            // return null, and then no entry is added.
            if (mode != 2) {
                LocalGroupMemberDTO self = GroupManager.getInstance().getMember(group.getGroupId(), figureId);
                if (self != null) speakers.add(self);
            }
            View footer = createSpeakerFooter(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current speakers' ids go to the picker so it can show them as already
                    // chosen; its answer arrives in onActivityResult with request code 0.
                    ArrayList<String> includeSpeakerIds = new ArrayList<>();
                    for (int i = 0; i < speakers.size(); i++) {
                        includeSpeakerIds.add(speakers.get(i).getFigureId());
                    }
                    TodoToActivity_.intent(activity).figureId(figureId).todoType("SPEAKER").selectedIds(includeSpeakerIds).groupId(group.getGroupId()).startForResult(0);
                }
            });
            if (mode == 2) {
                speakerAdapter.setMode(layoutMode);
                speakerAdapter.setNewData(speakers);
            } else {
                speakerAdapter.setFooterView(footer);
                speakerAdapter.setNewData(speakers);
            }
            speakerList.setAdapter(speakerAdapter);
        }
    }

    /**
     * Inflated against the list's parent to get layout parameters, but not attached; the adapter
     * places it.
     */
    private View createSpeakerFooter(View.OnClickListener listener) {
        View footer = getLayoutInflater().inflate(R.layout.item_lecture_speaker_foot, (ViewGroup) speakerList.getParent(), false);
        footer.findViewById(R.id.sil_item_lecture_speaker_foot).setOnClickListener(listener);
        return footer;
    }

    void onTitleClicked() {
        KeyboardUtils.showKeyboard(titleInput);
    }

    /**
     * Ignored while the fields are locked. The picked text is parsed back with the same pattern
     * the form shows; if parsing fails, the earlier expectTime stays.
     */
    void pickStartTime() {
        if (layoutMode == 1) return;
        KeyboardUtils.hideKeyboard(startTimeItem);
        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(LectureCreateActivity.this, new DateTimePickerDialog.DateTimeCallback() {
            @Override
            public void onDateTimePicked(String dateTime, boolean overDateTimePicked) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                try {
                    Date d = dateFormat.parse(dateTime);
                    expectTime = d.getTime();
                    startTimeItem.setRightTextColor(ContextCompat.getColor(activity, R.color.tip_black));
                    startTimeItem.setRightText(dateTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        dateTimePickerDialog.setTitleText(getString(R.string.begin_time));
        dateTimePickerDialog.showPicker();
    }

    /**
     * Ignored while locked. The dialog preselects the label equal to the current text, or the
     * first label if none matches, for example when the text came from a loaded lecture.
     */
    void pickDuration() {
        if (layoutMode == 1) return;
        String durationStr = durationItem.getRightText().getText().toString();
        int selectedIndex = 0;
        for (int i = 0; i < lengthOptions.length; i++) {
            if (lengthOptions[i].equals(durationStr)) {
                selectedIndex = i;
                break;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(LectureCreateActivity.this)
                .setTitle(R.string.title_set_lecture_length)
                .setSingleChoiceItems(lengthOptions, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped position indexes both arrays.
                        duration = DURATION_MINUTES[which];
                        durationItem.setRightTextColor(ContextCompat.getColor(activity, R.color.tip_black));
                        durationItem.setRightText(lengthOptions[which]);
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Request code 1 routes the chosen photo to onCoverPicked.
     */
    void pickCover() {
        Intent getPic = new Intent(context, PhotoSelectorActivity.class);
        getPic.putExtra("SINGLE_PHOTO", "single-select");
        startActivityForResult(getPic, 1);
    }

    void toggleAllowForward() {
        allowForward = allowForward.equals("true") ? "false" : "true";
        allowForwardSwitch.setImageDrawable(allowForward.equals("true") ? ImageUtils.getDrawableById(this, R.drawable.switch_on) : ImageUtils.getDrawableById(this, R.drawable.switch_off));
    }

    /**
     * Both handlers run whatever the result code is; each returns early on missing data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            onSpeakerPicked(data);
        } else if (requestCode == 1) {
            onCoverPicked(data);
        }
    }

    /**
     * Only ids not already in speakers are added, so the list keeps no duplicates: with [a, b, c]
     * returned and b already listed, a and c are appended. The loop runs backward so removing an
     * entry does not skip the next one.
     */
    void onSpeakerPicked(Intent data) {
        if (data != null) {
            ArrayList<String> tempChecked = data.getStringArrayListExtra("speakerIds");
            for (int i = tempChecked.size() - 1; i >= 0; i--) {
                for (LocalGroupMemberDTO speaker : speakers) {
                    if (tempChecked.get(i).equals(speaker.getFigureId())) {
                        tempChecked.remove(i);
                        break;
                    }
                }
            }
            if (tempChecked.size() > 0) {
                for (String figureId : tempChecked) {
                    speakers.add(GroupManager.getInstance().getMember(group.getGroupId(), figureId));
                }
                speakerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies the chosen picture into the app's image directory and uploads that copy. A file
     * /x/photo.jpg is decoded, cropped and written as photo.webp. A GIF is copied unchanged as
     * photo.gif. A WebP is saved again only if no file of that name exists. If the path does not
     * exist, nothing further runs.
     */
    void processCover(String path) {
        File fFile = new File(path);
        if (fFile.exists()) {
            Bitmap bitmap = BitmapCropper.cropToFit(BitmapCropper.decodeFile(fFile), ImageUtils.decodeSampledFileSize(path, 1080, 1920));
            String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
            String saveName = fileName + (path.endsWith(".gif") ? ".gif" : (".webp"));//统一图片格式
            File tarFile = new File(FileUtils2.IMAGE_DIR + saveName);
            if (saveName.endsWith(".gif")) {
                if (!FileUtils2.getInstance().fileExists(FileUtils2.IMAGE_DIR + saveName)) {
                    FileUtils2.getInstance().copyFile(path, FileUtils2.IMAGE_DIR + saveName);
                }
            } else if (!path.endsWith(".webp")) {
                BitmapSaver.forContext(context).save(bitmap, tarFile);
            } else {
                if (!FileUtils2.getInstance().fileExists(FileUtils2.IMAGE_DIR + saveName)) {
                    ImageUtils.saveBitmap(bitmap, FileUtils2.IMAGE_DIR, saveName);
                }
            }
            // The bitmap is only needed for saving, so it is freed before the upload starts.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            uploadCover(FileUtils2.IMAGE_DIR + saveName);
        }
    }

    /**
     * Clearing imageUrl first keeps submit from sending a stale cover while the upload runs. On
     * success the local copy is renamed to the name derived from the returned file id, so later
     * loads by that id find it on disk. On failure or an exception the default cover at coverIndex
     * is restored.
     */
    void uploadCover(final String path) {
        imageUrl = "";
        if (!TextUtils.isEmpty(path)) {
            FileUtils2.uploadFile(path, new FileTaskListener() {
                @Override
                public void onSuccess(FileTask task) {
                    super.onSuccess(task);
                    File file = new File(path);
                    String newFileName = FileUtils2.IMAGE_DIR + FileUtils2.getImageFileName(task.getFileId());
                    file.renameTo(new File(newFileName));
                    imageUrl = task.getFileId();
                    ImageUtils.loadImage((Activity) context, coverView, FileUtils2.IMAGE_DIR, imageUrl, 0);
                    showToastRes(R.string.tip_upload_finish);
                    hideLoading();
                }

                @Override
                public void onFail(FileTask task) {
                    super.onFail(task);
                    showToastRes(R.string.upload_fail);
                    imageUrl = DefaultAvatars.getLectureCovers()[coverIndex];
                    ImageUtils.loadDraweeResource(activity, coverView, ImageUtils.LECTURE_BG_RES[coverIndex]);
                    hideLoading();
                }

                @Override
                public void onException(FileTask task, Throwable e) {
                    super.onException(task, e);
                    showToastRes(R.string.upload_fail);
                    imageUrl = DefaultAvatars.getLectureCovers()[coverIndex];
                    ImageUtils.loadDraweeResource(activity, coverView, ImageUtils.LECTURE_BG_RES[coverIndex]);
                    hideLoading();
                }
            });
        }
    }

    /**
     * Shows the loading state that uploadCover's callbacks hide.
     */
    void onCoverPicked(Intent data) {
        // the picker may be left without choosing a photo
        if (data == null || data.getExtras() == null) {
            return;
        }
        String path = (String) data.getExtras().getSerializable("photoName");
        if (path != null && !path.equals("")) {
            showLoading();
            processCover(path);
        }
    }

    /**
     * On success the group comes from the lecture itself. The list is built before the form is
     * filled, since filling needs the adapter. If the lecture cannot be loaded, the screen closes.
     */
    void loadContinuity(String continuityId) {
        SyncApi.getInstance().getContinuityDTOById(continuityId, LectureCreateActivity.this, new SyncApi.CallBack<ContinuityDTO>() {
            @Override
            public void success(ContinuityDTO resultDTO) {
                originalContinuity = resultDTO;
                group = GroupManager.getInstance().getGroup(resultDTO.getGroupId());
                hideLoading();
                setupSpeakerList();
                fillFormFromContinuity();
            }

            @Override
            public void failed(String exception, int status) {
                showToast(getString(R.string.tip_get_lecture_fail));
                finish();
            }
        });
    }

    /**
     * Checks run in order and only the first failing one is reported: title, start time, duration,
     * at least one speaker, then a finished cover. Create mode starts from an empty DTO; edit and
     * save modes change the DTO they already hold.
     */
    private void submit() {
        if (TextUtils.isEmpty(titleInput.getText().toString())) {
            showToast(getString(R.string.tip_input_lecture_title));
        } else if (expectTime == 0) {
            showToast(getString(R.string.tip_input_lecture_time));
        } else if (duration == 0) {
            showToast(getString(R.string.tip_input_lecture_duration));
        } else if (speakers.size() == 0) {
            showToast(getString(R.string.tip_select_a_spokesman));
        } else if (TextUtils.isEmpty(imageUrl)) {
            showToast(getString(R.string.tip_uploading_image));
        } else {
            ContinuityDTO continuity = new ContinuityDTO();
            if (mode == 1) continuity = originalContinuity;
            if (mode == 2) continuity = newContinuity;
            // Group, owner and every form field are written even over a loaded DTO, so the form's
            // values win.
            continuity.setGroupId(group.getGroupId());
            continuity.setFigureId(figureId);
            continuity.setTitle(titleInput.getText().toString());
            continuity.setExpectTime(expectTime);
            continuity.setDuration(duration);
            List<String> speakerIds = new ArrayList<>();
            for (LocalGroupMemberDTO speakerModel : speakers) {
                speakerIds.add(speakerModel.getFigureId());
            }
            continuity.setSpeakerIdList(speakerIds);
            continuity.setImgUrl(imageUrl);
            continuity.setSummary(summaryInput.getText().toString());
            continuity.setAllowForward(allowForward);
            // Save mode creates a new lecture from the session rather than updating one.
            if (mode == 0 || mode == 2) createContinuity(continuity);
            if (mode == 1) updateContinuity(continuity);
        }
    }

    /**
     * The server returns the new lecture's id. Its summary is then replaced by the start time in
     * the pattern yyyy年MM月dd日HH:mm followed by the duration text, before the chat message is
     * built. A failure only shows a tip and leaves the form open.
     */
    void createContinuity(final ContinuityDTO continuity) {
        SyncApi.getInstance().createContinuity(continuity, LectureCreateActivity.this, new SyncApi.CallBack<String>() {
            @Override
            public void success(String result) {
                Logger2.debug("devlog", "create continuity response: " + result);
                continuity.setContinuityId(result);
                String durationText = DateUtils.formatDurationText(continuity.getDuration());
                String summary = String.format(Locale.getDefault(), "%s %s", new SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.getDefault()).format(new Date(continuity.getExpectTime())), durationText);
                continuity.setSummary(summary);
                sendLectureMessage(continuity);
            }

            @Override
            public void failed(String message, int errorCode) {
                showToast(getString(R.string.tip_lecture_create_fail));
            }
        });
    }

    /**
     * On success the chat message's continuity entity gets the new title, cover, speakers as JSON,
     * start time and duration. A summary is rebuilt from it and sent as the message content, and
     * the screen closes.
     */
    void updateContinuity(final ContinuityDTO continuity) {
        SyncApi.getInstance().updateContinuity(continuity, LectureCreateActivity.this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean result) {
                List<SpeakerModel> speakerModels = new ArrayList<>();
                for (LocalGroupMemberDTO speaker : speakers) {
                    SpeakerModel speakerModel = new SpeakerModel();
                    speakerModel.setFigureId(speaker.getFigureId());
                    speakerModel.setName(speaker.getNickName());
                    speakerModel.setAvatarUrl(speaker.getAvatarUrl());
                    speakerModel.setUserId(speaker.getUserId());
                    speakerModels.add(speakerModel);
                }
                messageObj.dialogMessageObj.continuityMessageEntity.title = continuity.getTitle();
                messageObj.dialogMessageObj.continuityMessageEntity.imgUrl = continuity.getImgUrl();
                messageObj.dialogMessageObj.continuityMessageEntity.speakers = GsonUtil.toJson(speakerModels);
                messageObj.dialogMessageObj.continuityMessageEntity.expectTime = continuity.getExpectTime();
                messageObj.dialogMessageObj.continuityMessageEntity.duration = continuity.getDuration();
                String summary = MessageContentHelper.getInstance().buildSummary(messageObj);
                saveMessageContent(messageObj, summary, Protocol.ContentType.CONTINUITY.ordinal());
                finish();
            }

            @Override
            public void failed(String message, int errorCode) {

            }
        });
    }

    /**
     * Speakers are turned into SpeakerModel entries and serialized to JSON inside a new continuity
     * message, which is fed to MessageEventHandler as if it had arrived. In save mode the notice
     * message is then deleted and NOTICE_LECTURE_SAVED is posted; otherwise LECTURE_CREATED is
     * posted.
     */
    void sendLectureMessage(final ContinuityDTO continuity) {
        List<SpeakerModel> speakerModels = new ArrayList<>();
        for (LocalGroupMemberDTO speaker : speakers) {
            SpeakerModel speakerModel = new SpeakerModel();
            speakerModel.setFigureId(speaker.getFigureId());
            speakerModel.setName(speaker.getNickName());
            speakerModel.setAvatarUrl(speaker.getAvatarUrl());
            speakerModel.setUserId(speaker.getUserId());
            speakerModels.add(speakerModel);
        }
        MessageObj messageObj = MessageBuilder.getInstance().createContinuityMessage(null, null, group.getGroupId(), figureId, continuity.getAllowForward(), GsonUtil.toJson(speakerModels), continuity.getTitle(), continuity.getImgUrl(), continuity.getContinuityId(), continuity.getFigureId(), continuity.getExpectTime(), continuity.getDuration(), null);
        new MessageEventHandler().onMessageReceived(messageObj);
        if (mode == 2 && noticeMessage != null) {
            GroupMsgDBHandler msgDBHandler = new GroupMsgDBHandler();
            msgDBHandler.deleteMessage(noticeMessage.messageID);
            EventCenter.getInstance().post(EventCenter.NOTICE_LECTURE_SAVED, new Object[]{messageObj});
        } else {
            EventCenter.getInstance().post(EventCenter.LECTURE_CREATED, new Object[]{messageObj});
        }
        finish();
    }

    /**
     * The call is not awaited: updateContinuity finishes the activity right after starting it, and
     * both callbacks do nothing.
     */
    void saveMessageContent(MessageObj messageObj, String content, int contentType) {
        SyncApi.getInstance().updateMessageContent(messageObj.getMsgId(), contentType, content, context, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean result) {

            }

            @Override
            public void failed(String message, int errorCode) {

            }
        });
    }
}
