/*
 * Wires GroupNetworkSetActivity to its layout, its intent extras and its threads. onCreate swaps
 * in this instance's notifier, injects the group and the serialized network list, runs the
 * parent's onCreate, then sets the layout. That triggers onViewChanged, which binds six view
 * fields, attaches one shared click handler and calls onAuthStarted. View-only methods are
 * reposted to the UI thread and the three SyncApi methods run on the background executor, so the
 * parent can call either kind from any thread. The nested builder writes both extras under the
 * keys injectExtras_ reads and launches the screen, optionally for a result.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.NetworkDTO;

import java.io.Serializable;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupNetworkSetActivity_
  extends GroupNetworkSetActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Notified by every setContentView overload; each notification re-binds the views and re-runs
   * onAuthStarted, which reloads the list.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Listeners registered during init_ and the parent's onCreate go to this instance's notifier;
    // the previous static notifier is restored right after.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    // The parent's onCreate sees group and serializableData already injected but no bound views
    // yet.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set only after the parent's onCreate, so the first onViewChanged and
    // onAuthStarted happen here.
    setContentView(R.layout.activity_group_network_set);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static GroupNetworkSetActivity_.GroupNetworkIntentBuilder intentBuilder(Context context) {
    return new GroupNetworkSetActivity_.GroupNetworkIntentBuilder(context);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The parent uses these fields without null checks, so the layout must contain every id looked
    // up here.
    topView = (TopView) hasViews.findViewById(R.id.top_view);
    emptyLayout = (RelativeLayout) hasViews.findViewById(R.id.re_empty);
    addNetworkLayout = (LinearLayout) hasViews.findViewById(R.id.re_add_network);
    networkListView = (ListView) hasViews.findViewById(R.id.lv_my_network);
    emptyText = (TextView) hasViews.findViewById(R.id.tv_empty);
    needNetworkSwitch = (ImageView) hasViews.findViewById(R.id.iv_need_network);
    View view_tv_add_circle = hasViews.findViewById(R.id.tv_add_circle);
    View view_tv_add_network = hasViews.findViewById(R.id.tv_add_network);
    // All three click targets share onViewClick, which tells them apart by view id; the switch
    // image is both a bound field and a click target.
    if (view_tv_add_circle!=null) {
      view_tv_add_circle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupNetworkSetActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_tv_add_network!=null) {
      view_tv_add_network.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupNetworkSetActivity_.this.onViewClick(view);
        }
      });
    }
    if (needNetworkSwitch!=null) {
      needNetworkSwitch.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupNetworkSetActivity_.this.onViewClick(view);
        }
      });
    }
    // Runs after every field and listener is set, so the parent's setup can touch any view and has
    // group and serializableData available.
    onAuthStarted();
  }

  private void injectExtras_() {
    // A missing bundle or key leaves group or serializableData unchanged, and the parent then
    // shows the empty state for a null list.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey("groupDTO")) {
        group = ((LocalGroupDTO) extras_.getSerializable("groupDTO"));
      }
      if (extras_.containsKey("serializable")) {
        serializableData = extras_.getSerializable("serializable");
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // New extras replace group and serializableData, but nothing reloads the list; the screen
    // keeps what onAuthStarted built.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  void setEmptyVisible(final boolean isEmpty) {
    // Reposted to the UI thread with no delay so callers on any thread, including onActivityResult
    // and loadNetworks, can change view visibility.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GroupNetworkSetActivity_.super.setEmptyVisible(isEmpty);
      }
    }
    , 0L);
  }

  @Override
  void updateSwitchImage(final boolean switchOn) {
    // The same reposting applies to the switch image, which the status fetch and update callbacks
    // set.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        GroupNetworkSetActivity_.super.updateSwitchImage(switchOn);
      }
    }
    , 0L);
  }

  @Override
  void fetchNetworkStatus() {
    // The fetch starts on the background executor and this call returns at once; a Throwable from
    // the parent call goes to the default uncaught exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          GroupNetworkSetActivity_.super.fetchNetworkStatus();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void updateNetworkStatus(final boolean switchOn) {
    // switchOn is captured as final, so the task sends the state requested at click time.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          GroupNetworkSetActivity_.super.updateNetworkStatus(switchOn);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void removeNetwork(final NetworkDTO networkDTO) {
    // networkDTO is captured from the adapter's delete callback and passed unchanged to the parent
    // on the worker thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          GroupNetworkSetActivity_.super.removeNetwork(networkDTO);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  public static class GroupNetworkIntentBuilder
      extends ActivityIntentBuilder<GroupNetworkSetActivity_.GroupNetworkIntentBuilder>
  {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public GroupNetworkIntentBuilder(Context context) {
      super(context, GroupNetworkSetActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch target precedence is support fragment, then platform fragment, then an Activity
      // context; only the support fragment path omits lastOptions.
      if (supportFragment!= null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
          } else {
            // A non-Activity Context cannot receive a result, so the intent is started plainly and
            // requestCode is unused.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    public GroupNetworkSetActivity_.GroupNetworkIntentBuilder withGroup(LocalGroupDTO _group) {
      // Stored as a Serializable extra under the key injectExtras_ reads; group is an alias for
      // this method.
      return super.extra("groupDTO", _group);
    }

    public GroupNetworkSetActivity_.GroupNetworkIntentBuilder group(LocalGroupDTO _group) {
        return withGroup(_group);
    }

    public GroupNetworkSetActivity_.GroupNetworkIntentBuilder withSerializable(Serializable _serializableData) {
      // The parent casts this value to a list of NetworkDTO in loadNetworks, so callers must pass
      // such a list.
      return super.extra("serializable", _serializableData);
    }

    public GroupNetworkSetActivity_.GroupNetworkIntentBuilder serializableData(Serializable _serializableData) {
        return withSerializable(_serializableData);
    }

  }

}
