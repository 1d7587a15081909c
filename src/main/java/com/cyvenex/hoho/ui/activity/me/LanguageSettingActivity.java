/*
 * Builds a list of language choices from a resource array and saves the one the user picks as the
 * app language. loadLanguages reads the saved choice and then walks the array of code and label
 * pairs. Each addLanguageOption call appends to the parallel codes and labels lists, adds a
 * checkable RadioButton to languageGroup, and pre-checks the saved option. Tapping the top bar's
 * right text looks up the checked button's id in those lists, applies and stores that code, then
 * restarts the app.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.MainActivity_;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class LanguageSettingActivity extends BaseActivity {

    TopView topView;

    RadioGroup languageGroup;

    /**
     * Saved preference in the form code + "/" + label, read once in loadLanguages and compared
     * with each option as it is added.
     */
    String currentLanguage;

    List<String> labels = new ArrayList<>();
    List<String> codes = new ArrayList<>();

    void initViews() {
        initTopBar();
        loadLanguages();
    }

    private void initTopBar() {
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.getRightTextView();
        topView.getRightTextView().setText(R.string.tip_complete);
        topView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the checked RadioButton id is used as the index into the lists
                if (languageGroup.getCheckedRadioButtonId() >= 0
                        && languageGroup.getCheckedRadioButtonId() <= codes.size()) {
                    // The pair is stored as one "code/label" string, for example "en/English" for
                    // an array pair "en", "English". This is the exact form addLanguageOption
                    // matches against on the next visit.
                    KeyboardUtils.setAppLanguage(codes.get(languageGroup.getCheckedRadioButtonId()));
                    UserPrefs.setCustomLanguage(codes.get(languageGroup.getCheckedRadioButtonId()) + "/" + labels.get(languageGroup.getCheckedRadioButtonId()));
                    restartApp();
                }
            }
        });
    }

    private void loadLanguages() {
        currentLanguage = UserPrefs.getCustomLanguage();
        String[] arr = getResources().getStringArray(R.array.language);
        int length = arr.length;
        // extra entry at index 0, so that list positions line up with the RadioButton ids
        codes.add("auto");
        labels.add("Auto");
        addLanguageOption("auto", "Auto");
        // The array alternates code and label, so it is read two entries at a time; an odd length
        // makes arr[i + 1] throw on the last step.
        for (int i = 0; i < length; i += 2) {
            addLanguageOption(arr[i], arr[i + 1]);
        }
    }

    @SuppressLint("NewApi")
    private void addLanguageOption(String code, String label) {
        labels.add(label);
        codes.add(code);
        RadioButton rb = new RadioButton(this);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfoUtil.dp2px(45.0F));
        rb.setLayoutParams(layoutParams);
        rb.setTextSize(15);
        rb.setTextDirection(View.TEXT_DIRECTION_LTR);
        // Removing the radio circle leaves the selector drawable on the right as the only mark of
        // the checked state.
        rb.setButtonDrawable(null);
        if (TextUtils.equals(code, "auto")) {
            rb.setText(getString(R.string.auto_language));
        } else {
            rb.setText(label);
        }

        Drawable drawable = ImageUtils.getDrawableById(context, R.drawable.selector_duigou);
        // setCompoundDrawables draws with the drawable's own bounds, which start empty, so they
        // are set to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rb.setCompoundDrawables(null, null, drawable, null);
        languageGroup.addView(rb);
        // Only an exact match on both code and label pre-checks the button, so a stored label that
        // differs from the current array text leaves nothing checked.
        if (TextUtils.equals(currentLanguage, code + "/" + label))
            languageGroup.check(rb.getId());
    }

    private void restartApp() {
        // A new task rooted at MainActivity_ is started before the process is killed, so the app
        // comes back on its main screen.
        MainActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK).start();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
