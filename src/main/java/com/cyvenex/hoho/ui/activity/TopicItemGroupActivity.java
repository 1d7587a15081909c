/*
 * Lists the user's cached groups in three catalog sections and returns the tapped group to the
 * caller. onAuthStarted sets up the title bar and layout managers, then fills each section from
 * GroupCache after dropping every group whose type is not PUBLIC. A tap returns the LocalGroupDTO
 * under result code 1; the cancel button and back both return RESULT_CANCELED.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.adapter.ContactsAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.enums.GroupCatalog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The view fields are not assigned in this class, so they must already be set when onAuthStarted
 * runs.
 */
public class TopicItemGroupActivity extends BaseActivity implements ContactsAdapter.OnRecyclerItemClickListener{

    TopView topView;
    TextView concernTitle;
    RecyclerView concernList;
    TextView normalTitle;
    RecyclerView normalList;
    TextView ignoreTitle;
    RecyclerView ignoreList;
    String groupFilter;

    private ContactsAdapter concernAdapter;
    private ContactsAdapter normalAdapter;
    private ContactsAdapter ignoreAdapter;

    void onAuthStarted () {
        topView.setAppTitle(getString(R.string.select_channel));
        topView.setLeftText(R.string.cancel);
        // The left text of the top bar acts as cancel: it returns RESULT_CANCELED and closes the
        // screen.
        topView.getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        concernList.setLayoutManager(new LinearLayoutManager(this));
        normalList.setLayoutManager(new LinearLayoutManager(this));
        ignoreList.setLayoutManager(new LinearLayoutManager(this));
        // Layout managers are set first, because each section's adapter is attached inside this
        // load.
        loadAllGroups();
    }

    private void loadAllGroups() {
        loadGroupsByCatalog(GroupCatalog.CONCERN.toString());
        loadGroupsByCatalog(GroupCatalog.NORMARL.toString());
        loadGroupsByCatalog(GroupCatalog.IGNORE.toString());
    }

    /**
     * A catalog string that matches none of the three gets an empty list. That list then matches
     * no branch below, so nothing on screen changes.
     */
    private void loadGroupsByCatalog(String groupCatalog) {
        List<LocalGroupDTO> groups = null;
        if(groupCatalog.equals(GroupCatalog.CONCERN.toString())) {
            groups = GroupCache.getInstance().getConcernGroups("");
        }
        else if (groupCatalog.equals(GroupCatalog.NORMARL.toString())) {
            groups = GroupCache.getInstance().getNormalGroups("");
        }
        else if (groupCatalog.equals(GroupCatalog.IGNORE.toString())) {
            groups = GroupCache.getInstance().getIgnoreGroups("");
        } else {
            groups = new ArrayList<LocalGroupDTO>();
        }
        // Only public groups can be selected
        Iterator<LocalGroupDTO> it = groups.iterator();
        while (it.hasNext()) {
            LocalGroupDTO p = it.next();
            // Removal goes through the iterator so the list can be edited while it is being
            // walked. It edits the list object GroupCache returned, in place.
            if (!p.getGroupType().equals("PUBLIC")) {
                it.remove();
            }
        }
        // Each load builds a fresh adapter for a section that has groups. An empty section gets no
        // adapter; only its title is hidden, and its RecyclerView keeps its visibility.
        if(groups.size() > 0) {
            if(groupCatalog.equals(GroupCatalog.CONCERN.toString())) {
                concernAdapter = new ContactsAdapter(this, this);
                concernAdapter.setGroups(groups);
                concernList.setAdapter(concernAdapter);
                concernAdapter.notifyDataSetChanged();
            }
            else if (groupCatalog.equals(GroupCatalog.NORMARL.toString())) {
                normalAdapter = new ContactsAdapter(this, this);
                normalAdapter.setGroups(groups);
                normalList.setAdapter(normalAdapter);
                normalAdapter.notifyDataSetChanged();
            }
            else if (groupCatalog.equals(GroupCatalog.IGNORE.toString())) {
                ignoreAdapter = new ContactsAdapter(this, this);
                ignoreAdapter.setGroups(groups);
                ignoreList.setAdapter(ignoreAdapter);
                ignoreAdapter.notifyDataSetChanged();
            }
        }
        else {
            // Hide the section title when the catalog has no public groups
            if(groupCatalog.equals(GroupCatalog.CONCERN.toString())) {
                concernTitle.setVisibility(View.GONE);
            }
            else if (groupCatalog.equals(GroupCatalog.NORMARL.toString())) {
                normalTitle.setVisibility(View.GONE);
            }
            else if (groupCatalog.equals(GroupCatalog.IGNORE.toString())) {
                ignoreTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRecyclerItemClick(View v) {
        // The group is read from the tapped view's tag and sent back under the extra key
        // LocalGroupDTO.
        LocalGroupDTO dto = (LocalGroupDTO) v.getTag();
        Intent intent = new Intent();
        intent.putExtra("LocalGroupDTO",dto);
        // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK (-1), so the caller has
        // to check for 1.
        setResult(1, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before finish and the default back handling, so the caller sees
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }
}
