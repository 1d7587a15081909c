package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.fragment.msgdetail.ImageMessageDetailFragment.ImageBean;

import org.androidannotations.api.a.e_2;
import org.androidannotations.api.c.b_2;
import org.androidannotations.api.c.c_2;

/**
 * Generated subclass: it reads the "imgArray" and "position" extras, binds rl_root, and runs
 * saveImage off the main thread.
 */
public final class GlobalImagePreviewActivity_
        extends GlobalImagePreviewActivity
        implements org.androidannotations.api.c.a_2, b_2 {

    private final c_2 onViewChangedNotifier_ = new c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers this notifier as current for the base onCreate, then restores the previous
        // one.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
        // Setting the content view fires a(), which binds rootView and then calls onAuthStarted.
        setContentView(R.layout.activity_gloable_image_preview);
    }

    private void init_(Bundle savedInstanceState) {
        c_2.a((b_2) this);
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.a((org.androidannotations.api.c.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a((org.androidannotations.api.c.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a((org.androidannotations.api.c.a_2) this);
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void a(org.androidannotations.api.c.a_2 hasViews) {
        rootView = hasViews.findViewById(R.id.rl_root);
        onAuthStarted();
    }

    /**
     * If "position" is absent it stays 0. If "imgArray" is absent, images stays null and
     * onAuthStarted will fail.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("imgArray")) {
                images = org.androidannotations.api.b.a_2.a(extras_, "imgArray", ImageBean[].class);
            }
            if (extras_.containsKey("position")) {
                position = extras_.getInt("position");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Saving decodes and writes a bitmap, so it is dispatched to a background executor.
     */
    @Override
    void saveImage() {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0L, "") {
            @Override
            public void a() {
                try {
                    GlobalImagePreviewActivity_.super.saveImage();
                } catch (Throwable e) {
                    // Errors go to the default uncaught handler so background failures are not
                    // swallowed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder
            extends org.androidannotations.api.a.a_2<IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        /**
         * Built from a plain Context; both fragment fields stay null, so a() falls through to the
         * Activity or context path.
         */
        public IntentBuilder(Context context) {
            super(context, GlobalImagePreviewActivity_.class);
        }

        /**
         * Without an Activity context the request code is ignored and a plain startActivity is
         * used.
         */
        @Override
        public e_2 a(int requestCode) {
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(c, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(c, requestCode, a);
            } else {
                if (b instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) b), c, requestCode, a);
                } else {
                    b.startActivity(c, a);
                }
            }
            return new e_2(b);
        }

        public IntentBuilder images(ImageBean[] images) {
            return super.a("imgArray", images);
        }

        public IntentBuilder position(int position) {
            return super.a("position", position);
        }

    }

}
