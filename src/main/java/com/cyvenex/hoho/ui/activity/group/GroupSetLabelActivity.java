/*
 * Lets the user choose one of three group catalogs through radio buttons and save the choice.
 * onAuthStarted needs the views and group to be set already. It reads the group's current catalog,
 * installs the listener that tracks the selected catalog and its label text, and checks the
 * matching button. The finish button compares the selection with the original. When the selection
 * changed, the group is updated and sent through SyncApi. A true server result then writes it to
 * the local database and returns the label under "result" with RESULT_OK.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;

public class GroupSetLabelActivity extends BaseActivity {
    TopView topView;
    RadioGroup labelGroup;
    RadioButton dailyRadio;
    RadioButton ordinaryRadio;
    RadioButton seldomRadio;

    String groupId;
    String groupNickName;
    String currentFigureId;
    LocalGroupDTO group;

    LocalGroupDao groupManager;

    /**
     * Starts empty and is replaced by the group's catalog in onAuthStarted; the finish handler
     * compares the selection against it.
     */
    private String originalCatalog = "";
    /**
     * Null until a button is checked; holds a GroupCatalog toString value, while selectedLabel
     * holds that button's visible text.
     */
    private String selectedCatalog;
    private String selectedLabel;

    void onAuthStarted() {
        originalCatalog = group.getGroupCatalog();

        setupTopBar();
        groupManager = new LocalGroupDao(this);
        // The listener is attached before any button is checked, so the setChecked below already
        // fills selectedCatalog and selectedLabel with the original values; pressing finish
        // without touching anything then sees no change and just leaves.
        labelGroup.setOnCheckedChangeListener(checkedListener);

        // Only this first comparison ignores case; a catalog that matches none of the three leaves
        // every button unchecked and selectedCatalog null.
        if (originalCatalog.equalsIgnoreCase(GroupCatalog.CONCERN.toString())) {
            dailyRadio.setChecked(true);
        } else if (originalCatalog.equals(GroupCatalog.NORMARL.toString())) {
            ordinaryRadio.setChecked(true);
        } else if (originalCatalog.equals(GroupCatalog.IGNORE.toString())) {
            seldomRadio.setChecked(true);
        }
    }

    /**
     * 顶部栏设置
     */
    private void setupTopBar() {
        topView.setAppTitle(R.string.tip_set_group_label);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightText(R.string.tip_finish);
        topView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: the group was IGNORE and the user checks the daily button;
                // selectedCatalog becomes CONCERN's toString, which differs from the original, so
                // the group is stamped with the current time and set to CONCERN. Matching uses
                // toString, but the stored string uses name().
                if (selectedCatalog != null && !originalCatalog.equalsIgnoreCase(selectedCatalog)) {//只有选择了和原来不同的值
                    group.setUpdateTime(System.currentTimeMillis());
                    if (GroupCatalog.CONCERN.toString().equals(selectedCatalog)) {
                        group.setGroupCatalog(GroupCatalog.CONCERN.name());
                        group.setCatalog(GroupCatalog.CONCERN);
                    }
                    if (GroupCatalog.NORMARL.toString().equals(selectedCatalog)) {
                        group.setGroupCatalog(GroupCatalog.NORMARL.name());
                        group.setCatalog(GroupCatalog.NORMARL);
                    }
                    if (GroupCatalog.IGNORE.toString().equals(selectedCatalog)) {
                        group.setGroupCatalog(GroupCatalog.IGNORE.name());
                        group.setCatalog(GroupCatalog.IGNORE);
                    }

                    // The group is changed before the network call, so it keeps the new catalog
                    // even if the server rejects the update.
                    saveGroupCatalog(group);
                } else {
                    finishOrReturnToMain();
                }

            }
        });
    }

    /**
     * Relies on groupManager, created in onAuthStarted. On failure the server message is shown as
     * a toast and the activity stays open.
     */
    void saveGroupCatalog(final LocalGroupDTO groupDto) {
        SyncApi.getInstance().updateGroupCatalog(groupDto.getFigureId(), groupDto.getGroupId(), groupDto.getGroupCatalog(), this,
                new SyncApi.CallBack() {
                    @Override
                    public void success(Object data) {
                        onUpdateResult((Boolean) data);
                    }

                    @Override
                    public void failed(String message, int errorCode) {
                        GroupSetLabelActivity.this.showToast(message);
                    }

                    public void onUpdateResult(Boolean result) {
                        // The success data is unboxed directly; a false result neither saves nor
                        // finishes, leaving the user on this screen.
                        if (result) {
                            groupManager.updateGroupCatalog(groupDto);

                            Intent intent = new Intent();
                            intent.putExtra("result", selectedLabel);
                            setResult(Activity.RESULT_OK, intent);
                            finishOrReturnToMain();
                        }
                    }
                });
    }


    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Reads the checked id from the group rather than using checkedId; an id outside the
            // three cases leaves both fields unchanged.
            int selectedLabelId = radioGroup.getCheckedRadioButtonId();
            switch (selectedLabelId) {
                case R.id.label_daily:
                    selectedCatalog = GroupCatalog.CONCERN.toString();
                    selectedLabel = dailyRadio.getText().toString();
                    break;
                case R.id.label_ordinary:
                    selectedCatalog = GroupCatalog.NORMARL.toString();
                    selectedLabel = ordinaryRadio.getText().toString();
                    break;
                case R.id.label_seldom:
                    selectedCatalog = GroupCatalog.IGNORE.toString();
                    selectedLabel = seldomRadio.getText().toString();
                    break;
            }
        }
    };
}
