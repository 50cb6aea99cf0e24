// Stand-in for the contrarywind WheelView library's WheelView: draws the current item in the
// middle with its neighbours above and below in a dimmer colour. A vertical drag of one item
// height moves the current item by one (dragging up shows the next item), wrapping round when
// cyclic. On release, a move of at least half an item counts as one more, and onItemSelected
// reports the new index if it changed during the gesture. setCurrentItem does not report.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

	private static final int CENTER_COLOR = 0xFF2A2A2A;
	private static final int OUTER_COLOR = 0xFFA8A8A8;
	private static final int DIVIDER_COLOR = 0xFFD5D5D5;

	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint();
	private WheelAdapter<?> adapter;
	private OnItemSelectedListener onItemSelectedListener;
	private boolean cyclic = true;
	private int currentItem;
	private int visibleCount = 7;
	private int gravity = Gravity.CENTER;
	private int itemHeight;
	private float dragOffset;
	private float lastY;
	private int itemAtDown;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		centerPaint.setColor(CENTER_COLOR);
		outerPaint.setColor(OUTER_COLOR);
		dividerPaint.setColor(DIVIDER_COLOR);
		setTextSize(20);
	}

	public final void setAdapter(WheelAdapter<?> adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public final void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
		dragOffset = 0;
		invalidate();
	}

	public final int getCurrentItem() {
		int count = getCount();
		if (adapter == null || count == 0) {
			return currentItem;
		}
		return Math.max(0, Math.min(currentItem, count - 1));
	}

	public final void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public final void setTextSize(float size) {
		if (size > 0) {
			float px = size * getResources().getDisplayMetrics().density;
			centerPaint.setTextSize(px);
			outerPaint.setTextSize(px);
			itemHeight = Math.max(1, Math.round(px * 1.6f));
			requestLayout();
			invalidate();
		}
	}

	public void setDividerWidth(int dividerWidth) {
		dividerPaint.setStrokeWidth(dividerWidth);
		invalidate();
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
		invalidate();
	}

	/** An even count is raised to the next odd one, so one item sits in the middle. */
	public void setItemsVisibleCount(int visibleCount) {
		this.visibleCount = visibleCount % 2 == 0 ? visibleCount + 1 : visibleCount;
		requestLayout();
		invalidate();
	}

	/** The text drawn for the item at index; the centre row's may carry more (a label). */
	protected String itemText(int index, boolean centre) {
		return String.valueOf(adapter.getItem(index));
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
		int index = getCurrentItem() + offset;
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float widest = 0;
		for (int i = 0; i < getCount(); i++) {
			widest = Math.max(widest, centerPaint.measureText(itemText(i, true)));
		}
		int width = (int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleCount + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float half = itemHeight / 2f;
		if (dividerPaint.getStrokeWidth() > 0) {
			canvas.drawLine(0, centerY - half, getWidth(), centerY - half, dividerPaint);
			canvas.drawLine(0, centerY + half, getWidth(), centerY + half, dividerPaint);
		}
		int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		Paint.Align align;
		float x;
		if (horizontal == Gravity.LEFT) {
			align = Paint.Align.LEFT;
			x = getPaddingLeft();
		} else if (horizontal == Gravity.RIGHT) {
			align = Paint.Align.RIGHT;
			x = getWidth() - getPaddingRight();
		} else {
			align = Paint.Align.CENTER;
			x = getWidth() / 2f;
		}
		int rows = visibleCount / 2 + 1;
		for (int offset = -rows; offset <= rows; offset++) {
			int index = indexAt(offset);
			if (index < 0) {
				continue;
			}
			Paint paint = offset == 0 ? centerPaint : outerPaint;
			paint.setTextAlign(align);
			float rowCenter = centerY + offset * itemHeight + dragOffset;
			float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(itemText(index, offset == 0), x, baseline, paint);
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
			itemAtDown = getCurrentItem();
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
			if (getCurrentItem() != itemAtDown && onItemSelectedListener != null) {
				onItemSelectedListener.onItemSelected(getCurrentItem());
			}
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
