/*
 * Hosts a baseline child view and moves it up and down with translate animations, while asking a
 * listener for grid parameters on each layout. onLayout passes the new size to the
 * GridViewListener, stores the GridParam it returns, and then tells the layout listener when the
 * size or position changed. updateBaseline clamps the requested position and hands it to
 * smoothAnimateTo, which picks either a timed slide or an instant jump with a fade. animateTo and
 * moveTo both record the end position in mLastBaselinePosition, so the next animation starts from
 * there. When development options are on, onDraw paints a pixel ruler, the registered rectangles
 * and a padding box.
 */
package com.evtatec.atk.math.widget.views.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.evtatec.atk.math.widget.debug.Debug;

import java.util.ArrayList;
import java.util.List;

public class GridView extends RelativeLayout
{
	public interface GridViewListener
	{
		/**
		 * Called on each layout of the {@link GridView}
		 * @param width new view width
		 * @param height new view height
		 */
		GridParam buildGrid(int width, int height);
	}

	public interface OnGridViewLayoutListener
	{
		/**
		 * Called when view size or position changed during layout
		 */
		void onGridViewLayout();
	}
	
	/**
	 * Every Log.d call in this class runs only when this flag is set.
	 */
	private static final boolean DBG = Debug.DBG_ENABLED;
	private static final int DEBUG_PIXEL_UNIT = 25;
	private static final int DEBUG_GRID_COLOR = Color.rgb(200, 200, 200);

	private static final String TAG = GridView.class.getSimpleName();
	
	/* listener to call for grid building */
	private GridViewListener mListener;
	
	private OnGridViewLayoutListener mOnGridViewLayoutListener;

	/* grid parameters */
	private GridParam mGridParam;
	
	/* unused area settings */
	private float mTopPaddingRatio, mLeftPaddingRatio, mBottomPaddingRatio, mRightPaddingRatio;
	
	/* development options */
	private boolean mDevOption;
	
	/**
	 * The rectangle list and the color list are parallel: addRectF appends to both and clearRectF
	 * empties both, so onDraw can pair them by index.
	 */
	private final Paint mDebugPaint = new Paint();
	private final Paint mBoundingPaint = new Paint();
	private final List<RectF> mRectFList = new ArrayList<RectF>();
	private final List<Integer> mRectFColorList = new ArrayList<Integer>();

	/**
	 * -1 means no position has been set yet; smoothAnimateTo then picks the zero-duration path,
	 * and the first TranslateAnimation starts from -1.
	 */
	private float mLastBaselinePosition = -1f;
	private final int mBaselineMargin;

	private final BaselineView mBaselineView;
	private final LayoutParams mBaselineLayoutParams;
	
	private static final int FADE_ANIMATION_DURATION = 150; //ms
	private static final int ANIMATION_DURATION = 300; // ms
	private static final int MIN_DISTANCE_FOR_ANIMATION = 400; // dp
	/**
	 * Stored in pixels: 400 dp at density 2.0 gives 800 px.
	 */
	private final int mMinDistanceForAnimation;

	/**
	 * Holds the last translation started, which stopBaselineAnimation samples; it stays null until
	 * the first baseline update.
	 */
	private Animation mAnimation;

	private static final int BASELINE_MARGE = 10;

	
	public GridView(Context context)
	{
		super(context);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// 10 dp converted to pixels, for example 20 px at density 2.0.
		mBaselineMargin = (int) (BASELINE_MARGE * metrics.density);
		
		mBaselineView = new BaselineView(context);

		// The baseline fills the width and is centered horizontally; its vertical place comes from
		// the translate animations, not from layout rules.
		mBaselineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mBaselineLayoutParams.addRule(CENTER_HORIZONTAL);

		addView(mBaselineView, mBaselineLayoutParams);

		mMinDistanceForAnimation = (int) (MIN_DISTANCE_FOR_ANIMATION * metrics.density);

		mDebugPaint.setStyle(Paint.Style.FILL);
		mDebugPaint.setStrokeWidth(1f);
		mBoundingPaint.setStyle(Paint.Style.FILL);
		mBoundingPaint.setColor(0x55ffcc00);
	}

	/**
	 * Set grid build listener
	 * @param listener {@link GridViewListener} to listen for grid building
	 */
	public void setListener(GridViewListener listener)
	{
		if (DBG)
			Log.d(TAG, "setListener " + listener);
		
		this.mListener = listener;
		// Layout is requested only when no grid exists yet, so that onLayout can call the new
		// listener.
		if (mGridParam == null)
		{
			// to trigger onLayout if can be done
			requestLayout();
			invalidate();
		}
	}
	
	/**
	 * Set development options status
	 * @param status on/off
	 */
	public void setDevOption(boolean status)
	{
		// When the status is off, the framework skips onDraw entirely.
		setWillNotDraw(!status);
		this.mDevOption = status;
	}
	
	
	 public void addRectF(RectF rectf, int color)
	  {
	    mRectFList.add(rectf);
	    mRectFColorList.add(Integer.valueOf(color));
	  }

	  public void clearRectF() {
	    mRectFList.clear();
	    mRectFColorList.clear();
	  }
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		if (DBG)
			Log.d(TAG, "onLayout");
		super.onLayout(changed, l, t, r, b);
		// Runs on every layout pass, even an unchanged one, and replaces mGridParam with whatever
		// the listener returns, null included.
		if (mListener != null)
			mGridParam = mListener.buildGrid(r - l, b - t);
		
		// The layout listener is only told when the bounds actually changed.
		if (changed && mOnGridViewLayoutListener != null)
			mOnGridViewLayoutListener.onGridViewLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// In the layout editor the baseline sits at three fifths of the height: a height of 500
		// gives a top margin of 300.
		if (isInEditMode())
		{
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			mBaselineLayoutParams.topMargin = heightSize * 3 / 5;
			mBaselineView.setLayoutParams(mBaselineLayoutParams); 
			
		}
	}
	
	public void setOnGridViewLayoutListener(OnGridViewLayoutListener listener)
	{
		this.mOnGridViewLayoutListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (DBG)
			Log.d(TAG, "onDraw");
		if (mDevOption)
		{
			mDebugPaint.setStyle(Paint.Style.FILL);
			mDebugPaint.setColor(DEBUG_GRID_COLOR);
			final float w = getWidth();
			final float h = getHeight();
			// Draws lines every 25 px, each labelled with its coordinate along the top edge and
			// the left edge.
			for (int x = 0; x < w; x += DEBUG_PIXEL_UNIT)
			{
				canvas.drawLine(x, 0, x, h, mDebugPaint);
				canvas.drawText(String.valueOf(x), x, DEBUG_PIXEL_UNIT, mDebugPaint);
			}
			for (int y = 0; y < h; y += DEBUG_PIXEL_UNIT)
			{
				canvas.drawLine(0, y, w, y, mDebugPaint);
				canvas.drawText(String.valueOf(y), DEBUG_PIXEL_UNIT, y, mDebugPaint);
			}
			
			// Stroke style makes the registered rectangles outlines rather than fills.
			mDebugPaint.setStyle(Paint.Style.STROKE);
		    for (int i = 0; i < mRectFList.size(); i++)
		    {
		      RectF rectf = mRectFList.get(i);
		      int color = mRectFColorList.get(i).intValue();
		      mDebugPaint.setColor(color);
		      canvas.drawRect(rectf, mDebugPaint);
		    }
		        

			// Each inset is a quarter of its ratio times the size: with h = 800 and a top ratio of
			// 0.5, the box starts 100 px down.
			float h1 = h * mTopPaddingRatio / 4 ;
			float h2 = h - (h * mBottomPaddingRatio/4);
			float w1 = w * mLeftPaddingRatio / 4 ;
			float w2 = w - (w * mRightPaddingRatio/4);
			
			canvas.drawRect(w1, h1, w2, h2, mBoundingPaint);
		}
	}

	/**
	 * Update baseline position
	 * @param baselinePos position of baseline in pixels, clamped inside the view margins.
	 */
	public void updateBaseline(float baselinePos, float midlinePos)
	{
		// Clamps to the range [margin, height - 2 * margin]: with a height of 1000 and a margin of
		// 20, an input of 5 becomes 20 and 990 becomes 960.
		baselinePos = Math.min(getHeight() - mBaselineMargin*2, Math.max(mBaselineMargin, baselinePos));
		smoothAnimateTo(baselinePos);
	}

	private void smoothAnimateTo(float pos)
	{
		int duration = ANIMATION_DURATION;
		// A first placement, or a jump longer than the pixel threshold, gets duration 0, which
		// makes animateTo jump with a fade instead of sliding.
		if (mLastBaselinePosition == -1f || Math.abs(pos - mLastBaselinePosition) > mMinDistanceForAnimation)
			duration = 0;
		animateTo(pos, duration);
	}

	private void animateTo(float pos, int duration)
	{

		// Moves only on Y, in absolute pixels from the last recorded position to the target;
		// fillAfter keeps the view at the end point.
		mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, mLastBaselinePosition, Animation.ABSOLUTE, pos);
		mAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
		mAnimation.setDuration(duration);
		mAnimation.setFillAfter(true);
		if (duration > 0)
		{
			mBaselineView.startAnimation(mAnimation);
		}
		else
		{
			//Fade in fade out animation
			final Animation fadeOut = new AlphaAnimation(1f, 1f);
			fadeOut.setDuration(FADE_ANIMATION_DURATION);
			final Animation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(FADE_ANIMATION_DURATION);
			fadeIn.setStartOffset(FADE_ANIMATION_DURATION);
			mAnimation.setStartOffset(1 + FADE_ANIMATION_DURATION);
			final AnimationSet as = new AnimationSet(false);
			as.addAnimation(fadeOut);
			as.addAnimation(fadeIn);
			as.addAnimation(mAnimation);
			as.setFillAfter(true);

			mBaselineView.startAnimation(as);
		}
		// The target is recorded right away, before the animation finishes, so a later call starts
		// from here.
		mLastBaselinePosition = pos;
	}

	/**
	 * Pins the baseline at once with a zero-length translation and updates the recorded position.
	 */
	private void moveTo(float pos)
	{
		mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, mLastBaselinePosition, Animation.ABSOLUTE, pos);
		mAnimation.setDuration(0);
		mAnimation.setFillAfter(true);
		mBaselineView.startAnimation(mAnimation);
		mLastBaselinePosition = pos;
	}

	/**
	 * Stops the baseline animation and keeps the baseline at its current position
	 */
	public void stopBaselineAnimation()
	{
		// Does nothing if no baseline animation has ever started, because mAnimation stays null
		// until then.
		if (mAnimation != null && mAnimation.hasEnded() == false)
		{
			// Samples the transformation at the current drawing time, then cancels, reads the Y
			// translation from the matrix and pins the view there with moveTo.
			final Transformation transformation = new Transformation();
			mAnimation.getTransformation(getDrawingTime(), transformation);
			mAnimation.cancel();

			final float[] mat = new float[9];
			transformation.getMatrix().getValues(mat);
			float transYPos = mat[Matrix.MTRANS_Y];
			moveTo(transYPos);
		}
	}
	
	/**
	  * Setter for left padding ratio 
	  * @param paddingRatioLeft new value
	  */
	public void setPaddingRatioLeft(float paddingRatioLeft)
	{
	   // Values outside [0, 1], and NaN because it fails both comparisons, are ignored without
	   // changing the ratio.
	   if(!(paddingRatioLeft >= 0.0f && paddingRatioLeft <= 1.0f))
	   {
	       return;
	   }
	   this.mLeftPaddingRatio = paddingRatioLeft;
	   invalidate();
	}
	 
	/**
	  * Setter for top padding ratio 
	  * @param paddingRatioTop new value
	  */
	public void setPaddingRatioTop(float paddingRatioTop)
	{
	   if(!(paddingRatioTop >= 0.0f && paddingRatioTop <= 1.0f))
	   {
	       return;
	   }
	   this.mTopPaddingRatio = paddingRatioTop;
	   invalidate();
	}
	 
	public void setPaddingRatioRight(float paddingRatioRight)
	{
	   float width = getWidth();
	   if (!(paddingRatioRight >= 0.0f && paddingRatioRight <= 1.0f))
	   {
	       return;
	   }
	   this.mRightPaddingRatio = paddingRatioRight;
	   invalidate();
	}
	 
	public void setPaddingRatioBottom(float paddingRatioBottom)
	{
	   float height = getHeight();
	   if(!(paddingRatioBottom >= 0.0f && paddingRatioBottom <= 1.0f))
	   {
	       return;
	   }
	   this.mBottomPaddingRatio = paddingRatioBottom;
	   invalidate();
	}

  
	/**
	 * Baseline styling is passed straight to the BaselineView.
	 */
	public void setBaselineColor(int color)
	{
		mBaselineView.setBaselineColor(color);
	}

	public void setBaselineThickness(int thickness)
	{
		mBaselineView.setBaselineThickness(thickness);
	}

	public void setBaselineStyle(DashPathEffect effect)
	{
		mBaselineView.setBaselineEffect(effect);
	}
	

}
