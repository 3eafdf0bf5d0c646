/*
 * 替身（stand-in）：zrc 下拉刷新库的 SimpleHeader。ZrcListView 刷新时画在列表顶上的头：
 * 一个圆环加一行字，颜色可设。
 */
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SimpleHeader extends View {
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private String mMessage = "";

	public SimpleHeader(Context context) {
		this(context, null);
	}

	public SimpleHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * mDensity);
		mCirclePaint.setColor(Color.GRAY);
		mTextPaint.setColor(Color.GRAY);
		mTextPaint.setTextSize(14 * mDensity);
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
		invalidate();
	}

	public void setCircleColor(int color) {
		mCirclePaint.setColor(color);
		invalidate();
	}

	/** ZrcListView 设的提示文字 */
	void setMessage(String message) {
		mMessage = message == null ? "" : message;
		invalidate();
	}

	String getMessage() {
		return mMessage;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (50 * mDensity), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = 10 * mDensity, gap = 8 * mDensity;
		float textW = mTextPaint.measureText(mMessage);
		float left = (getWidth() - (2 * r + gap + textW)) / 2;
		float cy = getHeight() / 2f;
		canvas.drawCircle(left + r, cy, r, mCirclePaint);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		canvas.drawText(mMessage, left + 2 * r + gap, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
	}
}
