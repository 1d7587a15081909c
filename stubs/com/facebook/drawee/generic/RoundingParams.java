// Stand-in for Fresco's RoundingParams: the corner radii (or circle) the drawee view clips its image to.
package com.facebook.drawee.generic;

public class RoundingParams {

    private boolean mRoundAsCircle;
    private float[] mCornersRadii;

    public static RoundingParams asCircle() {
        RoundingParams p = new RoundingParams();
        p.mRoundAsCircle = true;
        return p;
    }

    public static RoundingParams fromCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        RoundingParams p = new RoundingParams();
        p.mCornersRadii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        return p;
    }

    public boolean getRoundAsCircle() {
        return mRoundAsCircle;
    }

    /** Eight values, x and y for each corner clockwise from the top left, as Path.addRoundRect takes them. */
    public float[] getCornersRadii() {
        return mCornersRadii;
    }
}
