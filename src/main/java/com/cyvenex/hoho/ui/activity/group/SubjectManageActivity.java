/*
 * Lists a group's subjects and datasets and lets the user manage them. loadSubjects fetches
 * subjects, showSubjects rebuilds subjectSections as a placeholder "new subject" row followed by
 * enabled and disabled sections, and only then loadDatasets appends a dataset section to the same
 * list. Swipe actions change a subject's state or delete it and reload on success; taps open
 * subject creation, the topic screen or a file preview; long presses open the template editor. The
 * list reloads on every resume and on pull-to-refresh.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.CreateSubjectActivity_;
import com.cyvenex.hoho.ui.activity.FilePreviewActivity_;
import com.cyvenex.hoho.ui.activity.QrCodeScanActivity_;
import com.cyvenex.hoho.ui.adapter.SubjectSectionAdapter;
import com.cyvenex.hoho.ui.adapter.entity.SubjectSection;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.recycleview.ListDividerDecoration;
import com.cyvenex.hoho.ui.view.refresh.NormalRefreshViewHolder;

import hoho.appserv.common.service.facade.model.DatasetMetaDTO;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.SubjectDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the refresh delegate and as both adapter listeners, so swipe, tap and refresh events all
 * land in this class.
 */
public class SubjectManageActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, SubjectSectionAdapter.ItemClickListener, SubjectSectionAdapter.SwipeActionListener {
    TopView topView;
    RelativeLayout emptyView;
    RecyclerView recyclerView;
    BGARefreshLayout refreshLayout;

    /**
     * Group and figure ids sent with every server call and handed to each screen opened from here.
     */
    String groupId;

    String figureId;

    GroupDTO groupDTO;

    SubjectSectionAdapter adapter;
    SubjectSection newSubjectSection;
    /**
     * Backing list handed to the adapter in setupRecyclerView; it is cleared and refilled in
     * place, so reassigning it would leave the adapter showing the old list.
     */
    List<SubjectSection> subjectSections = new ArrayList<>();
    /**
     * Working lists rebuilt on each showSubjects to group subjects before they are appended under
     * their headers.
     */
    List<SubjectSection> enabledSubjects = new ArrayList<>();
    List<SubjectSection> disabledSubjects = new ArrayList<>();

    void onAuthStarted() {
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setAppTitle(R.string.str_subject_setting);

        topView.setRightImgResource(R.drawable.icon_setting_on_pc);

        topView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrCodeScanActivity_.intentBuilder(context).setMode(8).setGroupId(groupId).setFigureId(figureId).start();
            }
        });

        setupRecyclerView();
    }

    void setupRecyclerView() {
        adapter = new SubjectSectionAdapter(R.layout.item_subject, R.layout.section_catalog, subjectSections);
        // Stable ids let RecyclerView match rows across notifyDataSetChanged, which requires the
        // adapter to return the same id for the same item.
        adapter.setHasStableIds(true);
        adapter.setListeners(this, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 1, -1, 5));

        refreshLayout.setDelegate(this);

        refreshLayout.setRefreshViewHolder(new NormalRefreshViewHolder(this, true));
    }

    void openCreateSubject() {
        CreateSubjectActivity_.intent(context).setGroupId(groupId).setFigureId(figureId).start();
    }

    /**
     * Closes any open swipe menu first, then sends the subject's current stateVaild to the server;
     * a true result reloads the list, while false or a failure shows a toast.
     */
    @Override
    public void onFirstAction(SubjectSection item) {
        //启用禁用用swipe
        adapter.closeAllItems();

        SubjectDTO subjectDTO = item.t;
        if (subjectDTO != null) {
            if (subjectDTO.getStateVaild().equals("1")) {
                changeSubjectState(subjectDTO);
            } else {
                changeSubjectState(subjectDTO);
            }
        }
    }

    /**
     * Closes open swipe menus and deletes the swiped subject; rows without a subject, such as
     * dataset rows, are ignored.
     */
    @Override
    public void onSecondAction(SubjectSection item) {
        //删除主题用swipe
        adapter.closeAllItems();

        SubjectDTO subjectDTO = item.t;
        if (subjectDTO != null) {
            deleteSubject2(subjectDTO);
        }
    }

    /**
     * Routes a tap by row kind: the placeholder row, recognised by the id set in showSubjects,
     * opens subject creation; a real subject opens its topics; a row with no subject but dataset
     * metadata opens the file preview; any other row does nothing.
     */
    @Override
    public void onItemClick(BaseViewHolder viewHolder, SubjectSection item) {
        SubjectDTO subjectDTO = item.t;
        if (subjectDTO != null) {
            if (TextUtils.equals(subjectDTO.getSubjectId(), "00000000")) {
                CreateSubjectActivity_.intent(context).setGroupId(groupId).setFigureId(figureId).start();
            } else {
                // A subject whose stateVaild is null or empty opens nothing.
                if (!TextUtils.isEmpty(subjectDTO.getStateVaild())) {
                    SubjectTopicActivity_.intent(context).setSubject(subjectDTO).setFigureId(figureId).setGroupDTO(groupDTO).start();
                }
            }
        } else {
            if (item.datasetMetaDTO != null) {
                //打开文件
                String fileId = item.datasetMetaDTO.getFileId();
                FilePreviewActivity_.intentBuilder(this).setFileId(fileId).setFigureId(figureId).setGroupId(groupId).start();
            }
        }
    }

    @Override
    public void onItemLongClick(BaseViewHolder viewHolder, SubjectSection item) {
        SubjectDTO subjectDTO = item.t;
        if (subjectDTO != null) {
            SubjectTemplateEditActivity_.intent(this).setSubject(subjectDTO).start();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadSubjects();
    }

    /**
     * Returning false turns load-more off; the whole list comes from one call.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    /**
     * Ends the refresh spinner 500 ms later; refreshLayout is checked again inside the runnable as
     * well, since that runs only after the delay.
     */
    private void stopRefreshDelayed() {
        if (refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout != null) {
                        refreshLayout.endRefreshing();
                    }
                }
            }, 500);
        }
    }

    /**
     * The list is refetched each time this screen returns to the foreground, including after any
     * screen opened from here closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadSubjects();
    }

    /**
     * Each call rebuilds the whole list. Example: states "1", "0", "1" give six rows: placeholder,
     * enabled header, two enabled subjects, disabled header, one disabled subject. A kind with no
     * subjects gets no header.
     */
    void showSubjects(List<SubjectDTO> subjectDTOS) {
        subjectSections.clear();
        enabledSubjects.clear();
        disabledSubjects.clear();

        setEmptyState(false);

        //创建新主题
        SubjectDTO emptySubject = new SubjectDTO();
        emptySubject.setTitle(getString(R.string.str_new_subject));
        emptySubject.setSubjectId("00000000");
        newSubjectSection = new SubjectSection(emptySubject);
        subjectSections.add(newSubjectSection);

        for (SubjectDTO subjectDTO : subjectDTOS) {
            // Only "1" counts as enabled; any other value files the subject as disabled, and
            // getStateVaild must not return null since equals is called on it.
            if (subjectDTO.getStateVaild().equals("1")) {
                //已启用
                enabledSubjects.add(new SubjectSection(subjectDTO));
            } else {
                //已禁用
                disabledSubjects.add(new SubjectSection(subjectDTO));
            }
        }

        if (enabledSubjects.size() > 0) {
            subjectSections.add(new SubjectSection(true, getString(R.string.str_enabled)));
            subjectSections.addAll(enabledSubjects);
        }

        if (disabledSubjects.size() > 0) {
            subjectSections.add(new SubjectSection(true, getString(R.string.str_disabled)));
            subjectSections.addAll(disabledSubjects);
        }

        // Datasets are not part of this rebuild; loadDatasets appends them afterwards.
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the list and the refresh layout together when empty, so pull-to-refresh cannot be
     * reached while the empty view shows; onResume still reloads.
     */
    void setEmptyState(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Sends the subject's current stateVaild; the server's Boolean result decides between a
     * success toast with a reload and a failure toast.
     */
    void changeSubjectState(final SubjectDTO subject) {
        SyncApi.getInstance().changeStateVaild(subject.getSubjectId(), groupId, figureId, subject.getStateVaild(), this, new SyncApi.CallBack() {
            public void success(Object o) {
                onChanged((Boolean) o);
            }

            public void onChanged(Boolean changed) {
                if (changed) {
                    showToast(getString(R.string.tip_modify_success));
                    loadSubjects();
                } else {
                    showToast(getString(R.string.tip_modify_fail));
                }
            }

            @Override
            public void failed(String errorCode, int transaction) {
                showToast(getString(R.string.tip_modify_fail));
            }
        });
    }

    /**
     * Fetches subjects; on success shows them or the empty view, then starts loading datasets and
     * ends the spinner; on failure only the spinner stops.
     */
    void loadSubjects() {
        SyncApi.getInstance().subjectList(groupId, figureId, this, new SyncApi.CallBack() {
            @Override
            public void success(Object o) {
                List<SubjectDTO> list = (List<SubjectDTO>) o;
                onSubjectsLoaded(list);
            }

            public void onSubjectsLoaded(List<SubjectDTO> list) {
                // An empty result shows the empty view and leaves the placeholder row out.
                if (list.size() > 0) {
                    showSubjects(list);
                } else {
                    setEmptyState(true);
                }
                // Datasets are requested only after the subject list arrives; showDatasets appends
                // to subjectSections, so its rows land after whatever that list already holds.
                loadDatasets();
                stopRefreshDelayed();
            }

            @Override
            public void failed(String errorCode, int transaction) {
                stopRefreshDelayed();
            }
        });
    }

    /**
     * Deletes the subject; a true result toasts and reloads, while false or a failure shows the
     * delete-failed toast.
     */
    void deleteSubject2(final SubjectDTO subject) {
        SyncApi.getInstance().deleteSubject(groupId, subject.getSubjectId(), figureId, this, new SyncApi.CallBack() {
            public void success(Object o) {
                onDeleted((Boolean) o);
            }

            public void onDeleted(Boolean success) {
                if (success) {
                    showToast(getString(R.string.tip_subject_delete_success));
                    loadSubjects();
                } else {
                    showToastRes(R.string.delete_fail);
                }
            }

            @Override
            public void failed(String errorCode, int transaction) {
                showToastRes(R.string.delete_fail);
            }
        });
    }

    void loadDatasets() {
        SyncApi.getInstance().datasetList(groupId, 0, this, new SyncApi.CallBack() {
            public void success(Object o) {
                onDatasetsLoaded((List<DatasetMetaDTO>) o);
            }

            public void onDatasetsLoaded(List<DatasetMetaDTO> list) {
                showDatasets(list);
            }

            // A failed dataset load is ignored; the list keeps only its subject rows.
            @Override
            public void failed(String errorCode, int transaction) {

            }
        });
    }

    /**
     * Appends a header and one row per dataset; each row has a null subject, which is how
     * onItemClick knows to open a file preview. An empty list adds nothing and skips the refresh.
     */
    void showDatasets(List<DatasetMetaDTO> datasetMetaDTOS) {
        if (datasetMetaDTOS.size() > 0) {
            subjectSections.add(new SubjectSection(true, getString(R.string.str_data_set)));

            for (DatasetMetaDTO datasetMetaDTO : datasetMetaDTOS) {
                SubjectSection section = new SubjectSection(null);
                section.setDatasetMetaDTO(datasetMetaDTO);
                subjectSections.add(section);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
