/*
 * Screen for editing a contact's remark name, with the contact looked up by contactId in
 * ContactManager. onAuthStarted needs the views bound and contactId set. It fills the field and
 * keeps the finish button enabled only while the text is non-empty. Pressing finish stores the
 * remark on the cached contact, saves it and calls submitRemark. submitRemark sends the remark
 * through SyncApi and finishes the screen on either outcome.
 */
package com.cyvenex.hoho.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.ui.view.TopView;

/**
 * @description 编辑备注名称
 **/
public class UserEditRemarkActivity extends BaseActivity {
    TopView topView;
    TextView titleView;
    EditText nameEdit;

    String titleName;
    String chatId;
    String contactId;
    private Contact contact;
    private String remark;

    void onAuthStarted(){
        topView.setAppTitle(R.string.str_remark_info);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightText(R.string.tip_finish);
        // When no contact is found, the finish button gets no click listener and the field keeps
        // whatever the layout gave it.
        contact = ContactManager.getInstance().getContact(contactId);
        if(contact!=null){
            topView.getRightTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击完成后保存修改的备注名称
                    remark = nameEdit.getText().toString();
                    // The local cache is written before the server call, so it holds the new
                    // remark whatever the server answers.
                    contact.hhReMarks = remark;
                    ContactManager.getInstance().saveContact(contact);
                    submitRemark(contact.figureId);
                }
            });
            titleView.setText(R.string.str_remark);
            nameEdit.setText(contact.hhReMarks);
            // An empty starting remark disables finish and greys it out; the watcher then toggles
            // both on every edit, so typing one character enables it again.
            if (nameEdit.getEditableText().length()==0){
                topView.getRightTextView().setEnabled(false);
                topView.getRightTextView().setTextColor(getResources().getColor(R.color.app_text_color6));
            }else {
                nameEdit.setSelection(nameEdit.getEditableText().length());
            }
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(s.length()>0) {
                        topView.getRightTextView().setTextColor(getResources().getColor(R.color.tip_black));
                        topView.getRightTextView().setEnabled(true);
                    }else{
                        topView.getRightTextView().setTextColor(getResources().getColor(R.color.app_text_color6));
                        topView.getRightTextView().setEnabled(false);
                    }
                }
            });
        }
    }

    void submitRemark(final String contactFigureId) {
        // Sends the text read again from nameEdit, not the remark field, together with the
        // contact's user id and figure id.
        SyncApi.getInstance().update(contactFigureId, contact.contactUserId, contact.contactFigureId, nameEdit.getText().toString(), this, new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                // The result is cast straight to Boolean and its value is never checked, so any
                // success finishes the screen.
                onSaved((Boolean) result);
            }

            public void onSaved(Boolean data) {
                // Listeners receive the remark as the only element of the payload array.
                EventCenter.getInstance().post(EventCenter.REMARK_CHANGED,new Object[]{remark});
                finish();
            }

            @Override
            public void failed(String message,int code) {
                showToast(message);
                finish();
            }
        });
    }
}
