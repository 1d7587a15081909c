/*
 * Extends GroupTopicFragment so that its view fields get bound and its work runs on the right
 * thread. During onCreate it registers itself with its own OnViewChangedNotifier. onCreateView
 * keeps or inflates the root view, and onViewCreated fires the notifier, which calls onViewChanged
 * to look up the view fields, attach up to three click listeners and then call loadArguments. Six
 * overridden methods are queued onto the main thread and thirteen run on a background executor;
 * each passes its arguments unchanged to the inherited method, and onDestroyView drops the view
 * references again.
 */
package com.cyvenex.hoho.ui.fragment.group;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.HHScrollView;

import hoho.appserv.common.service.facade.model.EssenceDTO;
import hoho.appserv.common.service.facade.model.SubjectDTO;
import hoho.appserv.common.service.facade.model.TopicDTO;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupTopicFragment_
  extends GroupTopicFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Root view returned by onCreateView. It is null before the view is created and after
   * onDestroyView, and in those windows findViewById returns null.
   */
  private View rootView;
  /**
   * Notifier owned by this instance; injectExtras registers this fragment with it, and
   * onViewCreated fires it.
   */
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Makes viewHelper the notifier that static registrations go to, and keeps the one it replaced
    // so it can be put back.
    OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
    // This must run while viewHelper is current, because it registers this fragment as the
    // listener; after the restore below, the registration would go to a different notifier.
    injectExtras(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restores the previous notifier so that creations of other components register with their
    // own.
    OnViewChangedNotifier.replaceNotifier(previousViewHelper);
  }
  
  @Override
  public View findViewById(int id)
  {
    // Lookups search inside rootView rather than the activity. With no root view this returns
    // null, and the null checks in onViewChanged tolerate that.
    if (rootView == null) {
      return null;
    }
    return rootView.findViewById(id);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The superclass may supply its own view; the default layout is inflated only when it returns
    // null.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // attachToRoot is false because the fragment framework adds the returned view to container
      // itself.
      rootView = inflater.inflate(R.layout.fragment_group_topic, container, false);
    }
    return rootView;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Clearing the root and every bound view lets the destroyed view tree be collected while the
    // fragment instance lives on. onViewChanged binds them again when a new view is created.
    rootView = null;
    anchorLayout = null;
    scrollView = null;
    topicList = null;
    essenceList = null;
    placeholderView = null;
    emptyLayout = null;
    loadingImage = null;
    loadingLayout = null;
    ownerActionLayout = null;
    firstSubjectTag = null;
    secondSubjectTag = null;
    emptyActionButton = null;
    refreshLayout = null;
    loadMoreHint = null;
  }
  
  /**
   * Called from onCreate while viewHelper is the current notifier; the Bundle is not read here.
   */
  private void injectExtras(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Runs after super.onViewCreated and passes this fragment as the HasViews source, so the
    // lookups in onViewChanged search the new rootView.
    viewHelper.notifyViewChanged(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // A missing id yields null. An id whose view has another class throws ClassCastException at
    // the cast.
    anchorLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_group_topic));
    scrollView = ((HHScrollView) hasViews.findViewById(R.id.sv_topic_fragment));
    topicList = ((RecyclerView) hasViews.findViewById(R.id.lv_topic_draft));
    essenceList = ((RecyclerView) hasViews.findViewById(R.id.lv_topic));
    // Kept as a plain View, so any view class is accepted for this id.
    placeholderView = hasViews.findViewById(R.id.net_none);
    emptyLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_no_essence));
    loadingImage = ((SimpleDraweeView) hasViews.findViewById(R.id.sdv_progress));
    loadingLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_progress));
    ownerActionLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_create_topic));
    firstSubjectTag = ((TextView) hasViews.findViewById(R.id.tv_lecture_1));
    secondSubjectTag = ((TextView) hasViews.findViewById(R.id.tv_lecture_2));
    emptyActionButton = ((Button) hasViews.findViewById(R.id.btn_go_world));
    refreshLayout = ((BGARefreshLayout) hasViews.findViewById(R.id.refreshLayout_topic));
    loadMoreHint = ((TextView) hasViews.findViewById(R.id.loading_more));
    // Looked up only to receive a click listener; it is not stored in a field.
    View createTopicView = hasViews.findViewById(R.id.tv_create_topic);
    // Each listener is attached only when its view exists, so a layout that lacks one of these ids
    // still binds the rest.
    if (createTopicView != null) {
      createTopicView.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View clickedView)
          {
            showSubjectPicker();
          }
        });
    }
    if (firstSubjectTag != null) {
      firstSubjectTag.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View clickedView)
          {
            createTopicFromFirstSubject();
          }
        });
    }
    if (secondSubjectTag != null) {
      secondSubjectTag.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View clickedView)
          {
            createTopicFromSecondSubject();
          }
        });
    }
    // Called last, so loadArguments runs with every field above and the click listeners already in
    // place.
    loadArguments();
  }
  
  /**
   * The call is posted to the main thread's handler rather than run inline. It returns at once,
   * even on the main thread, and the inherited method runs later with the same list reference.
   */
  @Override
  void showSubjectTags(final List<SubjectDTO> subjects) {
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run()
        {
          GroupTopicFragment_.super.showSubjectTags(subjects);
        }
      }
    , 0L);
  }
  
  @Override
  void refreshAdapters() {
    // Queued the same way as showSubjectTags; the inherited call happens later on the main thread.
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run()
        {
          GroupTopicFragment_.super.refreshAdapters();
        }
      }
    , 0L);
  }
  
  @Override
  void showEssenceList() {
    // Same main-thread queuing, with no arguments to capture.
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run()
        {
          GroupTopicFragment_.super.showEssenceList();
        }
      }
    , 0L);
  }
  
  @Override
  void showEmptyState() {
    // Same main-thread queuing as the methods above.
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run()
        {
          GroupTopicFragment_.super.showEmptyState();
        }
      }
    , 0L);
  }
  
  @Override
  void finishLoadingMore() {
    // Same main-thread queuing as the methods above.
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run()
        {
          GroupTopicFragment_.super.finishLoadingMore();
        }
      }
    , 0L);
  }
  
  @Override
  void removeDraftItem(final TopicDTO draft, final int position) {
    // draft and position are captured at call time and passed unchanged to the inherited method
    // once the main thread runs the task.
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run()
        {
          GroupTopicFragment_.super.removeDraftItem(draft, position);
        }
      }
    , 0L);
  }
  
  @Override
  void loadEssenceMessageIds(final String groupId, final int offset, final int limit) {
    // Runs the inherited method on BackgroundExecutor's worker threads. The caller gets control
    // back at once, before any loading has happened.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
        @Override
        public void execute()
        {
          try {
            GroupTopicFragment_.super.loadEssenceMessageIds(groupId, offset, limit);
          } 
          catch (Throwable e) {
            // Any Throwable is passed to the default uncaught exception handler, so a failure is
            // reported like an uncaught crash instead of being swallowed by the executor.
            java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
          }
        }
      }
    );
  }
  
  @Override
  void loadEssenceByMessageIds(final String groupId, final List<String> messageIds, final int mode) {
    // Background run like loadEssenceMessageIds; messageIds and mode pass through unchanged.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
        @Override
        public void execute()
        {
          try {
            GroupTopicFragment_.super.loadEssenceByMessageIds(groupId, messageIds, mode);
          } 
          catch (Throwable e) {
            java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
          }
        }
      }
    );
  }
  
  @Override
  void loadLatestSubject(final String groupId, final String figureId) {
    // Background run with the same error forwarding; groupId and figureId pass through unchanged.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
        @Override
        public void execute()
        {
          try {
            GroupTopicFragment_.super.loadLatestSubject(groupId, figureId);
          } 
          catch (Throwable e) {
            java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
          }
        }
      }
    );
  }
  
  @Override
  void loadHottestSubject(final String groupId) {
    // Background run with the same error forwarding.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
        @Override
        public void execute()
        {
          try {
            GroupTopicFragment_.super.loadHottestSubject(groupId);
          } 
          catch (Throwable e) {
            java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
          }
        }
      }
    );
  }
  
  @Override
  void loadValidSubjects(final String groupId, final String figureId) {
    // Background run with the same error forwarding; groupId and figureId pass through unchanged.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
        @Override
        public void execute()
        {
          try {
            GroupTopicFragment_.super.loadValidSubjects(groupId, figureId);
          } 
          catch (Throwable e) {
            java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
          }
        }
      }
    );
  }
  
  @Override
  void loadShareLink() {
    // Background run with no arguments and the same error forwarding.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
        @Override
        public void execute()
        {
          try {
            GroupTopicFragment_.super.loadShareLink();
          } 
          catch (Throwable e) {
            java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
          }
        }
      }
    );
  }
  
  @Override
  void deleteEssence2(final EssenceDTO essenceDTO) {
    // deleteEssence2, topEssence and removeTopEssence2 each hand their EssenceDTO to the inherited
    // method on a background thread, with failures forwarded the same way.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
        @Override
        public void execute()
        {
          try {
            GroupTopicFragment_.super.deleteEssence2(essenceDTO);
          } 
          catch (Throwable e) {
            java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
          }
        }
      }
    );
  }
  
  @Override
  void topEssence(final EssenceDTO essenceDTO) {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
        @Override
        public void execute()
        {
          try {
            GroupTopicFragment_.super.topEssence(essenceDTO);
          } 
          catch (Throwable e) {
            java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
          }
        }
      }
    );
  }
  
  @Override
  void removeTopEssence2(final EssenceDTO essenceDTO) {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
        @Override
        public void execute()
        {
          try {
            GroupTopicFragment_.super.removeTopEssence2(essenceDTO);
          } 
          catch (Throwable e) {
            java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
          }
        }
      }
    );
  }
  
  @Override
  void openMessageDetail(final String[] messageIds) {
    // Unlike the queued methods above, this one also runs on a background thread, not on the main
    // thread.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
        @Override
        public void execute()
        {
          try {
            GroupTopicFragment_.super.openMessageDetail(messageIds);
          } 
          catch (Throwable e) {
            java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
          }
        }
      }
    );
  }
  
  @Override
  void loadDrafts() {
    // Background run with the same error forwarding.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
        @Override
        public void execute()
        {
          try {
            GroupTopicFragment_.super.loadDrafts();
          } 
          catch (Throwable e) {
            java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
          }
        }
      }
    );
  }
  
  @Override
  void deleteDraft2(final TopicDTO topicDTO, final int position, final boolean needReply) {
    // Runs in the background, while removeDraftItem is queued on the main thread. Nothing here
    // orders the two tasks against each other.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
        @Override
        public void execute()
        {
          try {
            GroupTopicFragment_.super.deleteDraft2(topicDTO, position, needReply);
          } 
          catch (Throwable e) {
            java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
          }
        }
      }
    );
  }
  
  @Override
  void loadLatestContinuity(final String groupId) {
    // Background run; groupId passes through unchanged, with the same error forwarding.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
        @Override
        public void execute()
        {
          try {
            GroupTopicFragment_.super.loadLatestContinuity(groupId);
          } 
          catch (Throwable e) {
            java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
          }
        }
      }
    );
  }
}
