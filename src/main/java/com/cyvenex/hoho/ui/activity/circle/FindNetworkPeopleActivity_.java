/*
 * Binds the network people search screen to its layout, reads a network and a department id from
 * the launching intent, and moves a fixed set of parent methods onto the UI thread or a background
 * executor. onCreate swaps in this instance's view-change notifier, injects extras, runs the
 * parent's onCreate, then sets the layout. Setting the layout fires onViewChanged, which looks up
 * every view field, wires three click targets and finally calls onAuthStarted. Parent code
 * therefore sees extras during its own onCreate but no views until after it returns. The nested
 * builder writes the same extra keys that injectExtras_ reads.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dropdownmenu.DropdownButton;
import com.cyvenex.hoho.ui.view.dropdownmenu.DropdownView;

import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FindNetworkPeopleActivity_
  extends FindNetworkPeopleActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Fired by every setContentView overload, so onViewChanged re-binds the views after any layout
   * change.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap makes listeners registered while init_ and the parent's onCreate run attach to this
    // activity's notifier; restoring the returned one afterwards puts the static notifier back as
    // it was before this call.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    // Runs before any layout is set, so every view field is still null inside the parent's
    // onCreate; only the injected extras are ready at this point.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout last goes through the overridden setContentView, which is what triggers
    // view binding and the onAuthStarted call.
    setContentView(R.layout.activity_network_group_invite);
  }

  private void init_(Bundle savedInstanceState) {
    // Registers with the notifier that onCreate swapped in, so this activity receives
    // onViewChanged.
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

  public static FindNetworkPeopleActivity_.FindNetworkIntentBuilder intentBuilder(Context context) {
    return new FindNetworkPeopleActivity_.FindNetworkIntentBuilder(context);
  }

  public static FindNetworkPeopleActivity_.FindNetworkIntentBuilder intent(Context context) {
      return intentBuilder(context);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Every notification overwrites these fields; an id the current layout lacks leaves its field
    // null.
    topBar = (TopView) hasViews.findViewById(R.id.top_view);
    dropdownAnchor = hasViews.findViewById(R.id.mask);
    departmentDropdown = (DropdownView) hasViews.findViewById(R.id.dropdown_department);
    educationDropdown = (DropdownView) hasViews.findViewById(R.id.dropdown_educational);
    yearDropdown = (DropdownView) hasViews.findViewById(R.id.dropdown_year);
    departmentButton = (DropdownButton) hasViews.findViewById(R.id.choose_department);
    educationButton = (DropdownButton) hasViews.findViewById(R.id.choose_educational);
    yearButton = (DropdownButton) hasViews.findViewById(R.id.choose_year);
    memberList = (RecyclerView) hasViews.findViewById(R.id.lv_hos_view);
    searchPanel = (LinearLayout) hasViews.findViewById(R.id.ll_search);
    noResultLayout = (LinearLayout) hasViews.findViewById(R.id.ll_search_bar);
    searchInput = (ClearableEditText) hasViews.findViewById(R.id.et_search);
    searchResultContainer = (FrameLayout) hasViews.findViewById(R.id.fl_result);
    searchResultList = (RecyclerView) hasViews.findViewById(R.id.rv_result);
    emptyView = (LinearLayout) hasViews.findViewById(R.id.ll_search_no_result);
    View view_ll_right_layout = hasViews.findViewById(R.id.ll_right_layout);
    View view_tv_cancel = hasViews.findViewById(R.id.tv_cancel);
    // Click wiring is skipped for any target missing from the layout; tapping the search panel
    // dismisses search, the right-hand header area opens it and the cancel text hides it.
    if (searchPanel!=null) {
      searchPanel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FindNetworkPeopleActivity_.this.onSearchDismissed();
        }
      });
    }
    if (view_ll_right_layout!=null) {
      view_ll_right_layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FindNetworkPeopleActivity_.this.showSearchPanel();
        }
      });
    }
    if (view_tv_cancel!=null) {
      view_tv_cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FindNetworkPeopleActivity_.this.hideSearchPanel();
        }
      });
    }
    // Called last so the parent's setup can use every bound view and click handler; a later
    // setContentView call runs it again.
    onAuthStarted();
  }

  private void injectExtras_() {
    // A missing bundle or missing key leaves network and departmentId at their current values
    // rather than clearing them.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey("networkDTO")) {
        network = ((NetworkDTO) extras_.getSerializable("networkDTO"));
      }
      if (extras_.containsKey("departmentId")) {
        departmentId = extras_.getString("departmentId");
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads extras for the new intent, but views are not re-bound and onAuthStarted is not
    // re-run, so nothing here refreshes the screen for the new values.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  void initCompanyDropdown() {
    // Runs the parent's dropdown setup as a UI-thread task with no delay, so callers on any thread
    // may use it.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FindNetworkPeopleActivity_.super.initCompanyDropdown();
      }
    }
    , 0L);
  }

  @Override
  void showSearchResults(final List<NetworkFriendsDTO> memberList) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FindNetworkPeopleActivity_.super.showSearchResults(memberList);
      }
    }
    , 0L);
  }

  @Override
  void loadDepartments() {
    // The parent's loader runs on the background executor and this call returns at once; any
    // Throwable is forwarded to the default uncaught exception handler with the worker thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          FindNetworkPeopleActivity_.super.loadDepartments();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void loadSchoolmates() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          FindNetworkPeopleActivity_.super.loadSchoolmates();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void loadWorkmates() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          FindNetworkPeopleActivity_.super.loadWorkmates();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void searchFigures(final String keyword) {
    // keyword is captured as final, so the task searches for the value given at call time.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          FindNetworkPeopleActivity_.super.searchFigures(keyword);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  public static class FindNetworkIntentBuilder
      extends ActivityIntentBuilder<FindNetworkPeopleActivity_.FindNetworkIntentBuilder>
  {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public FindNetworkIntentBuilder(Context context) {
      super(context, FindNetworkPeopleActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch target precedence is support fragment, then platform fragment, then an Activity
      // context; the support fragment path drops lastOptions, and a non-Activity Context can only
      // start the activity, so requestCode is unused and no result returns.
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
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    public FindNetworkPeopleActivity_.FindNetworkIntentBuilder withNetworkDto(NetworkDTO _networkDto) {
      // The key must equal the one injectExtras_ reads; network is an alias for this method.
      return super.extra("networkDTO", _networkDto);
    }

    public FindNetworkPeopleActivity_.FindNetworkIntentBuilder network(NetworkDTO _networkDto) {
        return withNetworkDto(_networkDto);
    }

    public FindNetworkPeopleActivity_.FindNetworkIntentBuilder withDepartmentId(String _departmentId) {
      return super.extra("departmentId", _departmentId);
    }

    public FindNetworkPeopleActivity_.FindNetworkIntentBuilder departmentId(String _departmentId) {
        return withDepartmentId(_departmentId);
    }

  }

}
