/*
 * Holds the math widget's mutable settings for fonts, colors, ink, padding, recognition and number
 * formatting, each starting from the default in its field initializer. Every getter returns its
 * field, and every setter assigns its field with no checking, copying or notification. The two
 * typeface setters are the only methods that change two fields at once, keeping a Typeface and its
 * name in step.
 */
package com.evtatec.atk.math.widget;

import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.evtatec.atk.math.AngleUnit;
import com.evtatec.atk.math.RoundingMode;

/**
 * Class used to store the configuration informations of the Math Widget.
 * When instantiated, it contains the default settings.
 */
public class MathWidgetSettings {
	/**
	 * Sentinel constants: FONT_NOT_DEFINED and DEFAULT_PATH_EFFECT are null, so a font getter that
	 * returns null means no Typeface object has been set.
	 */
	public static final int COLOR_NOT_DEFINED = -1;
	public static final Typeface FONT_NOT_DEFINED = null;
	public static final float DEFAULT_PADDING = 0f;
	public static final int DEFAULT_THICKNESS = 1;
	public static final DashPathEffect DEFAULT_PATH_EFFECT = null;

	/**
	 * The Typeface objects start as null while their names start non-null, so getTypeface can
	 * return null while getTypefaceName returns a name; code using the pair must handle a missing
	 * Typeface.
	 */
	private Typeface mTypeface = FONT_NOT_DEFINED;
	private String mTypefaceName = "STIXGeneral";
	private Typeface mItalicTypeface = FONT_NOT_DEFINED;
	private String mItalicTypefaceName = "STIX";

	/**
	 * Colors are stored as primitive ints and boxed by their getters, so getTextColor,
	 * getTransientTextColor and getInkColor never return null.
	 */
	private int mTextColor = 0x4b5775;
	private int mTransientTextColor = 0xa8a8a8;

	private int mInkColor = 0x4b5775;
	private int mInkThickness = DEFAULT_THICKNESS;

	/**
	 * All four padding ratios start at 0 and their setters accept any float, including negative
	 * values or values above 1.
	 */
	private float mPaddingRatioTop = DEFAULT_PADDING;
	private float mPaddingRatioBottom = DEFAULT_PADDING;
	private float mPaddingRatioRight = DEFAULT_PADDING;
	private float mPaddingRatioLeft = DEFAULT_PADDING;

	/**
	 * Stored as a boxed Long, and setRecognitionTimeout accepts a Long, so passing null makes
	 * getRecognitionTimeout return null instead of the default of 5000.
	 */
	private Long mRecognitionTimeout = 5000L;
	private MathWidgetApi.RecognitionBeautification mBeautificationOption =
			MathWidgetApi.RecognitionBeautification.BeautifyFontifyAndSolve;

	/**
	 * Boxed, but the only setter takes an int, so this field can never become null.
	 */
	private Integer mDecimalsCount = 3;
	private String mDecimalsSeparator = ".";
	private AngleUnit mAngleUnit = AngleUnit.AngleRadian;
	private RoundingMode mRoundingMode = RoundingMode.Truncation;

	public Integer getDecimalsCount() {
		return mDecimalsCount;
	}

	public String getDecimalsSeparator() {
		return mDecimalsSeparator;
	}

	public void setDecimalsCount(int decimalsCount) {
		mDecimalsCount = decimalsCount;
	}

	public void setDecimalsSeparator(String decimalsSeparator) {
		mDecimalsSeparator = decimalsSeparator;
	}

	public MathWidgetApi.RecognitionBeautification getBeautificationOption() {
		return mBeautificationOption;
	}

	public void setBeautificationOption(MathWidgetApi.RecognitionBeautification beautificationOption) {
		this.mBeautificationOption = beautificationOption;
	}

	public Integer getInkColor() {
		return mInkColor;
	}

	public void setInkColor(int color) {
		mInkColor = color;
	}


	public Integer getInkThickness() {
		return mInkThickness;
	}

	public void setInkThickness(int thickness) {
		mInkThickness = thickness;
	}


	public Integer getTextColor() {
		return mTextColor;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public Integer getTransientTextColor() {
		return mTransientTextColor;
	}

	public void setTransientTextColor(int color) {
		mTransientTextColor = color;
	}


	public Typeface getTypeface() {
		return mTypeface;
	}

	public String getTypefaceName() {
		return mTypefaceName;
	}

	/**
	 * Set the typeface used for the display text.
	 *
	 * @param typeface     the new {@link Typeface} used for text display
	 * @param typefaceName the name of the {@link Typeface}
	 */
	public void setTypeface(Typeface typeface, String typefaceName) {
		// The object and its name are replaced together; passing a null typeface returns the font
		// to the unset state while the given name is still stored.
		mTypeface = typeface;
		mTypefaceName = typefaceName;
	}

	public Typeface getItalicTypeface() {
		return mItalicTypeface;
	}

	public String getItalicTypefaceName() {
		return mItalicTypefaceName;
	}

	/**
	 * Set the typeface used for the italic display text.
	 *
	 * @param typeface     the new {@link Typeface} italic used for text display
	 * @param typefaceName the name of the italic {@link Typeface}
	 */
	public void setItalicTypeface(Typeface typeface, String typefaceName) {
		// Works like setTypeface, but for the italic pair.
		mItalicTypeface = typeface;
		mItalicTypefaceName = typefaceName;
	}


	public float getPaddingRatioTop() {
		return mPaddingRatioTop;
	}

	public void setPaddingRatioTop(float ratio) {
		mPaddingRatioTop = ratio;
	}


	public float getPaddingRatioBottom() {
		return mPaddingRatioBottom;
	}

	public void setPaddingRatioBottom(float ratio) {
		mPaddingRatioBottom = ratio;
	}

	public float getPaddingRatioRight() {
		return mPaddingRatioRight;
	}

	public void setPaddingRatioRight(float ratio) {
		mPaddingRatioRight = ratio;
	}


	public float getPaddingRatioLeft() {
		return mPaddingRatioLeft;
	}

	public void setPaddingRatioLeft(float ratio) {
		mPaddingRatioLeft = ratio;
	}

	public AngleUnit getAngleUnit() {
		return mAngleUnit;
	}

	public void setAngleUnit(AngleUnit angleUnit) {
		this.mAngleUnit = angleUnit;
	}

	public RoundingMode getRoundingMode() {
		return mRoundingMode;
	}

	public void setRoundingMode(RoundingMode roundingMode) {
		this.mRoundingMode = roundingMode;
	}

	public Long getRecognitionTimeout() {
		return mRecognitionTimeout;
	}

	public void setRecognitionTimeout(Long timeout) {
		this.mRecognitionTimeout = timeout;
	}
}
