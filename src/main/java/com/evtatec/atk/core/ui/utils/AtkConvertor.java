package com.evtatec.atk.core.ui.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evtatec.atk.core.Extent;
import com.evtatec.atk.core.Glyph;
import com.evtatec.atk.core.InkStyle;
import com.evtatec.atk.core.InvalidateType;
import com.evtatec.atk.core.Rectangle;

/**
 * Class used to convert ATK object in easy-to-print String
 */
public class AtkConvertor
{
	/**
	 * Convert given {@link Rectangle} to a {@link RectF}
	 * @param rect {@link Rectangle} to convert
	 * @return Converted {@link RectF}
	 */
	public static RectF toRectF(Rectangle rect)
	{
		// Coordinates are copied as floats, so no precision is lost here, unlike toRect.
		return new RectF(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
	}

	/**
	 * Convert given {@link Rectangle} to a {@link Rect}
	 * @param rect {@link Rectangle} to convert
	 * @return Converted {@link Rect}
	 */
	public static Rect toRect(Rectangle rect)
	{
		// Each int cast truncates toward zero instead of rounding, so 10.7 becomes 10 and -0.5
		// becomes 0.
		return new Rect((int)rect.getLeft(),(int)rect.getTop(),(int)rect.getRight(),(int)rect.getBottom());
	}

	/**
	 * Convert given {@link InkStyle} into an easy-to-print {@link String}
	 * @param style {@link InkStyle} to convert
	 * @return Converted {@link String}
	 */
	public static String toString(InkStyle style)
	{
		// The color prints as unpadded hex, so 0x0000FF00 shows as ff00. The width uses %f, so it
		// has six decimals and the default locale's decimal separator.
		return String.format("InkStyle[%s, %s, %s, %f]", style.getBrush(), style.getFontFamily(), Integer.toHexString(style.getColor()), style.getWidth());
	}

	/**
	 * Convert given {@link Canvas} into an easy-to-print {@link String}
	 * @param canvas {@link Canvas}
	 * @return Converted {@link String}
	 */
	public static String toString(Canvas canvas)
	{
		Rect clipBounds = canvas.getClipBounds();
		return String.format("Canvas[%d %d, %s]", clipBounds.width(), clipBounds.height(), hashCode(canvas.hashCode()));
	}

	/**
	 * Convert given {@link Extent} into an easy-to-print {@link String}
	 * @param extent {@link Extent}
	 * @return Converted {@link String}
	 */
	public static String toString(Extent extent)
	{
		if (extent == null) return "Extent[null]";
		// abs makes the size independent of min/max order. %.0f rounds, so xMin 2.6 and xMax 10.0
		// print as 7.
		return String.format("Extent[%.0f %.0f, %s]", Math.abs(extent.getXMax()-extent.getXMin()), Math.abs(extent.getYMax()-extent.getYMin()), hashCode(extent.hashCode()));
	}

	/**
	 * Convert given {@link Glyph} into an easy-to-print {@link String}
	 * @param glyph {@link Glyph}
	 * @return Converted {@link String}
	 */
	public static String toString(Glyph glyph)
	{
		return String.format("Glyph[%s]", glyph.getLabel());
	}

	/**
	 * Convert from invalidate flags to {@link InvalidateType}
	 * @param flags invalidate flags
	 * @return Converted {@link InvalidateType}
	 */
	public static InvalidateType toInvalidateType(int flags)
	{
		// (flags >> 2) == 1 holds only for 4 to 7, so 5 gives CAPTURE. Only 1 gives DOCUMENT
		// through its own branch. 2 or 3 give TEMPORARY. Anything else, including 0, 8 and
		// negatives, keeps the initial DOCUMENT.
		InvalidateType type = InvalidateType.DOCUMENT;
		if ((flags >> 2) == 1) {
			type = InvalidateType.CAPTURE;
		}
		else if (flags == 1) {
			type = InvalidateType.DOCUMENT;
		}
		else if ((flags >> 1) == 1) {
			type = InvalidateType.TEMPORARY;
		}
		return type;
	}

	private static String hashCode(int hashcode)
	{
		return Integer.toHexString(hashcode);
	}
}
