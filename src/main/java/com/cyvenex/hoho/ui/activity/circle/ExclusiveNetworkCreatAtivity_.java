/*
 * Generated AndroidAnnotations subclass that is the activity actually launched. In onCreate it
 * registers itself for view changes and reads the intent extras into the parent's fields, then
 * sets the layout. Setting the layout triggers onViewChanged, which binds the views and click
 * listeners and finally calls onAuthStarted. It also moves loading, uploading and network calls
 * onto a background executor and posts view-touching methods to the UI thread. IntentBuilder
 * writes the extras that injectExtras_ reads back.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.NetworkDTO;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExclusiveNetworkCreatAtivity_ extends ExclusiveNetworkCreatAtivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier as the current one, so registration inside init_ lands
        // on it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // The extras are injected before super.onCreate, so pageType, networkDTO, token and
        // callbackUrl are set before the parent class runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which ends in onAuthStarted. Because the extras
        // were read earlier, loadCompany already sees the right pageType.
        setContentView(R.layout.activity_exclusive_network_creat_ativity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Alias of intentBuilder.
     */
    public static IntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.topView = (TopView) hasViews.findViewById(R.id.top_view);
        this.fullNameEdit = (EditText) hasViews.findViewById(R.id.et_full_name);
        this.shortNameEdit = (EditText) hasViews.findViewById(R.id.et_short_name);
        this.logoView = (SimpleDraweeView) hasViews.findViewById(R.id.sdv_logo);
        this.publicIcon = (ImageView) hasViews.findViewById(R.id.iv_public);
        this.privateIcon = (ImageView) hasViews.findViewById(R.id.iv_private);
        this.permissionLayout = (LinearLayout) hasViews.findViewById(R.id.ll_permission_type);
        View view_rl_picture_select = hasViews.findViewById(R.id.rl_picture_select);
        View view_iv_close = hasViews.findViewById(R.id.iv_close);
        if (view_rl_picture_select != null) {
            view_rl_picture_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExclusiveNetworkCreatAtivity_.this.showPhotoChooser(view);
                }
            });
        }
        if (view_iv_close != null) {
            view_iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExclusiveNetworkCreatAtivity_.this.onPermissionTypeClick(view);
                }
            });
        }
        if (this.publicIcon != null) {
            this.publicIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExclusiveNetworkCreatAtivity_.this.onPermissionTypeClick(view);
                }
            });
        }
        if (this.privateIcon != null) {
            this.privateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExclusiveNetworkCreatAtivity_.this.onPermissionTypeClick(view);
                }
            });
        }
        // Called last, after every field has been bound.
        onAuthStarted();
    }

    private void injectExtras_() {
        // Any missing key leaves its field at the default: pageType 0, and null for the other
        // three.
        Bundle args_ = getIntent().getExtras();
        if (args_ != null) {
            if (args_.containsKey("pageType")) {
                this.pageType = args_.getInt("pageType");
            }
            if (args_.containsKey("networkDTO")) {
                this.networkDTO = (NetworkDTO) args_.getSerializable("networkDTO");
            }
            if (args_.containsKey("token")) {
                this.token = args_.getString("token");
            }
            if (args_.containsKey("callbackUrl")) {
                this.callbackUrl = args_.getString("callbackUrl");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras, so the values from a new intent override the current fields.
        injectExtras_();
    }

    @Override
    void fillCompanyInfo() {
        // Posts the view updates to the UI thread with no delay, so the call is allowed from the
        // background thread that loadCompany runs on.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExclusiveNetworkCreatAtivity_.super.fillCompanyInfo();
            }
        }, 0L);
    }

    @Override
    void handleNetworkCreated(final NetworkDTO networkDTO) {
        // Posted to the UI thread because it hides the loading indicator, starts an activity or
        // finishes this one.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExclusiveNetworkCreatAtivity_.super.handleNetworkCreated(networkDTO);
            }
        }, 0L);
    }

    @Override
    void uploadLogo() {
        // Compression and upload run on BackgroundExecutor with an empty id and serial. Any
        // Throwable is passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExclusiveNetworkCreatAtivity_.super.uploadLogo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadCompany() {
        // Only the request is made off the UI thread; its result reaches the UI through the
        // fillCompanyInfo override.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExclusiveNetworkCreatAtivity_.super.loadCompany();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void createCompany(final String fileId) {
        // Create request sent from a background task, wrapped in the same catch-and-report
        // pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExclusiveNetworkCreatAtivity_.super.createCompany(fileId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void updateCompany(final String fileId) {
        // The update, including its fallback to the current avatar id, runs on a background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExclusiveNetworkCreatAtivity_.super.updateCompany(fileId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void saveAction(final Map<String, String> map) {
        // The save-by-token request runs in the background, and both of its outcomes lead to
        // finishWithCallback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExclusiveNetworkCreatAtivity_.super.saveAction(map);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder(Context context) {
            super(context, ExclusiveNetworkCreatAtivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder pageType(int pageType) {
            // Written under the "pageType" key that injectExtras_ reads.
            return super.extra("pageType", pageType);
        }

        /**
         * circleRole, mode and networkType all write the same "pageType" extra, so the last call
         * made wins.
         */
        public IntentBuilder circleRole(int pageType) {
            return pageType(pageType);
        }

        public IntentBuilder mode(int pageType) {
            return pageType(pageType);
        }

        public IntentBuilder networkType(int pageType) {
            return pageType(pageType);
        }

        public IntentBuilder networkDTO(NetworkDTO networkDTO) {
            // Stored as a Serializable extra; network below is an alias of this method.
            return super.extra("networkDTO", networkDTO);
        }

        public IntentBuilder network(NetworkDTO networkDTO) {
            return networkDTO(networkDTO);
        }

        public IntentBuilder token(String token) {
            // A non-empty value switches a successful create to the save-action-and-callback path.
            return super.extra("token", token);
        }

        public IntentBuilder callbackUrl(String callbackUrl) {
            // Sent on EVENT_NETWORK_CALLBACK by finishWithCallback.
            return super.extra("callbackUrl", callbackUrl);
        }
    }
}
