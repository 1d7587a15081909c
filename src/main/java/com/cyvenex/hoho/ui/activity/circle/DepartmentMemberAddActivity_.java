/*
 * Binds DepartmentMemberAddActivity's views and intent extras and runs its member-add request on a
 * background thread. onCreate loads the department and SMS text before setting the layout, and
 * setting the layout fires onViewChanged, which finds the top bar and number field and then calls
 * init. The nested builder writes the department and SMS text under the keys loadExtras reads;
 * several of its methods are aliases that store the same extra. DepartmentMemberActivity opens
 * this screen through intentBuilder with msmContent and department.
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
import android.widget.EditText;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DepartmentMemberAddActivity_ extends DepartmentMemberAddActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Notifier owned by this instance; each setContentView fires it so views are rebound.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public static DepartmentMemberAddIntentBuilder intentBuilder(Context context)
  {
    return new DepartmentMemberAddIntentBuilder(context);
  }

  /**
   * Same builder as intentBuilder.
   */
  public static DepartmentMemberAddIntentBuilder intent(Context context) {
      return intentBuilder(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Makes this instance's notifier current while init_ registers the listener, then restores the
    // previous one after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout triggers onViewChanged, which calls init, so init sees the extras and
    // views.
    setContentView(R.layout.activity_department_member_add);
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
   * init runs after both views are found, as it sets up the top bar and reads the number field.
   */
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.topView = ((TopView)hasViews.findViewById(R.id.top_view));
    this.numberInput = ((EditText)hasViews.findViewById(R.id.et_contact_numbers));
    init();
  }

  /**
   * Fields change only for keys present in the extras; a missing "departmentDTO" leaves department
   * null, which the parent handles with its fallback title.
   */
  private void loadExtras()
  {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null)
    {
      if (extras_.containsKey("departmentDTO"))
        this.department = ((CompanyDepartmentDTO)extras_.getSerializable("departmentDTO"));
      // The SMS text is stored under "msmContent", matching the builder's methods.
      if (extras_.containsKey("msmContent"))
        this.smsContent = extras_.getString("msmContent");
    }
  }

  /**
   * A new intent reloads both extras; the title set in init is not refreshed.
   */
  @Override
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    loadExtras();
  }

  /**
   * The request runs off the main thread; its result is used only to post an event.
   */
  @Override
  void addMobileMembers2(final String[] numbers)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DepartmentMemberAddActivity_.super.addMobileMembers2(numbers);
        }
        catch (Throwable e)
        {
          // An error from the parent method goes to the default uncaught exception handler, not to
          // the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

  /**
   * Fills the intent for DepartmentMemberAddActivity_ through the base builder's extra().
   */
  public static class DepartmentMemberAddIntentBuilder extends ActivityIntentBuilder<DepartmentMemberAddIntentBuilder>
  {
    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;

    public DepartmentMemberAddIntentBuilder(Context context)
    {
      super(context, DepartmentMemberAddActivity_.class);
    }

    /**
     * Picks the support fragment, then the platform fragment, then an Activity context to start
     * for result; other contexts start without a result.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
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
     * Stored under "departmentDTO"; without it the screen only sends the SMS and registers no
     * members.
     */
    public DepartmentMemberAddIntentBuilder department(CompanyDepartmentDTO department)
    {
      return super.extra("departmentDTO", department);
    }

    /**
     * Stored under "msmContent" and used as the SMS body when sending.
     */
    public DepartmentMemberAddIntentBuilder msmContent(String msmContent)
    {
      return super.extra("msmContent", msmContent);
    }

    /**
     * Same as msmContent, under the same key.
     */
    public DepartmentMemberAddIntentBuilder inviteText(String msmContent) {
        return msmContent(msmContent);
    }

    /**
     * Same as msmContent; a later call overwrites an earlier one, since they share a key.
     */
    public DepartmentMemberAddIntentBuilder smsContent(String msmContent) {
        return msmContent(msmContent);
    }
  }
}
