/*
 * Handles touches in dispatchTouchEvent before XListView sees them. A mostly horizontal drag on a
 * row that has a delete view scrolls that row's content left by up to the delete view's width, and
 * on release the row snaps open or shut. While a row is open, any touch outside its delete button
 * only closes that row and is consumed until the gesture ends.
 */
package com.selvorix.hzh.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.selvorix.scc.R;

/**
 * XListView whose rows slide left to show their delete button (R.id.delete, laid out past the
 * row's right edge).
 */
public class XSwipeListView extends XListView {
    /**
     * openRow is the row left slid open; touchRow is the swipeable row under the current down
     * event, or null.
     */
    private View openRow, touchRow;
    private float downX, downY;
    /**
     * swallow marks a gesture that closed an open row, so its remaining events do not reach the
     * list.
     */
    private boolean swiping, swallow;
    private int touchSlop;

    public XSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** false while a row is slid open */
    public boolean canClick() {
        return openRow == null;
    }

    public void turnToNormal() {
        if (openRow != null) {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }

    private View rowAt(float x, float y) {
        int p = pointToPosition((int) x, (int) y);
        // Header positions, footer positions and rows without a delete view give null, so they
        // cannot be swiped.
        if (p == INVALID_POSITION || p < getHeaderViewsCount() || p >= getCount() - getFooterViewsCount()) {
            return null;
        }
        // Adapter positions map to child indexes by subtracting the first visible position.
        View row = getChildAt(p - getFirstVisiblePosition());
        return row != null && row.findViewById(R.id.delete) != null ? row : null;
    }

    private int deleteWidth(View row) {
        return row.findViewById(R.id.delete).getWidth();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                swiping = false;
                swallow = false;
                touchRow = null;
                if (openRow != null) {
                    View del = openRow.findViewById(R.id.delete);
                    Rect r = new Rect(0, 0, del.getWidth(), del.getHeight());
                    offsetDescendantRectToMyCoords(del, r);
                    if (!r.contains((int) x, (int) y)) {
                        // a touch anywhere but the open row's delete button only closes that row
                        turnToNormal();
                        swallow = true;
                        return true;
                    }
                } else {
                    touchRow = rowAt(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (swallow) {
                    return true;
                }
                // A swipe starts only past the touch slop and when horizontal travel exceeds
                // vertical travel.
                if (!swiping && touchRow != null && Math.abs(x - downX) > touchSlop
                        && Math.abs(x - downX) > Math.abs(y - downY)) {
                    swiping = true;
                    // A cancel sent to the list ends its own handling of this gesture, such as a
                    // pressed row or a pull.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    int w = deleteWidth(touchRow);
                    // The scroll follows the finger, clamped to 0..w; with w = 200, a 250px drag
                    // left gives 200 and a drag right gives 0.
                    touchRow.scrollTo((int) Math.max(0, Math.min(w, downX - x)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swallow) {
                    swallow = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    int w = deleteWidth(touchRow);
                    // Past half the width the row opens fully; with w = 200, 120 snaps to 200 and
                    // 80 snaps back to 0.
                    if (touchRow.getScrollX() > w / 2) {
                        touchRow.scrollTo(w, 0);
                        openRow = touchRow;
                    } else {
                        touchRow.scrollTo(0, 0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
