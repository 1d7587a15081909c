/*
 * Shows a centered, fixed-width dialog that lists groups, lets the user pick some, and passes the
 * chosen IDs to a GroupQuitListener on confirm. The constructor inflates the layout and wires the
 * list adapter and both buttons right away, so show can be called as soon as the object exists.
 * Showing dims the host activity to 0.6, and each close path sets it back to 1.
 */
package com.cyvenex.hoho.ui.view.popup;

import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.QuitGroupAdapter;

import hoho.appserv.common.service.facade.model.GroupDTO;

import java.util.List;
import java.util.Set;

public class GroupQuitPopup implements PopupWindow.OnDismissListener {

    private PopupWindow popupWindow;
    private GroupQuitListener listener;
    private BaseActivity activity;
    private View contentView;

    private ListView groupList;
    private TextView cancelButton;
    private TextView confirmButton;

    public GroupQuitPopup(BaseActivity activity, GroupQuitListener listener, List<GroupDTO> groups){
        this.activity = activity;
        this.listener = listener;

        setupView(groups);
    }


    private void setupView(List<GroupDTO> groups) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.quit_circle_confirm, null);
        // The width is 300 dp converted to pixels for the current screen density, e.g. 600 px at
        // density 2.0; the height follows the content.
        popupWindow = new PopupWindow(contentView, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));

        groupList = (ListView) contentView.findViewById(R.id.lv_group);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_confirm);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // This call comes after the transparent color drawable, so this empty BitmapDrawable is
        // the background the window ends up with.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(this);

        final QuitGroupAdapter adapter = new QuitGroupAdapter(activity, groups);
        groupList.setAdapter(adapter);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the adapter's current selection, which is read before the
                // popup closes.
                listener.onQuitConfirmed(adapter.getSelectedGroupIds());
                dismiss();
            }
        });
    }

    /**
     * Both show and dismiss post their work through runOnUiThread, so callers on any thread reach
     * the window on the UI thread.
     */
    public void show(final View anchorView){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setWindowAlpha(0.6f);
                popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            }
        });
    }

    public void dismiss(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                activity.setWindowAlpha(1f);
            }
        });
    }

    /**
     * Runs for every close, including outside taps and back presses that bypass dismiss(), so the
     * dim is undone on those paths too.
     */
    @Override
    public void onDismiss() {
        activity.setWindowAlpha(1f);
    }


    public interface GroupQuitListener {
        void onQuitConfirmed(Set<String> selectedGroupIds);
    }

}
