/*
 * Binds DepartmentMemberActivity's views, click handler and intent extras, and moves its methods
 * onto the right thread. onCreate reads the extras before the layout is set, and setting the
 * layout triggers onViewChanged, which finds the views, wires the add button and finally calls
 * init. Request methods are wrapped to run on a background thread, while list, share and removal
 * methods are wrapped to run on the main thread. The nested builder puts the department and
 * network into the intent under the keys loadExtras reads.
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

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;
import hoho.appserv.common.service.facade.model.NetworkConactsDTO;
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

/**
 * Each override either binds state or reposts the parent method onto a thread; the parent's logic
 * is unchanged.
 */
public final class DepartmentMemberActivity_ extends DepartmentMemberActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Per-instance notifier that receives the view listener and fires after each setContentView.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Entry point other screens use to build the intent for this activity.
   */
  public static DepartmentMemberActivityIntentBuilder intentBuilder(Context context)
  {
    return new DepartmentMemberActivityIntentBuilder(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Swaps this instance's notifier in as the current one so the listener registered in init_
    // lands on it; the previous notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    // Extras are loaded before super.onCreate and before the layout, so department and network are
    // set when init runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout fires onViewChanged through the overridden setContentView, which binds
    // views and calls init.
    setContentView(R.layout.activity_department_member);
  }

  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    loadExtras();
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Every setContentView variant notifies the listener, so views are rebound whenever the
    // content changes.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Finds the views by id; init is called last so it sees bound views.
   */
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.topView = ((TopView)hasViews.findViewById(R.id.top_view));
    this.recyclerView = ((RecyclerView)hasViews.findViewById(R.id.rv_member_list));
    View addDepartmentView = hasViews.findViewById(R.id.tv_add_department);
    // The add button is wired only if the layout contains it.
    if (addDepartmentView != null)
      addDepartmentView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          DepartmentMemberActivity_.this.showAddMenu(view);
        }
      });
    init();
  }

  /**
   * Each field is assigned only when its key is present, so a missing key leaves the old value,
   * null at first.
   */
  private void loadExtras()
  {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null)
    {
      if (extras_.containsKey("departmentDTO"))
        this.department = ((CompanyDepartmentDTO)extras_.getSerializable("departmentDTO"));
      if (extras_.containsKey("networkDTO"))
        this.network = ((NetworkDTO)extras_.getSerializable("networkDTO"));
    }
  }

  /**
   * A new intent replaces the extras and department and network are read again; views and the list
   * are not reloaded here.
   */
  @Override
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    loadExtras();
  }

  @Override
  void showMembers(final List<NetworkFriendsDTO> list)
  {
    // Posts the parent method to the main thread with no delay, as it touches the RecyclerView.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DepartmentMemberActivity_.super.showMembers(list);
      }
    }
    , 0L);
  }

  @Override
  void shareToWechat(final NetworkConactsDTO dto)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DepartmentMemberActivity_.super.shareToWechat(dto);
      }
    }
    , 0L);
  }

  @Override
  void removeItemFromAdapter()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DepartmentMemberActivity_.super.removeItemFromAdapter();
      }
    }
    , 0L);
  }

  /**
   * Runs the server request off the main thread; its callback reaches showMembers, which then
   * posts back to the main thread.
   */
  @Override
  void loadMembers()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DepartmentMemberActivity_.super.loadMembers();
        }
        catch (Throwable e)
        {
          // Errors thrown by the parent method are passed to the default uncaught exception
          // handler, so they are reported like any other uncaught error.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void openAddByNumber()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DepartmentMemberActivity_.super.openAddByNumber();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void sendInviteSms(final NetworkFriendsDTO member)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DepartmentMemberActivity_.super.sendInviteSms(member);
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void inviteByWechat()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DepartmentMemberActivity_.super.inviteByWechat();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void moveMemberToDepartment(final String departmentId)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DepartmentMemberActivity_.super.moveMemberToDepartment(departmentId);
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void deleteMember()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DepartmentMemberActivity_.super.deleteMember();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  /**
   * Fills the intent for DepartmentMemberActivity_ through extra() calls on the base builder.
   */
  public static class DepartmentMemberActivityIntentBuilder extends ActivityIntentBuilder<DepartmentMemberActivityIntentBuilder>
  {
    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;

    public DepartmentMemberActivityIntentBuilder(Context context)
    {
      super(context, DepartmentMemberActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      // Starts for result from the support fragment, else the platform fragment, else an Activity
      // context; any other context gets a plain start without a result.
      if (this.supportFragment != null)
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      else if (this.fragment != null)
        this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
      else if ((this.context instanceof Activity))
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      else
        this.context.startActivity(this.intent, this.lastOptions);
      return new PostActivityStarter(this.context);
    }

    /**
     * Stored under "departmentDTO", the key loadExtras reads.
     */
    public DepartmentMemberActivityIntentBuilder department(CompanyDepartmentDTO department)
    {
      return super.extra("departmentDTO", department);
    }

    /**
     * Same as department(), under the same key.
     */
    public DepartmentMemberActivityIntentBuilder setDepartmentDTO(CompanyDepartmentDTO department) {
        return department(department);
    }

    public DepartmentMemberActivityIntentBuilder network(NetworkDTO network)
    {
      return super.extra("networkDTO", network);
    }

    /**
     * Same as network(), storing under "networkDTO".
     */
    public DepartmentMemberActivityIntentBuilder setNetworkDTO(NetworkDTO network) {
        return network(network);
    }
  }
}
