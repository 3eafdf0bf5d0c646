/*
 * A horizontal progress bar drawn on one center line in three parts: a thick reached bar from the
 * left, the percentage text, and then a thin unreached bar to the right edge. setProgress clamps
 * to 0..mMax and redraws. onDraw measures the text first, because the reached length depends on
 * the text's width. Sizes come from fixed dp and sp values set in the constructor.
 */
package com.ralmefen.newsapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的进度条：已完成的条 + 百分比文字 + 未完成的条
 */
public class NumberProgressBar extends View
{
	/**
	 * The divisor in onDraw; nothing in this class changes it from 100.
	 */
	private int mMax = 100;
	private int mProgress = 0;

	private int mReachedBarColor = Color.rgb(66, 145, 241);// 已完成部分颜色
	private int mUnreachedBarColor = Color.rgb(204, 204, 204);// 未完成部分颜色
	private int mTextColor = Color.rgb(66, 145, 241);// 百分比文字颜色

	private float mReachedBarHeight;
	private float mUnreachedBarHeight;
	private float mTextSize;
	private float mTextOffset;// 文字和进度条之间的间距

	private Paint mReachedPaint;
	private Paint mUnreachedPaint;
	private Paint mTextPaint;

	public NumberProgressBar(Context context)
	{
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		// scaledDensity follows the user's font-size setting, so only the text size depends on it.
		float scaled = getResources().getDisplayMetrics().scaledDensity;
		mReachedBarHeight = 2.5f * density;
		mUnreachedBarHeight = 1f * density;
		mTextSize = 10 * scaled;
		mTextOffset = 3 * density;

		mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mReachedPaint.setColor(mReachedBarColor);
		mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mUnreachedPaint.setColor(mUnreachedBarColor);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(mTextColor);
		mTextPaint.setTextSize(mTextSize);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
		{
			// With no width limit, the bar asks for four times the width of the widest label
			// "100%", plus padding.
			width = (int) (mTextPaint.measureText("100%") * 4) + getPaddingLeft() + getPaddingRight();
		}
		int textHeight = (int) (mTextPaint.descent() - mTextPaint.ascent());
		// The height is the taller of the text and the thicker bar, plus vertical padding.
		int height = Math.max(textHeight, (int) Math.max(mReachedBarHeight, mUnreachedBarHeight))
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Integer division truncates, so 37 out of 100 shows "37%".
		String text = mProgress * 100 / mMax + "%";
		float textWidth = mTextPaint.measureText(text);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;

		// 已完成的条
		float available = right - left - textWidth - mTextOffset * 2;
		// The bar shares the width with the text and two gaps. Example: width 300, text 30 and gap
		// 6 leave 258, so progress 50 ends the reached bar at left + 129.
		float reachedEnd = left + Math.max(available, 0) * mProgress / mMax;
		if (mProgress > 0)
		{
			canvas.drawRect(left, centerY - mReachedBarHeight / 2, reachedEnd,
					centerY + mReachedBarHeight / 2, mReachedPaint);
		}

		// 百分比文字
		float textStart = mProgress > 0 ? reachedEnd + mTextOffset : left;
		// ascent is negative, so this shifts the baseline until the text's vertical middle sits on
		// centerY.
		float textBaseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		canvas.drawText(text, textStart, textBaseline, mTextPaint);

		// 未完成的条
		float unreachedStart = textStart + textWidth + mTextOffset;
		// Near 100% the text reaches the right edge, leaving no room for the unreached bar.
		if (unreachedStart < right)
		{
			canvas.drawRect(unreachedStart, centerY - mUnreachedBarHeight / 2, right,
					centerY + mUnreachedBarHeight / 2, mUnreachedPaint);
		}
	}

	public void setProgress(int progress)
	{
		// Out-of-range values are clamped to 0..mMax rather than rejected.
		if (progress < 0)
		{
			progress = 0;
		} else if (progress > mMax)
		{
			progress = mMax;
		}
		mProgress = progress;
		invalidate();
	}

	public int getProgress()
	{
		return mProgress;
	}

	public void setProgressTextColor(int color)
	{
		mTextColor = color;
		mTextPaint.setColor(color);
		invalidate();
	}
}
