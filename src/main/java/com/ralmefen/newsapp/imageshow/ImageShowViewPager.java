package com.ralmefen.newsapp.imageshow;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageShowViewPager extends ViewPager
{

	PointF last;

	public TouchImageView mCurrentView;

	public ImageShowViewPager(Context context)
	{
		super(context);

	}

	public ImageShowViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Gives the offset of the first pointer from where it went down, e.g. down at (100,50) and
	 * move to (60,52) gives {-40,2}. It returns null for down, pointer-down and other actions, and
	 * a move or up needs an earlier ACTION_DOWN to have set last.
	 */
	private float[] handleMotionEvent(MotionEvent ev)
	{
		float[] deltaXY = null;
		PointF curr = null;
		switch (ev.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				last = new PointF(ev.getX(0), ev.getY(0));
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				curr = new PointF(ev.getX(0), ev.getY(0));
				deltaXY = new float[]
				{ curr.x - last.x, curr.y - last.y };
		}
		return deltaXY;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean flag = false;

		// ACTION_UP always reaches the pager first, so it can end a drag and settle on a page even
		// when none of the branches below pass the event on.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
			super.onTouchEvent(ev);
		// mCurrentView must be set before the first touch arrives, because every branch below
		// reads it.
		float[] deltaXY = handleMotionEvent(ev);
		// Current View Can Scroll Around the Vertical axis
		if (mCurrentView.pagerCanScroll())
		{
			flag = super.onTouchEvent(ev);
		}
		// At the right edge and swiping left, or at the left edge and
		// swiping right: let the pager take the gesture.
		else if (deltaXY != null && mCurrentView.onRightSide && deltaXY[0] < 0f)
		{
			flag = super.onTouchEvent(ev);
		}
		else if (deltaXY != null && mCurrentView.onLeftSide && deltaXY[0] > 0f)
		{
			flag = super.onTouchEvent(ev);
		}
		else if (deltaXY == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
		{
			// A null delta means a down or another action with no movement yet; at either edge the
			// pager still gets it, so it sees the start of a gesture it may take over.
			flag = super.onTouchEvent(ev);
		}

		return flag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean flag = false;
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
			super.onInterceptTouchEvent(ev);
		float[] deltaXY = handleMotionEvent(ev);
		// Current View Can Scroll Around the Vertical axis
		if (mCurrentView.pagerCanScroll())
		{
			flag = super.onInterceptTouchEvent(ev);
		}
		// At the right edge and swiping left, or at the left edge and
		// swiping right: let the pager take the gesture.
		else if (deltaXY != null && mCurrentView.onRightSide && deltaXY[0] < 0f)
		{
			flag = super.onInterceptTouchEvent(ev);
		}
		else if (deltaXY != null && mCurrentView.onLeftSide && deltaXY[0] > 0f)
		{
			flag = super.onInterceptTouchEvent(ev);
		}
		else if (deltaXY == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
		{
			flag = super.onInterceptTouchEvent(ev);
		}

		return flag;
	}
}
