/*
 * Search screen that looks up groups and forms by keyword and opens the chosen result's URL.
 * setupSearch needs the view fields to be set first; it builds the result list, raises the
 * keyboard and listens for the search key. A submitted keyword is trimmed and checked by
 * shouldSearch. That check either shows a hint, runs one of two special keywords that copy the
 * local database or the exception log to other storage, or allows a network search. Results go
 * into the shared results list that the adapter reads, and each successful search replaces that
 * list's contents.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.GroupSearchFormAdapter;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.jump.HohoJumpUtil;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.WebformDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Hoho Group Search
 */
public class GroupSearchActivity extends BaseActivity implements GroupSearchFormAdapter.OnFormItemClickListener{

    ClearableEditText searchEditText;

    private HohoJumpUtil webformOpener;

    RecyclerView resultList;

    /**
     * This same list instance is handed to the adapter, so showResults changes it in place and
     * never reassigns it.
     */
    List<WebformDTO> results = new ArrayList<>();
    private GroupSearchFormAdapter adapter;

    LinearLayout searchTip;
    TextView tipText;

    /**
     * Used as the cancel action; the keyboard is hidden before the screen is left.
     */
    void onAuthStarted() {
        KeyboardUtils.hideKeyboard(searchEditText);
        finishOrReturnToMain();
    }

    public void setupSearch() {
        webformOpener = new HohoJumpUtil(this);
        setupResultList();
        searchEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(searchEditText);
            }
        }, 50);
        KeyboardUtils.showKeyboard(searchEditText);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action leads to a search, but true is returned for every action,
                // so all editor actions are consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
                    // Because of the trim, input made only of spaces counts as empty in
                    // shouldSearch.
                    String keyword = searchEditText.getText().toString().trim();
                    if (shouldSearch(keyword)) {
                        KeyboardUtils.hideKeyboard(searchEditText);
                        searchGroups(keyword);
                    }
                }
                return true;
            }
        });
    }

    private void setupResultList() {
        resultList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupSearchFormAdapter(results, this);
        adapter.setOnFormItemClickListener(this);
        resultList.setAdapter(adapter);
    }

    /**
     * Loading is shown first, and both the success and the failure callbacks hide it again.
     */
    void searchGroups(final String keyword) {
        showLoading();
        SyncApi.getInstance().searchGroupAndForms(keyword,this,new SyncApi.CallBack<List<WebformDTO>>() {

            @Override
            public void success(List<WebformDTO> object) {
                handleResults(object);
            }

            public void handleResults(List<WebformDTO> object) {
                hideLoading();
                // A null or empty result leaves the earlier results on screen and only shows a
                // toast.
                if (object == null || object.size() == 0) {
                    showToast(getString(R.string.str_no_search));
                } else {
                    // The keyword reaches the adapter before the data changes, so the refreshed
                    // rows can use it.
                    adapter.setKeyword(keyword);
                    showResults(object);
                }
            }

            @Override
            public void failed(String message, int errorCode) {
                hideLoading();
                showToast(message);
            }
        });
    }

    void showResults(List<WebformDTO> objects) {
        resultList.setVisibility(View.VISIBLE);
        // Clearing and refilling keeps the adapter's list reference; notifyDataSetChanged then
        // redraws all rows.
        results.clear();
        results.addAll(objects);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(WebformDTO form) {
        // The form's URL is parsed and handed to the jump helper created in setupSearch.
        webformOpener.handleUri(Uri.parse(form.getUrl()));
    }

    /**
     * Returns true only for text that is non-empty, valid and not a special keyword; a special
     * keyword runs its action and returns false, so no search follows.
     */
    private boolean shouldSearch(String query) {
        boolean bSearch = false;
        if (TextUtils.isEmpty(query)) {
            showToast(getString(R.string.tip_input_group_id_null));
        } else if (!KeyboardUtils.isValidText(query)) {
            showToast(getString(R.string.tip_input_invalid_character));
        } else if (query.equals("selecthohodb")) {
            // hidden command: export the local database
            exportDatabase();
        } else if (TextUtils.equals(query,"importlog")){
            // hidden command: copy the exception log
            FileUtils2.getInstance().copyFile(FileUtils2.logsDir+"hhException.log", FileUtils2.logDir+"hhException.log");
        } else {
            bSearch = true;
        }
        return bSearch;
    }

    void exportDatabase() {
        // The source is the per-user database file named by user id, and the target is a Hoho
        // folder on external storage with the same file name.
        String oldPath = HHApplication.appContext.getDatabasePath(UserPrefs.getUserId() + ".db").getPath();
        String newPath = Environment.getExternalStorageDirectory() + "/Hoho/" + UserPrefs.getUserId() + ".db";// 要拷贝到的位置
       Logger2.error("zzz111", "oldPath = " + oldPath + ",oldPath = " + oldPath);
        try {
            File dbFile = new File(oldPath);
            // If the database file does not exist, nothing is copied and no toast is shown.
            if (dbFile.exists()) {
                InputStream inputStream = new FileInputStream(oldPath);
                FileOutputStream outputStream = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                int length;
                int byteSum = 0;
                // Copies in chunks of 1024 bytes until read returns -1.
                while ((length = inputStream.read(buffer)) != -1) {
                    byteSum += length;
                    outputStream.write(buffer, 0, length);
                }
                inputStream.close();
                showToast("666666");
            }
        } catch (Exception e) {
            // Any I/O failure lands here, for example a missing Hoho folder, which makes
            // FileOutputStream throw.
            showToast("fail");
            e.printStackTrace();
        }
    }
}
