// Stand-in for the video player library's GSYBaseVideoPlayer: a TextureView fed by GSYVideoManager's MediaPlayer, a thumb until the video is prepared, a top bar and window fullscreen.
package com.cyvenex.hoho.video.videoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.video.videoplayer.GSYVideoManager;
import com.cyvenex.hoho.video.videoplayer.enview.VideoExpandGridView;
import com.cyvenex.hoho.video.videoplayer.listener.SampleListener;

public class GSYBaseVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener, GSYVideoManager.PlayerListener {

    /**
     * The screen that holds the player in fullscreen: fills the emoji grid of the top bar and
     * handles the add and screenshot buttons.
     */
    public interface VideoListener {
        void onShowTopEmoji(VideoExpandGridView emojiGridView);

        void onVideoListener(GSYBaseVideoPlayer baseVideoPlayer, View view);
    }

    /**
     * The player now shown in window fullscreen, if any.
     */
    static GSYBaseVideoPlayer fullscreenPlayer;

    public ImageView ivVideoAdd;

    private final TextureView textureView;
    private final FrameLayout thumbLayout;
    private final TextView titleTextView;
    private final ImageView backButton;
    private final VideoExpandGridView emojiGridView;
    private final ImageView fullscreenButton;

    protected String url;
    protected String title;
    private SampleListener callBack;
    private VideoListener videoListener;

    private boolean ifCurrentIsFullscreen;
    private boolean hideStatusBar;
    private ViewGroup windowParent;
    private int windowIndex;
    private ViewGroup.LayoutParams windowParams;

    // Gestures, full-screen animation, lock button and auto rotation are not drawn by this
    // stand-in; the flags are kept as set.
    private boolean isTouchWiget;
    private boolean rotateViewAuto;
    private boolean lockLand;
    private boolean showFullAnimation;
    private boolean needLockFull;

    public GSYBaseVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);

        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        thumbLayout = new FrameLayout(context);
        addView(thumbLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        topBar.addView(backButton);

        titleTextView = new TextView(context);
        titleTextView.setTextColor(0xFFFFFFFF);
        topBar.addView(titleTextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        emojiGridView = new VideoExpandGridView(context);
        emojiGridView.setVisibility(GONE);
        topBar.addView(emojiGridView);

        ivVideoAdd = new ImageView(context);
        ivVideoAdd.setId(R.id.iv_video_add);
        ivVideoAdd.setImageResource(android.R.drawable.ic_input_add);
        ivVideoAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListener != null) {
                    videoListener.onVideoListener(GSYBaseVideoPlayer.this, v);
                }
            }
        });
        topBar.addView(ivVideoAdd);

        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.END);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // The screen binds its own clicks to the ids of these two buttons.
        ImageView screenshotButton = new ImageView(context);
        screenshotButton.setId(R.id.screenshot);
        screenshotButton.setImageResource(android.R.drawable.ic_menu_camera);
        screenshotButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListener != null) {
                    videoListener.onVideoListener(GSYBaseVideoPlayer.this, v);
                }
            }
        });
        bottomBar.addView(screenshotButton);

        fullscreenButton = new ImageView(context);
        fullscreenButton.setId(R.id.fullscreen);
        fullscreenButton.setImageResource(R.drawable.video_show_all_screen);
        bottomBar.addView(fullscreenButton);
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /**
     * Shown over the video until it is prepared.
     */
    public void setThumbImageView(View view) {
        thumbLayout.removeAllViews();
        thumbLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStandardVideoAllCallBack(SampleListener callBack) {
        this.callBack = callBack;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    public void startPlayLogic() {
        thumbLayout.setVisibility(VISIBLE);
        GSYVideoManager.instance().prepare(url, this);
    }

    /**
     * Only pauses the shared MediaPlayer; the GSYVideoPlayer library's onVideoPause also saves the
     * position and pause state for onVideoResume, which this stub does not have.
     */
    public void onVideoPause() {
        GSYVideoManager.instance().pause();
    }

    public boolean isIfCurrentIsFullscreen() {
        return ifCurrentIsFullscreen;
    }

    /**
     * Moves this player over the whole content of the activity. A second call while in
     * fullscreen leaves it again.
     */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar, VideoListener listener, boolean isFromMessage) {
        if (ifCurrentIsFullscreen) {
            clearFullscreenLayout();
            return;
        }
        // This stub moves this very view into the activity's android.R.id.content and keeps the
        // old parent, index and layout params for clearFullscreenLayout, whereas the
        // GSYVideoPlayer library adds a new player of the same class there, copies the state onto
        // it and returns it.
        Activity activity = (Activity) context;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        windowParent = (ViewGroup) getParent();
        windowIndex = windowParent.indexOfChild(this);
        windowParams = getLayoutParams();
        windowParent.removeView(this);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (actionBar && activity.getActionBar() != null) {
            activity.getActionBar().hide();
        }
        hideStatusBar = statusBar;
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        videoListener = listener;
        ivVideoAdd.setVisibility(VISIBLE);
        // Likes belong to messages only, so the emoji row is offered for a message's video.
        if (isFromMessage && listener != null) {
            listener.onShowTopEmoji(emojiGridView);
        } else {
            emojiGridView.setVisibility(GONE);
        }
        ifCurrentIsFullscreen = true;
        fullscreenPlayer = this;
    }

    /**
     * Puts the player back where it was in the layout and reports onQuitFullscreen.
     */
    public void clearFullscreenLayout() {
        if (!ifCurrentIsFullscreen) {
            return;
        }
        ifCurrentIsFullscreen = false;
        if (fullscreenPlayer == this) {
            fullscreenPlayer = null;
        }
        ((ViewGroup) getParent()).removeView(this);
        windowParent.addView(this, windowIndex, windowParams);

        Activity activity = (Activity) getContext();
        if (hideStatusBar) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (activity.getActionBar() != null) {
            activity.getActionBar().show();
        }
        videoListener = null;
        emojiGridView.setVisibility(GONE);
        ivVideoAdd.setVisibility(GONE);
        if (callBack != null) {
            callBack.onQuitFullscreen(url, title);
        }
    }

    @Override
    public void onPrepared() {
        thumbLayout.setVisibility(GONE);
        if (callBack != null) {
            callBack.onPrepared(url, title);
        }
    }

    @Override
    public void onCompletion() {
        if (callBack != null) {
            callBack.onAutoComplete(url, title);
        }
    }

    @Override
    public void onError() {
        if (callBack != null) {
            callBack.onClickStartError(url, title);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        GSYVideoManager.instance().setSurface(new Surface(surfaceTexture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        GSYVideoManager.instance().setSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
