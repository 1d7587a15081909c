/*
 * Prepares the group-member list screen: it copies the launch extras into fields before the
 * parent's onCreate, then sets the layout, which binds the top bar and the list and calls
 * onAuthStarted. The nested builder writes the group detail and the relation type into the launch
 * intent, and its startForResult picks a support fragment, then a framework fragment, then an
 * Activity context as the launcher.
 */
package com.cyvenex.hoho.ui.activity.group;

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
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.GroupDetailDTO;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * GroupNameCardItemActivity
 * 群名片
 */
public final class GroupNameCardItemActivity_
        extends GroupNameCardItemActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectorHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper notifier is current only around injection and the parent's onCreate, so this
        // activity's listener registration goes into injectorHelper; the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injectorHelper);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because onAuthStarted runs from onViewChanged, which this call fires, it sees
        // groupDetail and relationType already injected.
        setContentView(R.layout.activity_group_namecard_item);
    }

    private void injectState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injectorHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injectorHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injectorHelper.notifyViewChanged(this);
    }

    public static GroupNameCardItemActivity_.IntentBuilder intentBuilder(Context context) {
        return new GroupNameCardItemActivity_.IntentBuilder(context);
    }

    public static GroupNameCardItemActivity_.IntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    /**
     * Both views are looked up before onAuthStarted, which uses them straight away.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.topView = ((TopView) hasViews.findViewById(R.id.topview));
        this.recyclerView = ((RecyclerView) hasViews.findViewById(R.id.rv_item));
        onAuthStarted();
    }

    /**
     * groupDetail is read as a Serializable under the groupMembers key; keys that are absent leave
     * their fields unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("groupMembers")) {
               groupDetail = ((GroupDetailDTO) extras_.getSerializable("groupMembers"));
            }
            if (extras_.containsKey("relationType")) {
               relationType = extras_.getString("relationType");
            }
        }
    }

    /**
     * A newly set intent re-injects extras, but onAuthStarted is not run again, so the list
     * already shown keeps the earlier data.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<GroupNameCardItemActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, GroupNameCardItemActivity_.class);
        }

        /**
         * 显示群成员的数据
         */
        public GroupNameCardItemActivity_.IntentBuilder groupMembers(GroupDetailDTO groupMembers) {
            return super.extra("groupMembers", groupMembers);
        }

        /**
         * 关系类型
         */
        public GroupNameCardItemActivity_.IntentBuilder relationType(String relationType) {
            return super.extra("relationType", relationType);
        }

        /**
         * With a context that is not an Activity and no fragment, the intent is started without a
         * result and requestCode is not used.
         */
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

        /**
         * Alias for groupMembers: stores the detail under the same key, so the later call wins.
         */
        public GroupNameCardItemActivity_.IntentBuilder groupDetail(GroupDetailDTO groupDetail) {
            return super.extra("groupMembers", groupDetail);
        }
        public GroupNameCardItemActivity_.IntentBuilder figureId(String figureId) {
            return super.extra("relationType", figureId);
        }
    }

}
