/*
 * Binds the share screen's views and moves its work onto the right threads: initShare and
 * refreshView go to the UI thread, and login runs on a background executor. onCreate installs this
 * instance's view notifier while the superclass is created, then sets the layout. That call
 * triggers onViewChanged, which looks up every view and calls onAuthStarted, so views and the
 * loading state are ready before onResume.
 */
package com.cyvenex.hoho.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.HorizontalListView;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SystemShareActivity_
    extends SystemShareActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Holds the listeners registered during initInjection and notifies them after each
   * setContentView.
   */
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap makes the registration in initInjection target viewHelper. The previous notifier is
    // restored after the superclass onCreate.
    OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
    initInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    setContentView(R.layout.activity_system_share);
  }

  private void initInjection(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView variant notifies, so the views are rebound whichever form is used.
    viewHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewHelper.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    rootLayout = (LinearLayout) hasViews.findViewById(R.id.ll_root);
    topView = (TopView) hasViews.findViewById(R.id.top_view);
    webPageLayout = (RelativeLayout) hasViews.findViewById(R.id.rl_web_page);
    webPageImage = (ImageView) hasViews.findViewById(R.id.iv_web_page);
    webPageTitle = (TextView) hasViews.findViewById(R.id.tv_web_page_title);
    webPageSummary = (TextView) hasViews.findViewById(R.id.tv_web_page_summary);
    imageLayout = (LinearLayout) hasViews.findViewById(R.id.ll_img);
    imageView = (ImageView) hasViews.findViewById(R.id.iv_img);
    imageCountText = (TextView) hasViews.findViewById(R.id.tv_img_count);
    forwardRootLayout = (RelativeLayout) hasViews.findViewById(R.id.rl_forward_root);
    menuCancelText = (TextView) hasViews.findViewById(R.id.tv_menu_cancel);
    menuMessageList = (HorizontalListView) hasViews.findViewById(R.id.hlv_menu_message);
    groupList = (HorizontalListView) hasViews.findViewById(R.id.hlv_group);
    // onAuthStarted needs the views above, so it is called last.
    onAuthStarted();
  }

  @Override
  void initShare() {
    // Hands the call to the main thread with no delay, because it touches views and registers for
    // events.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SystemShareActivity_.super.initShare();
      }
    }, 0L);
  }

  @Override
  void refreshView() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        // refreshView is reached from image handling, text handling and the page fetch callbacks,
        // so it is always funnelled to the main thread.
        SystemShareActivity_.super.refreshView();
      }
    }, 0L);
  }

  @Override
  void login( final String figureId) {
    // Login runs off the main thread. Any throwable is passed to the default uncaught-exception
    // handler rather than staying inside the executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          SystemShareActivity_.super.login(figureId);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
