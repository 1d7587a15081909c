/*
 * Subclass that connects FavoritesDetailActivity to its layout. onCreate registers for view-change
 * callbacks and reads the favorite from the intent before setting the layout. setContentView then
 * fires onViewChanged, which looks up the views and calls onAuthStarted, so the parent renders
 * only after both the favorite and the views are set. FavoritesDetailActivityBuilder creates the
 * launch intent and stores the favorite under the key that loadExtras reads.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalFavoriteDTO;
import com.cyvenex.hoho.ui.view.CircleImage;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoritesDetailActivity_ extends FavoritesDetailActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current during super.onCreate so initFromBundle registers
        // with it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Must come before setContentView, because the view callback renders at once and
        // dereferences favorite.
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which triggers onViewChanged.
        setContentView(R.layout.activity_user_favo_detail);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    /**
     * Each overload notifies the listener after the layout is set, whichever way the content is
     * supplied.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    public static FavoritesDetailActivityBuilder createBuilder(Context context) {
        return new FavoritesDetailActivityBuilder(context);
    }

    /**
     * builder and intent only forward to createBuilder.
     */
    public static FavoritesDetailActivityBuilder builder(Context context) {
        return createBuilder(context);
    }

    public static FavoritesDetailActivityBuilder intent(Context context) {
        return createBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These views are used without null checks, and onAuthStarted calls methods on several of
        // them, so the layout must contain each of these ids.
        topView = (TopView) hasViews.findViewById(R.id.topview);
        avatarImage = (ImageView) hasViews.findViewById(R.id.iv_contact_head);
        nicknameText = (TextView) hasViews.findViewById(R.id.tv_contact_nickname);
        timeText = (TextView) hasViews.findViewById(R.id.tv_msg_time);
        contentLayout = (RelativeLayout) hasViews.findViewById(R.id.rl_content);
        messageText = (TextView) hasViews.findViewById(R.id.tv_msg);
        messageImage = (ImageView) hasViews.findViewById(R.id.iv_msg);
        voiceLayout = (RelativeLayout) hasViews.findViewById(R.id.rl_voice);
        voiceIcon = (ImageView) hasViews.findViewById(R.id.iv_voice);
        voiceLengthView = hasViews.findViewById(R.id.rl_voice_length);
        voiceEndTime = (TextView) hasViews.findViewById(R.id.tv_voice_end_time);
        voiceProgress = hasViews.findViewById(R.id.voice_progress);
        sourceText = (TextView) hasViews.findViewById(R.id.tv_source);
        avatarCircle = (CircleImage) hasViews.findViewById(R.id.ci_figure_avatar);
        videoView = (VideoView) hasViews.findViewById(R.id.videoView);
        // Runs last so every field is assigned before rendering.
        onAuthStarted();
    }

    /**
     * favorite keeps its current value when the extra is missing; otherwise it is the Serializable
     * that the builder stored.
     */
    private void loadExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("favDto")) {
                favorite = (LocalFavoriteDTO) extras_.getSerializable("favDto");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reloads the favorite for a replaced intent; the screen is not rendered again.
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class FavoritesDetailActivityBuilder extends ActivityIntentBuilder<FavoritesDetailActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public FavoritesDetailActivityBuilder(Context context) {
            super(context, FavoritesDetailActivity_.class);
        }

        /**
         * Launcher order is support fragment, then framework fragment, then an Activity context,
         * then plain startActivity, which returns no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent,
                        requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the favorite as a Serializable under "favDto"; favorite and localFavoriteDTO
         * forward here.
         */
        public FavoritesDetailActivityBuilder withFavorite(LocalFavoriteDTO favorite) {
            return super.extra("favDto", favorite);
        }

        public FavoritesDetailActivityBuilder favorite(LocalFavoriteDTO favorite) {
            return withFavorite(favorite);
        }

        public FavoritesDetailActivityBuilder localFavoriteDTO(LocalFavoriteDTO favorite) {
            return withFavorite(favorite);
        }
    }

}
