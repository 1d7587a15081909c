/*
 * Binds GroupArchiveActivity to its layout, its intent extras and its threads. onCreate registers
 * this object for view-change callbacks and reads the networkId extra before the base onCreate,
 * then sets the layout. Every setContentView override fires notifyViewChanged, whose onViewChanged
 * looks up the title bar and RecyclerView and only then calls onAuthStarted, so the screen is
 * built after the views and networkId are in place. loadArchiveGroups is moved to a background
 * task and refreshAdapter is posted to the UI thread, so the adapter is redrawn on the main
 * thread.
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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupArchiveActivity_
  extends GroupArchiveActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes injectionHelper the current notifier while extras load and the base onCreate runs; the
    // previous notifier is then put back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
    initInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_group_archive);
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
      super(context, GroupArchiveActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Starts from the support fragment if set, else the framework fragment, else the context as
      // an Activity; a non-Activity context gets a plain startActivity, so the request code is
      // dropped there.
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

    public GroupArchiveActivity_.IntentBuilder networkId(String networkId) {
      // This key must match the one loadExtras reads.
      return super.extra("networkId", networkId);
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
    // With no extras, networkId keeps its current value, which is null unless it was set earlier.
    if (extras_ == null) {
      return ;
    }
    if (extras_.containsKey("networkId")) {
      networkId = extras_.getString("networkId");
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the extras so a replacing intent updates networkId; the archive already loaded is
    // not reloaded here.
    loadExtras();
  }

  public static GroupArchiveActivity_.IntentBuilder intentBuilder(Context context) {
    return new GroupArchiveActivity_.IntentBuilder(context);
  }

  public static GroupArchiveActivity_.IntentBuilder intent(Context context) {
    return intentBuilder(context);
  }

  @Override
  void refreshAdapter() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        GroupArchiveActivity_.super.refreshAdapter();
      }

    }
    , 0L);
  }

  @Override
  void loadArchiveGroups() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          GroupArchiveActivity_.super.loadArchiveGroups();
        } catch (Throwable e) {
          // Hands any throwable from the background load to the default uncaught-exception
          // handler.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

}
