// Stand-in for WebRTC's VideoRenderer (old libjingle API): frames and the callbacks that take them.
package org.webrtc;

public class VideoRenderer {
    public static class I420Frame {
        public final int width;
        public final int height;
        public final int rotationDegree;

        public I420Frame(int width, int height, int rotationDegree) {
            this.width = width;
            this.height = height;
            this.rotationDegree = rotationDegree;
        }
    }

    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    /** Hands a frame's buffers back; these frames hold no native buffers. */
    public static void renderFrameDone(I420Frame frame) {
    }
}
