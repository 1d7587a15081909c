/*
 * Binds the views of the group chat screen onto the fields of GroupMessageFragment and routes
 * chosen superclass methods onto the right thread. onCreate registers this fragment as a listener
 * on its own notifier. onCreateView keeps the root view, and onViewCreated fires the notifier, so
 * onViewChanged looks up every widget, attaches click handlers and finally calls setupChat.
 * onDestroyView drops the root and every bound widget field. UI-facing overrides are queued to the
 * main thread through UiThreadExecutor, while the rest run on BackgroundExecutor, and each one
 * delegates to the superclass body.
 */
package com.cyvenex.hoho.ui.fragment.group;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.PasteEditText;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.SubjectDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupMessageFragment_
  extends GroupMessageFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Private to this instance, so only this fragment is registered on it; it is fired once per view
   * creation in onViewCreated.
   */
  private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
  /**
   * Holds the view returned from onCreateView; it is null before that call and after
   * onDestroyView, which makes findViewById return null in those windows.
   */
  private View rootView;

  public GroupMessageFragment_() {}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this.notifier the current one so the registration done inside init lands on it, then
    // restores the previous notifier so any enclosing component keeps its own; init must stay
    // between the two replaceNotifier calls or the listener would go to the wrong notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass view wins when it returns one; only a null result leads to inflating
    // fragment_group_message, with attachToRoot false, and the returned view is what the fragment
    // manager adds to container.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.fragment_group_message, container, false);
    }
    return this.rootView;
  }

  @Override
  public void onDestroyView() {
    // Clearing the root and every bound widget lets the destroyed view tree be collected while the
    // fragment object may live on; until the next onViewChanged rebinds them, code reading these
    // fields sees null.
    super.onDestroyView();
    this.rootView = null;
    this.popupAnchor = null;
    this.headerView = null;
    this.mediaBar = null;
    this.emojiBar = null;
    this.backButton = null;
    this.bottomLayout = null;
    this.topView = null;
    this.inputPanel = null;
    this.emptyView = null;
    this.moreButton = null;
    this.titleText = null;
    this.menuContainer = null;
    this.replyContainer = null;
    this.replyTitle = null;
    this.replyImage = null;
    this.replyLayout = null;
    this.audioIcon = null;
    this.emoticonIcon = null;
    this.paintIcon = null;
    this.imageIcon = null;
    this.cardIcon = null;
    this.refreshLayout = null;
    this.recyclerView = null;
    this.inputEditText = null;
    this.shareImageView = null;
    this.tipView = null;
    this.joinPanel = null;
    this.actionButton = null;
    this.footerBar = null;
  }

  /**
   * Registers with whichever notifier is current at call time, which onCreate arranges to be this
   * fragment's own.
   */
  private void init(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // The superclass runs first, then the notifier calls onViewChanged with this fragment as the
    // HasViews, so every lookup goes through findViewById above against the just-stored rootView.
    super.onViewCreated(view, savedInstanceState);
    this.notifier.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The names of these fields and the ids they are bound to do not follow one pattern, so the id
    // on each line is the reliable guide to which widget a field holds.
    this.popupAnchor = ((android.widget.LinearLayout) hasViews.findViewById(R.id.root_layout));
    this.headerView = ((android.widget.RelativeLayout) hasViews.findViewById(R.id.rl_bottom));
    this.mediaBar = ((android.widget.RelativeLayout) hasViews.findViewById(R.id.rl_content));
    this.emojiBar = ((android.widget.RelativeLayout) hasViews.findViewById(R.id.mask_top));
    this.backButton = ((android.widget.Button) hasViews.findViewById(R.id.btn_send));
    this.bottomLayout = ((android.widget.LinearLayout) hasViews.findViewById(R.id.ll_bottom_menu));
    this.topView = ((TopView) hasViews.findViewById(R.id.top_bar));
    this.inputPanel = ((android.widget.LinearLayout) hasViews.findViewById(R.id.ll_menu_container));
    // Kept as a plain View with no cast, as are joinPanel and footerBar, so any layout type is
    // accepted for these ids.
    this.emptyView = hasViews.findViewById(R.id.net_none);
    this.moreButton = ((android.widget.Button) hasViews.findViewById(R.id.iv_chat_pvi));
    this.titleText = ((android.widget.TextView) hasViews.findViewById(R.id.tv_unRead));
    this.menuContainer = ((android.widget.LinearLayout) hasViews.findViewById(R.id.paint_panel_id));
    this.replyContainer = ((android.widget.RelativeLayout) hasViews.findViewById(R.id.replyto_layout));
    this.replyTitle = ((android.widget.TextView) hasViews.findViewById(R.id.replyto_text_id));
    this.replyImage = ((android.widget.ImageView) hasViews.findViewById(R.id.delete_replyto_id));
    this.replyLayout = ((android.widget.RelativeLayout) hasViews.findViewById(R.id.delete_replyto_layout));
    this.audioIcon = ((android.widget.ImageView) hasViews.findViewById(R.id.iv_voice_icon));
    this.emoticonIcon = ((android.widget.ImageView) hasViews.findViewById(R.id.iv_face_icon));
    this.paintIcon = ((android.widget.ImageView) hasViews.findViewById(R.id.iv_paint_icon));
    this.imageIcon = ((android.widget.ImageView) hasViews.findViewById(R.id.iv_pic_icon));
    this.cardIcon = ((android.widget.ImageView) hasViews.findViewById(R.id.iv_card_icon));
    this.refreshLayout = ((BGARefreshLayout) hasViews.findViewById(R.id.refreshLayout));
    this.recyclerView = ((RecyclerView) hasViews.findViewById(R.id.list_group_message));
    this.inputEditText = ((PasteEditText) hasViews.findViewById(R.id.et_sendmessage));
    this.shareImageView = ((SimpleDraweeView) hasViews.findViewById(R.id.iv_wechat));
    this.tipView = ((TextView) hasViews.findViewById(R.id.tv_kick_tip));
    this.joinPanel = hasViews.findViewById(R.id.lin_chat_bar);
    this.footerBar = hasViews.findViewById(R.id.chat_line);
    // No separate lookup: actionButton is the same Button object as moreButton, so a listener or
    // state set through either field applies to both.
    this.actionButton = this.moreButton;
    // Each click handler only forwards to a superclass method; the anonymous classes hold a
    // reference to the fragment, so they keep it reachable for as long as the widget lives.
    if (this.audioIcon != null) {
      this.audioIcon.setOnClickListener(new android.view.View.OnClickListener() {

        @Override
        public void onClick(View view) {
          GroupMessageFragment_.this.startVoiceInput();
        }
      });
    }
    if (this.paintIcon != null) {
      this.paintIcon.setOnClickListener(new android.view.View.OnClickListener() {

        @Override
        public void onClick(View view) {
          GroupMessageFragment_.this.showPaintPanel();
        }
      });
    }
    if (this.emoticonIcon != null) {
      this.emoticonIcon.setOnClickListener(new android.view.View.OnClickListener() {

        @Override
        public void onClick(View view) {
          GroupMessageFragment_.this.showEmoticonPanel();
        }
      });
    }
    if (this.imageIcon != null) {
      this.imageIcon.setOnClickListener(new android.view.View.OnClickListener() {

        @Override
        public void onClick(View view) {
          GroupMessageFragment_.this.requestImagePermission();
        }
      });
    }
    if (this.cardIcon != null) {
      this.cardIcon.setOnClickListener(new android.view.View.OnClickListener() {

        @Override
        public void onClick(View view) {
          GroupMessageFragment_.this.requestTopicPermission();
        }
      });
    }
    // The field named backButton is bound to the btn_send id, and its click sends the typed text
    // through sendInputText.
    if (this.backButton != null) {
      this.backButton.setOnClickListener(new android.view.View.OnClickListener() {

        @Override
        public void onClick(View view) {
          GroupMessageFragment_.this.sendInputText();
        }
      });
    }
    // Runs last, after every field and listener above is set, so setupChat can read any of them,
    // still allowing for the null ones.
    this.setupChat();
  }

  @Override
  void insertSyncedMessages(final java.util.List<MessageObj> gidMessages, final List<MessageObj> earliestMessages, final int earliestOffset) {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        GroupMessageFragment_.super.insertSyncedMessages(gidMessages, earliestMessages, earliestOffset);
      }
    }
    , 0);
  }

  @Override
  void insertHistoryMessages(final java.util.List<MessageObj> gidMessages, final java.util.List<MessageObj> earliestMessages, final int earliestOffset) {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        GroupMessageFragment_.super.insertHistoryMessages(gidMessages, earliestMessages, earliestOffset);
      }
    }
    , 0);
  }

  @Override
  void prependMessages(final java.util.List<MessageObj> gidMessage) {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        GroupMessageFragment_.super.prependMessages(gidMessage);
      }
    }
    , 0);
  }

  @Override
  void refreshAdapter() {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        GroupMessageFragment_.super.refreshAdapter();
      }
    }
    , 0);
  }

  @Override
  void updateJoinPanel(final String message, final String remark, final String time) {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        GroupMessageFragment_.super.updateJoinPanel(message, remark, time);
      }
    }
    , 0);
  }

  @Override
  void showKeyboard() {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        GroupMessageFragment_.super.showKeyboard();
      }
    }
    , 0);
  }

  @Override
  void showTopicChooser(final java.util.List<SubjectDTO> subjects) {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        GroupMessageFragment_.super.showTopicChooser(subjects);
      }
    }
    , 0);
  }

  @Override
  void buildAndSendMessage(final String groupId, final String body, final int msgType, final int contentType) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          GroupMessageFragment_.super.buildAndSendMessage(groupId, body, msgType, contentType);
        } catch (Throwable e) {
          // A failure is not swallowed: it goes to the default uncaught-exception handler with the
          // worker thread, so a throw in a background task is reported like an uncaught crash on
          // that thread.
          java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void syncLaterMessages(final long lastId, final int currentGid) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          GroupMessageFragment_.super.syncLaterMessages(lastId, currentGid);
        } catch (Throwable e) {
          java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void loadHistoryMessages(final long earliestId, final int earliestGid) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          GroupMessageFragment_.super.loadHistoryMessages(earliestId, earliestGid);
        } catch (Throwable e) {
          java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void sendFirstTimeEvent(final String groupId) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          GroupMessageFragment_.super.sendFirstTimeEvent(groupId);
        } catch (Throwable e) {
          java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void shareGroupInvite(final String groupId, final String name) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          GroupMessageFragment_.super.shareGroupInvite(groupId, name);
        } catch (Throwable e) {
          java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void shareTopicLink(final String topicId, final int type) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          GroupMessageFragment_.super.shareTopicLink(topicId, type);
        } catch (Throwable e) {
          java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void openTopicEditor(final MessageObj message) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          GroupMessageFragment_.super.openTopicEditor(message);
        } catch (Throwable e) {
          java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void saveVideoTo(final String message, final String videoUrl) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          GroupMessageFragment_.super.saveVideoTo(message, videoUrl);
        } catch (Throwable e) {
          java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void addFavorite(final MessageObj message) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          GroupMessageFragment_.super.addFavorite(message);
        } catch (Throwable e) {
          java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void removeFavorite(final MessageObj message) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          GroupMessageFragment_.super.removeFavorite(message);
        } catch (Throwable e) {
          java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void withdrawMessage(final MessageObj message) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          GroupMessageFragment_.super.withdrawMessage(message);
        } catch (Throwable e) {
          java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void loadWxThumb(final String url) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          GroupMessageFragment_.super.loadWxThumb(url);
        } catch (Throwable e) {
          java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void loadValidTopics(final String date, final String content) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          GroupMessageFragment_.super.loadValidTopics(date, content);
        } catch (Throwable e) {
          java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void sendChoiceById(final String choiceId) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          GroupMessageFragment_.super.sendChoiceById(choiceId);
        } catch (Throwable e) {
          java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
        }
      }
    }
    );
  }

  @Override
  void loadLatestSubject(final String subject, final String preText) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

      @Override
      public void execute() {
        try {
          GroupMessageFragment_.super.loadLatestSubject(subject, preText);
        } catch (Throwable e) {
          java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
        }
      }
    }
    );
  }
}
