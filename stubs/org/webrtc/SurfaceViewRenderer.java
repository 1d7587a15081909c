// Stand-in for WebRTC's SurfaceViewRenderer: a SurfaceView that takes frames and tells its events listener
// about the first frame and size changes; there is no GL drawing.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoRenderer.Callbacks {
    private RendererCommon.RendererEvents events;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private int frameWidth;
    private int frameHeight;
    private boolean firstFrame = true;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
        this.events = events;
        firstFrame = true;
    }

    public void release() {
        events = null;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void setMirror(boolean mirror) {
    }

    @Override
    public void renderFrame(VideoRenderer.I420Frame frame) {
        // Nothing is drawn. The listener is called on the thread that delivers the frame, and only
        // while init has set one.
        RendererCommon.RendererEvents listener = events;
        if (listener != null) {
            if (firstFrame) {
                firstFrame = false;
                listener.onFirstFrameRendered();
            }
            if (frame.width != frameWidth || frame.height != frameHeight) {
                frameWidth = frame.width;
                frameHeight = frame.height;
                listener.onFrameResolutionChanged(frame.width, frame.height, frame.rotationDegree);
            }
        }
        VideoRenderer.renderFrameDone(frame);
    }
}
