/*
 * Extends QRCodeActivity with the wiring the base class relies on: it reads the launch extras into
 * fields, binds the layout's views and click handlers once a content view is set, and runs the
 * three QR loaders on a background executor. In onCreate the extras are read and this instance is
 * registered with its own notifier before super.onCreate. Setting the layout then fires
 * onViewChanged, which binds every view and ends with setupViews. The nested IntentBuilder_ writes
 * the same extra keys that readExtras reads, so the two must change together.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.CircleImage;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QRCodeActivity_
  extends QRCodeActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the view-change listeners registered during initialize; each setContentView override
   * notifies it, so onViewChanged runs once a layout exists.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The static notifier is swapped for this activity's own during initialize and super.onCreate,
    // so listeners registered there attach to this injector; it is restored right after, so later
    // registrations go back to whichever notifier was active before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after super.onCreate, so onViewChanged, and with it setupViews, runs only
    // once the extras have been read and the base activity is set up.
    setContentView(R.layout.activity_user_qrcode);
  }

  private void initialize(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before super.onCreate, so the fields are filled before any base-class code
    // in onCreate runs.
    readExtras();
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Every form of setContentView notifies the injector, so the views are rebound and setupViews
    // runs again whenever the content is replaced.
    this.injector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.injector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.injector.notifyViewChanged(this);
  }

  /**
   * Starts an intent for this activity from any Context; intent and newBuilder are aliases that
   * return the same builder.
   */
  public static QRCodeActivity_.IntentBuilder_ builder(Context context)
  {
    return new QRCodeActivity_.IntentBuilder_(context);
  }

  /**
   * Builds from a support Fragment, so startForResult delivers the result to that fragment rather
   * than to its activity.
   */
  public static QRCodeActivity_.IntentBuilder_ intentBuilder(android.support.v4.app.Fragment fragment)
  {
    return new QRCodeActivity_.IntentBuilder_(fragment);
  }

  public static QRCodeActivity_.IntentBuilder_ intent(Context context)
  {
    return builder(context);
  }

  public static QRCodeActivity_.IntentBuilder_ newBuilder(Context context)
  {
    return builder(context);
  }

  public static QRCodeActivity_.IntentBuilder_ newBuilder(android.support.v4.app.Fragment fragment)
  {
    return intentBuilder(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Each lookup returns null if the id is absent from the current layout; the button listeners
    // below are only attached when their view was found.
    this.rootLayout = (LinearLayout)hasViews.findViewById(R.id.ll_root);
    this.topView = (TopView)hasViews.findViewById(R.id.topview);
    this.groupLayout = (LinearLayout)hasViews.findViewById(R.id.ll_group);
    this.figureLayout = (RelativeLayout)hasViews.findViewById(R.id.rl_self);
    this.avatarView = (CircleImage)hasViews.findViewById(R.id.iv_person_header);
    this.nameView = (TextView)hasViews.findViewById(R.id.tv_person_name);
    this.idView = (TextView)hasViews.findViewById(R.id.tv_person_number);
    this.figureQrView = (ImageView)hasViews.findViewById(R.id.qr_code);
    this.hintView = (TextView)hasViews.findViewById(R.id.tv_code_tips);
    this.groupProgress = (ProgressBar)hasViews.findViewById(R.id.pb_bar);
    this.figureProgress = (ProgressBar)hasViews.findViewById(R.id.pb_self);
    this.groupQrView = (ImageView)hasViews.findViewById(R.id.iv_qr_code);
    this.placeholderView = (ImageView)hasViews.findViewById(R.id.iv_group_bg);
    this.groupNameView = (TextView)hasViews.findViewById(R.id.tv_group_name);
    this.groupDescView = (TextView)hasViews.findViewById(R.id.tv_group_des);
    this.saveButton = (Button)hasViews.findViewById(R.id.btn_save);
    this.shareButton = (Button)hasViews.findViewById(R.id.btn_share);
    if (this.saveButton != null)
    {
      this.saveButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // A click on the save button calls onAuthStarted in the base class.
          QRCodeActivity_.this.onAuthStarted();
        }
      });
    }
    if (this.shareButton != null)
    {
      this.shareButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          QRCodeActivity_.this.shareToWeChat();
        }
      });
    }
    // setupViews runs last, so it may use every field bound above.
    setupViews();
  }

  /**
   * Copies an extra only when its key is present, so a missing key leaves the field at its earlier
   * value, and with no extras nothing changes. Keys map to fields under other names: forbidBottom
   * sets hideButtons, selfFigureId sets inviteFigureId and shareToWeChat sets showAvatar.
   */
  private void readExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("currentFigure"))
      {
        this.figure = (FigureMode)extras.getSerializable("currentFigure");
      }
      if (extras.containsKey("localGroupDTO"))
      {
        this.group = (LocalGroupDTO)extras.getSerializable("localGroupDTO");
      }
      if (extras.containsKey("forbidBottom"))
      {
        this.hideButtons = extras.getBoolean("forbidBottom");
      }
      if (extras.containsKey("selfFigureId"))
      {
        this.inviteFigureId = extras.getString("selfFigureId");
      }
      if (extras.containsKey("shareToWeChat"))
      {
        this.showAvatar = extras.getBoolean("shareToWeChat");
      }
    }
  }

  /**
   * Re-reads the extras after the new intent is stored so the fields track it; since readExtras
   * only overwrites keys it finds, values from the old intent survive for keys the new one lacks.
   */
  @Override
  public void setIntent(Intent intent)
  {
    super.setIntent(intent);
    readExtras();
  }

  @Override
  void loadFigureQr()
  {
    // Runs the base implementation on the BackgroundExecutor with no delay instead of on the
    // caller's thread; any Throwable is handed to the default uncaught exception handler, so a
    // failed load is reported like an uncaught error on that thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          QRCodeActivity_.super.loadFigureQr();
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  void loadGroupQr(final String id)
  {
    // Same background hand-off as loadFigureQr; the parameter is final so the task can capture it.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          QRCodeActivity_.super.loadGroupQr(id);
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  void loadInviteQr(final String id, final String name)
  {
    // Same background hand-off as loadFigureQr, passing both captured arguments through to the
    // base implementation.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          QRCodeActivity_.super.loadInviteQr(id, name);
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Chained setters add extras under the keys readExtras looks for, and each alias delegates to
   * the setter for the same key; for example fromScan(true) stores forbidBottom=true, which the
   * activity reads into hideButtons.
   */
  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
  {
    private android.app.Fragment nativeFragment;
    private android.support.v4.app.Fragment fragment;

    public IntentBuilder_(Context context)
    {
      super(context, QRCodeActivity_.class);
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment)
    {
      // The fragment's activity becomes the context, so the fragment must be attached when the
      // builder is made.
      super(fragment.getActivity(), QRCodeActivity_.class);
      this.fragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      // Picks the starter in order: support fragment, native fragment, then an Activity context
      // via ActivityCompat with the stored options. A plain non-Activity Context cannot receive
      // results, so it falls back to startActivity and requestCode is dropped.
      if (this.fragment != null)
      {
 this.fragment.startActivityForResult(this.intent, requestCode);
      }
      else if (this.nativeFragment != null)
      {
 this.nativeFragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
      }
      else if ((this.context instanceof Activity))
      {
 Activity activity = (Activity)this.context;
 ActivityCompat.startActivityForResult(activity, this.intent, requestCode, this.lastOptions);
      }
      else
      {
 this.context.startActivity(this.intent, this.lastOptions);
      }
      return new PostActivityStarter(this.context);
    }

    public QRCodeActivity_.IntentBuilder_ currentFigure(FigureMode currentFigure)
    {
      return super.extra("currentFigure", currentFigure);
    }

    public QRCodeActivity_.IntentBuilder_ localGroup(LocalGroupDTO localGroup)
    {
      return super.extra("localGroupDTO", localGroup);
    }

    public QRCodeActivity_.IntentBuilder_ forbidBottom(boolean forbidBottom)
    {
      return super.extra("forbidBottom", forbidBottom);
    }

    public QRCodeActivity_.IntentBuilder_ selfFigureId(String selfFigureId)
    {
      return super.extra("selfFigureId", selfFigureId);
    }

    public QRCodeActivity_.IntentBuilder_ figureId(String figureId)
    {
      return selfFigureId(figureId);
    }

    public QRCodeActivity_.IntentBuilder_ figureMode(FigureMode figureMode)
    {
      return currentFigure(figureMode);
    }

    public QRCodeActivity_.IntentBuilder_ fromScan(boolean fromScan)
    {
      return forbidBottom(fromScan);
    }

    public QRCodeActivity_.IntentBuilder_ group(LocalGroupDTO group)
    {
      return localGroup(group);
    }

    public QRCodeActivity_.IntentBuilder_ groupDTO(LocalGroupDTO groupDTO)
    {
      return localGroup(groupDTO);
    }

    public QRCodeActivity_.IntentBuilder_ shareToWeChat(boolean shareToWeChat)
    {
      return super.extra("shareToWeChat", shareToWeChat);
    }
  }
}
