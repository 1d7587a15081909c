/*
 * Shows the state of the user's phone number and offers two actions that depend on whether it is
 * verified. A phoneStatus of "active" counts as bound, any other non-null status counts as
 * unbound, and a null status keeps the default of bound. When bound, the first button opens the
 * phone contacts screen. When unbound, it requests an SMS code and, on a true result, opens the
 * captcha screen. The second button opens the number editor with the current number and bound
 * flag.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.contacts.ContactsPhoneActivity_;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.KeyboardUtils;

public class BindPhoneActivity extends BaseActivity{
    /**
     * Static handle set to the most recently set-up instance in onAuthStarted.
     */
    public static BindPhoneActivity current;
    TopView topview;

    String phoneNum;
    String phoneStatus;

    TextView tvBindStatus;

    Button btnViewContacts;

    Button btnChangePhone;


    /**
     * Starts as true, so a missing phoneStatus is treated as bound.
     */
    boolean isBind = true ;

    /**
     * Runs after the views are bound. It sets the title, the back action, the status text and the
     * button labels from isBind.
     */
    void onAuthStarted() {
        current = this;

        topview.setAppTitle(R.string.str_bind_phone);
        topview.setLeftImgResource(R.drawable.icon_back);
        topview.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The unbraced else belongs to the inner test. For example, a status of "pending" sets
        // false, while null skips both branches.
        if(phoneStatus!=null)
            if(phoneStatus.equals("active"))
                isBind = true ;
            else
                isBind = false ;

        if (isBind){
            // The number formatted by KeyboardUtils fills the bind_phone_already template. The
            // unbound branch fills phone_not_verified the same way.
            tvBindStatus.setText(String.format(getString(R.string.bind_phone_already), KeyboardUtils.formatPhoneNumber(phoneNum)));
            btnViewContacts.setText(R.string.str_look_contact_phone);
            btnChangePhone.setText(R.string.str_change_phone);
        }else{
            tvBindStatus.setText(String.format(getString(R.string.phone_not_verified), KeyboardUtils.formatPhoneNumber(phoneNum)));
            btnViewContacts.setText(R.string.verify_now);
            btnChangePhone.setText(R.string.change_phone_no);
        }

        Resources res = context.getResources();
        Drawable drawable = res.getDrawable(R.drawable.bind_phone_1);
        // setCompoundDrawables draws nothing unless bounds have been set, so the intrinsic size is
        // applied first. The icon is placed above the text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvBindStatus.setCompoundDrawables(null, drawable, null, null);

    }


    void onContactsClick(){
        if(isBind)
            ContactsPhoneActivity_.intentBuilder(this).start();
        else
            sendVerifyCode(phoneNum);
    }

    void onChangePhoneClick(){
        PhoneNumEditActivity_.builder(context).phoneNum(phoneNum).isBind(isBind).start();
    }

    /**
     * Asks the server to text a code to phone. A failure shows the server message. A true result
     * opens CaptchaEditActivity_ with isBind true, on the UI thread; a false result does nothing.
     */
    void sendVerifyCode(final String phone) {

        SyncApi.getInstance().bindMobileSMSCode(phone, this, new SyncApi.CallBack() {
            @Override
            public void failed(String failedMessage, int responseCode) {
                showToast(failedMessage);
            }

            @Override
            public void success(Object result) {
                // Unboxes the result as a boolean, so a null or non-Boolean result throws here.
                handleResult((boolean) result);
            }

            void handleResult(boolean result) {
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CaptchaEditActivity_.createBuilder(context).
                                    phoneNum(phone).
                                    isBind(true).
                                    start();
                        }
                    });


                }
            }
        });
    }
    /**
     * Leaves through finishOrReturnToMain and also finishes any open PhoneNumEditActivity
     * instance. It then posts EVENT_BIND_PHONE_BACK so subscribers learn the screen was left.
     */
    @Override
    public void onBackPressed() {
        finishOrReturnToMain();
        if(PhoneNumEditActivity.instance!=null)
            PhoneNumEditActivity.instance.finish();
        EventCenter.getInstance().post(EventCenter.EVENT_BIND_PHONE_BACK);
    }
}
