/*
 * A FrameLayout that shows one group of adapter views at a time, each placed at a random spot
 * inside its own cell of an X-by-Y grid. setGroup creates the children and records each one's cell
 * and random offset, and onLayout turns these into positions within the inner padding. Every touch
 * feeds a fling detector and a pinch detector; a fling or a large enough pinch asks the adapter
 * for the next group. dispatchTouchEvent then cancels the children's touch and switches to that
 * group. setGroup uses the grid size in effect when it runs.
 */
package com.ralmefen.newsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 热词“星空图”：一组词随机散布在 setRegularity(x, y) 的格子里，滑动或缩放换下一组
 */
public class StellarMap extends FrameLayout
{
	private Adapter mAdapter;
	private int mGroup = 0;// 当前显示的组

	private int mRegularityX = 1;// 横向格子数
	private int mRegularityY = 1;// 纵向格子数
	private int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;// 内边距

	/**
	 * Entry i belongs to child i; onLayout falls back to cell 0 and a centered offset if the lists
	 * are shorter.
	 */
	private List<Integer> mCells = new ArrayList<Integer>();// 每个子View占的格子
	private List<float[]> mOffsets = new ArrayList<float[]>();// 格子内的随机偏移(0~1)
	private Random mRandom = new Random();

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private float mScaleFactor = 1f;
	/**
	 * -1 means no switch is pending; the gesture callbacks set it and dispatchTouchEvent consumes
	 * it.
	 */
	private int mNextGroup = -1;// 手势结束后要切换到的组

	public interface Adapter
	{
		/** 组的个数 */
		int getGroupCount();

		/** 某组有几个词 */
		int getCount(int group);

		/** 某组某个位置的View */
		View getView(int group, int position, View convertView);

		/** 缩放时的下一组 */
		int getNextGroupOnZoom(int group, boolean isZoomIn);

		/** 滑动时的下一组，degrees 为滑动方向的角度 */
		int getNextGroupOnPan(int group, float degrees);
	}

	public StellarMap(Context context)
	{
		super(context);
		init(context);
	}

	public StellarMap(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public StellarMap(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				// Returning true from onDown lets the detector go on to report the fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				// Flings during a pinch are ignored, so one gesture does not switch groups twice.
				if (mAdapter == null || mScaleDetector.isInProgress())
					return false;
				// atan2(vy, vx) in degrees, from -180 to 180: 0 is rightward and 90 is downward,
				// since screen y grows downward.
				float degrees = (float) Math.toDegrees(Math.atan2(velocityY, velocityX));
				mNextGroup = mAdapter.getNextGroupOnPan(mGroup, degrees);
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector)
			{
				// Reset for each pinch; onScale multiplies the per-event factors into a running
				// total.
				mScaleFactor = 1f;
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				mScaleFactor *= detector.getScaleFactor();
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector)
			{
				// The total must change by more than 20%; for example, 1.25 zooms in, 0.75 zooms
				// out and 1.1 does nothing.
				if (mAdapter != null && Math.abs(mScaleFactor - 1f) > 0.2f)
				{
					mNextGroup = mAdapter.getNextGroupOnZoom(mGroup, mScaleFactor > 1f);
				}
			}
		});
	}

	public void setAdapter(Adapter adapter)
	{
		this.mAdapter = adapter;
	}

	/**
	 * 设置格子：横向x个，纵向y个
	 */
	public void setRegularity(int x, int y)
	{
		// Clamped to at least 1, so the division and modulo in onLayout never get zero.
		mRegularityX = Math.max(x, 1);
		mRegularityY = Math.max(y, 1);
		requestLayout();
	}

	/**
	 * 词散布的区域相对本View的内边距
	 */
	public void setInnerPadding(int left, int top, int right, int bottom)
	{
		mPaddingLeft = left;
		mPaddingTop = top;
		mPaddingRight = right;
		mPaddingBottom = bottom;
		requestLayout();
	}

	/**
	 * 显示某一组：移除旧的词，把这一组的词随机放进格子
	 */
	public void setGroup(int group, boolean animate)
	{
		if (mAdapter == null)
			return;
		int groupCount = mAdapter.getGroupCount();
		if (groupCount <= 0)
			return;
		// An out-of-range group falls back to group 0.
		if (group < 0 || group >= groupCount)
			group = 0;
		mGroup = group;
		removeAllViews();
		mCells.clear();
		mOffsets.clear();

		// 打乱格子，每个词一个格子
		List<Integer> cells = new ArrayList<Integer>();
		// Cells 0 to X*Y-1 are shuffled, so each view gets a distinct random cell.
		for (int i = 0; i < mRegularityX * mRegularityY; i++)
		{
			cells.add(i);
		}
		Collections.shuffle(cells, mRandom);

		// Views beyond the number of cells are not shown; for example, a 3x4 grid shows at most
		// 12.
		int count = Math.min(mAdapter.getCount(group), cells.size());
		for (int i = 0; i < count; i++)
		{
			// convertView is always null, so the adapter creates a fresh view on every switch.
			View view = mAdapter.getView(group, i, null);
			// A null view is skipped and its cell left empty, so mCells and mOffsets stay aligned
			// with the children.
			if (view == null)
				continue;
			mCells.add(cells.get(i));
			mOffsets.add(new float[] { mRandom.nextFloat(), mRandom.nextFloat() });
			addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			if (animate)
			{
				// Fades in and grows from the view's center over 500 ms.
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(0f, 1f));
				set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
				set.setDuration(500);
				view.startAnimation(set);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int areaLeft = mPaddingLeft;
		int areaTop = mPaddingTop;
		int areaRight = (r - l) - mPaddingRight;
		int areaBottom = (b - t) - mPaddingBottom;
		// Example: a 600px-wide area with X=3 gives cellWidth 200.
		float cellWidth = (areaRight - areaLeft) / (float) mRegularityX;
		float cellHeight = (areaBottom - areaTop) / (float) mRegularityY;

		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int cell = i < mCells.size() ? mCells.get(i) : 0;
			float[] offset = i < mOffsets.size() ? mOffsets.get(i) : new float[] { 0.5f, 0.5f };
			int column = cell % mRegularityX;
			int row = cell / mRegularityX;
			// 格子中心附近随机一点
			float cx = areaLeft + cellWidth * (column + 0.25f + offset[0] * 0.5f);
			float cy = areaTop + cellHeight * (row + 0.25f + offset[1] * 0.5f);
			int left = (int) (cx - w / 2f);
			int top = (int) (cy - h / 2f);
			// 不超出内边距区域
			left = Math.max(areaLeft, Math.min(left, areaRight - w));
			top = Math.max(areaTop, Math.min(top, areaBottom - h));
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Both detectors see every event, including ones that children go on to consume.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		if (mNextGroup != -1)
		{
			// 手势换组：先取消子View的点击，再换下一组
			int next = mNextGroup;
			mNextGroup = -1;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			// obtain made a copy, so it is recycled here once dispatched.
			cancel.recycle();
			setGroup(next, true);
			return true;
		}
		super.dispatchTouchEvent(ev);
		// Always true, so this view keeps receiving the whole gesture even when no child handles
		// it.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// 空白处也要收到后续事件
		return true;
	}
}
