/*
 * FilePreviewActivity_ is the launched form of the file preview screen. It reads six string extras
 * into the parent's fields before the parent's onCreate runs. After the layout is set, it binds
 * the container and the back button and then calls onAuthStarted. Any setContentView overload
 * repeats that binding through the injector. The builder writes only fileId, figureId and groupId,
 * under the same keys readIntentExtras reads.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.androidannotations.api.builder.PostActivityStarter;

public final class FilePreviewActivity_ extends FilePreviewActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Holds this activity as its listener and calls onViewChanged after each setContentView.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers view lookup and then onAuthStarted, after the extras
        // were read in injectDependencies.
        setContentView(com.cyvenex.hoho.R.layout.activity_file_preview);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the parent's onCreate, so fileId, figureId and groupId are set
        // before onAuthStarted uses them.
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public static FilePreviewActivityBuilder createBuilder(Context appContext) {
        return new FilePreviewActivityBuilder(appContext);
    }

    public static FilePreviewActivityBuilder intentBuilder(Context context) {
        return createBuilder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // onAuthStarted calls setVisibility on this field, so activity_file_preview must contain
        // fl_file_detail.
        fileDetailContainer = ((FrameLayout) hasViews.findViewById(com.cyvenex.hoho.R.id.fl_file_detail));
        {
            // The back view has no field. If it exists, it finishes the preview.
            View view = hasViews.findViewById(com.cyvenex.hoho.R.id.tv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        FilePreviewActivity_.this.finishPreview();
                    }

                }
                );
            }
        }
        onAuthStarted();
    }

    private void readIntentExtras() {
        // Any key missing from the Intent leaves its field unchanged. With no extras at all,
        // fileId stays null when onAuthStarted builds the fragment.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("fileName")) {
                fileName = extras_.getString("fileName");
            }
            if (extras_.containsKey("fileSize")) {
                fileSize = extras_.getString("fileSize");
            }
            if (extras_.containsKey("fileId")) {
                fileId = extras_.getString("fileId");
            }
            if (extras_.containsKey("localFilePath")) {
                localFilePath = extras_.getString("localFilePath");
            }
            if (extras_.containsKey("figureId")) {
                figureId = extras_.getString("figureId");
            }
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getString("groupId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    public static class FilePreviewActivityBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<FilePreviewActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public FilePreviewActivityBuilder(Context context) {
            super(context, FilePreviewActivity_.class);
        }

        /**
         * Key "fileId" matches readIntentExtras. It is the only value onAuthStarted uses to derive
         * both the name and the local path.
         */
        public FilePreviewActivityBuilder withFileId(String fileId) {
            return super.extra("fileId", fileId);
        }

        public FilePreviewActivityBuilder withFigureId(String figureId) {
            return super.extra("figureId", figureId);
        }

        public FilePreviewActivityBuilder withGroupId(String groupId) {
            return super.extra("groupId", groupId);
        }

        /**
         * Launches through the first available launcher: support fragment, platform fragment,
         * Activity context, and finally a plain startActivity, which gets no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }
        /**
         * The setX methods write the same keys as the matching withX methods, so calling both
         * keeps the later value.
         */
        public FilePreviewActivityBuilder setFileId(String setFileId) {
            return super.extra("fileId", setFileId);
        }

        public FilePreviewActivityBuilder setFigureId(String setFigureId) {
            return super.extra("figureId", setFigureId);
        }

        public FilePreviewActivityBuilder setGroupId(String setGroupId) {
            return super.extra("groupId", setGroupId);
        }
    }

}
