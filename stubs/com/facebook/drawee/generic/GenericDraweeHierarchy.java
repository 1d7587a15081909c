// Stand-in for Fresco's GenericDraweeHierarchy: how a drawee view dresses its image (here: the rounding).
package com.facebook.drawee.generic;

public class GenericDraweeHierarchy {

    private RoundingParams mRoundingParams;

    GenericDraweeHierarchy(RoundingParams roundingParams) {
        mRoundingParams = roundingParams;
    }

    public RoundingParams getRoundingParams() {
        return mRoundingParams;
    }

    public void setRoundingParams(RoundingParams roundingParams) {
        mRoundingParams = roundingParams;
    }
}
