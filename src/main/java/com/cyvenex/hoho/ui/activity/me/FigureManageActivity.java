/*
 * Lists the user's figures, grouped as active and frozen, and opens a figure's details or the
 * create screen. Each onStart calls loadFigures, which reads the figures from FigureDao on a
 * pooled thread and sends refreshWhat to the handler. refreshList then rebuilds listItems on the
 * thread that created the activity and installs a new FigureAdapter. The current figure from
 * ContactManager is placed first in the active group. Tapping a figure row opens
 * PersonalInfoActivity_ for that figure id.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.database.FigureDao;
import com.cyvenex.hoho.model.FigureListMode;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.FigureAdapter;
import com.cyvenex.hoho.ui.view.RollListView;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.ThreadPools;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 角色管理
 */
public class FigureManageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    TopView topView;

    SettingItemLayout createFigure;

    RollListView figureList;

    FigureDao figureService;
    FigureAdapter adapter;

    /**
     * Figure id of the last tapped figure row, which is passed to the details screen.
     */
    String selectedFigureId;

    /**
     * Message code handled by handler; it is a final int set to a constant, which lets it serve as
     * a switch case label.
     */
    final int refreshWhat = 1;

    /**
     * loadFigures replaces this list on a worker thread, and refreshList reads it after the
     * refresh message arrives.
     */
    List<FigureMode> figures = new LinkedList<>();
    /**
     * Rows for the adapter. Type 0 rows carry no figure data and are ignored on tap, while type 1
     * rows carry one figure. onItemClick reads this list by position.
     */
    List<FigureListMode> listItems = new ArrayList<>();

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refreshWhat:
                    refreshList();
                    break;
            }
        }
    };

    void initViews() {
        topView.setAppTitle(R.string.str_figure_manager);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
    }

    void loadFigures() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                figureService = new FigureDao(FigureManageActivity.this);
                figures = figureService.getFigures(null);
                handler.sendEmptyMessage(refreshWhat);
            }
        });
    }

    /**
     * Creation is allowed only while the cached figure list has fewer than five entries; otherwise
     * a failure toast is shown. The add screen is started for a result with request code 2.
     */
    void onCreateFigure() {
        if (ContactManager.getInstance().getFigureList().size() < 5) {
            startActivityForResult(new Intent(this,PersonalInfoActivity_.class).putExtra("operateType", "type_add"),2);
        } else {
            showToast(getString(R.string.tip_figure_create_fail));
        }
    }

    /**
     * Builds rows in passes over figures: an active header if any figure is ACTIVE, then the
     * current figure flagged true, then other ACTIVE figures excluding the current id, then a
     * freeze header and the FREEZE figures. Example: current A active, B active, C frozen gives
     * rows [header, A, B, header, C], and limit becomes 4. That is the row count just after the
     * freeze header is added.
     */
    private void refreshList() {
        listItems.clear();
        boolean hasExistActiveFigure = false;
        boolean hasExistFreezeFigure = false;

        FigureMode curFigure = ContactManager.getInstance().getCurrentFigure();

        for (int i = 0; i < figures.size(); i++) {
            FigureMode figure = figures.get(i);
            // Statuses are compared by their toString text, so a figure whose status is neither
            // "ACTIVE" nor "FREEZE" produces no row.
            if (figure.getFigureStatus().toString().equals("ACTIVE"))
                hasExistActiveFigure = true;

            if (figure.getFigureStatus().toString().equals("FREEZE"))
                hasExistFreezeFigure = true;
        }

        if (hasExistActiveFigure)
            listItems.add(new FigureListMode(0, null, null, null, "", false, 1));

        // The current figure is added whenever ContactManager has one, whatever the loaded
        // figures' statuses are.
        if (curFigure != null) {
            listItems.add(new FigureListMode(1, curFigure.getAvatarUrl(), curFigure.getFigureId(), curFigure.getFigureName()
                    , curFigure.getFigureRemarkName(), true, 1));
        }

        for (int i = 0; i < figures.size(); i++) {
            FigureMode figure = figures.get(i);
            if (figure.getFigureStatus().toString().equals("ACTIVE")) {
                if (curFigure == null)
                    listItems.add(new FigureListMode(1, figure.getAvatarUrl(), figure.getFigureId(), figure.getFigureName()
                            , figure.getFigureRemarkName(), false, 1));
                else if (!figure.getFigureId().equals(curFigure.getFigureId()))
                    listItems.add(new FigureListMode(1, figure.getAvatarUrl(), figure.getFigureId(), figure.getFigureName()
                            , figure.getFigureRemarkName(), false, 1));
            }
        }

        // limit stays 0 when no figure is frozen; otherwise it is the row count up to and
        // including the freeze header.
        int limit = 0;
        if (hasExistFreezeFigure) {
            listItems.add(new FigureListMode(0, null, null, null, "", false, 0));
            limit = listItems.size();
        }

        for (int i = 0; i < figures.size(); i++) {
            FigureMode figure = figures.get(i);
            if (figure.getFigureStatus().toString().equals("FREEZE")) {
                listItems.add(new FigureListMode(1, figure.getAvatarUrl(), figure.getFigureId(), figure.getFigureName()
                        , figure.getFigureRemarkName(), false, 0));
            }
        }

        // A new adapter is built on every refresh, so the click listener and focus setting are
        // applied again each time.
        adapter = new FigureAdapter(FigureManageActivity.this, R.layout.item_figure_manage_list, listItems);
        adapter.setLimit(limit);
        figureList.setAdapter(adapter);
        figureList.setOnItemClickListener(this);
        figureList.setItemsCanFocus(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listItems.get(position).getType() == 1) {
            this.selectedFigureId = listItems.get(position).getFigureId();
            PersonalInfoActivity_.builder(this).operateType("type_info").figureId(this.selectedFigureId).start();
        }
    }

    /**
     * Reloading on each start refreshes the list after returning from the details or create
     * screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadFigures();
    }
}
