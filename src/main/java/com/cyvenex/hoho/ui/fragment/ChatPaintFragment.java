/*
 * Hosts a drawing board on a chat screen where the user draws on a blank board or over a local
 * file or remote image, and the drawing is saved to a file path and passed on. Image sources
 * arrive through showFile, showRemoteImage, setMessageItem or setPendingPath. A decoded bitmap
 * gets a PaintView inside graffitiContainer; otherwise the GraffitiManager singleton draws over
 * backgroundImage. On send, deliverPath hands the saved path to messageHandler and resultListener,
 * to the hosting photo activity, or straight to the target as an image message. When the screen is
 * in landscape, delivery waits in dismissCallback until onConfigurationChanged runs after the
 * switch back to portrait.
 */
package com.cyvenex.hoho.ui.fragment;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TextMessageEntity;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.model.User;
import com.cyvenex.hoho.ui.activity.BasePhotoPreviewActivity;
import com.cyvenex.hoho.ui.activity.PhotoPreviewActivity;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;
import com.cyvenex.hoho.ui.activity.k12.BoardRemoteEnableNewActivity;
import com.cyvenex.hoho.ui.activity.math.MathWriteActivity_;
import com.cyvenex.hoho.ui.view.paint.PaintView;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.mobile.common.appinfo.ConnectionManager2;
import com.graffiti.drawing.board.GraffitiManager;

import java.util.ArrayList;
import java.util.List;

public class ChatPaintFragment extends BaseFragment {
    /**
     * Path whose bitmap the current PaintView shows, or empty for a blank board or remote image;
     * showFile compares against it to avoid rebuilding the view for the same path.
     */
    private String currentFilePath;

    /**
     * Output directory handed to GraffitiManager.init for the blank-board mode.
     */
    private String defaultDir = FileUtils2.imagesDir;
    PaintView paintView;

    /**
     * Last requested local file; with remoteUrl it decides what reloadPaint restores, and it wins
     * when both are set because showRemoteImage leaves it unchanged.
     */
    private String filePath;
    /**
     * When non-empty, closing only hides the fragment instead of reporting a cancel.
     */
    private String pendingPath;
    private String remoteUrl;
    /**
     * If any of the four target fields is non-empty, send posts the drawing as an image message to
     * that target and the math button stays hidden.
     */
    private String targetId;
    private String targetName;
    private String targetAvatar;
    private String targetExtra;

    /**
     * Set only in showEmptyCanvas's pre-draw step; its strokes live in the static
     * GraffitiManager.paths, which send, undo and long-press all consult.
     */
    private GraffitiManager paintManager;
    /**
     * Source bitmap that showPaintView builds the next PaintView from.
     */
    private Bitmap paintBitmap;
    /**
     * Reply context; while non-null the math button is hidden, and resetState drops it and returns
     * to a blank board.
     */
    private MessageExtras messageItem;
    private PaintResultListener resultListener;

    /**
     * Orientation last requested by toggleOrientation; restorePortrait resets it to false.
     */
    boolean landscape = false;
    private boolean multiSelectMode = false;
    private boolean singleSelectMode = false;
    private boolean transparentBackground = false;

    /**
     * During a pinch, currentScale is startScale times the finger-spacing ratio, clamped to the
     * range from minScale to maxScale.
     */
    private float currentScale = 1f;
    private final float maxScale = 3.5f;
    private final float minScale = 0.25f;
    private float startScale;
    private float startDistance;
    private float currentDistance;
    /**
     * Content coordinates under the two-finger midpoint when the pinch starts, held under
     * focusX/focusY while the scale changes.
     */
    private float pivotXInContent;
    private float pivotYInContent;
    private float focusX;
    private float focusY;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Fingers currently down on the paint view, used to tell two-finger gestures from
     * single-finger drawing.
     */
    private int pointerCount;

    /**
     * Minimum change in finger spacing, in pixels, before a pinch alters the scale.
     */
    private int touchSlop;

    RelativeLayout rootLayout;
    ImageView backgroundImage;
    FrameLayout graffitiContainer;
    ImageView rotateButton;
    ImageView mathButton;

    public Handler messageHandler;
    /**
     * Only stored; PaintStateListener declares no methods.
     */
    public PaintStateListener stateListener;
    public PaintDismissCallback dismissCallback;

    /**
     * Runs once the views are bound, so the target, reply, mode and background setters affect it
     * only when called before then. The math button is shown only for a current user with
     * myScript, then hidden again whenever any target field, a reply item, multi-select mode or a
     * transparent background is set.
     */
    void updateVisibility() {
        User user = new UserStore().getCurrentUser();
        if (user != null) {
            mathButton.setVisibility(user.myScript ? View.VISIBLE : View.GONE);
        }

        if (!TextUtils.isEmpty(targetId) || !TextUtils.isEmpty(targetName) || !TextUtils.isEmpty(targetAvatar) || !TextUtils.isEmpty(targetExtra) || messageItem != null
                || multiSelectMode || transparentBackground) {
            mathButton.setVisibility(View.GONE);
        }

        if (transparentBackground) {
            // A transparent root lets the chat show through, and the image view is dimmed with a
            // translucent color instead.
            rootLayout.getBackground().setAlpha(0);
            backgroundImage.setBackgroundColor(getResources().getColor(R.color.bg_black_80_alpha));
        } else {
            // 0xf8 is 248 of 255, so the root background is nearly opaque.
            rootLayout.getBackground().setAlpha(0xf8);
        }

        // Consuming every touch on the root keeps taps from reaching views behind the overlay.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setTargetInfo(String targetId, String targetName, String targetAvatar, String targetExtra) {
        this.targetId = targetId;
        this.targetName = targetName;
        this.targetAvatar = targetAvatar;
        this.targetExtra = targetExtra;
    }

    public void setMultiSelectMode(boolean multiMode) {
        this.multiSelectMode = multiMode;
    }

    public void setSingleSelectMode(boolean singleMode) {
        this.singleSelectMode = singleMode;
    }

    public void setTransparentBackground(boolean transparent) {
        this.transparentBackground = transparent;
    }

    public void setMessageHandler(Handler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void setMessageItem(MessageExtras messageItem) {
        this.messageItem = messageItem;
        // Reply images prefer the local file; otherwise the cached path is built from the images
        // directory plus the file name taken from the URL.
        if (messageItem != null && messageItem.getReplyMessage() != null && messageItem.getReplyMessage().dialogMessageObj != null) {
            ImageMessageEntity imageMessageEntity = messageItem.getReplyMessage().dialogMessageObj.imageMessageEntity;
            if (imageMessageEntity != null) {
                if (!TextUtils.isEmpty(imageMessageEntity.localFilePath))
                    showFile(imageMessageEntity.localFilePath);
                else if (!TextUtils.isEmpty(imageMessageEntity.url))
                    showFile(FileUtils2.imagesDir + FileUtils2.getFileName(imageMessageEntity.url));
            } else {
                // For a text reply, its content value is loaded as a remote image URL.
                TextMessageEntity textMessageEntity = messageItem.getReplyMessage().dialogMessageObj.textMessageEntity;
                if (textMessageEntity != null && !TextUtils.isEmpty(textMessageEntity.contentValue)) {
                    showRemoteImage(textMessageEntity.contentValue);
                }
            }
        }
    }

    /**
     * Setting a pending path also changes onCloseClicked to only hide the fragment.
     */
    public void setPendingPath(String path) {
        this.pendingPath = path;
        showFile(path);
    }

    public void setStateListener(PaintStateListener listener) {
        this.stateListener = listener;
    }

    public void setResultListener(PaintResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Before the views are bound (rootLayout null), only the path is stored and onResume's
     * reloadPaint picks it up. An empty path or an undecodable file gives the blank board. Showing
     * the same path twice decodes the file again but keeps the existing view.
     */
    public void showFile(String filePath) {
        this.filePath = filePath;
        this.remoteUrl = null;

        if (rootLayout != null) {
            if (TextUtils.isEmpty(filePath)) {
                showEmptyCanvas();
            } else {
                paintBitmap = BitmapFactory.decodeFile(this.filePath);
                if (paintBitmap != null) {
                    if (paintView == null) {
                        currentFilePath = this.filePath;
                        showPaintView();
                    } else {
                        if (TextUtils.isEmpty(currentFilePath)) {
                            currentFilePath = this.filePath;
                            showPaintView();
                        } else if (!filePath.equals(currentFilePath)) {
                            currentFilePath = this.filePath;
                            // Strokes and background of the old view are cleared before
                            // showPaintView replaces it with a new one.
                            paintView.clear();
                            paintView.setBackground(null);
                            showPaintView();
                        }
                    }
                } else {
                    showEmptyCanvas();
                }
            }
        }
    }

    /**
     * filePath is left as it was, and an empty URL falls back to showFile(""), which clears
     * remoteUrl and shows the blank board.
     */
    public void showRemoteImage(String url) {
        this.remoteUrl = url;
        if (rootLayout != null) {
            if (!TextUtils.isEmpty(this.remoteUrl)) {
                // The remote image is loaded through ImageUtils, and a blank RGB_565 bitmap the
                // size of the screen stands in for it when it cannot be loaded.
                paintBitmap = ImageUtils.getBitmap(this.remoteUrl);
                if (paintBitmap == null)
                    paintBitmap = Bitmap.createBitmap(ConnectionManager2.getInstance().getScreenWidth(), ConnectionManager2.getInstance().getScreenHeight(), Bitmap.Config.RGB_565);
                // Leaving a file-based board: currentFilePath is emptied so that a later showFile
                // of the same path builds a fresh view.
                if (!TextUtils.isEmpty(currentFilePath)) {
                    currentFilePath = "";
                    paintView.clear();
                    paintView.setBackground(null);
                }
                showPaintView();
            } else {
                showFile("");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadPaint();
    }

    /**
     * Builds a board only when no PaintView exists yet, so after a rotation it keeps the current
     * drawing. With neither a file nor a URL, or a failed decode, the blank board is shown.
     */
    public void reloadPaint() {
        if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(remoteUrl)) {
            showEmptyCanvas();
        } else {
            if (paintView == null) {
                if (!TextUtils.isEmpty(filePath)) {
                    currentFilePath = filePath;
                    paintBitmap = BitmapFactory.decodeFile(filePath);
                } else if (!TextUtils.isEmpty(remoteUrl)) paintBitmap = ImageUtils.getBitmap(remoteUrl);

                if (paintBitmap == null) showEmptyCanvas();
                else showPaintView();
            }
        }
    }

    /**
     * Blank-board mode: the image view is shown and GraffitiManager draws over it, while the
     * PaintView container is hidden.
     */
    private void showEmptyCanvas() {
        currentFilePath = "";
        backgroundImage.setVisibility(View.VISIBLE);
        graffitiContainer.setVisibility(View.GONE);
        // The drawing board needs the measured size of the image view, so it is set up right before the first draw
        backgroundImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                backgroundImage.getViewTreeObserver().removeOnPreDrawListener(this);
                paintManager = GraffitiManager.getInstance();
                paintManager.setSingleMode(singleSelectMode);
                // The view's height and then its width are passed; an unmeasured view falls back
                // to the screen height for both arguments.
                if (backgroundImage.getHeight() == 0 || backgroundImage.getWidth() == 0) {
                    paintManager.init(context, backgroundImage, defaultDir, DeviceInfoUtil.getScreenHeight(context), DeviceInfoUtil.getScreenHeight(context), (ViewGroup) getActivity().findViewById(R.id.viewpager)).show();
                } else {
                    paintManager.init(context, backgroundImage, defaultDir, backgroundImage.getHeight(), backgroundImage.getWidth(), (ViewGroup) getActivity().findViewById(R.id.viewpager)).show();
                }
                // Returning true lets this frame draw.
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * With no pending path and outside single-select mode, close reports a cancel through
     * notifyCancelled and clears any reply item. Otherwise the fragment hides itself.
     */
    public void onCloseClicked() {
        if (TextUtils.isEmpty(pendingPath) && !singleSelectMode) {
            notifyCancelled();
            resetState();
        } else {
            hideFragment(ChatPaintFragment.this);
        }
    }

    /**
     * Undo is sent to both boards, and whichever one is null is skipped.
     */
    void onRevokeClicked() {
        if (paintManager != null) {
            paintManager.undo();
        }
        if (paintView != null) {
            paintView.undo();
        }
    }

    void onRevokeLongClicked() {
        // && binds tighter than ||, so the clear prompt appears for a modified PaintView or for
        // any GraffitiManager strokes.
        if (paintView != null && paintView.isModified() || GraffitiManager.paths != null && GraffitiManager.paths.size() != 0) {
            showClearDialog();
        }
    }

    /**
     * The requested rotation arrives later as onConfigurationChanged, which is where deferred
     * delivery runs.
     */
    void toggleOrientation() {
        if (!landscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            rotateButton.setImageResource(R.drawable.landtoport);
            landscape = true;
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rotateButton.setImageResource(R.drawable.porttoland);
            landscape = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        reloadPaint();
        if (paintView != null) new Handler().postDelayed(new Runnable() {
            public void run() {
                paintView.refresh();
            }
        }, 200);

        if (dismissCallback != null) dismissCallback.onDismissed();
    }

    /**
     * commitAllowingStateLoss lets the hide go through even after the activity has saved its
     * state; portrait is restored first so the host is not left in landscape.
     */
    public void hideFragment(Fragment fragment) {
        if (getActivity() != null) {
            restorePortrait();
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.paint_in_anim, R.anim.paint_out_anim).hide(fragment).commitAllowingStateLoss();
            onDestroy();
        }
    }

    /**
     * A no-op in portrait, so callers may use it unconditionally.
     */
    private void restorePortrait() {
        if (landscape) {
            rotateButton.setImageResource(R.drawable.porttoland);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            landscape = false;
        }
    }

    void openMathInput() {
        // The current orientation is passed so the math input opens in the same orientation.
        MathWriteActivity_.intent(activity).landscape(landscape).start();
    }

    void onSendClicked() {
        // GraffitiManager strokes take priority over the PaintView. Only the PaintView branch
        // posts the editing and sent events and resets reply state; with nothing drawn, only
        // portrait is restored.
        if (paintManager != null && GraffitiManager.paths != null && GraffitiManager.paths.size() != 0) {
            this.deliverPath(paintManager.save());
            paintManager.clear();
        } else if (paintView != null && paintView.isModified()) {
            EventCenter.getInstance().post(EventCenter.PAINT_EDITING, false);
            EventCenter.getInstance().post(EventCenter.PAINT_SENT);
            this.deliverPath(paintView.save());
            paintView.clear();
            resetState();
        }

        restorePortrait();
    }

    /**
     * Acts only while a reply item is set: it drops the item and returns to the blank board.
     */
    private void resetState() {
        if (messageItem != null) {
            messageItem = null;
            showEmptyCanvas();
        }
    }

    /**
     * With a handler set, the path goes out as message code 4 (the fragment as obj, the path under
     * "filePath") and to the result listener. With no handler and no target, the hosting activity
     * receives it according to the selection mode. With a target, it is sent as an image message.
     */
    private void deliverPath(String path) {
        if (messageHandler != null) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = this;

            Bundle bundle = new Bundle();
            bundle.putString("filePath", path);
            msg.setData(bundle);

            if (messageHandler != null) messageHandler.sendMessage(msg);
            if (resultListener != null) resultListener.onPaintSaved(path, this);
        } else if (TextUtils.isEmpty(targetId) && TextUtils.isEmpty(targetName) && TextUtils.isEmpty(targetAvatar) && TextUtils.isEmpty(targetExtra)) {
            // Multi-select takes priority over single-select, and neither flag set falls through
            // to the plain single-photo result.
            if (multiSelectMode) {
                List<PhotoModel> data = new ArrayList<>();
                data.add(new PhotoModel(path));
                hideFragment(this);
                if (getActivity() instanceof PhotoSelectorActivity) {
                    ((PhotoSelectorActivity) getActivity()).finishWithPhotos(data);
                } else if (getActivity() instanceof BasePhotoPreviewActivity) {
                    ((BasePhotoPreviewActivity) getActivity()).setSelectedPhotos(data);
                }
            } else if (singleSelectMode) {
                final PhotoModel photoModel = new PhotoModel(path);
                // In landscape, delivery waits for the portrait configuration change, which calls
                // this callback; the callback unregisters itself first so a later rotation does
                // not deliver again.
                if (landscape) {
                    restorePortrait();
                    // Deliver once the switch back to portrait has been applied
                    setDismissCallback(new PaintDismissCallback() {
                        @Override
                        public void onDismissed() {
                            setDismissCallback(null);
                            hideFragment(ChatPaintFragment.this);
                            if (getActivity() instanceof PhotoSelectorActivity) {
                                ((PhotoSelectorActivity) getActivity()).finishWithFilePath(photoModel.getOriginalPath());
                            } else if (getActivity() instanceof BoardRemoteEnableNewActivity) {
                                ((BoardRemoteEnableNewActivity) getActivity()).sendImageFile(photoModel.getOriginalPath(), false);
                            }
                        }
                    });
                } else {
                    hideFragment(this);
                    if (getActivity() instanceof PhotoSelectorActivity) {
                        ((PhotoSelectorActivity) getActivity()).finishWithFilePath(photoModel.getOriginalPath());
                    } else if (getActivity() instanceof BoardRemoteEnableNewActivity) {
                        ((BoardRemoteEnableNewActivity) getActivity()).sendImageFile(photoModel.getOriginalPath(), false);
                    }
                }
            } else {
                // In plain mode, only a PhotoSelectorActivity host receives the photo.
                PhotoModel photoModel = new PhotoModel(path);
                hideFragment(this);
                if (getActivity() instanceof PhotoSelectorActivity) {
                    ((PhotoSelectorActivity) getActivity()).finishWithPhoto(photoModel);
                }
            }
        } else {
            List<PhotoModel> photoModels = new ArrayList<>();
            photoModels.add(new PhotoModel(path));
            // The drawing goes straight to the target as one image message, after which any
            // photo-selector or preview host activity is closed.
            MessageBuilder.getInstance().sendImages(false, targetName, targetAvatar, targetExtra, targetId, context, photoModels, 0, null);
            hideFragment(this);

            if (getActivity() instanceof PhotoSelectorActivity) {
                getActivity().finish();
            }
            if (getActivity() instanceof BasePhotoPreviewActivity || getActivity() instanceof PhotoPreviewActivity) {
                getActivity().finish();
            }
        }
    }

    /**
     * The positive button clears the PaintView only while its container is visible; otherwise it
     * clears the GraffitiManager board.
     */
    private void showClearDialog() {
        ConfirmDialog.Builder dialogBuilder = new ConfirmDialog.Builder(context);
        dialogBuilder.setMessage(getString(R.string.tip_clear)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (paintView != null && graffitiContainer.getVisibility() == View.VISIBLE) {
                    paintView.clear();
                } else if (paintManager != null) {
                    paintManager.clear();
                }
            }
        }).create().show();
    }

    /**
     * Uses the same message code 4 as deliverPath but attaches no data bundle, and it calls
     * onPaintClosed instead of onPaintSaved.
     */
    public void notifyCancelled() {
        restorePortrait();
        Message msg = new Message();
        msg.what = 4;
        msg.obj = this;

        if (messageHandler != null) messageHandler.sendMessage(msg);
        if (resultListener != null) resultListener.onPaintClosed(this);
    }

    /**
     * Each call builds a new screen-sized PaintView from paintBitmap and filePath and replaces
     * whatever the container held; -1 is MATCH_PARENT for both dimensions.
     */
    private void showPaintView() {
        backgroundImage.setVisibility(View.GONE);
        graffitiContainer.setVisibility(View.VISIBLE);
        paintView = new PaintView(getContext(), paintBitmap, filePath, "", true, DeviceInfoUtil.getScreenWidth(getContext()), DeviceInfoUtil.getScreenHeight(getContext()));
        paintView.setIsDrawableOutside(false);
        graffitiContainer.removeAllViews();
        graffitiContainer.addView(paintView, -1, -1);

        touchSlop = ViewConfiguration.get(HHApplication.instance).getScaledTouchSlop();

        // Two fingers pan and pinch-zoom the canvas; single-finger events are left to the paint view
        paintView.setOnTouchListener(new View.OnTouchListener() {
            // Set when a second finger lands, so the first two-finger move only re-bases
            // lastTouchX/Y instead of panning by the jump since ACTION_DOWN.
            boolean skipMove = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                // Re-read on every event so zooming stays in sync with the view's real scale.
                currentScale = paintView.getScale();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        pointerCount = 1;
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        pointerCount = 0;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        pointerCount -= 1;
                        handled = true;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        pointerCount += 1;
                        startScale = paintView.getScale();
                        startDistance = spacing(event);
                        focusX = (event.getX(0) + event.getX(1)) / 2;
                        focusY = (event.getY(0) + event.getY(1)) / 2;
                        pivotXInContent = paintView.toContentX(focusX);
                        pivotYInContent = paintView.toContentY(focusY);
                        skipMove = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Single-finger moves fall through with handled false and reach the
                        // PaintView.
                        if (pointerCount >= 2) {
                            if (skipMove) {
                                skipMove = false;
                                lastTouchX = event.getX();
                                lastTouchY = event.getY();
                                handled = true;
                                break;
                            }

                            // The pan follows the movement of the first pointer.
                            float dx = event.getX() - lastTouchX;
                            float dy = event.getY() - lastTouchY;
                            paintView.setTranslation(dx + paintView.getTransX(), dy + paintView.getTransY());

                            lastTouchX = event.getX();
                            lastTouchY = event.getY();

                            currentDistance = spacing(event);

                            // For example, start scale 1.0 with spacing going from 200 to 300 px
                            // gives 1.5; spacing of 1000 px gives 5.0, which is clamped to 3.5.
                            if (Math.abs(currentDistance - startDistance) >= touchSlop) {
                                float ratio = currentDistance / startDistance;
                                currentScale = startScale * ratio;

                                if (currentScale > maxScale) {
                                    currentScale = maxScale;
                                }

                                if (currentScale < minScale) {
                                    currentScale = minScale;
                                }

                                paintView.setScale(currentScale);

                                // After scaling, the translation is recomputed so the content
                                // point first under the midpoint stays under it; this replaces the
                                // pan set earlier in the same event.
                                float transX = paintView.toTransX(focusX, pivotXInContent);
                                float transY = paintView.toTransY(focusY, pivotYInContent);

                                paintView.setTranslation(transX, transY);
                            }

                            handled = true;
                        }
                        break;
                    // Any other action, such as a hover or outside touch, is consumed.
                    default:
                        handled = true;
                        break;
                }
                return handled;
            }
        });
    }

    /**
     * Euclidean distance between the first two pointers, for example 5 for points (0,0) and (3,4);
     * it needs at least two pointers in the event.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * One-shot hook that onConfigurationChanged calls; holders clear it before doing their work.
     */
    public void setDismissCallback(final PaintDismissCallback callback) {
        this.dismissCallback = callback;
    }

    public interface PaintStateListener {

    }

    /**
     * onPaintSaved comes from deliverPath when a handler is set, and onPaintClosed comes from
     * notifyCancelled.
     */
    public interface PaintResultListener {
        void onPaintSaved(String filePath, ChatPaintFragment fragment);

        void onPaintClosed(ChatPaintFragment fragment);
    }

    public interface PaintDismissCallback {
        void onDismissed();
    }

    @Override
    public int[] getPrimaryEvents() {
        // MATH_RESULT is the only event type listed for onEvent.
        return new int[]{EventCenter.MATH_RESULT};
    }

    @Override
    public void onEvent(int eventType, Object... args) {
        // Without an activity or a handler there is nowhere to send the result, so it is dropped.
        if (activity == null || messageHandler == null) return;
        if (eventType == EventCenter.MATH_RESULT && args != null) {
            // In landscape, the result is forwarded only after the switch back to portrait has
            // been applied.
            if (landscape) {
                restorePortrait();
                setDismissCallback(new PaintDismissCallback() {
                    @Override
                    public void onDismissed() {
                        setDismissCallback(null);
                        sendMathResult(args);
                    }
                });
            } else {
                sendMathResult(args);
            }
        }
    }

    /**
     * Sends message code 32 with args[0] under "math" and, if present, args[1] under
     * "serializeData". Both must be Strings, and an empty array throws on args[0].
     */
    private void sendMathResult(Object[] args) {
        Message msg = messageHandler.obtainMessage();
        msg.what = 32;
        Bundle bundle = new Bundle();
        bundle.putString("math", (String) args[0]);
        if (args.length > 1) bundle.putString("serializeData", (String) args[1]);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }
}
