/*
 * Plays the move from handwritten glyph positions to their typeset positions on a layer of
 * CharacterView children. initialize resolves three ink styles from the Layout, then adds one view
 * per node, or one per character when the node has several beautified sub-boxes, each mapped into
 * view coordinates through the ViewTransform set beforehand. Typeset glyphs translate and scale
 * into place, while transient nodes fade in after a delay, and every animator starts on its own
 * through View.animate(). A single shared listener counts starts and ends across all animators so
 * the IMathAnimationListener hears one start and one end, while cancel stops everything and clears
 * the views.
 */
package com.evtatec.atk.math.widget.views;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.evtatec.atk.core.InkStyle;
import com.evtatec.atk.core.Layout;
import com.evtatec.atk.core.Point;
import com.evtatec.atk.core.Rectangle;
import com.evtatec.atk.core.VO_INK_T;
import com.evtatec.atk.core.ViewTransform;
import com.evtatec.atk.math.Node;
import com.evtatec.atk.math.widget.listener.IMathAnimationListener;

import java.util.ArrayList;
import java.util.List;

public class AnimationView
  extends RelativeLayout
{
  private static final String TAG = "AnimationView";
  /**
   * Durations are in milliseconds, as ViewPropertyAnimator expects: moves run 450 ms, while a
   * transient glyph waits 250 ms and then takes 250 ms.
   */
  private static int GLYPH_MOVE_ANIMATION_DURATION = 450;
  private static int TRANSIENT_ANIMATION_DURATION = 250;
  private static int TRANSIENT_ANIMATION_DELAY = 250;
  private static float MOVE_ACCELERATION_FACTOR = 2.0F;
  private ViewTransform mTransform;
  /**
   * Holds every animator added since the last cancel(); cancel() uses it both to stop them and to
   * decide whether there is anything to tear down.
   */
  private final List<ViewPropertyAnimator> mAnimators = new ArrayList<>();
  /**
   * One listener instance is attached to every glyph animator, so its counters add up the whole
   * set created by initialize().
   */
  private final CompositeAnimationListener mCompositeAnimationListener = new CompositeAnimationListener();
  private IMathAnimationListener mMathAnimationListener;
  private AccelerateInterpolator mAccelerateInterpolator = new AccelerateInterpolator(MOVE_ACCELERATION_FACTOR);
  private DecelerateInterpolator mDecelerateInterpolator = new DecelerateInterpolator(MOVE_ACCELERATION_FACTOR);
  
  public AnimationView(Context context)
  {
    super(context);
  }
  
  public void setViewTransform(ViewTransform transform)
  {
    mTransform = transform;
  }
  
  public synchronized void release()
  {
    cancel();
  }
  
  public synchronized void initialize(Layout layout, List<Node> nodes)
  {
    // Without a transform nothing is drawn and the listener's count is not reset, so
    // setViewTransform must be called before initialize.
    if (mTransform != null)
    {
      InkStyle regularStyle = layout.resolveStyle(VO_INK_T.Glyph.swigValue(), "regularstyle");
      InkStyle italicStyle = layout.resolveStyle(VO_INK_T.Glyph.swigValue(), "italicstyle");
      InkStyle transientStyle = layout.resolveStyle(VO_INK_T.Glyph.swigValue(), "transientstyle");
      int animCount = 0;
      for (Node node : nodes)
      {
        // Transient takes precedence over variable, so a node that is both gets the transient
        // style.
        InkStyle nodeStyle = regularStyle;
        if (node.isTransient()) {
          nodeStyle = transientStyle;
        } else if (node.isVariable()) {
          nodeStyle = italicStyle;
        }
        animCount += _addNode(node, nodeStyle);
      }
      // These SWIG-backed styles are freed here, after every view has copied its font values in
      // configure, so they must not be used past this point.
      regularStyle.delete();
      italicStyle.delete();
      transientStyle.delete();
      
      // The count must equal the number of animators created, since the end callback fires only
      // when that many have ended; setting it also zeroes both counters.
      mCompositeAnimationListener.setAnimationCount(animCount);
    }
  }
  
  public synchronized void cancel()
  {
    // Nothing happens when no animator is pending, so calling cancel or release twice reports the
    // end only once.
    if (!mAnimators.isEmpty())
    {
      for (ViewPropertyAnimator a : mAnimators) {
        a.cancel();
      }
      mAnimators.clear();
      removeAllViews();
      if (mMathAnimationListener != null) {
        // The end is reported here directly, without going through the composite listener's
        // counters.
        mMathAnimationListener.onMathAnimationEnd();
      }
    }
  }
  
  private synchronized int _addNode(Node node, InkStyle style)
  {
    int animationCount = 0;
    Rectangle srcBigBBox = node.getBoundingBoxBeautified();
    // The transform maps the top-left corner and, separately, the width and height pair; these
    // view coordinates are the target when the whole node moves as one view.
    Point srcBigOrRef = mTransform.map(srcBigBBox.getLeft(), srcBigBBox.getTop());
    Point srcBigScale = mTransform.map(srcBigBBox.getWidth(), srcBigBBox.getHeight());
    
    float mathSize = node.getSlice();
    
    String content = node.getLabel();
    if (node.isTransient())
    {
      ViewPropertyAnimator a = _addTransientView(style, content, mathSize, srcBigOrRef.getX(), srcBigOrRef.getY(), srcBigScale.getX(), srcBigScale.getY(), mCompositeAnimationListener);
      mAnimators.add(a);
      animationCount++;
    }
    else
    {
      int contentLength = node.getLabelLength();
      List<Rectangle> srcChunks = node.subBBoxes();
      List<Rectangle> dstChunks = node.beautifiedSubBBoxes();
      // With more than one beautified sub-box each character moves on its own from its recognized
      // box to its beautified box; the loop reads index i from both lists, so each must hold at
      // least getLabelLength() entries.
      if (dstChunks.size() > 1) {
        for (int i = 0; i < contentLength; i++)
        {
          String c = content.substring(i, i + 1);
          Rectangle srcChunk = srcChunks.get(i);
          Rectangle dstChunk = dstChunks.get(i);
          Point srcOrRef = mTransform.map(srcChunk.getLeft(), srcChunk.getTop());
          Point srcScale = mTransform.map(srcChunk.getWidth(), srcChunk.getHeight());
          Point dstOrRef = mTransform.map(dstChunk.getLeft(), dstChunk.getTop());
          Point dstScale = mTransform.map(dstChunk.getWidth(), dstChunk.getHeight());
          ViewPropertyAnimator a = _addTypesetView(style, c, mathSize, srcOrRef.getX(), srcOrRef.getY(), srcScale.getX(), srcScale.getY(), dstOrRef.getX(), dstOrRef.getY(), dstScale.getX(), dstScale.getY(), mCompositeAnimationListener);
          mAnimators.add(a);
          // Mapped points are native objects and are freed as soon as the animator has been built
          // from their values.
          dstOrRef.delete();
          dstScale.delete();
          srcOrRef.delete();
          srcScale.delete();
        }
      } else {
        // With one chunk or none, the whole label moves as one view from the raw bounding box to
        // the beautified one.
        Rectangle srcBBox = node.getBoundingBox();
        Point srcOrRef = mTransform.map(srcBBox.getLeft(), srcBBox.getTop());
        Point srcScale = mTransform.map(srcBBox.getWidth(), srcBBox.getHeight());
        ViewPropertyAnimator a = _addTypesetView(style, content, mathSize, srcOrRef.getX(), srcOrRef.getY(), srcScale.getX(), srcScale.getY(), srcBigOrRef.getX(), srcBigOrRef.getY(), srcBigScale.getX(), srcBigScale.getY(), mCompositeAnimationListener);
        mAnimators.add(a);
        srcOrRef.delete();
        srcScale.delete();
      }
      // In the single-view branch this returns 1, matching the single animator started there.
      animationCount = dstChunks.size() > 1 ? contentLength : 1;
    }
    return animationCount;
  }
  
  private ViewPropertyAnimator _addTransientView(InkStyle style, String c, float mathSize, float orgX, float orgY, float scaleX, float scaleY, CompositeAnimationListener animationListener)
  {
    View targetView = _addView(style, c, mathSize, orgX, orgY, scaleX, scaleY);
    return _addTransientFadeOutAnimation(targetView, animationListener);
  }
  
  private ViewPropertyAnimator _addTypesetView(InkStyle style, String c, float mathSize, float orgX, float orgY, float scaleX, float scaleY, float targetX, float targetY, float targetScaleX, float targetScaleY, CompositeAnimationListener animationListener)
  {
    // The view is sized to the target box and pre-scaled by source over target so it first covers
    // the source box; for example source width 40 and target 80 give scaleX 0.5, animated back to
    // 1 while x moves from orgX to targetX.
    View targetView = _addView(style, c, mathSize, orgX, orgY, targetScaleX, targetScaleY);
    return _addTranslationAndScaleAnimation(targetView, targetX, targetY, scaleX / targetScaleX, scaleY / targetScaleY, animationListener);
  }
  
  private View _addView(InkStyle style, String c, float mathSize, float orgX, float orgY, float scaleX, float scaleY)
  {
    CharacterView targetView = new CharacterView(getContext());
    targetView.configure(c, mathSize, style.getFontFamily(), style.getFontStyle(), style.getFontSize(), style.getWidth(), style.getColor());
    // A zero pivot anchors scaling at the top-left corner, so setX/setY and the animated x/y
    // always name that corner.
    targetView.setPivotX(0.0F);
    targetView.setPivotY(0.0F);
    targetView.setX(orgX);
    targetView.setY(orgY);
    // The int casts truncate the size, so a mapped width of 80.7 becomes 80.
    addView(targetView, (int)scaleX, (int)scaleY);
    return targetView;
  }
  
  private ViewPropertyAnimator _addTranslationAndScaleAnimation(View view, float targetX, float targetY, float targetScaleX, float targetScaleY, CompositeAnimationListener animationListener)
  {
    view.setScaleX(targetScaleX);
    view.setScaleY(targetScaleY);
    ViewPropertyAnimator animations = view.animate();
    animations.setInterpolator(mDecelerateInterpolator);
    animations.setDuration(GLYPH_MOVE_ANIMATION_DURATION).x(targetX).y(targetY).scaleX(1.0F).scaleY(1.0F);
    
    animations.setListener(animationListener);
    return animations;
  }
  
  private ViewPropertyAnimator _addTransientFadeOutAnimation(View view, CompositeAnimationListener animationListener)
  {
    // The glyph starts invisible and, after the start delay, animates alpha up to 1 on an
    // accelerating curve.
    view.setAlpha(0.0F);
    ViewPropertyAnimator animations = view.animate();
    animations.setInterpolator(mAccelerateInterpolator);
    animations.setDuration(TRANSIENT_ANIMATION_DURATION).setStartDelay(TRANSIENT_ANIMATION_DELAY).alpha(1.0F);
    
    animations.setListener(animationListener);
    return animations;
  }
  
  public void setAnimationListener(IMathAnimationListener listener)
  {
    mMathAnimationListener = listener;
  }
  
  class CompositeAnimationListener
    implements Animator.AnimatorListener
  {
    private int mAnimationCount;
    private int mStartCounter;
    private int mEndCounter;
    
    CompositeAnimationListener() {}
    
    public void setAnimationCount(int count)
    {
      mAnimationCount = count;
      mStartCounter = (this.mEndCounter = 0);
    }
    
    @Override
    public synchronized void onAnimationStart(Animator animation)
    {
      // Only the first start of a run triggers the start callback, and it is posted through a
      // Handler bound to the calling thread's looper rather than called inline.
      mStartCounter += 1;
      if (mStartCounter == 1) {
        new Handler().post(new Runnable()
        {
          @Override
          public void run()
          {
            if (mMathAnimationListener != null) {
              mMathAnimationListener.onMathAnimationStart();
            }
          }
        });
      }
    }
    
    @Override
    public synchronized void onAnimationEnd(Animator animation)
    {
      // The end callback fires once, when the number of ended animators equals the count from
      // setAnimationCount; ends beyond that count do nothing.
      mEndCounter += 1;
      if ((mEndCounter == mAnimationCount) && 
        (mMathAnimationListener != null)) {
        mMathAnimationListener.onMathAnimationEnd();
      }
    }
    
    @Override
    public synchronized void onAnimationCancel(Animator animation) {}
    
    @Override
    public synchronized void onAnimationRepeat(Animator animation) {}
  }
}
