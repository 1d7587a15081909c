/*
 * Draws an audio waveform as a row of bars from samples packed five bits each, with the played
 * part in a second color. The view forwards samples and progress to WaveformRenderer, passes its
 * laid-out size in onLayout, and passes the two colors on each draw. draw picks one sample per
 * bar, repeating or skipping samples to fit the width, and splits the bar under the progress point
 * between the two paints.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.DeviceInfoUtil;

public class SeekBarWaveformView extends View {

    private WaveformRenderer renderer;
    /**
     * Bar width and gap in dp, converted with DeviceInfoUtil.dp2px when drawing; setBarStyle
     * changes them for the next draw.
     */
    private int barWidth = 2;
    private float barSpacing = 1;

    public SeekBarWaveformView(Context context) {
        super(context);
        renderer = new WaveformRenderer(context);
    }

    public SeekBarWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new WaveformRenderer(context);
    }

    public void setWaveform(byte[] samples) {
        renderer.setWaveform(samples);
        invalidate();
    }

    public void setProgress(float progress) {
        renderer.setProgress(progress);
        invalidate();
    }

    public void setBarStyle(int barWidth, float barSpacing) {
        this.barWidth = barWidth;
        this.barSpacing = barSpacing;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // setProgress turns a fraction into pixels using the width stored here, so progress set
        // before the first layout comes out as 0.
        renderer.setSize(right - left, bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Resources res = getResources();

        int color1 = res.getColor(R.color.audio_inner);
        int color2 = res.getColor(R.color.audio_outer);

        renderer.setColors(color1, color2);
        renderer.draw(canvas);
    }

    public class WaveformRenderer {

        private byte[] waveform;
        private int outerColor;
        private int innerColor;
        private int viewWidth;
        private int viewHeight;
        private Paint waveformPaint;
        private Paint progressPaint;

        private int progressX = 0;
        private int progressIndex = 0;
        private boolean drawEnabled = false;
        private boolean drawPending = false;

        public WaveformRenderer(Context context) {
            if (waveformPaint == null) {
                waveformPaint = new Paint();
                progressPaint = new Paint();
            }
        }

        public void setColors(int inner, int outer) {
            innerColor = inner;
            outerColor = outer;
        }

        public void setWaveform(byte[] data) {
            waveform = data;
        }

        public void setProgress(float progress) {
            // Example: width 300 with progress 0.5 gives 150; progress 1.2 gives 360, clamped to
            // 300.
            progressX = (int) Math.ceil(viewWidth * progress);
            if (progressX < 0) {
                progressX = 0;
            } else if (progressX > viewWidth) {
                progressX = viewWidth;
            }
        }

        public void setSize(int width, int height) {
            viewWidth = width;
            viewHeight = height;
        }

        public void draw(Canvas canvas) {
            if (waveform == null || viewWidth == 0) {

                return;
            }

            // Number of bars is the width over the bar pitch (width plus spacing); this uses integer
            // division, so a width under one pitch gives zero and nothing is drawn.
            float remaining = viewWidth / DeviceInfoUtil.dp2px(barWidth + barSpacing);

            if (remaining <= 0.1f) {

                return;
            }

            // Five bits per sample, so 10 bytes give 80 bits or 16 samples; rounding down keeps
            // every sample's bits inside the array.
            int samplesCount = (waveform.length * 8) / 5;

            // Samples per bar: 16 samples over 8 bars use every second sample, while over 32 bars
            // the step is 0.5 and samples repeat.
            float stepSize = samplesCount / remaining;

            waveformPaint.setColor(innerColor);

            progressPaint.setColor(outerColor);

            //控制竖线高度
            int h = DeviceInfoUtil.px2dp(viewHeight);

            int x = 0;
            int nextPix = 0;
            float nextPixAccumulator = 0.0f;
            //采集比例
            for (int a = 0; a < samplesCount; a++) {
                if (a == nextPix) {
                    int currentPixCount = 0;
                    int oldNextPix = nextPix;
                    // Advances the accumulator until its integer part moves, counting the bars
                    // this sample fills; at step 0.5 from 0 it takes two steps to reach 1, so the
                    // sample draws two bars.
                    while (oldNextPix == nextPix) {
                        currentPixCount++;
                        nextPixAccumulator += stepSize;
                        nextPix = (int) nextPixAccumulator;
                    }
                    //当前字节
                    int byteNum = (a * 5) / 8;
                    //当前字节的位偏移量
                    int byteBitOffset = (a * 5) - byteNum * 8;
                    // Example: sample 3 starts at bit 15, in byte 1 at offset 7, leaving 1 bit
                    // here and 4 in the next byte.
                    int currentByteCount = 8 - byteBitOffset;
                    int nextByteRest = 5 - currentByteCount;
                    // 每个采样值占5位,可能跨越两个字节
                    byte value = (byte) ((waveform[byteNum] >> byteBitOffset) & ((2 << (Math.min(5, currentByteCount) - 1)) - 1));
                    // Bits from the first byte become the high part and the next byte's low
                    // nextByteRest bits fill in below; the mask (2 << (n - 1)) - 1 equals 2^n - 1,
                    // so values stay within 0 to 31.
                    if (nextByteRest > 0) {
                        value = (byte) (value << nextByteRest);
                        value |= waveform[byteNum + 1] & ((2 << (nextByteRest - 1)) - 1);
                    }
                    for (int j = 0; j < currentPixCount; j++) {
                        int tx = x * DeviceInfoUtil.dp2px(barWidth + barSpacing);
                        // A bar ending before progressX is drawn entirely in the progress color.
                        if (tx < progressX && (tx + DeviceInfoUtil.dp2px(barWidth)) < progressX) {
                            // Height is h times value / 31 with a floor of 1, measured up from the
                            // bottom at h, so value 0 still leaves a thin bar.
                            canvas.drawRect(tx, 0 + DeviceInfoUtil.dp2px(h - Math.max(1, h * 1.0f * value / 31)), tx + DeviceInfoUtil.dp2px(barWidth), 0 + DeviceInfoUtil.dp2px(h), progressPaint);
                        } else {
                            canvas.drawRect(tx, 0 + DeviceInfoUtil.dp2px(h - Math.max(1, h * 1.0f * value / 31)), tx + DeviceInfoUtil.dp2px(barWidth), 0 + DeviceInfoUtil.dp2px(h), waveformPaint);

                            // A bar straddling progressX is overdrawn in the progress color from
                            // its left edge up to progressX.
                            if (tx < progressX) {
                                canvas.drawRect(tx, 0 + DeviceInfoUtil.dp2px(h - Math.max(1, h * 1.0f * value / 31)), progressX, 0 + DeviceInfoUtil.dp2px(h), progressPaint);
                            }
                        }
                        x++;
                    }
                }
            }
        }
    }
}
