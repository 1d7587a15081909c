/*
 * Canvas helpers that draw shapes between a start and an end point with a given Paint; the arrow
 * is built from two filled triangles sized by the paint's stroke width.
 */
package com.cyvenex.hoho.ui.view.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

class ShapeDrawer {

    /**
     * With stroke width w, L is w and B is w/2. The first triangle runs from the start point to a
     * base near the end, with a half-width just under B/2. The second is the head: its tip is the
     * end point, its length is L and its half-width is B. For w = 10 the head's base lies 10 px
     * behind the tip and spans 10 px across.
     */
    static void drawArrow(Canvas canvas, float startX, float startY, float endX, float endY, Paint paint) {
        float strokeWidth = paint.getStrokeWidth();
        double L = strokeWidth;
        double B = strokeWidth / 2;
        double A = Math.atan(B / 2 / L);
        double C = Math.sqrt(L * L + (B / 2) * (B / 2));
        // Each base point comes from rotating the start-to-end vector by ±A, rescaling it, and
        // subtracting it from the end point, which places the two points behind the tip on either
        // side.
        double[] vector1 = rotateVector(endX - startX, endY - startY, A, true, C - 5);
        double[] vector2 = rotateVector(endX - startX, endY - startY, -A, true, C - 5);

        float x3 = (float) (endX - vector1[0]);
        float y3 = (float) (endY - vector1[1]);
        float x4 = (float) (endX - vector2[0]);
        float y4 = (float) (endY - vector2[1]);

        Path triangle = new Path();// 箭头
        triangle.moveTo(startX, startY);
        triangle.lineTo(x3, y3);
        triangle.lineTo(x4, y4);
        triangle.close();
        canvas.drawPath(triangle, paint);

        double A2 = Math.atan(B / L);
        double C2 = Math.sqrt(B * B + L * L);
        vector1 = rotateVector(endX - startX, endY - startY, A2, true, C2);
        vector2 = rotateVector(endX - startX, endY - startY, -A2, true, C2);

        x3 = (float) (endX - vector1[0]);
        y3 = (float) (endY - vector1[1]);
        x4 = (float) (endX - vector2[0]);
        y4 = (float) (endY - vector2[1]);

        Path triangle2 = new Path();// 箭头
        triangle2.moveTo(endX, endY);
        triangle2.lineTo(x3, y3);
        triangle2.lineTo(x4, y4);
        triangle2.close();
        canvas.drawPath(triangle2, paint);
    }

    /**
     * Rotates (px, py) by ang radians and, when isChLen is set, rescales the result to newLen; a
     * zero-length vector gives NaN when rescaled.
     */
    public static double[] rotateVector(float px, float py, double ang, boolean isChLen, double newLen) {
        double mathstr[] = new double[2];
        // 矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        if (isChLen) {
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
        }
        mathstr[0] = vx;
        mathstr[1] = vy;
        return mathstr;
    }

    static void drawLine(Canvas canvas, float startX, float startY, float endX, float endY, Paint paint) {
        canvas.drawLine(startX, startY, endX, endY, paint);
    }

    static void drawCircle(Canvas canvas, float startX, float startY, float radius, Paint paint) {
        canvas.drawCircle(startX, startY, radius, paint);
    }

    /**
     * Orders the corners so left < right and top < bottom whatever the drag direction: start (50,
     * 80) and end (10, 20) draw (10, 20, 50, 80).
     */
    static void drawRect(Canvas canvas, float startX, float startY, float endX, float endY, Paint paint) {
        if (startX < endX) {
            if (startY < endY) {
                canvas.drawRect(startX, startY, endX, endY, paint);
            } else {
                canvas.drawRect(startX, endY, endX, startY, paint);
            }
        } else {
            if (startY < endY) {
                canvas.drawRect(endX, startY, startX, endY, paint);
            } else {
                canvas.drawRect(endX, endY, startX, startY, paint);
            }
        }

    }
}
