/*
 * Wraps NewSearchActivity so that, on creation, the content extra is loaded into initialContent
 * and the layout is inflated. View binding then wires the input field, the cancel button and the
 * search setup. Its builder lets callers start the activity for a result; SearchActivity uses
 * request code 0 and reads back the typed term.
 */
package com.cyvenex.hoho.ui.activity.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.ClearableEditText;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewSearchActivity_
    extends NewSearchActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is the same notifier swap as in the other wrapped activities: this activity is
        // registered with viewHelper, and the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.activity_new_search);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // initialContent is filled before super.onCreate and therefore before setupSearchInput
        // reads it.
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    public static NewSearchActivity_.NewSearchIntentBuilder_ intentBuilder(Context context) {
        return new NewSearchActivity_.NewSearchIntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binding happens only after inflation fires the notifier, so searchInput is assigned
        // before setupSearchInput runs at the end of this method.
        searchInput = ((ClearableEditText) hasViews.findViewById(R.id.et_search));
        {
            View view = hasViews.findViewById(R.id.tv_cancel);
            // The cancel view is optional. When present, its click finishes through onAuthStarted
            // without returning a result.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewSearchActivity_.this.onAuthStarted();
                    }

                });
            }
        }
        setupSearchInput();
    }

    private void loadExtras() {
        Bundle bundle_ = this.getIntent().getExtras();
        if (bundle_!= null) {
            // Only the content key is read, and the builder's setContent is what writes it.
            if (bundle_.containsKey("content")) {
                this.initialContent = bundle_.getString("content");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent refreshes initialContent, but setupSearchInput is not re-run here,
        // so the visible text stays as it was.
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class NewSearchIntentBuilder_
        extends ActivityIntentBuilder<NewSearchIntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public NewSearchIntentBuilder_(Context context) {
            super(context, NewSearchActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // SearchActivity passes itself as the context, so with no fragment set the start goes
            // through ActivityCompat and the result returns to its onActivityResult.
            if (supportFragment!= null) {
                this.supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
                this.fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(this.context);
        }

        public NewSearchActivity_.NewSearchIntentBuilder_ setContent(String merge_) {
            return super.extra("content", merge_);
        }

    }

}
