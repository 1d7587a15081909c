/*
 * Shows the add-contact screen and routes taps to phone contacts, QR scan, nearby, search or a
 * WeChat invitation. The WeChat path needs three things: the current figure from UserPrefs, an
 * installed WeChat app, and an invite URL that loadInviteUrl fetches through SyncApi.spreadFigure.
 * With no figure it opens ChooseRoleActivity_ for a result. On return it reloads the figure and
 * shares. Views are bound, and onAuthStarted called, by the AddFriendsActivity_ subclass once the
 * layout is set. The isNeedInvitation flag lets the fetch callback share on its own after a role
 * is picked.
 */
package com.cyvenex.hoho.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.interaction.WeChatAuth;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.ui.activity.contacts.ContactSearchActivity_;
import com.cyvenex.hoho.ui.activity.contacts.ContactsPhoneActivity_;
import com.cyvenex.hoho.ui.activity.contacts.NearbyBaseActivity_;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.WeChatShare;
import com.cyvenex.mobile.common.log.Logger2;

public class AddFriendsActivity extends BaseActivity {


    TopView topView;
    ImageView iv_bm;

    /**
     * Filled from the "addWechatContact" intent extra. When true, the share starts 200 ms after
     * setup without a tap.
     */
    boolean addWechatContact;
    private Bitmap bitmap;
    private String url;
    private String title;
    private String summary = "";
    /**
     * Set after a role is picked so the next successful URL fetch shares at once. Cleared,
     * together with friendFigure, after that share.
     */
    private boolean isNeedInvitation = false;
    IWXAPI wxApi;
    private String friendFId;
    private FigureMode friendFigure;
    private WeChatShare share;
    /**
     * Whether WeChat is installed. shareToWechat checks it before anything else.
     */
    private boolean isInstalled;

    /**
     * Runs after views are bound, since it uses topView and, through initWeChat, iv_bm.
     */
    public void onAuthStarted() {
        //toolbar
        topView.setAppTitle(R.string.str_add_contact);

        topView.setLeftImgResource(R.drawable.icon_back);

        topView.setLeftBackListener();

        friendFId = UserPrefs.getFigureId();
        friendFigure = ContactManager.getInstance().getFigure(friendFId);

        initWeChat();

        if (addWechatContact) {
            // 延迟弹出微信分享
            topView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shareToWechat();
                }
            }, 200);
        }
    }

    /**
     * Checks the install through WeChatAuth's API, then registers a separate IWXAPI under
     * AppConfig.appId for sharing. The summary, bitmap and URL fetch are prepared only when a
     * figure exists; otherwise url keeps any earlier value.
     */
    private void initWeChat() {
        WeChatAuth auth = new WeChatAuth(this, null);
        isInstalled = auth.getApi().isWXAppInstalled();


        // 通过WXAPIFactory工厂，获取IWXAPI的示例
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.appId, false);
        wxApi.registerApp(AppConfig.appId);
        share = new WeChatShare(this, wxApi);

        title = getString(R.string.hoho_invite_you);//微信分享里的Title内容
        if (friendFigure != null) {
            //需要邀请好友好友使用

            summary = getString(R.string.str_wx_invite_summary);
            ImageUtils.loadImageWithPlaceholder(this, iv_bm, friendFigure.getAvatarUrl(), R.drawable.default_avatar);

            //获取像空间头像Drawable数据
            BitmapDrawable bDrawable = (BitmapDrawable) iv_bm.getDrawable();

            // Uses whatever bitmap the image load has already put in iv_bm, or else the default
            // avatar.
            if (bDrawable != null && bDrawable.getBitmap() != null) {
                //ImageView中包含数据，则直接使用ImageView中的数据
                bitmap = bDrawable.getBitmap();
            } else {
                bitmap = ImageUtils.drawableToBitmap(getResources().getDrawable(R.drawable.default_avatar));
            }
            loadInviteUrl();
        }
    }


    /**
     * The subclass overrides this to run on a background thread, so url is set later than the
     * caller returns. A failed request is ignored.
     */
    void loadInviteUrl() {
        SyncApi.getInstance().spreadFigure(friendFId, this, new SyncApi.CallBack<String>() {


            @Override
            public void failed(String content, int requestId) {

            }

            @Override
            public void success(String content) {
                url = content;
                // An empty or null URL counts as failure and shows a toast instead of sharing.
                if (url == null || url.equals("")) {
                    showToastRes(R.string.tip_add_friend_to_we_chat_fail);
                } else {
                    if (isNeedInvitation) {
                        share.shareWebpage(url, title, summary, bitmap);
                        isNeedInvitation = false;
                        friendFigure = null;
                    }
                }
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_add_friend_contacts:
                ContactsPhoneActivity_.intent(this).start();
                break;
            case R.id.rl_add_friend_scan:
                QrCodeScanActivity_.intent(this).start();
                break;
            case R.id.rl_add_friend_nearby:
                startActivity(new Intent(this, NearbyBaseActivity_.class));
                break;
            case R.id.rl_add_friend_wechat:
                shareToWechat();
                break;
            default:
                break;
        }
    }

    void openContactSearch() {
        ContactSearchActivity_.intent(this).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results that carry data and have resultCode 10001.
        if (data != null && resultCode == 10001) {
            //从切换角色的页面退回
            friendFId = data.getStringExtra("current_figure_id");
            if (friendFId != null && !friendFId.equals("")) {
                isNeedInvitation = true;
                friendFigure = ContactManager.getInstance().getFigure(friendFId);
                initWeChat();
                // url here is the value from the previous fetch, because the fetch started by
                // initWeChat is asynchronous. The fetch's success callback shares again with the
                // new URL because isNeedInvitation is true.
                share.shareWebpage(url, title, summary, bitmap);
            } else {
                Logger2.error(tag, getString(R.string.tip_jump_activity_fail));
            }
        }
    }

    /**
     * Checks run in order: WeChat installed, then figure present (otherwise pick a role), then URL
     * non-empty.
     */
    private void shareToWechat() {
        if (!isInstalled) {
            showToast(getString(R.string.str_no_wechat));
            return;
        }
        if (friendFigure == null) {
            //需要邀请好友，但角色为空，则选择要切换的角色
            ChooseRoleActivity_.intent(this).exitPage("add_friends_activity").backPage("add_friends_activity").startForResult(10001);
        } else {
            if (url == null || url.equals("")) {
                showToastRes(R.string.tip_add_friend_to_we_chat_fail);
            } else {
                share.shareWebpage(url, title, summary, bitmap);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // wxApi is null if initWeChat never ran, for example when the views were never bound.
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
    }
}
