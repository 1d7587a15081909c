/*
 * Lets the user search for or create a company network, and shows a bar prompting them to bind
 * WeChat when no union id is known, or a phone number when that is missing. initialize asks the
 * server for the stored mobile and union id and redraws the bar when they arrive. Tapping bind
 * starts a WeChat auth request; its code comes back through a broadcast receiver to onAuthCode,
 * and bindWechat sends it to the server. The result updates the local user store and the two
 * fields that refreshBindState reads. onDestroy releases the helper and unregisters its receiver.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.interaction.WeChatAuth;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.User;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.me.AccountMergeActivity_;
import com.cyvenex.hoho.ui.activity.me.PhoneNumEditActivity_;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.cif.common.service.facade.model.BindWechatResponse;
import hoho.cif.common.service.facade.model.MobileSocialVo;
import hoho.cif.common.service.facade.model.enums.WechatErrorEnum;

public class JoinCompanyNetworkActivity extends BaseActivity implements WeChatAuth.Callback{

    TopView topView;
    TextView bindText;
    LinearLayout bindLayout;

    /**
     * Set in initialize; used as the Context for the intent builders in onViewClick.
     */
    private JoinCompanyNetworkActivity self;
    private WeChatAuth wechatHelper;
    /**
     * mobileNumber and unionId start null and change only in loadMobileSocial and bindWechat;
     * refreshBindState derives the bar from them.
     */
    private String mobileNumber;
    private String unionId;

    void initialize() {
        self = this;
        setupTopView();
        // The request is asynchronous, so the following refreshBindState sees unionId still null,
        // shows the WeChat prompt and creates wechatHelper before the server answers.
        loadMobileSocial();
        refreshBindState();
    }

    private void setupTopView() {
        topView.setAppTitle(R.string.str_company_circle);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
    }

    void onViewClick(View view) {
        switch (view.getId()){
            case R.id.lin_search_network:
                ChooseCircleActivity_.intentBuilder(self).circleTypeId(R.id.company).start();
                break;
            case R.id.lin_create_network:
                ExclusiveNetworkCreatAtivity_.intentBuilder(self).networkType(4).start();
                break;
            case R.id.tv_bind:
                // An empty unionId means WeChat is not bound, and refreshBindState has then
                // created wechatHelper; with a union id present the bar is prompting for a phone,
                // so the phone editor opens with that id.
                if(TextUtils.isEmpty(unionId)){
                    showLoading();
                    wechatHelper.sendAuthRequest();
                }else{
                    PhoneNumEditActivity_.builder(context).unionId(unionId).start();
                }
                break;
        }
    }

    void loadMobileSocial(){
        SyncApi.getInstance().getMobileSocial(activity, new SyncApi.CallBack<MobileSocialVo>() {
            @Override
            public void success(MobileSocialVo mobileSocial) {
                UserStore us = new UserStore(activity);
                // Server values are persisted locally before the fields change; on failure nothing
                // changes and the bar keeps its current state.
                us.saveMobileSocial(mobileSocial.getPartyId(), mobileSocial.getMobile(), mobileSocial.getUnionId());
                mobileNumber = mobileSocial.getMobile();
                unionId = mobileSocial.getUnionId();
                refreshBindState();
            }

            @Override
            public void failed(String errMsg, int errCode) {

            }
        });
    }

    void refreshBindState(){
        // Three states: no union id prompts WeChat binding, a union id without a phone prompts
        // phone binding, and both present hide the bar.
        if(TextUtils.isEmpty(unionId)){
            bindLayout.setVisibility(View.VISIBLE);
            bindText.setText(getString(R.string.str_bind_wechat));
            // Register the WeChat code receiver only once; onDestroy releases a single helper.
            if (wechatHelper == null) {
                wechatHelper = new WeChatAuth(activity, this);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("wechat_code");
                // From Android 13 on, the export flag is passed, and RECEIVER_NOT_EXPORTED limits
                // the "wechat_code" action to broadcasts from this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(wechatHelper.getReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(wechatHelper.getReceiver(), intentFilter);
                }
            }
        }else{
            if(TextUtils.isEmpty(mobileNumber)){
                bindLayout.setVisibility(View.VISIBLE);
                bindText.setText(getString(R.string.str_bind_phone));
            }else{
                bindLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAuthStarted() {
        showLoadingWithText(getString(R.string.tip_binding));
    }

    @Override
    public void onAuthCode(String authCode) {
        bindWechat(authCode);
    }

    void bindWechat(String authCode) {
        SyncApi.getInstance().bindWechat(authCode, activity, new SyncApi.CallBack<BindWechatResponse>() {
            @Override
            public void success(final BindWechatResponse response) {
                hideLoading();
                UserStore us = new UserStore(activity);
                final User user = us.getUser();
                if (response.isBindResult()) {
                    // refreshBindState treats any non-empty union id as bound, so an empty server
                    // value is replaced with a fixed non-empty string.
                    user.unionID = TextUtils.isEmpty(response.getUnionId()) ? "11111" : response.getUnionId();
                    us.saveUser(user);
                    // The phone number comes from the locally stored user, so refreshBindState
                    // then prompts for a phone only if that user has none.
                    mobileNumber = user.phoneNumber;
                    unionId = user.unionID;
                    refreshBindState();
                    showToast(getString(R.string.tip_bind_wechat_success));
                } else {
                    // Error codes: already registered opens the account-merge screen with the user
                    // and the WeChat identity, bound to another mobile shows a toast, already
                    // bound is handled like a success, and any other code reports failure.
                    if (response.getErrorCode().equals(WechatErrorEnum.ALREADY_REGISTER.getValue())) {
                        AccountMergeActivity_.createIntentBuilder(activity).user(user).wechatNickname(response.getWechatNickname()).unionId(response.getUnionId()).start();
                    }else if(response.getErrorCode().equals(WechatErrorEnum.BIND_TO_OTHER_MOBILE.getValue())){
                        showToast(getString(R.string.wechat_already_bind));
                    }else if(response.getErrorCode().equals(WechatErrorEnum.ALREADY_BIND.getValue())){
                        user.unionID = TextUtils.isEmpty(response.getUnionId()) ? "11111" : response.getUnionId();
                        us.saveUser(user);
                        mobileNumber = user.phoneNumber;
                        unionId = user.unionID;
                        refreshBindState();
                        showToast(getString(R.string.tip_bind_wechat_success));
                    }else {
                        showToast(getString(R.string.tip_bind_wechat_fail));
                    }
                }
            }

            @Override
            public void failed(String errMsg, int errCode) {
                // The loading indicator shown on click or by onAuthStarted is hidden on both the
                // success and the failure path.
                hideLoading();
                showToast(getString(R.string.tip_bind_wechat_fail));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without a helper no receiver was registered, so the unregister call is skipped.
        if(wechatHelper!=null){
            wechatHelper.release();
            unregisterReceiver(wechatHelper.getReceiver());
        }
    }
}
