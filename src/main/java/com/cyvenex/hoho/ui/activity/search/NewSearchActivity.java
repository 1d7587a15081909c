/*
 * Collects a revised search term. The input is pre-filled from the caller's text and the keyboard
 * is raised; the IME search action returns the typed text to the caller, while the cancel path
 * finishes with no result.
 */
package com.cyvenex.hoho.ui.activity.search;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.utils.KeyboardUtils;

public class NewSearchActivity extends BaseActivity {

    ClearableEditText searchInput;

    String initialContent;

    void setupSearchInput() {
        // The placeholder string is shown as a hint instead of as text, so the field opens empty
        // and the user types a fresh term.
        if (initialContent.equals("[图片]")) {

            searchInput.setHint("[图片]");

        } else {
            searchInput.setText(initialContent);
        }
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(searchInput);
            }
        }, 300);
        KeyboardUtils.showKeyboard(searchInput);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideKeyboard(searchInput);
                    String content = searchInput.getText().toString();

                    Intent intent = new Intent();
                    intent.putExtra("search_content", content);
                    // Result code 10001 with the search_content extra is what
                    // SearchActivity.onActivityResult checks before it re-runs the search.
                    setResult(10001, intent);
                    finish();

                }
                return true;
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(searchInput);
    }

    /**
     * Finishing without setResult leaves the caller with no search content.
     */
    void onAuthStarted() {
        // 返回原来啊搜索界面
        finish();
    }

}
