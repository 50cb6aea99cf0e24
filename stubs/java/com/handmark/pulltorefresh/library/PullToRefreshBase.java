// Stand-in for handmark PullToRefresh's PullToRefreshBase: a vertical LinearLayout holding the
// refreshable view. A drag of at least PULL_THRESHOLD px down while the view is at its top, or up
// while it is at its bottom (Mode.BOTH only), fires the OnRefreshListener on release. The end that
// is refreshing is kept until onRefreshComplete(). No header or footer is drawn; the labels are
// only stored.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Measures a pull as raw finger travel in pixels against the fixed PULL_THRESHOLD, whereas the
 * library refreshes on release only once the header has been pulled out past its own height.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The library's Mode also has PULL_FROM_END and MANUAL_REFRESH_ONLY; here a pull from the end
	 * works only under BOTH.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	static final int PULL_THRESHOLD = 60;

	private static final int END_NONE = 0;
	private static final int END_HEADER = 1;
	private static final int END_FOOTER = 2;

	private final T refreshableView;
	private final int touchSlop;
	private final LoadingLabels loadingLabels = new LoadingLabels();
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private int refreshingEnd = END_NONE;
	private boolean tracking;
	private float touchDownY;
	private int dragEnd = END_NONE;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return loadingLabels;
	}

	public final boolean isShownHeader() {
		return refreshingEnd == END_HEADER;
	}

	public final boolean isShownFooter() {
		return refreshingEnd == END_FOOTER;
	}

	public final void onRefreshComplete() {
		refreshingEnd = END_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return trackTouch(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return trackTouch(event) || tracking;
	}

	/** Returns true once the gesture is a pull, so the pull's events come to this view. */
	private boolean trackTouch(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshingEnd != END_NONE) {
			tracking = false;
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			tracking = true;
			touchDownY = event.getY();
			dragEnd = END_NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (tracking && dragEnd == END_NONE) {
				dragEnd = pullEnd(event.getY() - touchDownY);
			}
			return dragEnd != END_NONE;
		case MotionEvent.ACTION_UP:
			if (!tracking) {
				return false;
			}
			tracking = false;
			float dy = event.getY() - touchDownY;
			int end = dragEnd != END_NONE ? dragEnd : pullEnd(dy);
			dragEnd = END_NONE;
			if (end != END_NONE && Math.abs(dy) >= PULL_THRESHOLD) {
				refreshingEnd = end;
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(this);
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			dragEnd = END_NONE;
			return false;
		default:
			return dragEnd != END_NONE;
		}
	}

	private int pullEnd(float dy) {
		if (dy > touchSlop && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)
				&& isReadyForPullStart()) {
			return END_HEADER;
		}
		if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
			return END_FOOTER;
		}
		return END_NONE;
	}

	private static class LoadingLabels implements ILoadingLayout {
		CharSequence lastUpdatedLabel;
		CharSequence pullLabel;
		CharSequence refreshingLabel;
		CharSequence releaseLabel;

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			this.pullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			this.refreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			this.releaseLabel = releaseLabel;
		}
	}
}
