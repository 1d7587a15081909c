/*
 * Lets the user search for a contact by keyword and opens the detail screen of the first matching
 * figure. setupSearch shows the keyboard and starts a search when the IME search action fires. The
 * SyncApi callback leads to onFigureFound, which either launches ContactDetailActivity_ tagged as
 * a SEARCH relation or shows the no-result tip. The view fields must be assigned before
 * setupSearch is called.
 */
package com.cyvenex.hoho.ui.activity.contacts;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.utils.KeyboardUtils;

import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;

public class ContactSearchActivity
  extends BaseActivity
{

    ClearableEditText searchEditText;
    LinearLayout searchTipLayout;

    void onCancelClick() {
        finish();
        // finish only schedules the close, so the field still exists when the keyboard is hidden
        // here.
        KeyboardUtils.hideKeyboard(searchEditText);
    }

    public void setupSearch() {
        showKeyboardDelayed();
        KeyboardUtils.showKeyboard(searchEditText);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showLoading();
                    KeyboardUtils.hideKeyboard(searchEditText);
                    String keyword = searchEditText.getText().toString();
                    // The keyword is sent as typed, empty text included.
                    searchByKeyword(keyword);
                }
                // Returns true for every action, so the editor's default handling is consumed even
                // for actions other than search.
                return true;
            }
        });
    }

    private void showKeyboardDelayed() {
        searchEditText.postDelayed(new Runnable() {
            public void run() {
                KeyboardUtils.showKeyboard(searchEditText);
            }
        }, 300L);
    }

    void searchByKeyword(String keyword) {
        SyncApi.getInstance().getFirstFigureByKeyword(this, keyword, new SyncApi.CallBack<String>() {
            // On success the id passes through onFigureId to onFigureFound; a failure, whatever
            // its code, only shows the tip.
            public void success(String figureId) {
                onFigureId(figureId);
            }

            public void onFigureId(String figureId) {
                onFigureFound(figureId);
            }

            public void failed(String desc, int code) {
                setSearchTipVisible(true);
            }
        });
    }

    void onFigureFound(String figureId) {
        // An empty or null id counts as no match and shows the tip, the same as a failed call.
        if (TextUtils.isEmpty(figureId)) {
            setSearchTipVisible(true);
        } else {
            ContactDetailActivity_.builder(context).contactFigureId(figureId).relationType(RelationEstablishType.SEARCH.name()).start();
            setSearchTipVisible(false);
        }
    }

    void setSearchTipVisible(boolean isVisible) {
        // Always hides the loading indicator first, ending the showLoading started by the search
        // action.
        hideLoading();
        if (isVisible) {
            searchTipLayout.setVisibility(View.VISIBLE);
        } else {
            searchTipLayout.setVisibility(View.GONE);
        }
    }
}
