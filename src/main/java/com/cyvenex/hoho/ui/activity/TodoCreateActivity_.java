package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TodoCreateActivity_
    extends TodoCreateActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in viewHelper lets initInjection register this instance. The previous notifier is
    // restored after the superclass onCreate.
    OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
    // Extras are read before super.onCreate, so every field is set before the view callback runs.
    initInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    setContentView(R.layout.activity_create_todo);
  }

  private void initInjection(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // The notification runs onViewChanged for whichever setContentView form is used.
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

  public static TodoCreateActivity_.Builder intentBuilder(Context context) {
    return new TodoCreateActivity_.Builder(context);
  }

  public static TodoCreateActivity_.Builder intentBuilder(Fragment fragment) {
    return new TodoCreateActivity_.Builder(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    topView = (TopView) hasViews.findViewById(R.id.top_todo_create);
    contentEdit = (EditText) hasViews.findViewById(R.id.et_todo_create_content);
    // onAuthStarted relies on both views, so it is called only after the lookups.
    onAuthStarted();
  }

  private void injectExtras() {
    // Each key is read only if present. A missing extra leaves the field at its earlier value,
    // which is null on first launch.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey("contactAvatar")) {
        this.contactAvatar = extras_.getString("contactAvatar");
      }
      if (extras_.containsKey("contactName")) {
        this.contactName = extras_.getString("contactName");
      }
      if (extras_.containsKey("contactUserId")) {
        this.contactUserId = extras_.getString("contactUserId");
      }
      if (extras_.containsKey("contactFigureId")) {
        this.contactFigureId = extras_.getString("contactFigureId");
      }
      if (extras_.containsKey("groupId")) {
        this.groupId = extras_.getString("groupId");
      }
      if (extras_.containsKey("groupType")) {
        this.groupType = extras_.getString("groupType");
      }
      if (extras_.containsKey("currentFigureId")) {
        this.currentFigureId = extras_.getString("currentFigureId");
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Replacing the intent re-reads the extras. Keys absent from the new intent keep the values
    // taken from the old one.
    super.setIntent(newIntent);
    injectExtras();
  }

  /**
   * Builds the launch intent; each setter adds the extra under the key injectExtras reads.
   */
  // Factory names callers use.
  public static TodoCreateActivity_.Builder intent(Context context) { return intentBuilder(context); }
  /**
   * All four factory names return a fresh Builder for the given context or fragment.
   */
  public static TodoCreateActivity_.Builder intent(Fragment fragment) { return intentBuilder(fragment); }
  public static TodoCreateActivity_.Builder builder(Context context) { return intentBuilder(context); }
  public static TodoCreateActivity_.Builder builder(Fragment fragment) { return intentBuilder(fragment); }

  public static class Builder
      extends ActivityIntentBuilder<TodoCreateActivity_.Builder> {

    /**
     * Never assigned by the constructors shown, so startForResult only uses it if set elsewhere.
     */
    private android.app.Fragment activityFragment;

    private Fragment fragment;

    public Builder(Context context) {
      super(context, TodoCreateActivity_.class);
    }

    public Builder(Fragment fragment) {
      // Uses the fragment's activity as the context and keeps the fragment so that results are
      // delivered to it.
      super(fragment.getActivity(), TodoCreateActivity_.class);
      this.fragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragment!= null) {
        fragment.startActivityForResult(intent, requestCode);
      } else {
        if (activityFragment!= null) {
          activityFragment.startActivityForResult(intent, requestCode, lastOptions);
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

    /**
     * Each setter returns the builder so calls can be chained before start().
     */
    public TodoCreateActivity_.Builder contactAvatar(String contactAvatar) {
      return super.extra("contactAvatar", contactAvatar);
    }

    public TodoCreateActivity_.Builder contactName(String contactName) {
      return super.extra("contactName", contactName);
    }

    public TodoCreateActivity_.Builder contactUserId(String contactUserId) {
      return super.extra("contactUserId", contactUserId);
    }

    public TodoCreateActivity_.Builder contactFigureId(String contactFigureId) {
      return super.extra("contactFigureId", contactFigureId);
    }

    public TodoCreateActivity_.Builder groupId(String groupId) {
      return super.extra("groupId", groupId);
    }

    public TodoCreateActivity_.Builder groupType(String groupType) {
      return super.extra("groupType", groupType);
    }

    public TodoCreateActivity_.Builder currentFigureId(String currentFigureId) {
      return super.extra("currentFigureId", currentFigureId);
    }

      // Names callers use for the extras above.
      public TodoCreateActivity_.Builder avatar(String contactAvatar) { return contactAvatar(contactAvatar); }
      /**
       * figureId maps to currentFigureId, not to contactFigureId.
       */
      public TodoCreateActivity_.Builder figureId(String currentFigureId) { return currentFigureId(currentFigureId); }
  }

}
