/*
 * Edits the template of one subject: onAuthStarted requests the current template and shows it in
 * the text field, and the publish button sends the edited text back with the subject's group and
 * figure ids. A successful save closes the screen; a failed one shows a toast and keeps the text.
 * The subject must be set before onAuthStarted runs.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.view.View;
import android.widget.EditText;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.SubjectDTO;

public class SubjectTemplateEditActivity extends BaseActivity {
    TopView topView;
    EditText editText;

    SubjectDTO subject;

    String template;


    void onAuthStarted() {
        // The request is sent before the toolbar is set up; the text appears whenever the callback
        // delivers it.
        loadTemplate(subject.getSubjectId());

        topView.setLeftImgResource(R.drawable.icon_back);
        topView.getLeftTextView().setVisibility(View.VISIBLE);

        topView.getRightTextView().setVisibility(View.VISIBLE);
        topView.setRightText(R.string.str_publish);
        topView.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is read at click time, so whatever the user has typed is what gets saved.
                saveTemplate(subject.getSubjectId(), subject.getGroupId(), subject.getFigureId(), editText.getText().toString());
            }
        });
    }

    void setTemplateText(String template) {
        editText.setText(template);
    }

    void loadTemplate(String subjectId) {
        SyncApi.getInstance().getTemplate(subjectId, this, new SyncApi.CallBack() {
            public void success(Object o) {
                onTemplateLoaded((String) o);
            }

            public void onTemplateLoaded(String template) {
                // Drops one leading underscore, so "_abc" shows as "abc" while "__abc" shows as
                // "_abc".
                if (template.startsWith("_")) {
                    template = template.substring(1);
                }
                setTemplateText(template);
            }

            @Override
            public void failed(String errorCode, int transaction) {

            }
        });
    }

    void saveTemplate(String commentSubjectId, String groupId, String currentFigureId, String template) {
        SyncApi.getInstance().setTemplate(commentSubjectId, groupId, currentFigureId, template, "", this, new SyncApi.CallBack() {
            @Override
            public void success(Object o) {
                onSaved((Boolean) o);
            }

            // Finishes on any successful reply, whichever Boolean comes back.
            public void onSaved(Boolean success) {
                finish();
            }

            @Override
            public void failed(String errorCode, int transaction) {
                showToast(getString(R.string.tip_template_set_fail));
            }
        });
    }
}
