/*
 * Android screen that collects the settings for a new group and submits them to the server.
 * onAuthStarted draws the title bar, picks a random default avatar, sets default field values and
 * fetches the user's networks. The user then picks the group type, an avatar (photo or album
 * image, cropped to 160x160 and saved as a webp), a figure, a message level and two visibility
 * switches, all held in fields. On submit, the figure is checked, the avatar is uploaded if it
 * changed, and createGroup sends a GroupCreateRequest. A successful create fetches the group
 * detail, caches it, opens the group chat and finishes this screen.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.ChooseRoleActivity_;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;
import com.cyvenex.hoho.ui.activity.circle.MyCircleActivity_;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.popup.GroupMsgLevelMenu;
import com.cyvenex.hoho.utils.AppContextHelper;
import com.cyvenex.hoho.utils.BitmapSaver;
import com.cyvenex.hoho.utils.DefaultAvatars;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GroupUtils;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.crop.ImageCropper;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.enums.GroupFigureMsgLevel;
import hoho.appserv.common.service.facade.model.enums.GroupHomePageType;
import hoho.appserv.common.service.facade.model.enums.GroupInviteSwitch;
import hoho.appserv.common.service.facade.model.enums.GroupType;
import hoho.appserv.common.service.facade.model.enums.YesNoEnum;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Random;

/**
 * The TextWatcher callbacks enable the title-bar create button only while the name field holds
 * non-blank text. The level listener receives the choice made in the message-level popup.
 */
public class GroupCreateActivity extends BaseActivity implements TextWatcher, GroupMsgLevelMenu.OnLevelSelectedListener {

    /**
     * None of the view fields are assigned in this class, so they must be set before onAuthStarted
     * runs, because initTitleBar and loadDefaults use them at once.
     */
    TopView topView;

    ImageView avatarView;
    LinearLayout avatarLayout;

    ImageView figureAvatarView;
    TextView figureNameView;
    LinearLayout sectionLayout;

    ImageView privateRadio;
    RelativeLayout networkRow;
    ImageView insideRadio;
    TextView networkHintText;
    TextView networkEmptyText;
    TextView networkNameText;
    ImageView publicRadio;
    TextView typeHintText;

    RelativeLayout messageLevelRow;
    TextView messageLevelText;
    RelativeLayout inviteRow;
    ImageView memberSwitchView;
    RelativeLayout memberRow;
    ImageView todoSwitchView;
    RelativeLayout todoRow;
    TextView publicOnlyText;

    LinearLayout avatarPopupAnchor;

    EditText groupNameEdit;

    LinearLayout unusedContainer;

    /**
     * The figure the group is created as; while it is null, checkFigureSelected blocks submit.
     */
    private FigureMode currentFigure;
    /**
     * Starts as the default avatar id picked in initTitleBar; an avatar upload replaces it with
     * the uploaded file id.
     */
    private String avatarUrl;
    /**
     * Holds a GroupType name; createGroup reads it to decide whether a network id is required.
     */
    private String groupType;
    private String todoVisible;
    private String memberVisible;
    private String messageLevel;
    /**
     * Set only in the crop-complete branch of onActivityResult, once group.webp has been written;
     * submit reads it to decide whether to upload first.
     */
    private boolean avatarChanged = false;
    /**
     * Filled either by showNetworks when exactly one network exists or by the chooser result
     * (request 601).
     */
    private String networkId;
    private String networkName;
    /**
     * Assigned only when showNetworks gets a non-empty list, so it stays null until such a list
     * arrives.
     */
    private List<NetworkDTO> networks;
    private AppContextHelper appContextHelper;

    /**
     * Points first at the timestamped crop output, then at the saved group.webp after the crop
     * result is handled.
     */
    private Uri logoUri;

    /**
     * appContextHelper is assigned first because the failure path of the network request started
     * in loadDefaults reads it.
     */
    void onAuthStarted() {
        appContextHelper = AppContextHelper.getInstance(this);
        initTitleBar();
        loadDefaults();
    }

    /**
     * Both menu actions return through onActivityResult: the camera with request 111 and the album
     * with request 600. Either result is then cropped and comes back as request 3.
     */
    void showAvatarChoice() {
        final BottomMenuPopup menu = new BottomMenuPopup(this, new String[]{getString(R.string.take_a_photo), getString(R.string.choose_from_album)});
        menu.show(avatarPopupAnchor);

        menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View view, int position, String itemString) {
                menu.dismiss();
                // The chosen item is matched by its label text, not its position, so the labels
                // passed to the popup must equal these getString values.
                if (itemString.equals(getString(R.string.take_a_photo))) {
                    requestCamera(new Callback() {
                        @Override
                        public void onStart() {
                            showPermissionDenied();
                        }

                        @Override
                        public void onComplete() {
                            // The camera writes its image to cameraOutputUri, which loadDefaults
                            // sets, so this must not run before onAuthStarted.
                            Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
                            it.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                            startActivityForResult(it, 111);
                        }

                    });

                } else if (itemString.equals(getString(R.string.choose_from_album))) {
                    Intent intent = new Intent(context, PhotoSelectorActivity.class);
                    intent.putExtra("SINGLE_PHOTO", "single-select");
                    startActivityForResult(intent, 600);
                }
            }
        });
    }

    /**
     * The chosen figure comes back in onActivityResult, where that branch is matched by a
     * resultCode of 10001, not by this request code.
     */
    void openFigureChooser() {
        ChooseRoleActivity_.intent(context)
                .sourceActivity("add_friends_activity")
                .targetActivity("group_name_card_activity")
                .startForResult(10001);
        slideInUp();
    }


    void selectPrivate() {
        updateTypeSelection("private_click");
    }

    /**
     * With exactly one network, showNetworks has already stored its id, so the type switches at
     * once. Otherwise the networks are sent as JSON to a chooser whose result (request 601) sets
     * networkId and networkName.
     */
    void selectInside() {
        if (networks.size() == 1) {
            updateTypeSelection("inside_click");
        } else {
            ChooseRoleActivity_.intent(this)
                    .networkJson(GsonUtil.toJson(networks))
                    .startForResult(601);
            slideInUp();
            //图圈列表选择
        }
    }

    //前往我的图圈
    void openMyCircle() {
        MyCircleActivity_.intent(this).start();
    }


    void selectPublic() {
        updateTypeSelection("public_click");
    }

    void showMessageLevelPicker() {
        GroupMsgLevelMenu menu = new GroupMsgLevelMenu(this, messageLevel);
        menu.show(avatarPopupAnchor);
        menu.setOnLevelSelectedListener(this);
    }

    /**
     * Flips the stored YesNoEnum string, then shows the switch image that matches the new value.
     * loadDefaults must have set the starting value first.
     */
    void toggleMemberVisible() {
        memberVisible = memberVisible.equals(YesNoEnum.YES.toString()) ? YesNoEnum.NO.toString() : YesNoEnum.YES.toString();
        //开关按钮
        memberSwitchView.setImageDrawable(memberVisible.equals(YesNoEnum.YES.toString()) ? ImageUtils.getDrawableById(this, R.drawable.switch_on) : ImageUtils.getDrawableById(this, R.drawable.switch_off));
    }

    void toggleTodoVisible() {
        todoVisible = todoVisible.equals(YesNoEnum.YES.toString()) ? YesNoEnum.NO.toString() : YesNoEnum.YES.toString();
        todoSwitchView.setImageDrawable(todoVisible.equals(YesNoEnum.YES.toString()) ? ImageUtils.getDrawableById(this, R.drawable.switch_on) : ImageUtils.getDrawableById(this, R.drawable.switch_off));
    }

    /**
     * Loading is shown before either path starts, and each failure path along the way calls
     * hideLoading.
     */
    void submit() {
        //防止快速点击
        if (ToastUtils.isFastClick(3000)) {
            return;
        }

        boolean checked = checkFigureSelected();

        if (!checked)
            return;

        showLoadingWithText(getString(R.string.str_creating));
        // An upload is needed only after a crop result; otherwise avatarUrl still holds the
        // default avatar id chosen in initTitleBar.
        if (avatarChanged) {
            uploadAvatarThenCreate();
            return;
        }
        createGroup();
    }


    /**
     * The create button starts gray and not clickable; afterTextChanged enables it once a name is
     * typed.
     */
    private void initTitleBar() {
        topView.setAppTitle(R.string.str_group_create);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightText(R.string.str_create);
        topView.getRightText().setTextColor(this.getResources().getColor(R.color.gray_50));
        topView.getRightText().setClickable(false);

        // The same random index selects both the drawable shown and the id sent. For example,
        // index 3 shows default_avatar_group_4 and sends DefaultAvatars.getAvatarIds()[3], so both
        // arrays must list the avatars in the same order.
        int randomIndex = new Random().nextInt(defaultAvatarIds.length);
        avatarView.setBackground(ImageUtils.getDrawableById(this, defaultAvatarIds[randomIndex]));
        avatarUrl = DefaultAvatars.getAvatarIds()[randomIndex];

        memberSwitchView.setImageDrawable(ImageUtils.getDrawableById(this, R.drawable.switch_on));//默认开
        todoSwitchView.setImageDrawable(ImageUtils.getDrawableById(this, R.drawable.switch_off));//默认关

    }


    /**
     * loadNetworks only starts an asynchronous request; its callback may later set networks and
     * networkId.
     */
    private void loadDefaults() {
        loadNetworks();
        groupNameEdit.addTextChangedListener(this);
        memberVisible = YesNoEnum.YES.toString();
        todoVisible = YesNoEnum.NO.toString();
        messageLevel = GroupFigureMsgLevel.ETVITV.toString();//default all
        groupType = GroupType.PRIVATE.name();//default private

        //figure
        currentFigure = ContactManager.getInstance().getCurrentFigure();
        // Without a current figure the avatar is hidden, and submit refuses until a figure is
        // chosen through openFigureChooser.
        if (currentFigure == null) {
            figureAvatarView.setVisibility(View.GONE);
        } else {
            ImageUtils.loadImageWithPlaceholder(this, figureAvatarView, currentFigure.getAvatarUrl(), R.drawable.default_avatar);
            figureNameView.setText(currentFigure.getFigureName());
        }
        //初始化拍照裁剪时数据源uri
        String cameraPath = FileUtils2.captureCutDir + "temp.jpg";
        cameraOutputUri = Uri.fromFile(new File(cameraPath));

        //删除头像缓存
        FileUtils2.getInstance().deleteFile(FileUtils2.headImageDir + "temp.jpg");
        tempAvatarUri = Uri.fromFile(new File(FileUtils2.headImageDir, "temp.jpg"));
    }


    private void updateTypeSelection(String type) {
        switch (type) {
            case "inside_click": {
                groupType = GroupType.NETWORKPUB.name();

                privateRadio.setBackground(ImageUtils.getDrawableById(this, R.drawable.select_false));
                publicRadio.setBackground(ImageUtils.getDrawableById(this, R.drawable.select_false));
                insideRadio.setBackground(ImageUtils.getDrawableById(this, R.drawable.select_true));

                typeHintText.setText(R.string.str_group_inside_hint);
                inviteRow.setVisibility(View.GONE);
                memberRow.setVisibility(View.GONE);
                todoRow.setVisibility(View.GONE);
                //内网
                if (TextUtils.isEmpty(networkId) || TextUtils.isEmpty(networkName)) {
                    networkNameText.setVisibility(View.GONE);
                } else {
                    networkNameText.setVisibility(View.VISIBLE);
                    networkNameText.setText(networkName);
                }
                publicOnlyText.setVisibility(View.GONE);
                break;
            }
            case "public_click": {
                groupType = GroupType.PUBLIC.name();
                privateRadio.setBackground(ImageUtils.getDrawableById(this, R.drawable.select_false));
                publicRadio.setBackground(ImageUtils.getDrawableById(this, R.drawable.select_true));

                // The inside option is drawn as unavailable while no network list has been stored.
                if (networks == null || networks.size() == 0) {
                    insideRadio.setBackgroundResource(R.drawable.select_unable);
                } else {
                    insideRadio.setBackground(ImageUtils.getDrawableById(this, R.drawable.select_false));
                }

                networkNameText.setVisibility(View.GONE);

                typeHintText.setText(R.string.str_group_public_hint);
                //公共群
                inviteRow.setVisibility(View.VISIBLE);
                memberRow.setVisibility(View.VISIBLE);
                todoRow.setVisibility(View.VISIBLE);
                publicOnlyText.setVisibility(View.VISIBLE);

                break;
            }
            default: {
                groupType = GroupType.PRIVATE.name();

                privateRadio.setBackground(ImageUtils.getDrawableById(this, R.drawable.select_true));
                publicRadio.setBackground(ImageUtils.getDrawableById(this, R.drawable.select_false));

                if (networks == null || networks.size() == 0) {
                    insideRadio.setBackgroundResource(R.drawable.select_unable);
                } else {
                    insideRadio.setBackground(ImageUtils.getDrawableById(this, R.drawable.select_false));
                }

                networkNameText.setVisibility(View.GONE);

                typeHintText.setText(R.string.str_group_private_hint);
                //私有群
                inviteRow.setVisibility(View.GONE);
                memberRow.setVisibility(View.GONE);
                todoRow.setVisibility(View.GONE);
                publicOnlyText.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Shows a toast and returns false when no figure is set, which stops submit before loading is
     * shown.
     */
    private boolean checkFigureSelected() {
        if (currentFigure == null) {
            ToastUtils.showToast(getString(R.string.tip_select_a_figure), this);
            return false;
        }
        return true;
    }

    /**
     * 圈子图片路径
     */
    Uri tempAvatarUri;

    /**
     * 相机拍照输出路径
     */
    Uri cameraOutputUri;

    /**
     * Ten group avatars indexed by initTitleBar; DefaultAvatars.getAvatarIds() needs at least as
     * many entries in the same order.
     */
    int[] defaultAvatarIds = new int[]{
            R.drawable.default_avatar_group_1,
            R.drawable.default_avatar_group_2,
            R.drawable.default_avatar_group_3,
            R.drawable.default_avatar_group_4,
            R.drawable.default_avatar_group_5,
            R.drawable.default_avatar_group_6,
            R.drawable.default_avatar_group_7,
            R.drawable.default_avatar_group_8,
            R.drawable.default_avatar_group_9,
            R.drawable.default_avatar_group_0
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result without data is dropped, including a canceled crop, except a successful
        // camera return, which writes to cameraOutputUri and may give no intent.
        if (data == null && !(requestCode == 111 && resultCode == RESULT_OK)) {
            return;
        }
        // The camera branch crops the fixed capture file; the millisecond timestamp gives every
        // crop output its own file name.
        if (requestCode == 111) {
            // 拍照后剪裁
            String logo = FileUtils2.captureCutDir + "logo_save" + System.currentTimeMillis() + ".jpg";
            logoUri = Uri.parse("file://" + logo);

            // The 160x160 square crop returns as request 3, which the final branch handles.
            ImageCropper.of(cameraOutputUri, logoUri).square().size(160, 160).start(this, 3);
        } else if (requestCode == 600) {
            // 从相册获取后剪裁
            Object bean = data.getExtras().getSerializable("photoName");
            if (bean != null && !bean.equals("")) {
                String path = (String) bean;
                Uri uri = Uri.fromFile(new File(path));

                String logo = FileUtils2.captureCutDir + "logo_save" + System.currentTimeMillis() + ".jpg";
                logoUri = Uri.parse("file://" + logo);
                ImageCropper.of(uri, logoUri).square().size(160, 160).start(this, 3);
            }
        } else if (requestCode == 601) {
            networkId = data.getStringExtra("network_id");
            networkName = data.getStringExtra("network_name");
            //change fried_quan
            updateTypeSelection("inside_click");
        } else if (resultCode == 10001) {
            String figureId = data.getStringExtra("current_figure_id");
            currentFigure = ContactManager.getInstance().getFigure(figureId);
            //change figure
            figureAvatarView.setVisibility(View.VISIBLE);
            ImageUtils.loadImageWithPlaceholder(this, figureAvatarView, currentFigure.getAvatarUrl(), R.drawable.default_avatar);
            figureNameView.setText(currentFigure.getFigureName());
        } else if (requestCode == 3) {
            // 剪裁完成,保存为待上传的群头像
            avatarChanged = true;
            String avatarPath = FileUtils2.headImageDir + "group.webp";
            BitmapSaver.create(context).save(logoUri.getPath(), avatarPath);
            FileUtils2.getInstance().deleteFile(logoUri.getPath());
            logoUri = Uri.parse("file://" + avatarPath);
            avatarView.setImageURI(logoUri);
        }
    }

    /**
     * The upload runs asynchronously: success stores the returned file id as avatarUrl and then
     * creates the group. Failure or exception only hides loading. An exception thrown while
     * starting the upload also logs the error and shows a toast.
     */
    private void uploadAvatarThenCreate() {
        FileTaskListener listener = new FileTaskListener() {

            @Override
            public void onSuccess(FileTask task) {
                super.onSuccess(task);
                avatarUrl = task.getFileId();
                createGroup();
            }

            @Override
            public void onFail(FileTask task) {
                super.onFail(task);
                hideLoading();
            }

            @Override
            public void onException(FileTask task, Throwable throwable) {
                super.onException(task, throwable);
                hideLoading();
            }
        };
        try {
            //执行上传
            FileUtils2.uploadFile(FileUtils2.headImageDir + "group.webp", listener);
        } catch (Exception e) {
            hideLoading();
            Logger2.errorWithStack(tag, "uploadAvatar FAIL,", e);
            showToastRes(R.string.avatar_upload_fail);
        }
    }

    void createGroup() {
        GroupCreateRequest request = new GroupCreateRequest();
        request.setFigureId(currentFigure.getFigureId());
        request.setGroupName(groupNameEdit.getText().toString());
        request.setNickName(currentFigure.getFigureName());//读取当前图灵
        request.setAvatarUrl(avatarUrl);
        request.setGroupType(groupType);
        // An inside group cannot be created without a network id, so this stops here with a toast
        // after hiding loading.
        if (groupType.equals(GroupType.NETWORKPUB.name())) {
            if (TextUtils.isEmpty(networkId)) {
                hideLoading();
                showToast(getString(R.string.tip_select_a_network));
                return;
            }
            request.setNetworkId(networkId);
        }
        request.setHomePage(GroupHomePageType.CHAT.toString());
        request.setInviteType(GroupInviteSwitch.ON.toString());
        request.setTodoVisible(todoVisible);
        request.setMemberVisible(memberVisible);
        request.setMessageLevel(messageLevel);
        SyncApi.getInstance().create(this, request, new SyncApi.CallBack<GroupDTO>() {
            @Override
            public void success(GroupDTO result) {
                // A successful create returns only ids, so the full detail is fetched before the
                // chat is opened.
                loadGroupDetail(result.getGroupId(), result.getFigureId());
            }

            @Override
            public void failed(String errTip, int errCode) {
                showToastRes(R.string.tip_create_fail);
                hideLoading();
                Logger2.debug(tag, "errTip=>" + errTip + "errCode" + errCode);
            }
        });
    }

    /**
     * The detail request uses the application context, not this activity. On failure it shows the
     * create-failed toast even though the create call itself had succeeded.
     */
    void loadGroupDetail(String groupId, String figureId) {
        SyncApi.getInstance().detail(groupId, figureId, HHApplication.getAppContext(), new SyncApi.CallBack<GroupDetailDTO>() {
            @Override
            public void success(GroupDetailDTO result) {
                showDetail(result);
            }

            @Override
            public void failed(String errTip, int errCode) {
                showToastRes(R.string.tip_create_fail);
                hideLoading();
            }

            void showDetail(GroupDetailDTO dto) {
                openGroupChat(dto);
            }
        });
    }

    /**
     * On success the list is shown and cached under the user id plus "network". On failure the
     * cached list is shown if it is non-empty; otherwise null is passed, which shows the empty
     * state.
     */
    void loadNetworks() {
        SyncApi.getInstance().getMyCircleList(this, new SyncApi.CallBack<List<NetworkDTO>>() {
            @Override
            public void success(List<NetworkDTO> result) {
                applyNetworks(result);
            }

            @Override
            public void failed(String errTip, int errCode) {
                List<NetworkDTO> list = (List<NetworkDTO>) appContextHelper.get(UserPrefs.getUserId() + "network");
                if (list != null && list.size() > 0) {
                    showNetworks(list);
                } else {
                    showNetworks(null);
                }
            }

            void applyNetworks(List<NetworkDTO> networkDTOs) {
                showNetworks(networkDTOs);
                // The list is stored through a Serializable cast, so the list returned at run time
                // must be serializable.
                appContextHelper.put(UserPrefs.getUserId() + "network", (Serializable) networkDTOs);
            }
        });
    }

    /**
     * The network row is shown in both cases. A null or empty list leaves this.networks unchanged
     * and makes the row not clickable.
     */
    void showNetworks(List<NetworkDTO> networks) {
        networkRow.setVisibility(View.VISIBLE);
        if (networks == null || networks.size() == 0) {
            networkEmptyText.setVisibility(View.VISIBLE);
            insideRadio.setBackgroundResource(R.drawable.select_unable);
            networkRow.setClickable(false);
        } else {//有我所在的圈子
            networkRow.setClickable(true);
            insideRadio.setBackgroundResource(R.drawable.select_false);
            this.networks = networks;
            networkHintText.setText(R.string.str_inside_group_tip);
            // With exactly one network, its name goes into the hint and its id is stored, so
            // selectInside can switch without a chooser.
            if (this.networks.size() == 1) {
                networkHintText.setText(String.format(getString(R.string.str_inside), networks.get(0).getName()));
                networkId = networks.get(0).getNetworkId();
            } else {
                networkHintText.setText(R.string.str_inside_group_tip);
            }
        }
    }

    /**
     * The detail is saved locally first, and the group is then read back from GroupCache by id, so
     * the chat screen and the GROUP_CREATED event get the cached object.
     */
    private void openGroupChat(GroupDetailDTO detailDTO) {
        LocalGroupDTO savedGroup = GroupUtils.getInstance().saveGroupDetail(detailDTO, null);
        savedGroup = GroupCache.getInstance().getGroup(savedGroup.getGroupId());
        GroupChatActivity_.intent(this)
                .localGroup(savedGroup)
                .start();
        // This screen finishes once the chat has been launched, and the loading indicator is
        // hidden afterwards.
        finish();
        hideLoading();
        EventCenter.getInstance().dispatch(EventCenter.GROUP_CREATED, savedGroup);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The name is trimmed before the check, so input such as "  " trims to "" and keeps the button
     * gray and not clickable.
     */
    @Override
    public void afterTextChanged(final Editable s) {
        if (TextUtils.isEmpty(s.toString().trim())) {
            topView.getRightText().setTextColor(getResources().getColor(R.color.gray_50));
            topView.getRightText().setClickable(false);
        } else {
            topView.getRightText().setTextColor(getResources().getColor(R.color.chat_link_color));
            topView.getRightText().setClickable(true);
        }
    }

    /**
     * Maps the six levels to entries 0 to 5 of send_message_level, so that array needs at least
     * six items. An unknown level is still stored, but the label is left unchanged.
     */
    @Override
    public void onLevelSelected(String level) {
        messageLevel = level;
        String[] send_message_level = getResources().getStringArray(R.array.send_message_level);
        if (level.equals(GroupFigureMsgLevel.ETVITV.toString())) {
            messageLevelText.setText(send_message_level[0]);
        } else if (level.equals(GroupFigureMsgLevel.ETVIT.toString())) {
            messageLevelText.setText(send_message_level[1]);
        } else if (level.equals(GroupFigureMsgLevel.ETVI.toString())) {
            messageLevelText.setText(send_message_level[2]);
        } else if (level.equals(GroupFigureMsgLevel.ETV.toString())) {
            messageLevelText.setText(send_message_level[3]);
        } else if (level.equals(GroupFigureMsgLevel.ET.toString())) {
            messageLevelText.setText(send_message_level[4]);
        } else if (level.equals(GroupFigureMsgLevel.E.toString())) {
            messageLevelText.setText(send_message_level[5]);
        }
    }
}
