/*
 * Holds a baseline position and a midline shift as a mutable pair of floats that compare by value.
 * The setters change the hash, so an instance changed after being put in a hash-based collection
 * can no longer be found there.
 */
package com.evtatec.atk.math.widget.views.grid;

public class ReferenceLineInfos
{
	private float mBaseLine;
	private float mMidlineshift;
	
	public ReferenceLineInfos(float baseLine, float midlineShift)
	{
		mBaseLine = baseLine;
		mMidlineshift = midlineShift;
	}

	public float getBaseLine()
	{
		return mBaseLine;
	}

	public void setBaseLine(float baseLine)
	{
		this.mBaseLine = baseLine;
	}

	public float getMidlineshift()
	{
		return mMidlineshift;
	}

	public void setMidlineshift(float midlineshift)
	{
		this.mMidlineshift = midlineshift;
	}

	/**
	 * Compares with floatToIntBits, which makes NaN equal NaN and keeps 0.0 apart from -0.0,
	 * matching equals.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + Float.floatToIntBits(mBaseLine);
		result = prime * result + Float.floatToIntBits(mMidlineshift);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ReferenceLineInfos other = (ReferenceLineInfos) obj;
		if (Float.floatToIntBits(mBaseLine) != Float.floatToIntBits(other.mBaseLine))
			return false;
		if (Float.floatToIntBits(mMidlineshift) != Float.floatToIntBits(other.mMidlineshift))
			return false;
		return true;
	}
}
