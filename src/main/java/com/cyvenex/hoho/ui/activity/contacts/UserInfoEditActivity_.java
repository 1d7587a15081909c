/*
 * Wires UserInfoEditActivity into the Android lifecycle with AndroidAnnotations helpers. onCreate
 * reads the Intent extras into the inherited fields, then setContentView triggers onViewChanged,
 * which binds views and click listeners and finally calls onAuthStarted. Three methods that call
 * SyncApi are overridden to run their parent bodies on BackgroundExecutor. IntentBuilder writes
 * extras under the same keys that injectExtras reads.
 */
package com.cyvenex.hoho.ui.activity.contacts;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.cif.common.service.facade.model.FigureDTO;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoEditActivity_
        extends UserInfoEditActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Collects the listener registered during onCreate and fires it whenever a content view is
     * set.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this activity's notifier current while injecting and during super.onCreate lets
        // registerOnViewChangedListener attach to it; the previous notifier is restored right
        // afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after extras are injected, so the onViewChanged it triggers can call onAuthStarted
        // with the fields already set.
        setContentView(R.layout.activity_user_info_edt);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so views are rebound whichever form a caller
        // uses.
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged((HasViews) this);
    }

    public static UserInfoEditActivity_.IntentBuilder intentBuilder(Context context) {
        return new UserInfoEditActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for ids absent from the layout, so click listeners below are
        // attached only when their view exists.
        rootView = hasViews.findViewById(R.id.root_view);
        topView = (TopView) hasViews.findViewById(R.id.topview);
        blackImage = (ImageView) hasViews.findViewById(R.id.img_black);
        blackText = (TextView) hasViews.findViewById(R.id.tv_black);
        groupLayout = (LinearLayout) hasViews.findViewById(R.id.ll_group);
        groupNicknameItem = (SettingItemLayout) hasViews.findViewById(R.id.sil_group_nickname);
        groupJoinWayItem = (SettingItemLayout) hasViews.findViewById(R.id.sil_group_join_way);
        groupReleaseTopicItem = (SettingItemLayout) hasViews.findViewById(R.id.sil_group_release_topic);
        nicknameText = (TextView) hasViews.findViewById(R.id.tv_nickname);
        blackLayout = (RelativeLayout) hasViews.findViewById(R.id.rl_black);
        View view = hasViews.findViewById(R.id.sil_share);
        if (blackImage != null) {
            blackImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoEditActivity_.this.onBlacklistClick();
                }
            });
        }
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoEditActivity_.this.onShareClick();
                }
            });
        }
        // Called last because it reads the views bound above and the extras injected earlier.
        onAuthStarted();
    }

    /**
     * Only keys present in the extras overwrite a field; the key strings must match those
     * IntentBuilder writes.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("groupMemberDTO")) {
                groupMemberDTO = ((LocalGroupMemberDTO) extras_.getSerializable("groupMemberDTO"));
            }
            if (extras_.containsKey("contact")) {
                contact = ((Contact) extras_.getSerializable("contact"));
            }
            if (extras_.containsKey("figureDTO")) {
                figureDTO = ((FigureDTO) extras_.getSerializable("figureDTO"));
            }
            if (extras_.containsKey("currentFigureIds")) {
                currentFigureIds = extras_.getString("currentFigureIds");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void loadRelationEstablishInfo(final String groupId, final String figureId) {
        // The parent body runs on BackgroundExecutor's worker with an empty id and serial and no
        // delay; any throwable is handed to the thread's default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task(
                "", 0L, "") {
            @Override
            public void execute() {
                try {
                    UserInfoEditActivity_.super.loadRelationEstablishInfo(groupId, figureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void moveOutOfBlacklist(final String suffix) {
        // Runs on the background executor like loadRelationEstablishInfo, so the network call
        // leaves the UI thread and the parent's success path uses runOnUiThread for view updates.
        BackgroundExecutor.execute(new BackgroundExecutor.Task(
                "", 0L, "") {
            @Override
            public void execute() {
                try {
                    UserInfoEditActivity_.super.moveOutOfBlacklist(suffix);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void moveIntoBlacklist2(final String suffix) {
        // Same background wrapping for the move-into-blacklist request; one task is queued per
        // suffix the parent loop passes in.
        BackgroundExecutor.execute(new BackgroundExecutor.Task(
                "", 0L, "") {
            @Override
            public void execute() {
                try {
                    UserInfoEditActivity_.super.moveIntoBlacklist2(suffix);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the launch Intent for UserInfoEditActivity_; callers set whichever of the four extras
     * their case needs.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<UserInfoEditActivity_.IntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, UserInfoEditActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launches from the support fragment first, then the platform fragment, then an
            // Activity context; a plain context cannot return a result, so requestCode is dropped
            // there.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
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

        /**
         * The setX and lower-camel setters below write the same keys in pairs, so either form
         * fills the same field.
         */
        public UserInfoEditActivity_.IntentBuilder setGroupMemberDto(LocalGroupMemberDTO groupMemberDto) {
            return super.extra("groupMemberDTO", groupMemberDto);
        }

        public UserInfoEditActivity_.IntentBuilder setContact(Contact contact) {
            return super.extra("contact", contact);
        }

        public UserInfoEditActivity_.IntentBuilder setFigureDto(FigureDTO figureDto) {
            return super.extra("figureDTO", figureDto);
        }

        public UserInfoEditActivity_.IntentBuilder setCurrentFigureIds(String currentFigureIds) {
            return super.extra("currentFigureIds", currentFigureIds);
        }

        public UserInfoEditActivity_.IntentBuilder groupMemberDTO(LocalGroupMemberDTO groupMemberDTO) {
            return super.extra("groupMemberDTO", groupMemberDTO);
        }

        public UserInfoEditActivity_.IntentBuilder currentFigureIds(String currentFigureIds) {
            return super.extra("currentFigureIds", currentFigureIds);
        }

        public UserInfoEditActivity_.IntentBuilder figureDTO(FigureDTO figureDTO) {
            return super.extra("figureDTO", figureDTO);
        }

        public UserInfoEditActivity_.IntentBuilder contact(Contact contact) {
            return super.extra("contact", contact);
        }
    }

}
