/*
 * Wraps SpeakerViewPagerFragment with its lifecycle wiring: onCreate copies the fragment arguments
 * into fields, onCreateView inflates the layout when the superclass supplies none, and
 * onViewCreated fires the view notifier, which binds every view field by id, attaches click
 * listeners and finally calls initFragment. Most of the package-private methods are overridden so
 * that the superclass body runs somewhere else: two are handed to the main thread through
 * UiThreadExecutor, and the rest go to BackgroundExecutor. The nested Builder packs arguments into
 * a Bundle under the same keys that onCreate reads back. onDestroyView clears every bound view
 * field so no destroyed hierarchy stays referenced.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.PasteEditText;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.viewpager.VerticalViewPager;

import hoho.appserv.common.service.facade.model.SubjectDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Implements HasViews so the notifier can look views up through this fragment, and
 * OnViewChangedListener so it receives that callback itself.
 */
public final class SpeakerViewPagerFragment_ extends SpeakerViewPagerFragment implements HasViews, OnViewChangedListener {
   /**
    * Layout root for this fragment; null before onCreateView and again after onDestroyView, and
    * every view lookup goes through it.
    */
   private View rootView;
   /**
    * One notifier per instance; it collects only the listeners registered while it is the current
    * static notifier during onCreate.
    */
   private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Making this fragment's notifier current lets the registration inside injectAnnotations
      // land on it; restoring the previous one afterwards keeps later registrations, from other
      // objects, out of this fragment's notifier.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
      this.injectAnnotations(savedInstanceState);
      // Arguments are already copied into groupId, isReplay and replayKey before the
      // superclass onCreate runs, so its code can read them.
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   @Override
   public View findViewById(int id) {
      // Returning null when there is no root means lookups made before onCreateView or after
      // onDestroyView yield null instead of throwing.
      return this.rootView!=null?this.rootView.findViewById(id):null;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The superclass gets the first chance to build the view; only a null result falls back to
      // inflating fragment_view_pager_speaker.
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      if(this.rootView == null) {
         // attachToRoot is false because the fragment manager adds the returned view to the
         // container itself.
         this.rootView = inflater.inflate(R.layout.fragment_view_pager_speaker, container, false);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Clearing rootView makes findViewById return null from here on, and the field resets below
      // drop references to the destroyed views while the fragment object may live on.
      this.rootView = null;
      this.rootContainer = null;
      this.viewPager = null;
      this.shareImageView = null;
      this.userContainer = null;
      this.createTopicHeader = null;
      this.footerContainer = null;
      this.topView = null;
      this.keyboardContainer = null;
      this.topContainer = null;
      this.createTopicFooter = null;
      this.relayContent = null;
      this.referenceLayout = null;
      this.referenceText = null;
      this.referencePhoto = null;
      this.voiceLayout = null;
      this.audioButton = null;
      this.emoticonButton = null;
      this.paintButton = null;
      this.cameraButton = null;
      this.cardButton = null;
      this.messageInput = null;
      this.imageTextView = null;
      this.topLayout = null;
      this.sendButton = null;
      this.topicButton = null;
      this.inputLayout = null;
   }

   private void injectAnnotations(Bundle savedInstanceState) {
      // Must run while viewNotifier is the current notifier, which onCreate guarantees, or
      // onViewChanged would never be called.
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      this.setupInputHelpers();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Runs after super.onViewCreated and after onCreateView has set rootView, so every
      // findViewById in onViewChanged resolves against the inflated layout.
      this.viewNotifier.notifyViewChanged(this);
   }

   public static SpeakerViewPagerFragment_.Builder builder() {
      return new SpeakerViewPagerFragment_.Builder();
   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      // A missing id yields null, and casting null succeeds, so the field is simply null rather
      // than causing an error here.
      this.rootContainer = (LinearLayout)hasViews.findViewById(R.id.ll_root_speak);
      this.viewPager = (VerticalViewPager)hasViews.findViewById(R.id.vertical_viewpager);
      this.shareImageView = (SimpleDraweeView)hasViews.findViewById(R.id.iv_wechat);
      this.userContainer = (RelativeLayout)hasViews.findViewById(R.id.rl_bottom);
      this.createTopicHeader = (Button)hasViews.findViewById(R.id.btn_send);
      this.footerContainer = (LinearLayout)hasViews.findViewById(R.id.ll_bottom_menu);
      this.topView = (TopView)hasViews.findViewById(R.id.top_bar);
      this.keyboardContainer = (LinearLayout)hasViews.findViewById(R.id.ll_menu_container);
      // topContainer and topLayout are kept as plain View, so any view type at these ids is
      // accepted.
      this.topContainer = hasViews.findViewById(R.id.net_none);
      this.createTopicFooter = (Button)hasViews.findViewById(R.id.iv_chat_pvi);
      this.relayContent = (LinearLayout)hasViews.findViewById(R.id.paint_panel_id);
      this.referenceLayout = (RelativeLayout)hasViews.findViewById(R.id.replyto_layout);
      this.referenceText = (TextView)hasViews.findViewById(R.id.replyto_text_id);
      this.referencePhoto = (ImageView)hasViews.findViewById(R.id.delete_replyto_id);
      this.voiceLayout = (RelativeLayout)hasViews.findViewById(R.id.delete_replyto_layout);
      this.audioButton = (ImageView)hasViews.findViewById(R.id.iv_voice_icon);
      this.emoticonButton = (ImageView)hasViews.findViewById(R.id.iv_face_icon);
      this.paintButton = (ImageView)hasViews.findViewById(R.id.iv_paint_icon);
      this.cameraButton = (ImageView)hasViews.findViewById(R.id.iv_pic_icon);
      this.cardButton = (ImageView)hasViews.findViewById(R.id.iv_card_icon);
      this.messageInput = (PasteEditText)hasViews.findViewById(R.id.et_sendmessage);
      this.imageTextView = (TextView)hasViews.findViewById(R.id.tv_kick_tip);
      this.topLayout = hasViews.findViewById(R.id.lin_chat_bar);
      this.topicButton = (Button) hasViews.findViewById(R.id.chat_line);
      this.inputLayout = (FrameLayout)hasViews.findViewById(R.id.fl_bottom);
      // sendButton and createTopicFooter refer to the same Button, and createTopicHeader, not sendButton, is
      // the one wired to sendInputText.
      this.sendButton = this.createTopicFooter;

      // Each listener is attached only when its view was found, so a layout without that id just
      // has no handler.
      if(this.audioButton != null) {
         this.audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               SpeakerViewPagerFragment_.this.showAudioInput();
            }
         });
      }

      if(this.paintButton != null) {
         this.paintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               SpeakerViewPagerFragment_.this.showPaintInput();
            }
         });
      }

      if(this.emoticonButton != null) {
         this.emoticonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               SpeakerViewPagerFragment_.this.showBaseInput();
            }
         });
      }

      if(this.cameraButton != null) {
         this.cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               SpeakerViewPagerFragment_.this.showPictureInput();
            }
         });
      }

      if(this.cardButton != null) {
         this.cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               SpeakerViewPagerFragment_.this.showCardInput();
            }
         });
      }

      // The btn_send button is the one that triggers sendInputText.
      if(this.createTopicHeader != null) {
         this.createTopicHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               SpeakerViewPagerFragment_.this.sendInputText();
            }
         });
      }

      // Called last so initFragment sees every field bound and every listener in place.
      this.initFragment();
   }

   private void setupInputHelpers() {
      // Arguments are null when the fragment is created without the Builder; then all three fields
      // keep their defaults.
      Bundle args_ = this.getArguments();
      if(args_ != null) {
         // Each key is copied only if present, so an absent key leaves the field as it was rather
         // than overwriting it with null or false.
         if(args_.containsKey("groupId")) {
            this.groupId = args_.getString("groupId");
         }

         if(args_.containsKey("isReview")) {
            this.isReplay = args_.getBoolean("isReview");
         }

         if(args_.containsKey("startTime")) {
            this.replayKey = args_.getString("startTime");
         }
      }

   }

   @Override
   void showSubjectChooser(final List<SubjectDTO> subjects) {
      // The superclass method is handed to the main thread with no delay; the caller returns
      // without waiting for it.
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            SpeakerViewPagerFragment_.super.showSubjectChooser(subjects);
         }
      }, 0L);
   }

   @Override
   void updateFigureRole(final String targetGroupId, final String targetFigureId, final String figureRole) {
      // Same main-thread handoff as showSubjectChooser; the three strings are captured as they
      // were at call time.
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            SpeakerViewPagerFragment_.super.updateFigureRole(targetGroupId, targetFigureId, figureRole);
         }
      }, 0L);
   }

   @Override
   void loadInProgress() {
      // The superclass body runs off the calling thread, so the caller gets neither a result nor
      // an exception back and must not rely on the work being done when this returns.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               SpeakerViewPagerFragment_.super.loadInProgress();
            } catch (Throwable e) {
               // Any Throwable is passed to the process-wide default handler instead of being lost
               // inside the executor's thread.
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }

         }
      });
   }

   @Override
   void openTopicCreator(final String subjectGroupId, final String subjectFigureId) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               SpeakerViewPagerFragment_.super.openTopicCreator(subjectGroupId, subjectFigureId);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }

         }
      });
   }

   @Override
   void sendChoiceById(final String choiceId) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               SpeakerViewPagerFragment_.super.sendChoiceById(choiceId);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }

         }
      });
   }

   /**
    * The parameter groupId shadows the field of the same name; the argument, not the field, is
    * what reaches the superclass.
    */
   @Override
   void fetchLatestSubject(final String groupId, final String figureId) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               SpeakerViewPagerFragment_.super.fetchLatestSubject(groupId, figureId);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }

         }
      });
   }

   /**
    * As in fetchLatestSubject, the groupId parameter shadows the field and is the value forwarded.
    */
   @Override
   void clearUnread(final String groupId) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               SpeakerViewPagerFragment_.super.clearUnread(groupId);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   @Override
   void loadWxThumb(final String imageUrl) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               SpeakerViewPagerFragment_.super.loadWxThumb(imageUrl);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }

         }
      });
   }

   /**
    * The task captures the reference to message, so changes made to that object after this call
    * returns can be visible when the superclass method runs.
    */
   @Override
   void likeMessage(final MessageObj message) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               SpeakerViewPagerFragment_.super.likeMessage(message);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   @Override
   void removeFromFavorite(final MessageObj message) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               SpeakerViewPagerFragment_.super.removeFromFavorite(message);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   /**
    * Both paths are captured at call time; the copy runs in the background and its completion is
    * not reported back to this caller.
    */
   @Override
   void saveVideo(final String fromPath, final String toName) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               SpeakerViewPagerFragment_.super.saveVideo(fromPath, toName);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   @Override
   void openTopicEditor(final MessageObj message) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               SpeakerViewPagerFragment_.super.openTopicEditor(message);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   /**
    * Like likeMessage, only the reference to messageObj is captured, not a snapshot of its
    * contents.
    */
   @Override
   void withdrawMessage(final MessageObj messageObj) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               SpeakerViewPagerFragment_.super.withdrawMessage(messageObj);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   @Override
   void loadShareContinuity(final String continuityId) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               SpeakerViewPagerFragment_.super.loadShareContinuity(continuityId);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   /**
    * Parameters are captured as finals when the call is made.
    */
   @Override
   void sendMediaMessage(final String path, final String content, final int duration, final int fileSize) {
      // The superclass body runs on a background thread, so any view updates it makes must be
      // handed back to the main thread.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         @Override
         public void execute() {
            try {
               SpeakerViewPagerFragment_.super.sendMediaMessage(path, content, duration, fileSize);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
         }
      });
   }

   /**
    * Typed to return SpeakerViewPagerFragment so callers can depend on the superclass while still
    * getting this subclass with its wiring.
    */
   public static class Builder extends FragmentBuilder<SpeakerViewPagerFragment_.Builder, SpeakerViewPagerFragment> {
      public SpeakerViewPagerFragment build() {
         SpeakerViewPagerFragment_ fragment_ = new SpeakerViewPagerFragment_();
         // Arguments are attached before the fragment is returned, and so before it is added,
         // which setArguments requires; onCreate later reads them.
         fragment_.setArguments(this.args);
         return fragment_;
      }

      public SpeakerViewPagerFragment_.Builder groupId(String groupId) {
         // Example: builder().groupId("g1").review(true).build() stores groupId "g1" and isReview
         // true, so onCreate sets groupId to "g1" and isReplay to true while replayKey keeps its
         // default.
         this.args.putString("groupId", groupId);
         return this;
      }

      /**
       * Stored under "isReview" and read back into isReplay; the builder method and the field
       * names differ, but the key must match on both sides.
       */
      public SpeakerViewPagerFragment_.Builder review(boolean review) {
         this.args.putBoolean("isReview", review);
         return this;
      }

      /**
       * Stored under "startTime" and read into replayKey; a missing key leaves replayKey
       * unchanged.
       */
      public SpeakerViewPagerFragment_.Builder startTime(String startTime) {
         this.args.putString("startTime", startTime);
         return this;
      }
   }
}
