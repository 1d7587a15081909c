/*
 * Binds the views, click handling, launch extras and thread switching that
 * BoardRemoteEnableNewActivity relies on. During onCreate the activity registers itself with its
 * own view-change notifier and reads the board from the intent before the parent's onCreate runs.
 * It then sets the layout, which fires onViewChanged to fill the view fields and send each click
 * to the parent's onViewClick. handleRemoteMessage is moved onto the main thread, and kickUser,
 * loadCourseList, disconnectBoard and inviteGroup2 run their parent bodies on a background
 * executor. IntentBuilder starts the screen and carries the board in as the "blackboardDTO" extra.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessageType;
import com.cyvenex.hoho.ui.view.ScaleView;

import hoho.appk12.common.service.facade.model.BlackboardDTO;
import hoho.appk12.common.service.facade.model.ConnectedUser;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoardRemoteEnableNewActivity_
  extends BoardRemoteEnableNewActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Notifier owned by this activity; initInjection registers the activity on it, and every
   * setContentView override fires it so onViewChanged runs against the new layout.
   */
  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static current notifier is swapped for this activity's own before initInjection, so
    // registerOnViewChangedListener adds the activity to injectionHelper rather than to whichever
    // notifier was current.
    OnViewChangedNotifier previousInjectedViaAndroidAnnotations = OnViewChangedNotifier.replaceNotifier(injectionHelper);
    // Extras are read here, before super.onCreate, so board is already set when the parent's
    // onCreate runs; the view fields are not, because the layout is only set after the parent
    // returns.
    initInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restores the previous notifier so later registrations elsewhere do not land on this
    // activity's notifier.
    OnViewChangedNotifier.replaceNotifier(previousInjectedViaAndroidAnnotations);
    // This call goes through the override below, which fires onViewChanged; code in the parent's
    // onCreate that reads view fields would still see null at that point.
    setContentView(R.layout.activity_board_remote_enable_new);
  }

  private void initInjection(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readExtras();
  }

  @Override
  public void setContentView(int layoutResID) {
    // The layout must be attached before notifying, because onViewChanged looks views up by id in
    // it.
    super.setContentView(layoutResID);
    // Each call re-runs onViewChanged, so a second setContentView rebinds every field and listener
    // and calls onAuthStarted again.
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

  /**
   * Entry point for launching this screen, for example
   * intent(context).withBlackboardDTO(board).start().
   */
  public static IntentBuilder intent(Context context) {
    return new IntentBuilder(context);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // findViewById returns null for an id missing from the current layout, so a field can be null
    // here; the listener blocks below check for that before wiring.
    anchorView = hasViews.findViewById(R.id.rl_root);
    titleText = ((TextView) hasViews.findViewById(R.id.tv_board_name));
    courseNameText = ((TextView) hasViews.findViewById(R.id.tv_lesson_plans));
    lessonPlanIcon = ((ImageView) hasViews.findViewById(R.id.iv_change_course));
    recordTimeText = ((TextView) hasViews.findViewById(R.id.tv_record_time));
    currentTimeText = ((TextView) hasViews.findViewById(R.id.tv_video_current));
    totalTimeText = ((TextView) hasViews.findViewById(R.id.tv_video_total));
    videoProgressBar = ((SeekBar) hasViews.findViewById(R.id.sb_video));
    backgroundImage = ((ImageView) hasViews.findViewById(R.id.iv_board_background));
    smallScaleView = ((ScaleView) hasViews.findViewById(R.id.iv_board_background_touch));
    fullScaleView = ((ScaleView) hasViews.findViewById(R.id.iv_big_board_background_touch));
    boardImage = ((ImageView) hasViews.findViewById(R.id.iv_big_board_background));
    connectedUserList = ((RecyclerView) hasViews.findViewById(R.id.rv_user));
    videoPanel = hasViews.findViewById(R.id.video_play);
    playButton = ((ImageView) hasViews.findViewById(R.id.iv_video_play));
    pagePanel = hasViews.findViewById(R.id.ppt_play);
    spareImage = ((ImageView) hasViews.findViewById(R.id.iv_preview));
    toolbarImage = ((ImageView) hasViews.findViewById(R.id.iv_next));
    toolbarIcon = ((ImageView) hasViews.findViewById(R.id.iv_stop));
    pageText = ((TextView) hasViews.findViewById(R.id.tv_ppt_progress));
    pageSeekBar = ((SeekBar) hasViews.findViewById(R.id.sb_ppt));
    mainPanel = ((LinearLayout) hasViews.findViewById(R.id.lin_small_board));
    fullScreenPanel = ((RelativeLayout) hasViews.findViewById(R.id.re_big_board));
    // These views are only looked up to attach click listeners and are not kept in fields.
    View view_iv_back = hasViews.findViewById(R.id.iv_back);
    View view_iv_sync = hasViews.findViewById(R.id.iv_sync);
    View view_iv_disconnect = hasViews.findViewById(R.id.iv_disconnect);
    View view_bt_board_screen = hasViews.findViewById(R.id.bt_board_screen);
    View view_bt_board_clear = hasViews.findViewById(R.id.bt_board_clear);
    View view_bt_board_send = hasViews.findViewById(R.id.bt_board_send);
    View view_bt_board_camera = hasViews.findViewById(R.id.bt_board_camera);
    View view_bt_board_up = hasViews.findViewById(R.id.bt_board_up);
    View view_bt_board_down = hasViews.findViewById(R.id.bt_board_down);
    View view_bt_board_undo = hasViews.findViewById(R.id.bt_board_undo);
    View view_bt_board_redo = hasViews.findViewById(R.id.bt_board_redo);
    View view_bt_board_more = hasViews.findViewById(R.id.bt_board_more);
    View view_iv_video_fast_rewind = hasViews.findViewById(R.id.iv_video_fast_rewind);
    View view_iv_video_fast_forward = hasViews.findViewById(R.id.iv_video_fast_forward);
    View view_iv_video_stop = hasViews.findViewById(R.id.iv_video_stop);
    View view_iv_full_board_close = hasViews.findViewById(R.id.iv_full_board_close);
    View view_iv_full_board_down = hasViews.findViewById(R.id.iv_full_board_down);
    View view_iv_full_board_up = hasViews.findViewById(R.id.iv_full_board_up);
    View view_iv_full_board_sync = hasViews.findViewById(R.id.iv_full_board_sync);
    // Each clickable view, whether held in a field or only in a local, gets a listener that
    // forwards the clicked view to the parent's single onViewClick, which has to tell the buttons
    // apart by the view it receives.
    if (view_iv_back!= null) {
      view_iv_back.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_iv_sync!= null) {
      view_iv_sync.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_iv_disconnect!= null) {
      view_iv_disconnect.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_bt_board_screen!= null) {
      view_bt_board_screen.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_bt_board_clear!= null) {
      view_bt_board_clear.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_bt_board_send!= null) {
      view_bt_board_send.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_bt_board_camera!= null) {
      view_bt_board_camera.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_bt_board_up!= null) {
      view_bt_board_up.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_bt_board_down!= null) {
      view_bt_board_down.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_bt_board_undo!= null) {
      view_bt_board_undo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_bt_board_redo!= null) {
      view_bt_board_redo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_bt_board_more!= null) {
      view_bt_board_more.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    // Both the lesson-plan icon and the course name text go to onViewClick, so tapping either
    // reaches the same handler with a different view.
    if (lessonPlanIcon!= null) {
      lessonPlanIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (courseNameText!= null) {
      courseNameText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (playButton!= null) {
      playButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_iv_video_fast_rewind!= null) {
      view_iv_video_fast_rewind.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_iv_video_fast_forward!= null) {
      view_iv_video_fast_forward.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_iv_video_stop!= null) {
      view_iv_video_stop.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (spareImage!= null) {
      spareImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (toolbarImage!= null) {
      toolbarImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (toolbarIcon!= null) {
      toolbarIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_iv_full_board_close!= null) {
      view_iv_full_board_close.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    // The background image is clickable as well as the toolbar buttons, so onViewClick also
    // receives taps on the board picture.
    if (backgroundImage!= null) {
      backgroundImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_iv_full_board_down!= null) {
      view_iv_full_board_down.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_iv_full_board_up!= null) {
      view_iv_full_board_up.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    if (view_iv_full_board_sync!= null) {
      view_iv_full_board_sync.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BoardRemoteEnableNewActivity_.this.onViewClick(view);
        }
      });
    }
    // Called last, after every field is assigned and every listener attached, so the parent hook
    // can use any of them that the layout provides.
    onAuthStarted();
  }

  private void readExtras() {
    // getIntent returns whatever was last passed to setIntent, so after a setIntent call this
    // reads the new intent.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // board is only written when the key is present; an intent without it leaves board at its
      // previous value, or null on first launch.
      if (extras_.containsKey("blackboardDTO")) {
        // The value must be a BlackboardDTO; withBlackboardDTO in IntentBuilder stores it under
        // the same key.
        board = ((BlackboardDTO) extras_.getSerializable("blackboardDTO"));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads extras so board follows the replacement intent; the parent must call setIntent
    // itself for this to happen.
    readExtras();
  }

  @Override
  void handleRemoteMessage(final WebRtcMessageType message, final WebRtcMessage webRtcMessage) {
      // The parent's handler is handed to the UI thread executor with zero delay, so it runs on
      // the main thread and can update views whichever thread delivered the message; the caller
      // returns without waiting for it.
      UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
              // The parameters are final so the runnable can capture them; the parent body
              // receives exactly the objects passed in.
              BoardRemoteEnableNewActivity_.super.handleRemoteMessage(message, webRtcMessage);
          }
      }
      , 0L);
  }

  @Override
  void kickUser(final ConnectedUser user) {
      // The parent's kickUser runs on a background executor thread with zero delay; the caller
      // returns at once, so nothing after the call can assume the user is already removed.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
          @Override
          public void execute() {
              try {
                  BoardRemoteEnableNewActivity_.super.kickUser(user);
              } catch (Throwable e) {
                  // A failure in the parent body is passed to the default uncaught exception
                  // handler, so it surfaces as an uncaught error instead of being swallowed by the
                  // executor.
                  Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
              }
          }
      }
      );
  }

  @Override
  void loadCourseList() {
      // Loading the course list is moved off the main thread; any view updates from the parent
      // body have to be posted back to the main thread, since Android views may only be touched
      // there.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
          @Override
          public void execute() {
              try {
                  BoardRemoteEnableNewActivity_.super.loadCourseList();
              } catch (Throwable e) {
                  Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
              }
          }
      }
      );
  }

  @Override
  void disconnectBoard() {
      // Disconnecting runs in the background and returns immediately; code that needs the board to
      // be disconnected must not assume it is done when this method returns.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
          @Override
          public void execute() {
              try {
                  BoardRemoteEnableNewActivity_.super.disconnectBoard();
              } catch (Throwable e) {
                  Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
              }
          }
      }
      );
  }

  @Override
  void inviteGroup2(final String groupId) {
      // groupId is captured as given, so a null id reaches the parent's inviteGroup2 unchanged on
      // the background thread.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
          @Override
          public void execute() {
              try {
                  BoardRemoteEnableNewActivity_.super.inviteGroup2(groupId);
              } catch (Throwable e) {
                  Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
              }
          }
      }
      );
  }

  /**
   * Builds the intent that starts this activity; extras added here are read back by readExtras.
   */
  public static class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {

    /**
     * When set, a fragment becomes the launcher in startForResult, so the result is delivered to
     * that fragment instead of to an activity.
     */
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      // The target class is this subclass, so the launched screen gets the view binding and extra
      // reading above.
      super(context, BoardRemoteEnableNewActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch targets are tried in order: support fragment, then framework fragment, then an
      // Activity context; the support fragment branch does not pass lastOptions.
      if (supportFragment!= null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          // Only an Activity can receive a result, so the request code is used only on this branch
          // and the fragment branches.
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // A context that is not an Activity, such as an application context, starts the screen
            // with no request code, so no result ever comes back for requestCode.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      // Returned for any launch path, tied to the builder's context rather than to a fragment.
      return new PostActivityStarter(context);
    }

    /**
     * The key must match the "blackboardDTO" key read in readExtras, or the activity will not
     * see the value.
     */
    public IntentBuilder withBlackboardDTO(BlackboardDTO blackboardDTO) {
      // extra returns this builder, so calls can be chained before start or startForResult.
      return super.extra("blackboardDTO", blackboardDTO);
    }

  }

}
