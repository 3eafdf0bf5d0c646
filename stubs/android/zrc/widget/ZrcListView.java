/*
 * 替身（stand-in）：zrc 下拉刷新库的 ZrcListView。一个 ListView：
 * refresh() 在顶上露出头（SimpleHeader）并调刷新的 OnStartListener，setRefreshSuccess/Fail 收起；
 * startLoadMore() 之后，最后一行出现时调一次加载更多的监听（底下露出 SimpleFooter），
 * 直到 setLoadMoreSuccess()；stopLoadMore() 不再加载。头和脚画在列表的内边距里，
 * 不是 ListView 的 header/footer，所以行的位置和 getHeaderViewsCount() 不受影响。
 * 滚动时新出现的行放入场动画。没有下拉手势。
 */
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public class ZrcListView extends ListView {
	public interface OnStartListener {
		void onStart();
	}

	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	private SimpleHeader mHeader;
	private SimpleFooter mFooter;
	private OnStartListener mOnRefreshStart, mOnLoadMoreStart;
	private boolean mRefreshing, mLoadMoreArmed, mLoadingMore;
	private int mFirstTopOffset;
	private int mTopInAnim, mBottomInAnim;
	private int mBasePaddingTop, mBasePaddingBottom;
	private boolean mScrolling;
	private int mLastFirst = -1, mLastLast = -1;

	private final Runnable mCheckLoadMore = new Runnable() {
		@Override
		public void run() {
			if (mLoadMoreArmed && !mLoadingMore && !mRefreshing && lastRowVisible() && mOnLoadMoreStart != null) {
				mLoadingMore = true;
				updatePadding();
				mOnLoadMoreStart.onStart();
			}
		}
	};

	public ZrcListView(Context context) {
		this(context, null);
	}

	public ZrcListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public ZrcListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBasePaddingTop = getPaddingTop();
		mBasePaddingBottom = getPaddingBottom();
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrolling = scrollState != SCROLL_STATE_IDLE;
			}

			@Override
			public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
				int last = first + visibleCount - 1;
				if (mScrolling && visibleCount > 0) animateNewRows(first, last);
				mLastFirst = first;
				mLastLast = last;
				if (mLoadMoreArmed && !mLoadingMore) {
					removeCallbacks(mCheckLoadMore);
					post(mCheckLoadMore);
				}
			}
		});
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		mOnRefreshStart = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		mOnLoadMoreStart = listener;
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(ZrcListView.this, view, position, id);
			}
		});
	}

	public void setHeadable(SimpleHeader header) {
		mHeader = header;
		updatePadding();
	}

	public void setFootable(SimpleFooter footer) {
		mFooter = footer;
		updatePadding();
	}

	/** 只记下，此替身不留这段空白 */
	public void setFirstTopOffset(int offset) {
		mFirstTopOffset = offset;
	}

	public void setItemAnimForTopIn(int animRes) {
		mTopInAnim = animRes;
	}

	public void setItemAnimForBottomIn(int animRes) {
		mBottomInAnim = animRes;
	}

	public void refresh() {
		if (mRefreshing) return;
		mRefreshing = true;
		if (mHeader != null) mHeader.setMessage("正在刷新…");
		updatePadding();
		setSelection(0);
		if (mOnRefreshStart != null) mOnRefreshStart.onStart();
	}

	public void setRefreshSuccess(String message) {
		endRefresh(message);
	}

	public void setRefreshFail(String message) {
		endRefresh(message);
	}

	private void endRefresh(String message) {
		if (mHeader != null) mHeader.setMessage(message);
		mRefreshing = false;
		updatePadding();
	}

	public void startLoadMore() {
		mLoadMoreArmed = true;
		post(mCheckLoadMore);
	}

	public void setLoadMoreSuccess() {
		mLoadingMore = false;
		updatePadding();
	}

	public void stopLoadMore() {
		mLoadMoreArmed = false;
		mLoadingMore = false;
		removeCallbacks(mCheckLoadMore);
		updatePadding();
	}

	private boolean lastRowVisible() {
		int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		return rows > 0 && getChildCount() > 0 && getLastVisiblePosition() >= getCount() - 1;
	}

	private void animateNewRows(int first, int last) {
		if (mLastFirst < 0) return;
		if (mTopInAnim != 0) {
			for (int p = first; p < Math.min(mLastFirst, last + 1); p++) animateRow(p - first, mTopInAnim);
		}
		if (mBottomInAnim != 0) {
			for (int p = Math.max(mLastLast + 1, first); p <= last; p++) animateRow(p - first, mBottomInAnim);
		}
	}

	private void animateRow(int index, int animRes) {
		View row = getChildAt(index);
		if (row != null) row.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
	}

	private static int measure(View v, int width) {
		v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		return v.getMeasuredHeight();
	}

	/** 头和脚占的地方用内边距让出来 */
	private void updatePadding() {
		int top = mBasePaddingTop + (mRefreshing && mHeader != null ? measure(mHeader, getWidth()) : 0);
		int bottom = mBasePaddingBottom + (mLoadingMore && mFooter != null ? measure(mFooter, getWidth()) : 0);
		super.setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mRefreshing && mHeader != null) {
			measure(mHeader, getWidth());
			canvas.save();
			canvas.translate(0, mBasePaddingTop);
			mHeader.draw(canvas);
			canvas.restore();
		}
		if (mLoadingMore && mFooter != null) {
			int h = measure(mFooter, getWidth());
			canvas.save();
			canvas.translate(0, getHeight() - mBasePaddingBottom - h);
			mFooter.draw(canvas);
			canvas.restore();
		}
	}
}
