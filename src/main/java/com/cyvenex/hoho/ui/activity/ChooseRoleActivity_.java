/*
 * Concrete activity that wires ChooseRoleActivity to its layout and its intent. onCreate first
 * copies intent extras into the inherited fields, then setContentView binds topBar and
 * recyclerView and calls onAuthStarted, so the screen is built only once both extras and views are
 * present. The two figure-switch methods are moved onto a background executor. The nested builder
 * writes extras under the same keys injectExtras reads, with several alias methods writing the
 * same route keys.
 */
package com.cyvenex.hoho.ui.activity;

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
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.TopView;

import java.io.Serializable;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseRoleActivity_
    extends ChooseRoleActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the view-binding listener registered in initialize and notifies it each time content
     * is set.
     */
    private final OnViewChangedNotifier holder_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // holder_ becomes the current notifier while initialize runs, so
        // registerOnViewChangedListener attaches this activity to holder_; the earlier notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(holder_);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, by which time initialize has already
        // injected the extras.
        setContentView(R.layout.activity_choose_role);
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies holder_, so whichever is used, views are rebound
        // and onAuthStarted runs again on every call.
        super.setContentView(layoutResID);
        holder_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        holder_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        holder_.notifyViewChanged(((HasViews) this));
    }

    /**
     * builder, intent and intentBuilder all return a fresh builder targeting this class.
     */
    public static ChooseRoleActivity_.ChooseRoleActivityBuilder builder(Context context) {
        return new ChooseRoleActivity_.ChooseRoleActivityBuilder(context);
    }

    public static ChooseRoleActivity_.ChooseRoleActivityBuilder intent(Context context) {
        return builder(context);
    }

    public static ChooseRoleActivity_.ChooseRoleActivityBuilder intentBuilder(Context context) {
        return builder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are bound before onAuthStarted, which uses them.
        topBar = ((TopView) hasViews.findViewById(R.id.top_bar));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.rv_choose_role));
        onAuthStarted();
    }

    private void injectExtras() {
        // Only keys present in the extras are copied; a missing key leaves its field unchanged,
        // which is null on first start, and a null bundle changes nothing.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("sourceActivity")) {
                sourceActivity = extras_.getString("sourceActivity");
            }
            if (extras_.containsKey("targetActivity")) {
                targetActivity = extras_.getString("targetActivity");
            }
            if (extras_.containsKey("serializable")) {
                serializable = extras_.getSerializable("serializable");
            }
            if (extras_.containsKey("relationType")) {
                relationType = extras_.getString("relationType");
            }
            if (extras_.containsKey("contactFigureId")) {
                contactFigureId = extras_.getString("contactFigureId");
            }
            if (extras_.containsKey("contactAvatar")) {
                contactAvatar = extras_.getString("contactAvatar");
            }
            if (extras_.containsKey("contactName")) {
                contactName = extras_.getString("contactName");
            }
            if (extras_.containsKey("contactUserId")) {
                contactUserId = extras_.getString("contactUserId");
            }
            if (extras_.containsKey("networkJson")) {
                networkJson = extras_.getString("networkJson");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent refreshes the fields from its extras, but onAuthStarted is not called here,
        // so the list already shown stays as it was.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void switchContactFigure(final Contact contact, final FigureMode figureMode) {
        // The server call is started from a background executor thread instead of the UI thread;
        // any Throwable is passed to the default uncaught-exception handler, so it is handled as
        // an uncaught crash.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChooseRoleActivity_.super.switchContactFigure(contact, figureMode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void switchGroupFigure(final LocalGroupDTO group, final FigureMode figureMode) {
        // Runs the group switch on the background executor with the same Throwable handling as
        // switchContactFigure.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChooseRoleActivity_.super.switchGroupFigure(group, figureMode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the intent for this activity; each setter stores one extra under a key that
     * injectExtras reads back.
     */
    public static class ChooseRoleActivityBuilder
        extends ActivityIntentBuilder<ChooseRoleActivity_.ChooseRoleActivityBuilder>
    {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ChooseRoleActivityBuilder(Context context) {
            super(context, ChooseRoleActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is preferred, then a framework fragment, then an Activity
            // context; a non-Activity context only starts the activity, so no result can come
            // back.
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

        public ChooseRoleActivity_.ChooseRoleActivityBuilder sourceActivity(String sourceActivity) {
            return super.extra("sourceActivity", sourceActivity);
        }

        public ChooseRoleActivity_.ChooseRoleActivityBuilder targetActivity(String targetActivity) {
            return super.extra("targetActivity", targetActivity);
        }

        /**
         * The route decides the type: ChooseRoleActivity casts this value to Contact or
         * LocalGroupDTO.
         */
        public ChooseRoleActivity_.ChooseRoleActivityBuilder serializable(Serializable serializable) {
            return super.extra("serializable", serializable);
        }

        public ChooseRoleActivity_.ChooseRoleActivityBuilder relationType(String relationType) {
            return super.extra("relationType", relationType);
        }

        public ChooseRoleActivity_.ChooseRoleActivityBuilder contactFigureId(String contactFigureId) {
            return super.extra("contactFigureId", contactFigureId);
        }

        public ChooseRoleActivity_.ChooseRoleActivityBuilder contactAvatar(String contactAvatar) {
            return super.extra("contactAvatar", contactAvatar);
        }

        public ChooseRoleActivity_.ChooseRoleActivityBuilder contactName(String contactName) {
            return super.extra("contactName", contactName);
        }

        public ChooseRoleActivity_.ChooseRoleActivityBuilder contactUserId(String contactUserId) {
            return super.extra("contactUserId", contactUserId);
        }

        /**
         * Any non-empty value makes the screen list networks instead of figures.
         */
        public ChooseRoleActivity_.ChooseRoleActivityBuilder networkJson(String networkJson) {
            return super.extra("networkJson", networkJson);
        }

        /**
         * fromPage, exitPage, sourceTag, fromType, fromActivity and from all write sourceActivity,
         * so whichever of them is called last sets the route source.
         */
        public ChooseRoleActivity_.ChooseRoleActivityBuilder fromPage(String fromPage) {
            return super.extra("sourceActivity", fromPage);
        }

        public ChooseRoleActivity_.ChooseRoleActivityBuilder exitPage(String exitPage) {
            return super.extra("sourceActivity", exitPage);
        }

        public ChooseRoleActivity_.ChooseRoleActivityBuilder sourceTag(String sourceTag) {
            return super.extra("sourceActivity", sourceTag);
        }

        public ChooseRoleActivity_.ChooseRoleActivityBuilder fromType(String fromType) {
            return super.extra("sourceActivity", fromType);
        }

        public ChooseRoleActivity_.ChooseRoleActivityBuilder fromActivity(String fromActivity) {
            return super.extra("sourceActivity", fromActivity);
        }

        public ChooseRoleActivity_.ChooseRoleActivityBuilder from(String from) {
            return super.extra("sourceActivity", from);
        }

        /**
         * toPage, backPage, targetTag, resultPage, returnTo and target all write targetActivity,
         * and the last call wins.
         */
        public ChooseRoleActivity_.ChooseRoleActivityBuilder toPage(String toPage) {
            return super.extra("targetActivity", toPage);
        }

        public ChooseRoleActivity_.ChooseRoleActivityBuilder backPage(String backPage) {
            return super.extra("targetActivity", backPage);
        }

        public ChooseRoleActivity_.ChooseRoleActivityBuilder targetTag(String targetTag) {
            return super.extra("targetActivity", targetTag);
        }

        public ChooseRoleActivity_.ChooseRoleActivityBuilder resultPage(String resultPage) {
            return super.extra("targetActivity", resultPage);
        }

        public ChooseRoleActivity_.ChooseRoleActivityBuilder returnTo(String returnTo) {
            return super.extra("targetActivity", returnTo);
        }

        public ChooseRoleActivity_.ChooseRoleActivityBuilder target(String target) {
            return super.extra("targetActivity", target);
        }
        /**
         * Stores the contact under serializable, the key the chat routes cast back to Contact.
         */
        public ChooseRoleActivity_.ChooseRoleActivityBuilder contact(Contact contact) {
            return super.extra("serializable", (java.io.Serializable) contact);
        }
    }

}
