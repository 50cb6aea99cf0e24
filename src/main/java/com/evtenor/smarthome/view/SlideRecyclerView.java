package com.evtenor.smarthome.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evtenor.smarthome.R;

/**
 * RecyclerView whose rows slide open to the left to show their R.id.tv_delete child. A row is a
 * horizontal layout whose content is as wide as the list, followed by the delete view, so
 * scrolling the row by the delete view's width reveals it. Dragging left opens the touched row,
 * dragging right closes it, and touching anywhere but the open row's delete view closes it.
 */
public class SlideRecyclerView extends RecyclerView {
    private int mTouchSlop;
    /** Row under the current gesture, and the width of its delete view (0: the row can't slide). */
    private View mTouchedItem;
    private int mMenuWidth;
    /** Row whose delete view is showing, if any. */
    private View mOpenItem;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mSliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(e);
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && startsSlide(e)) {
            // Takes the gesture from a clickable row; onTouchEvent moves the row from here on.
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A row that is not clickable leaves the whole gesture to this view, without intercepting.
        if (!mSliding && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startsSlide(e);
        }
        if (!mSliding) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int x = mTouchedItem.getScrollX() + (int) (mLastX - e.getX());
                mTouchedItem.scrollTo(Math.max(0, Math.min(x, mMenuWidth)), 0);
                mLastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released past half the delete view's width it stays open, otherwise it closes.
                if (mTouchedItem.getScrollX() > mMenuWidth / 2) {
                    mTouchedItem.scrollTo(mMenuWidth, 0);
                    mOpenItem = mTouchedItem;
                } else {
                    mTouchedItem.scrollTo(0, 0);
                    mOpenItem = null;
                }
                mSliding = false;
                break;
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Rows are recycled while the list scrolls, so none is left open.
        if (state == SCROLL_STATE_DRAGGING) {
            closeMenu();
        }
    }

    /** Slides the open row, if any, back shut. */
    public void closeMenu() {
        if (mOpenItem != null) {
            mOpenItem.scrollTo(0, 0);
            mOpenItem = null;
        }
    }

    private void onDown(MotionEvent e) {
        mDownX = e.getX();
        mDownY = e.getY();
        mLastX = mDownX;
        mSliding = false;
        mTouchedItem = findChildViewUnder(e.getX(), e.getY());
        if (mOpenItem != null && (mOpenItem != mTouchedItem
                || e.getX() < mOpenItem.getRight() - mOpenItem.getScrollX())) {
            closeMenu();
        }
        View delete = mTouchedItem == null ? null : mTouchedItem.findViewById(R.id.tv_delete);
        mMenuWidth = delete == null ? 0 : delete.getWidth();
    }

    /** True once the gesture has become a horizontal drag on a row that can slide. */
    private boolean startsSlide(MotionEvent e) {
        float dx = e.getX() - mDownX;
        float dy = e.getY() - mDownY;
        if (mTouchedItem != null && mMenuWidth > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mSliding = true;
            mLastX = e.getX();
        }
        return mSliding;
    }
}
