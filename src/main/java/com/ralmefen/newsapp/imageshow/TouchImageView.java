/*
 * Image view that fits its drawable centered inside itself and lets the user pinch-zoom between 1x
 * and 3x of that fit, then drag the enlarged image with one finger. All geometry lives in one
 * Matrix. fitImage resets it, while the scale listener and the drag code post changes onto it.
 * fixTranslation then clamps it and applies it with setImageMatrix. After each change updateSides
 * recomputes the public edge flags, which pagerCanScroll and an enclosing pager use to choose
 * between panning and turning the page.
 */
package com.ralmefen.newsapp.imageshow;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可以双指缩放、放大后拖动的ImageView
 * onLeftSide/onRightSide/pagerCanScroll() 给 ImageShowViewPager 判断是否该翻页
 */
public class TouchImageView extends ImageView
{
	/** 图片左边缘贴着(或在)View左边缘，未放大时为true */
	public boolean onLeftSide = true;
	/** 图片右边缘贴着(或在)View右边缘，未放大时为true */
	public boolean onRightSide = true;

	private static final float MAX_SCALE = 3f;

	private Matrix mMatrix;
	private float mSaveScale = 1f;// 相对于适应屏幕的缩放倍数
	private PointF mLast = new PointF();
	private boolean mDragging = false;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchImageView(Context context)
	{
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		mMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				float factor = detector.getScaleFactor();
				float newScale = mSaveScale * factor;
				// 限制在 1 ~ MAX_SCALE 倍
				if (newScale > MAX_SCALE)
				{
					// The factor is clamped, not the scale. At mSaveScale 2.5 a pinch factor of
					// 1.5 would give 3.75, so the factor becomes 3 / 2.5 = 1.2 and the scale lands
					// exactly on 3.
					factor = MAX_SCALE / mSaveScale;
				} else if (newScale < 1f)
				{
					factor = 1f / mSaveScale;
				}
				mSaveScale *= factor;
				// Scaling about the gesture focus keeps the point under the fingers still;
				// mSaveScale and the matrix change by the same factor so they stay in step.
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
		// 单击交给点击事件(显示/隐藏工具栏)
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				performClick();
				return true;
			}
		});
		// Runs before layout, so width and height are 0 and only an identity matrix is installed;
		// onSizeChanged does the real fit.
		fitImage();
	}

	/**
	 * 能否让ViewPager翻页：没有放大时可以
	 */
	public boolean pagerCanScroll()
	{
		return mSaveScale <= 1f;
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		// 父类构造里也会调用，此时还没初始化
		if (mMatrix != null)
		{
			fitImage();
		}
	}

	@Override
	public void setImageResource(int resId)
	{
		super.setImageResource(resId);
		if (mMatrix != null)
		{
			fitImage();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * 图片居中、等比适应View大小，缩放倍数回到1
	 */
	private void fitImage()
	{
		mSaveScale = 1f;
		mMatrix.reset();
		Drawable d = getDrawable();
		int viewW = getWidth();
		int viewH = getHeight();
		if (d != null && viewW > 0 && viewH > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0)
		{
			float dw = d.getIntrinsicWidth();
			float dh = d.getIntrinsicHeight();
			// The smaller ratio keeps the whole image visible: a 1000x500 image in a 500x500 view
			// gets scale 0.5, becomes 500x250 and is shifted down 125px to center it.
			float scale = Math.min(viewW / dw, viewH / dh);
			mMatrix.setScale(scale, scale);
			mMatrix.postTranslate((viewW - dw * scale) / 2f, (viewH - dh * scale) / 2f);
		}
		setImageMatrix(mMatrix);
		updateSides();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Both detectors see the event before the drag code, so a pinch has already set
		// isInProgress when the move case checks it.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		PointF curr = new PointF(event.getX(), event.getY());
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			mLast.set(curr);
			mDragging = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger stops dragging so the pinch does not also pan; dragging resumes only
			// after a fresh ACTION_DOWN.
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 放大后单指拖动
			if (mDragging && !mScaleDetector.isInProgress() && event.getPointerCount() == 1
					&& mSaveScale > 1f)
			{
				mMatrix.postTranslate(curr.x - mLast.x, curr.y - mLast.y);
				fixTranslation();
			}
			// Updated even when not dragging, so the next drag step never jumps by the distance
			// moved during a pinch.
			mLast.set(curr);
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 拖动/缩放后修正位置：图片比View大时不能留出空白，比View小时居中
	 */
	private void fixTranslation()
	{
		// At or below fit scale the matrix is rebuilt from scratch, which also removes any offset
		// left by scaling about a focus point.
		if (mSaveScale <= 1f)
		{
			// 缩回原样
			fitImage();
			return;
		}
		RectF rect = getImageRect();
		if (rect != null)
		{
			float dx = fixDelta(rect.left, rect.right, getWidth());
			float dy = fixDelta(rect.top, rect.bottom, getHeight());
			mMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(mMatrix);
		updateSides();
	}

	/**
	 * Returns the shift for one axis. A 1500px image in a 1000px view with start -700 ends at 800,
	 * so it gets +200 to close the gap on the right; with start 100 it gets -100.
	 */
	private float fixDelta(float start, float end, int viewSize)
	{
		float size = end - start;
		if (size <= viewSize)
		{
			// Smaller than the view on this axis, so it is centered: size 600 in 1000 with start
			// 100 returns 100, which moves start to 200.
			return (viewSize - size) / 2f - start;
		}
		if (start > 0)
		{
			return -start;
		}
		if (end < viewSize)
		{
			return viewSize - end;
		}
		return 0;
	}

	private RectF getImageRect()
	{
		Drawable d = getDrawable();
		if (d == null)
		{
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		return rect;
	}

	/**
	 * 更新 onLeftSide/onRightSide
	 */
	private void updateSides()
	{
		RectF rect = getImageRect();
		if (mSaveScale <= 1f || rect == null)
		{
			onLeftSide = true;
			onRightSide = true;
			return;
		}
		// A 1px tolerance absorbs float error, so an edge that fixDelta pinned at 0 or at the view
		// width still counts as touching that side.
		onLeftSide = rect.left >= -1f;
		onRightSide = rect.right <= getWidth() + 1f;
	}
}
