/*
 * 替身（stand-in）：zrc 下拉刷新库的 SimpleFooter。ZrcListView 加载更多时画在列表底下的脚：
 * 居中一个圆环，颜色可设。
 */
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SimpleFooter extends View {
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public SimpleFooter(Context context) {
		this(context, null);
	}

	public SimpleFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * mDensity);
		mCirclePaint.setColor(Color.GRAY);
	}

	public void setCircleColor(int color) {
		mCirclePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (40 * mDensity), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 10 * mDensity, mCirclePaint);
	}
}
