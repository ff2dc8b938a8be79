// Stand-in for SmoothRefreshLayout: a layout around one content view; pulling the content down
// past a threshold shows the header and starts a refresh, refreshComplete() hides it.
package me.dkzwm.smoothrefreshlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SmoothRefreshLayout extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final float threshold;
    private View header;
    private View content;
    private OnRefreshListener listener;
    private int mode = 1;
    private boolean pinContent;
    private boolean refreshing;
    private float downY;
    private float offset;

    public interface OnRefreshListener {
        void onRefreshBegin(boolean isRefresh);

        void onRefreshComplete();
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 64 * getResources().getDisplayMetrics().density;
    }

    protected void setHeaderView(View header, int size) {
        this.header = header;
        header.setVisibility(INVISIBLE);
        addView(header, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    protected void setEnablePinContentView(boolean pin) {
        pinContent = pin;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (header != null) {
            bringChildToFront(header);
        }
        content = getChildAt(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    // Not at once: the refresh begins after half a second, the time a header takes to scroll in.
    public void autoRefresh(boolean atOnce) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                beginRefresh();
            }
        }, atOnce ? 0 : 500);
    }

    public void refreshComplete() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        // Jumps straight back to rest with no animation, where the library scrolls the header away
        // smoothly.
        move(0);
        if (listener != null) {
            listener.onRefreshComplete();
        }
    }

    private void beginRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        move(threshold);
        if (listener != null) {
            listener.onRefreshBegin(true);
        }
    }

    private void move(float y) {
        if (content != null && !pinContent) {
            content.setTranslationY(y);
        }
        if (header != null) {
            header.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
            header.setTranslationY(y - header.getLayoutParams().height);
        }
    }

    // Mode 1 is pull to refresh.
    private boolean canPull() {
        return mode == 1 && !refreshing && content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && canPull();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                offset = Math.max(0, (ev.getY() - downY) / 2);
                move(Math.min(offset, threshold * 1.5f));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= threshold) {
                    beginRefresh();
                } else if (!refreshing) {
                    move(0);
                }
                offset = 0;
                return true;
        }
        return true;
    }
}
