/*
 * Wires AddFriendsActivity with AndroidAnnotations' view-notification API. onCreate installs this
 * instance's notifier, reads the "addWechatContact" extra, and sets the activity_add_friends
 * layout. Setting the layout calls onViewChanged, which looks up views, attaches click handlers
 * and then calls onAuthStarted. loadInviteUrl is moved onto BackgroundExecutor. The nested builder
 * makes intents for this class and can carry the extra.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddFriendsActivity_
    extends AddFriendsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the shared current notifier, so the registration in init_ goes to
        // this instance's notifier. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored. This setContentView override notifies
        // onViewChangedNotifier_ directly, which binds the views.
        setContentView(R.layout.activity_add_friends);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so addWechatContact is set before onAuthStarted
        // reads it.
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so view binding reruns whenever the content is
        // replaced.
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

    public static AddFriendsActivity_.AddFriendsActivityBuilder createBuilder(Context context) {
        return new AddFriendsActivity_.AddFriendsActivityBuilder(context);
    }

    public static AddFriendsActivity_.AddFriendsActivityBuilder intent(Context context) {
        return createBuilder(context);
    }

    /**
     * Each lookup may return null when the layout lacks that id, so a listener is attached only to
     * views that were found. The four rows share the base onClick switch, and the search field
     * opens contact search.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.top_bar));
        iv_bm = ((ImageView) hasViews.findViewById(R.id.iv_bm));
        View view_rl_add_friend_scan = hasViews.findViewById(R.id.rl_add_friend_scan);
        View view_rl_add_friend_nearby = hasViews.findViewById(R.id.rl_add_friend_nearby);
        View view_rl_add_friend_contacts = hasViews.findViewById(R.id.rl_add_friend_contacts);
        View view_rl_add_friend_wechat = hasViews.findViewById(R.id.rl_add_friend_wechat);
        View view_et_search = hasViews.findViewById(R.id.et_search);
        if (view_rl_add_friend_scan!= null) {
            view_rl_add_friend_scan.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddFriendsActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_rl_add_friend_nearby!= null) {
            view_rl_add_friend_nearby.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddFriendsActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_rl_add_friend_contacts!= null) {
            view_rl_add_friend_contacts.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddFriendsActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_rl_add_friend_wechat!= null) {
            view_rl_add_friend_wechat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddFriendsActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_et_search!= null) {
            view_et_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddFriendsActivity_.this.openContactSearch();
                }

            }
            );
        }
        // Called last because onAuthStarted uses topView and iv_bm, which are assigned above.
        onAuthStarted();
    }

    /**
     * Overwrites addWechatContact only when the key is present. Otherwise the field keeps its
     * previous value, false by default.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("addWechatContact")) {
                this.addWechatContact= (extras_.getBoolean("addWechatContact"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so a replacement intent updates addWechatContact.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void loadInviteUrl() {
        // Runs the base method off the main thread with zero delay. A Throwable is handed to the
        // default uncaught-exception handler instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddFriendsActivity_.super.loadInviteUrl();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds intents aimed at AddFriendsActivity_. Extras are set through the inherited extra
     * method.
     */
    public static class AddFriendsActivityBuilder
        extends ActivityIntentBuilder<AddFriendsActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public AddFriendsActivityBuilder(Context context) {
            super(context, AddFriendsActivity_.class);
        }

        /**
         * Both this method and wechatMode write the same "addWechatContact" key, so the last one
         * called wins.
         */
        public AddFriendsActivityBuilder withWechatContact(boolean addWechatContact) {
            return super.extra("addWechatContact", addWechatContact);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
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
        public AddFriendsActivity_.AddFriendsActivityBuilder wechatMode(boolean wechatMode) {
            return super.extra("addWechatContact", wechatMode);
        }
    }

}
