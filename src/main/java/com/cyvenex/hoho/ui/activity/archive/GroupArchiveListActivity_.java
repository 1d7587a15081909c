/*
 * Binds GroupArchiveListActivity to its layout, to the networkId, year and month extras and to its
 * threads. Extras are read and this object is registered for view callbacks before the base
 * onCreate. Setting the layout then fires onViewChanged, which finds the title bar and
 * RecyclerView and calls onAuthStarted, so the first page is requested only once the views and
 * extras exist. loadPage is moved to a background task and showGroups is posted to the UI thread,
 * so the request leaves the main thread while adapter updates return to it.
 */
package com.cyvenex.hoho.ui.activity.archive;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.GroupDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupArchiveListActivity_
  extends GroupArchiveListActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // injectionHelper is the current notifier only during setup; the previous notifier is restored
    // before the layout is set.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
    initInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_group_archive_list);
  }

  private void initInjection(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    loadExtras();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    injectionHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    injectionHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    injectionHelper.notifyViewChanged(this);
  }

  public static class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder> {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, GroupArchiveListActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Starts from the support fragment, then the framework fragment, then the context as an
      // Activity; for any other context it falls back to startActivity, and the request code is
      // not used.
      if (supportFragment!= null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    public GroupArchiveListActivity_.IntentBuilder networkId(String networkId) {
      return super.extra("networkId", networkId);
    }

    public GroupArchiveListActivity_.IntentBuilder year(String year) {
      // The year and month extras form the title and the "year-month" request key, so their keys
      // must match the ones loadExtras reads.
      return super.extra("year", year);
    }

    public GroupArchiveListActivity_.IntentBuilder month(String month) {
      return super.extra("month", month);
    }

  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    topView = ((TopView) hasViews.findViewById(R.id.top_view));
    recyclerView = ((RecyclerView) hasViews.findViewById(R.id.rv_view));
    onAuthStarted();
  }

  private void loadExtras() {
    Bundle extras_ = getIntent().getExtras();
    // Without extras, networkId, year and month stay null unless set earlier, and the title and
    // request key would then contain "null".
    if (extras_ == null) {
      return ;
    }
    if (extras_.containsKey("networkId")) {
      networkId = extras_.getString("networkId");
    }
    if (extras_.containsKey("year")) {
      year = extras_.getString("year");
    }
    if (extras_.containsKey("month")) {
      month = extras_.getString("month");
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A new intent refreshes the three fields; the page already shown is not reloaded here.
    loadExtras();
  }

  public static GroupArchiveListActivity_.IntentBuilder intentBuilder(Context context) {
    return new GroupArchiveListActivity_.IntentBuilder(context);
  }

  @Override
  void showGroups(final List<GroupDTO> groups) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        GroupArchiveListActivity_.super.showGroups(groups);
      }

    }
    , 0L);
  }

  @Override
  void loadPage(final int page) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          GroupArchiveListActivity_.super.loadPage(page);
        } catch (Throwable e) {
          // Hands any throwable from the background request to the default uncaught-exception
          // handler.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

}
