/*
 * Binds the views of the activity_group_custom layout into the fields of GroupCustomActivity and
 * reads its groupDTO from the launching intent. It also routes clicks on four rows to the base
 * handlers. In onCreate, injectDependencies registers the view listener and reads the extras
 * before super.onCreate runs. The later setContentView then triggers onViewChanged, which binds
 * the views, attaches the listeners and calls initViews. IntentBuilder writes groupDTO under the
 * same "groupDTO" key that readIntentExtras reads.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupCustomActivity_
    extends GroupCustomActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier componentHolder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in componentHolder makes the registration in injectDependencies land on this
        // instance; the previous notifier is restored right after the base onCreate.
        OnViewChangedNotifier previousComponentHolder = OnViewChangedNotifier.replaceNotifier(componentHolder);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousComponentHolder);
        // By this point groupDTO has already been read from the extras, so initViews sees it; if
        // the intent carried no "groupDTO" extra the field stays null and initViews fails on
        // getMessageLevel.
        setContentView(R.layout.activity_group_custom);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so groupDTO is available to the base onCreate as
        // well.
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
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
     * Only a Context entry point exists here; a fragment caller passes its host activity.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_root));
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        groupHomeItem = ((SettingItemLayout) hasViews.findViewById(R.id.sil_group_home));
        memberShowItem = ((SettingItemLayout) hasViews.findViewById(R.id.sil_group_member_show));
        todoItem = ((SettingItemLayout) hasViews.findViewById(R.id.sil_group_todo));
        sendMsgLevelLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_send_msg_level));
        msgLevelText = ((TextView) hasViews.findViewById(R.id.tv_group_msg_level));
        // Each listener is attached only when its view was found in the layout.
        if (groupHomeItem!= null) {
            groupHomeItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupCustomActivity_.this.onGroupHomeClick();
                }

            });
        }
        if (memberShowItem!= null) {
            memberShowItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupCustomActivity_.this.onMemberShowClick();
                }

            });
        }
        if (todoItem!= null) {
            todoItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupCustomActivity_.this.onTodoClick();
                }

            });
        }
        if (sendMsgLevelLayout!= null) {
            sendMsgLevelLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupCustomActivity_.this.onSendMsgLevelClick();
                }

            });
        }
        // initViews runs after every field is bound, since it dereferences topView, the setting
        // items and msgLevelText.
        initViews();
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or without the "groupDTO" key, groupDTO keeps its current value, which
        // is null on a first launch.
        if (extras_!= null) {
            if (extras_.containsKey("groupDTO")) {
                groupDTO = ((LocalGroupDTO) extras_.getSerializable("groupDTO"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras makes groupDTO follow the new intent, but nothing here refreshes
        // the views; only initViews fills the labels.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, GroupCustomActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then framework fragment, then an Activity context;
            // the support fragment path passes no lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot return a result, so requestCode
                        // is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public GroupCustomActivity_.IntentBuilder withGroupDTO(LocalGroupDTO groupDTO) {
            // The key must stay "groupDTO" to match readIntentExtras, which casts the stored value
            // back to LocalGroupDTO.
            return super.extra("groupDTO", groupDTO);
        }

    }

}
