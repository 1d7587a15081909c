/*
 * Binds the views of the activity_group_create layout into the fields of GroupCreateActivity,
 * wires their clicks to that class's methods, and moves four of its methods onto other threads.
 * onCreate makes this instance's notifier current while the base onCreate runs, then sets the
 * layout; every setContentView overload fires the notifier, which calls onViewChanged.
 * onViewChanged assigns the view fields, attaches the click handlers and finally calls
 * onAuthStarted. showNetworks is posted to the UI thread, while createGroup, loadGroupDetail and
 * loadNetworks run on BackgroundExecutor. IntentBuilder starts the screen from a Context or a
 * support Fragment.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.NetworkDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupCreateActivity_
    extends GroupCreateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate; notifyViewChanged on it calls each one after
     * a content view is set.
     */
    private final OnViewChangedNotifier componentHolder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so registerOnViewChangedListener
        // in injectDependencies attaches to componentHolder; restoring the previous one afterwards
        // leaves other instances' registrations untouched.
        OnViewChangedNotifier previousComponentHolder = OnViewChangedNotifier.replaceNotifier(componentHolder);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousComponentHolder);
        // The layout is set only after super.onCreate returns, so the view fields are still
        // unassigned during the base onCreate and are filled when this call reaches onViewChanged.
        setContentView(R.layout.activity_group_create);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which is componentHolder only because
        // onCreate swapped it in just before this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // super runs first so that findViewById inside onViewChanged searches the newly set
        // hierarchy.
        super.setContentView(layoutResID);
        componentHolder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        componentHolder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        componentHolder.notifyViewChanged(this);
    }

    /**
     * Static entry points that return a builder aimed at this class rather than at
     * GroupCreateActivity.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type: an id absent from the layout leaves the field
        // null, and a view of another class throws ClassCastException here.
        avatarPopupAnchor = ((LinearLayout) hasViews.findViewById(R.id.ll_root));
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        groupNameEdit = ((EditText) hasViews.findViewById(R.id.et_group_name));
        unusedContainer = ((LinearLayout) hasViews.findViewById(R.id.ll_group_avatar));
        avatarView = ((ImageView) hasViews.findViewById(R.id.iv_group_avatar));
        avatarLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_my_figure));
        figureAvatarView = ((ImageView) hasViews.findViewById(R.id.iv_avatar));
        figureNameView = ((TextView) hasViews.findViewById(R.id.tv_nickname));
        sectionLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_private));
        privateRadio = ((ImageView) hasViews.findViewById(R.id.iv_private));
        networkRow = ((RelativeLayout) hasViews.findViewById(R.id.rl_inside));
        insideRadio = ((ImageView) hasViews.findViewById(R.id.iv_inside));
        networkHintText = ((TextView) hasViews.findViewById(R.id.tv_inside));
        networkEmptyText = ((TextView) hasViews.findViewById(R.id.tv_network_detail));
        networkNameText = ((TextView) hasViews.findViewById(R.id.tv_select_circle_name));
        messageLevelRow = ((RelativeLayout) hasViews.findViewById(R.id.rl_public));
        publicRadio = ((ImageView) hasViews.findViewById(R.id.iv_public));
        publicOnlyText = ((TextView) hasViews.findViewById(R.id.tv_public_tip));
        typeHintText = ((TextView) hasViews.findViewById(R.id.tv_group_attribute));
        inviteRow = ((RelativeLayout) hasViews.findViewById(R.id.rl_msg_level));
        messageLevelText = ((TextView) hasViews.findViewById(R.id.tv_msg_level));
        memberRow = ((RelativeLayout) hasViews.findViewById(R.id.rl_member));
        memberSwitchView = ((ImageView) hasViews.findViewById(R.id.iv_member));
        todoRow = ((RelativeLayout) hasViews.findViewById(R.id.rl_todo));
        todoSwitchView = ((ImageView) hasViews.findViewById(R.id.iv_todo));
        // txt_right needs only a click handler, so it is kept in a local View instead of a field.
        View view_txtRight = hasViews.findViewById(R.id.txt_right);
        // Every listener is attached only when its view was found, so a layout without one of
        // these ids leaves that action unbound instead of failing.
        if (unusedContainer!= null) {
            unusedContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupCreateActivity_.this.showAvatarChoice();
                }

            });
        }
        if (avatarLayout!= null) {
            avatarLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupCreateActivity_.this.openFigureChooser();
                }

            });
        }
        if (sectionLayout!= null) {
            sectionLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupCreateActivity_.this.selectPrivate();
                }

            });
        }
        if (networkRow!= null) {
            networkRow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupCreateActivity_.this.selectInside();
                }

            });
        }
        if (networkEmptyText!= null) {
            networkEmptyText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupCreateActivity_.this.openMyCircle();
                }

            });
        }
        if (messageLevelRow!= null) {
            messageLevelRow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupCreateActivity_.this.selectPublic();
                }

            });
        }
        if (inviteRow!= null) {
            inviteRow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupCreateActivity_.this.showMessageLevelPicker();
                }

            });
        }
        if (memberRow!= null) {
            memberRow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupCreateActivity_.this.toggleMemberVisible();
                }

            });
        }
        if (todoRow!= null) {
            todoRow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupCreateActivity_.this.toggleTodoVisible();
                }

            });
        }
        if (view_txtRight!= null) {
            view_txtRight.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupCreateActivity_.this.submit();
                }

            });
        }
        // Called last, after every field is assigned and every listener attached, so code reached
        // from onAuthStarted can use the views; it runs again on each later setContentView call.
        onAuthStarted();
    }

    @Override
    void showNetworks(final List<NetworkDTO> networks) {
        // Posts the base call to the UI thread with no delay, so the base method can update views
        // even when showNetworks is called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupCreateActivity_.super.showNetworks(networks);
            }

        }
        , 0L);
    }

    @Override
    void createGroup() {
        // Returns at once; the base createGroup runs on the executor's thread, and anything it
        // throws is passed to the default uncaught-exception handler instead of ending inside the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GroupCreateActivity_.super.createGroup();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadGroupDetail(final String groupId, final String figureId) {
        // The groupId and figureId are captured as final and passed to the base method on a background
        // thread; any result must come back through a UI-thread method such as showNetworks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GroupCreateActivity_.super.loadGroupDetail(groupId, figureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadNetworks() {
        // Same pattern as createGroup: the caller does not wait, and failures go to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GroupCreateActivity_.super.loadNetworks();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds an Intent aimed at GroupCreateActivity_ and picks how to launch it from whatever it
     * was created with.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment supportFragment;
        private android.app.Fragment appFragment;

        public IntentBuilder(Context context) {
            super(context, GroupCreateActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's host activity serves as the context, and the fragment itself is kept
            // so startForResult can deliver the result to it.
            super(fragment.getActivity(), GroupCreateActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then framework fragment, then an Activity context;
            // the support fragment path passes no lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (appFragment!= null) {
                    appFragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive results, so requestCode
                        // is dropped and the intent is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
