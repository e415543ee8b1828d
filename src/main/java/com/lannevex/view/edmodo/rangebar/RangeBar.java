/*
 * Draws a horizontal scoring bar with TICK_COUNT evenly spaced ticks and a round thumb that always
 * sits on one tick. Drawing and touch handling both place ticks through tickX, so what is drawn
 * matches what a touch selects. A touch snaps the thumb to the nearest tick, and the listener
 * hears only about changes made by touch. setThumbIndices moves the thumb silently.
 */
package com.lannevex.view.edmodo.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 评分条：一根带刻度的横条和一个滑块，滑块停在刻度上。刻度0到TICK_COUNT-1，每格分值为tickStep，
 * 最右一格为100分。
 */
public class RangeBar extends View {

	private static final int TICK_COUNT = 6;
	private static final float DEFAULT_HEIGHT_DP = 32;

	/**
	 * Integer division: 100 / 5 gives 20, so tick indices 0..5 stand for scores 0, 20, ..., 100.
	 */
	private final int tickStep = 100 / (TICK_COUNT - 1);
	private int thumbIndex = 0;
	private final float density;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeBarChangeListener listener;

	public interface OnRangeBarChangeListener {
		void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex);
	}

	public RangeBar(Context context) {
		this(context, null);
	}

	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		barPaint.setColor(Color.LTGRAY);
		barPaint.setStrokeWidth(2 * density);
		thumbPaint.setColor(Color.rgb(0xE8, 0x38, 0x6B));
	}

	public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Moves the thumb without telling the listener; only a drag does that.
	 */
	public void setThumbIndices(int index) {
		// Out-of-range indices are clamped rather than rejected, e.g. 9 becomes 5 and -1 becomes
		// 0.
		thumbIndex = Math.max(0, Math.min(TICK_COUNT - 1, index));
		invalidate();
	}

	public int getTickStep() {
		return tickStep;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The default height is 32dp. An EXACTLY spec replaces it, and an AT_MOST spec can only
		// shrink it. Width always takes the spec's size.
		int height = (int) (DEFAULT_HEIGHT_DP * density);
		MeasureSpecMode heightMode = MeasureSpecMode.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpecMode.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (heightMode == MeasureSpecMode.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	private float radius() {
		// The thumb radius scales with the view height, so the whole bar grows or shrinks with the
		// measured height.
		return getHeight() / 3f;
	}

	private float tickX(int index) {
		float left = getPaddingLeft() + radius();
		float right = getWidth() - getPaddingRight() - radius();
		// The first and last ticks are inset by one radius so the thumb is never clipped at the
		// ends. Example: width 600, no padding, height 30 gives radius 10, ends 10 and 590, and
		// tick 2 at 10 + 580 * 2 / 5 = 242.
		return left + (right - left) * index / (TICK_COUNT - 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		canvas.drawLine(tickX(0), y, tickX(TICK_COUNT - 1), y, barPaint);
		for (int i = 0; i < TICK_COUNT; i++) {
			canvas.drawLine(tickX(i), y - radius() / 2, tickX(i), y + radius() / 2, barPaint);
		}
		canvas.drawCircle(tickX(thumbIndex), y, radius(), thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// A disabled bar returns false, so it neither consumes the touch nor moves the thumb.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// This stops a scrolling parent from taking over a horizontal drag. There is no break,
			// so the down event also falls through and snaps the thumb like a move or up.
			getParent().requestDisallowInterceptTouchEvent(true);
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// 滑块跳到离手指最近的刻度
			float tickWidth = (tickX(TICK_COUNT - 1) - tickX(0)) / (TICK_COUNT - 1);
			// Rounding picks the nearest tick. With ticks 116 apart from x = 10, a touch at x =
			// 200 gives 190 / 116 ≈ 1.64, which rounds to tick 2.
			int index = Math.round((event.getX() - tickX(0)) / tickWidth);
			index = Math.max(0, Math.min(TICK_COUNT - 1, index));
			// The listener fires only when the index actually changes, so a drag within one tick's
			// range raises no repeated events.
			if (index != thumbIndex) {
				thumbIndex = index;
				invalidate();
				if (listener != null) {
					listener.onIndexChangeListener(this, thumbIndex);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
