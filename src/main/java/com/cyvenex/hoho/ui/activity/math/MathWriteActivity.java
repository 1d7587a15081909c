package com.cyvenex.hoho.ui.activity.math;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.BaseActivity;

/**
 * Formula input: the formula is written as LaTeX (a formula message opened here starts from its
 * own), previewed, and handed back with EventCenter.MATH_RESULT (latex, serializeData), which the
 * paint panel sends as a formula message.
 */
public class MathWriteActivity extends BaseActivity {

    MessageObj messageObj;
    boolean landscape;

    EditText latexInput;
    ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        latexInput = new EditText(this);
        preview = new ImageView(this);
        Button previewButton = new Button(this);
        previewButton.setText(android.R.string.search_go);
        Button doneButton = new Button(this);
        doneButton.setText(android.R.string.ok);
        root.addView(latexInput);
        root.addView(previewButton);
        root.addView(doneButton);
        root.addView(preview);
        setContentView(root);

        String serializeData = "";
        if (messageObj != null && messageObj.dialogMessageObj != null && messageObj.dialogMessageObj.mathMessageEntity != null) {
            latexInput.setText(messageObj.dialogMessageObj.mathMessageEntity.latex);
            serializeData = messageObj.dialogMessageObj.mathMessageEntity.serializeData;
        }
        final String data = serializeData == null ? "" : serializeData;
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preview.setImageBitmap(MathRenderer.renderLatex(latexInput.getText().toString()));
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String latex = latexInput.getText().toString().trim();
                if (!TextUtils.isEmpty(latex)) {
                    EventCenter.getInstance().post(EventCenter.MATH_RESULT, new Object[]{latex, data});
                }
                finish();
            }
        });
    }
}
