/*
 * Holds the geometry of one horizontal guide line for a writing grid, plus font sizes derived from
 * a line interval. buildGrid or setHLines replace that line, spanning 5% to 95% of the surface
 * width, and getHLinePoints returns its endpoints clamped vertically. setInterval sets the line
 * height and derives Latin and CJK font heights from it. After setIsCover(true), getInterval and
 * getFirstYLine switch to the cover line positions. Every lookup by y position resolves to that
 * same single line, and countLine reports one line.
 */
package com.evtatec.atk.math.widget.views.grid;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

public class GridParam {

        public static final int BORDER_LINE_COLOR = 0xFFC0C0C0;

        /**
         * Sentinel returned by getNextLine when the next line lies at the same y as the text top.
         */
        protected static final float NO_LINE = -1;

        private static final float COVER_FONT_HEIGHT_CJK_FACTOR = 1.6f;
        private static final float COVER_FONT_HEIGHT_FACTOR = 1.6f;
        private static final float FONT_HEIGHT_CJK_FACTOR = 0.9f;// where in the grid the CJK font is placed
        private static final float FONT_HEIGHT_FACTOR = 0.65f;// where in the grid the latin font is placed
        private static final float LINE_LEFT = 0.05f;
        /**
         * Equals 1 − 2 × LINE_LEFT, the fraction of the width between the two margins.
         */
        private static final float LINE_WIDTH = 0.9f;
        private static final int HORIZONTAL_LINE_COLOR = 0xFFC4DFF6;
        private static final int VERTICAL_LINE_COLOR = 0xFFFFBABA;
        /**
         * Lookups shift y upward by a quarter of lineHeight; with lineHeight 80 the shift is 20.
         */
        private static final float LINE_SLIDE = 0.25f;
        private static final String TAG = GridParam.class.getSimpleName();

        private static final boolean DBG = false;


        private int barNbStroke;

        private float barYStroke;

        /**
         * limits
         */
        private float pageRightLimit;

        private float sessionStartY;

        private float sessionStopY;
        /**
         * font height
         */
        private float fontHeightCJK = -1;
        /**
         * Both font heights stay -1 until setInterval is called, so their cover getters return
         * -1.6 until then.
         */
        private float fontHeight = -1;

        private int lineHeight = 0;

        private final int gridheight = -1;

        /**
         * Horizontal line
         */
        private Line hLine = new Line();

        /**
         * getPageNbLoc returns this instance itself, so changes a caller makes to it are seen by
         * later callers.
         */
        private final PointF pageNumberLoc = new PointF();

        private final RectF tmpRect = new RectF();

        private RectF textCoverFrame;

        private float oneLineCoverLineY;

        private float twoLineCoverLineY1;

        private float twoLineCoverLineY2;

        private boolean mIsCover;

        /**
         * Flag according to the text, taking only one line for a Cover
         */
        private final boolean coverOneLine = true;
        
        private final boolean isReady = false;

        public GridParam() {
                initParagraphLines();
        }

        public void setHLines(int surfaceWidth, float yTopBottomEditableArea, float cellHeight) {

                // The line sits 1/15 of a cell below the area edge; with the edge at 200 and a 150
                // cell, y is 210.
                float yLine = yTopBottomEditableArea + (cellHeight / 15f);

                // With surfaceWidth 1000 the line runs from x 50 to x 950.
                float xStart = surfaceWidth * LINE_LEFT;
                float xStop = surfaceWidth * (1 - LINE_LEFT);
                hLine = new Line(xStart, yLine, xStop, yLine, true, HORIZONTAL_LINE_COLOR);
        }

        public boolean buildGrid(int surfaceWidth, int surfaceSize) {

                // Both operands are int, so the product is divided before conversion to float;
                // surfaceSize 1001 gives 600, not 600.6.
                float yLine = (surfaceSize * 3) / 5;

                float xStart = surfaceWidth * LINE_LEFT;
                float xStop = surfaceWidth * (1 - LINE_LEFT);
                hLine = new Line(xStart, yLine, xStop, yLine, true, HORIZONTAL_LINE_COLOR);
                // pageRightLimit is updated only here; setHLines leaves it as it was.
                pageRightLimit = hLine == null ? 0 : hLine.mStopX;
                return true;
        }

        public boolean isReady() {
                return isReady;
        }

        public int getVLineColor() {
                return VERTICAL_LINE_COLOR;
        }

        public int getHLineColor() {
                return HORIZONTAL_LINE_COLOR;
        }

        public void initParagraphLines() {
                // Extreme starting values, so the first addParagraphLineStroke replaces the top
                // and, for any positive bottom, the bottom too.
                sessionStartY = Float.MAX_VALUE;
                sessionStopY = Float.MIN_VALUE;
        }

        /**
         * Resets the paragraph lines
         */
        protected void resetParagraphLines() {

        }

        public  boolean discardNewParagraphLines() {
                return false;
        }

        private void addParagraphLineCursive(float yTopText, float yBottomText, boolean isPcaligraphy) {
                getLineFromYPosition(yTopText - (lineHeight * LINE_SLIDE));
        }

        private boolean addParagraphLineStroke(float yTopText, float yBottomText, float yMiddleText) {
                sessionStartY = Math.min(sessionStartY, yTopText);
                sessionStopY = Math.max(sessionStopY, yBottomText);
                final float yPosition = yTopText - (lineHeight * LINE_SLIDE);

                return false;
        }

        protected float getNextLine(float yTopText) {
                float yPosition = getLinePosition(yTopText + lineHeight);
                // The lookup always yields hLine, so with hLine at y 600, a text top of 600 gives
                // NO_LINE and a text top of 500 gives 600.
                return yTopText == yPosition ? NO_LINE : yPosition;
        }

        protected boolean needAddLine(float startY) {
                return false;
        }

        private float getLinePosition(float yDownText) {
                return getLineFromYPosition(yDownText - (lineHeight * LINE_SLIDE)).mStartY;
        }

        protected Line getLine(float yDownText) {
                return getLineFromYPosition(yDownText - (lineHeight * LINE_SLIDE));
        }

        private Line getLineFromYPosition(float yPosition) {
                // internal management in pt
                return hLine;
        }

        public void invalidateParagraphLines(View edit) {
        }

        /**
         * @param surfaceTop
         * @param boxBottom
         * @return Points coordinates to draw. if the line is not visible 0 are returned
         */
        public float[] getHLinePoints(float surfaceTop, final float boxBottom) {
                float[] ret = new float[4];
                if (hLine.mVisibility) {
                        ret[0] = hLine.mStartX;
                        // Each y is clamped into [surfaceTop, boxBottom]; a line at 600 with a box
                        // bottom of 500 is drawn at 500.
                        ret[1] = Math.min(Math.max(hLine.mStartY, surfaceTop), boxBottom);
                        ret[2] = hLine.mStopX;
                        ret[3] = Math.min(Math.max(hLine.mStopY, surfaceTop), boxBottom);
                }
                return ret;
        }

        public float getCJKCoverFontHeight() {
                // With lineHeight 100, Latin fonts are 65 high (104 on a cover) and CJK fonts are
                // 90 high (144 on a cover).
                return fontHeightCJK * COVER_FONT_HEIGHT_CJK_FACTOR;
        }

        public float getCJKFontHeight() {
                return fontHeightCJK;
        }

        public float getCoverFontHeight() {
                return fontHeight * COVER_FONT_HEIGHT_FACTOR;
        }

        public float getFontHeight() {
                return fontHeight;
        }

        public static int getLineHeight(Context ctx) {
                return loadLineHeightMM(ctx);
        }

        private static int loadLineHeightMM(Context c) {
                return 0;
        }

        public float getSpaceWidth() {
                // With lineHeight 100 a space is 30 wide.
                return lineHeight * 0.3f;
        }

        public void setInterval(final int height) {
                // Font heights are derived again from each new interval, so they always match the
                // current one.
                lineHeight = height;
                fontHeight = FONT_HEIGHT_FACTOR * lineHeight;
                fontHeightCJK = FONT_HEIGHT_CJK_FACTOR * lineHeight;
        }

        public float getInterval() {
                if (mIsCover) {
                        // The real interval height for the cover treatment is the
                        // distance between the two cover lines
                        return twoLineCoverLineY2 - twoLineCoverLineY1;
                } else {
                        return lineHeight;
                }
        }

        public float getPageRightLimit() {
                return pageRightLimit;
        }

        public PointF getPageNbLoc() {
                return pageNumberLoc;
        }

        public float getFirstYLine() {
                if (mIsCover) {
                        // coverOneLine is a constant true, so cover mode returns
                        // oneLineCoverLineY.
                        return coverOneLine ? oneLineCoverLineY : twoLineCoverLineY1;
                } else {
                        return hLine.mStartY;
                }
        }

        public short getLineWidth() {
                // The width is truncated to short; a line from 50 to 950 gives 900.
                return (short) (hLine.mStopX - hLine.mStartX);
        }

        public RectF getCoverTextFrame() {
                return textCoverFrame;
        }

        public int countLine() {
                return 1;
        }

        public void setIsCover(boolean isCover) {
                mIsCover = isCover;
        }

        public float getOneLineCoverLineY() {
                return oneLineCoverLineY;
        }

        public float getTwoLineCoverLineY1() {
                return twoLineCoverLineY1;
        }

        public float getTwoLineCoverLineY2() {
                return twoLineCoverLineY2;
        }

        public boolean isCoverOneLine() {
                return coverOneLine;
        }

        private void pushParagraphs() {

        }

        public void penDown() {
                // push paragraphs
                pushParagraphs();
        }

        public void penMove() {

        }

        public void penUp() {
        }

        public void penDisable() {
        }
}
