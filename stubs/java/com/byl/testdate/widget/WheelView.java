// Stand-in for com.byl.testdate.widget's WheelView: five rows, the current item in the middle with
// the label after it and its neighbours above and below in a dimmer colour. A vertical drag of one
// item height moves the current item by one (dragging up shows the next item), wrapping round when
// cyclic; on release a move of at least half an item counts as one more. getCurrentItem gives the
// chosen index.
package com.byl.testdate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int CENTER_COLOR = 0xFF111111;
	private static final int OUTER_COLOR = 0xFF9A9A9A;

	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private NumericWheelAdapter adapter;
	private String label;
	private boolean cyclic;
	private int currentItem;
	private float dragOffset;
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = 20 * getResources().getDisplayMetrics().density;
		centerPaint.setTextSize(textSize);
		centerPaint.setColor(CENTER_COLOR);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		outerPaint.setTextSize(textSize);
		outerPaint.setColor(OUTER_COLOR);
		outerPaint.setTextAlign(Paint.Align.CENTER);
		itemHeight = Math.max(1, Math.round(textSize * 1.8f));
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/**
	 * Without an adapter or with an empty one this does nothing. An index outside the items wraps
	 * round when cyclic and is ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		currentItem = index;
		dragOffset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** The adapter index shown at offset rows from the current item, or -1 for none. */
	private int indexAt(int offset) {
		int count = getCount();
		if (count == 0) {
			return -1;
		}
		int index = currentItem + offset;
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float widest = 0;
		for (int i = 0; i < getCount(); i++) {
			widest = Math.max(widest, centerPaint.measureText(adapter.getItem(i)));
		}
		if (label != null) {
			widest += centerPaint.measureText(label) * 2;
		}
		int width = (int) Math.ceil(widest) + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		int rows = VISIBLE_ITEMS / 2 + 1;
		for (int offset = -rows; offset <= rows; offset++) {
			int index = indexAt(offset);
			if (index < 0) {
				continue;
			}
			Paint paint = offset == 0 ? centerPaint : outerPaint;
			String text = adapter.getItem(index);
			float baseline = centerY + offset * itemHeight + dragOffset
					- (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(text, centerX, baseline, paint);
			if (offset == 0 && label != null) {
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(label, centerX + paint.measureText(text) / 2f + 4, baseline, paint);
				paint.setTextAlign(Paint.Align.CENTER);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			lastY = event.getY();
			dragOffset = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			dragBy(event.getY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragBy(event.getY());
			if (dragOffset >= itemHeight / 2f) {
				step(-1);
			} else if (dragOffset <= -itemHeight / 2f) {
				step(1);
			}
			dragOffset = 0;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	private void dragBy(float y) {
		dragOffset += y - lastY;
		lastY = y;
		while (dragOffset >= itemHeight) {
			if (!step(-1)) {
				break;
			}
			dragOffset -= itemHeight;
		}
		while (dragOffset <= -itemHeight) {
			if (!step(1)) {
				break;
			}
			dragOffset += itemHeight;
		}
		// Past the first or last item of a non-cyclic wheel the items do not move further.
		if ((dragOffset > 0 && indexAt(-1) < 0) || (dragOffset < 0 && indexAt(1) < 0)) {
			dragOffset = 0;
		}
		invalidate();
	}

	/** Moves the current item by delta rows; false at the end of a non-cyclic wheel. */
	private boolean step(int delta) {
		int index = indexAt(delta);
		if (index < 0) {
			return false;
		}
		currentItem = index;
		return true;
	}
}
