/*
 * Hosts the profile screen: it reads its launch extras, binds its views, wires click handlers and
 * sets up the circle list. onCreate registers the activity with its own view notifier, reads the
 * extras during that step, and then sets the layout, which fires onViewChanged. The refresh and
 * show methods queue the inherited code on the main thread, while the loading, submitting,
 * applying and update-callback methods run it on a background executor. The nested builder writes
 * the same four extra keys that readIntentExtras reads.
 */
package com.cyvenex.hoho.ui.activity.me;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.CircleImage;
import com.cyvenex.hoho.ui.view.IncludeScrollListView;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.FigureNetworkDTO;
import hoho.cif.common.service.facade.model.FigureDTO;

import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalInfoActivity_
    extends PersonalInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as a listener in onCreate and calls back into onViewChanged whenever
     * a content view is set.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current first means the registration inside injectDependencies
        // attaches to annotationHelper rather than to another notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored; the override still notifies
        // annotationHelper, so the view binding happens here.
        setContentView(R.layout.activity_user_info);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so the inherited onCreate already sees
        // operateType, figureId, token and callbackUrl.
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    public static PersonalInfoIntentBuilder intentBuilder(Context context) {
        return new PersonalInfoIntentBuilder(context);
    }

    /**
     * builder and intent both delegate to intentBuilder and return the same kind of builder.
     */
    public static PersonalInfoIntentBuilder builder(Context context) {
        return intentBuilder(context);
    }

    public static PersonalInfoIntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.topview));
        headerImage = ((CircleImage) hasViews.findViewById(R.id.iv_header));
        nameText = ((TextView) hasViews.findViewById(R.id.tv_name));
        remarksText = ((TextView) hasViews.findViewById(R.id.tv_remarks));
        sexText = ((TextView) hasViews.findViewById(R.id.tv_sex));
        figureIdEdit = ((EditText) hasViews.findViewById(R.id.tv_figureId));
        qrCodeLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_qr_code));
        circleLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_circle));
        describeText = ((TextView) hasViews.findViewById(R.id.tv_describe));
        arrow1 = ((ImageView) hasViews.findViewById(R.id.arrow1));
        arrow2 = ((ImageView) hasViews.findViewById(R.id.arrow2));
        arrow3 = ((ImageView) hasViews.findViewById(R.id.arrow3));
        arrow5 = ((ImageView) hasViews.findViewById(R.id.arrow5));
        headerLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_header));
        nameLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_name));
        sexLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_sex));
        describeLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_describe));
        addFigureRoot = ((LinearLayout) hasViews.findViewById(R.id.add_figure_root));
        // avatarView is not looked up separately; it points at the same CircleImage as
        // headerImage, so both fields refer to one view.
        avatarView = headerImage;
        nicknameHeader = ((TextView) hasViews.findViewById(R.id.tv_nickname_header));
        figureIdHeader = ((TextView) hasViews.findViewById(R.id.tv_figureId_header));
        figureIdLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_figureId));
        searchAbleLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_search_able));
        figureSettingLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_figure_setting));
        freezeLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_freeze));
        searchAbleIcon = ((ImageView) hasViews.findViewById(R.id.iv_search_able));
        figureSettingIcon = ((ImageView) hasViews.findViewById(R.id.iv_figure_setting));
        freezeIcon = ((ImageView) hasViews.findViewById(R.id.iv_freeze));
        circleListView = ((IncludeScrollListView) hasViews.findViewById(R.id.lv_circle));
        // The remarks row has no field; it is looked up only to attach its click handler.
        View view_rl_remarks = hasViews.findViewById(R.id.rl_remarks);
        // Each handler is attached only when its view exists in the layout, so a layout without
        // that id simply gets no handler.
        if (figureSettingIcon!= null) {
            // For figure settings, freeze and searchable the icon takes the click, while for
            // header, name, remarks, sex, QR code and description the whole row does.
            figureSettingIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFigureSettingClick();
                }

            }
            );
        }
        if (freezeIcon!= null) {
            freezeIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFreezeClick();
                }

            }
            );
        }
        if (headerLayout!= null) {
            headerLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onHeaderClick();
                }

            }
            );
        }
        if (nameLayout!= null) {
            nameLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onNameClick();
                }

            }
            );
        }
        if (view_rl_remarks!= null) {
            view_rl_remarks.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onRemarksClick();
                }

            }
            );
        }
        if (sexLayout!= null) {
            sexLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSexClick();
                }

            }
            );
        }
        if (qrCodeLayout!= null) {
            qrCodeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onQrCodeClick();
                }

            }
            );
        }
        if (describeLayout!= null) {
            describeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onDescribeClick();
                }

            }
            );
        }
        if (searchAbleIcon!= null) {
            searchAbleIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSearchAbleClick();
                }

            }
            );
        }
        // Runs after every view field is bound and every handler is set, so the list setup can use
        // circleListView.
        setupCircleList();
    }

    private void readIntentExtras() {
        // getExtras can be null when the intent carries no extras; then all four fields keep their
        // previous values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field changes only when its key is present; for example, an intent carrying
            // only figureId updates figureId and leaves token, operateType and callbackUrl as they
            // were.
            if (extras_.containsKey("operateType")) {
                operateType = extras_.getString("operateType");
            }
            if (extras_.containsKey("figureId")) {
                figureId = extras_.getString("figureId");
            }
            if (extras_.containsKey("token")) {
                token = extras_.getString("token");
            }
            if (extras_.containsKey("callbackUrl")) {
                callbackUrl = extras_.getString("callbackUrl");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so the fields follow the replaced intent; without this they would
        // still hold values from the launching intent.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    void refreshProfile() {
        // Queued on the main thread with no delay; the inherited refresh runs after this call
        // returns, not inside it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonalInfoActivity_.super.refreshProfile();
            }

        }
        , 0);
    }

    @Override
    void refreshCircles() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonalInfoActivity_.super.refreshCircles();
            }

        }
        , 0);
    }

    @Override
    void showCircles(final List<FigureNetworkDTO> circles) {
        // circles is captured as final and handed on unchanged to the inherited display code on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonalInfoActivity_.super.showCircles(circles);
            }

        }
        , 0);
    }

    @Override
    void loadFigureInfo() {
        // The inherited fetch runs on a background executor thread, so it must not touch views
        // directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PersonalInfoActivity_.super.loadFigureInfo();
                } catch (Throwable e) {
                    // Exceptions escaping the inherited code go to the default uncaught handler on
                    // the worker thread instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void submitChanges() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Runs on a worker thread, so this method returns before the submit has
                    // finished.
                    PersonalInfoActivity_.super.submitChanges();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void applyFigure(final FigureDTO figure) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PersonalInfoActivity_.super.applyFigure(figure);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void onAddFigure() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PersonalInfoActivity_.super.onAddFigure();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void updateProfile(final String type, final String name, final String sex, final String description, final String nickName) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // All five strings are captured as finals and passed through in the same
                    // order.
                    PersonalInfoActivity_.super.updateProfile(type, name, sex, description, nickName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void onRefreshFinished() {
        // This completion callback also runs off the main thread, like the loaders above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PersonalInfoActivity_.super.onRefreshFinished();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void onFieldsUpdated(final Map<String, String> map) {
        // The map is passed by reference, so changes the caller makes to it before the task runs
        // are visible to the inherited code.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PersonalInfoActivity_.super.onFieldsUpdated(map);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void onSyncFinished() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PersonalInfoActivity_.super.onSyncFinished();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void applyNetworkFigure(final FigureNetworkDTO figureNetwork) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PersonalInfoActivity_.super.applyNetworkFigure(figureNetwork);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class PersonalInfoIntentBuilder
        extends ActivityIntentBuilder<PersonalInfoIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public PersonalInfoIntentBuilder(Context context) {
            super(context, PersonalInfoActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launcher in this order: support fragment, platform fragment, then the
            // context; the support-fragment call is the only one that drops lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Context.startActivity has no way to deliver a result, so requestCode is
                        // unused here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public PersonalInfoIntentBuilder setOperateType(String operateType) {
            // Stored under "operateType", the key readIntentExtras looks up.
            return super.extra("operateType", operateType);
        }

        public PersonalInfoIntentBuilder operateType(String operateType) {
            return setOperateType(operateType);
        }

        /**
         * pageType writes the same extra as operateType and setOperateType; the three differ only
         * in name.
         */
        public PersonalInfoIntentBuilder pageType(String operateType) {
            return setOperateType(operateType);
        }

        public PersonalInfoIntentBuilder setFigureId(String figureId) {
            // Written under "figureId", read back into the figureId field by readIntentExtras.
            return super.extra("figureId", figureId);
        }

        public PersonalInfoIntentBuilder figureId(String figureId) {
            return setFigureId(figureId);
        }

        public PersonalInfoIntentBuilder setToken(String token) {
            // Written under "token", read back into the token field by readIntentExtras.
            return super.extra("token", token);
        }

        public PersonalInfoIntentBuilder token(String token) {
            return setToken(token);
        }

        public PersonalInfoIntentBuilder setCallbackUrl(String callbackUrl) {
            // Written under "callbackUrl", read back into the callbackUrl field by
            // readIntentExtras.
            return super.extra("callbackUrl", callbackUrl);
        }

        public PersonalInfoIntentBuilder callbackUrl(String callbackUrl) {
            return setCallbackUrl(callbackUrl);
        }

    }

}
