/*
 * Adds a pull-down refresh header and a pull-up or tap load-more footer to a ListView.
 * onTouchEvent turns finger moves into header height or footer bottom margin, and on release it
 * starts a refresh or a load if the pull passed its threshold. onScrollStateChanged also loads
 * more when scrolling stops on the last item. The refreshing and loading flags block repeats until
 * the owner calls stopRefresh or stopLoadMore.
 */
package com.selvorix.hzh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvorix.scc.R;

/**
 * List with a pull-to-refresh header row (position 0) and a load-more footer.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Footer bottom margin, in pixels, past which a release loads more.
     */
    private static final int PULL_LOAD_DELTA = 50;

    private View header, headerBox, headerProgress, footer, footerContent, footerProgress;
    private TextView headerHint, headerTime, footerHint;
    /**
     * Height of the header's content, read from its layout. Pulling the header taller than this
     * arms a refresh, and during a refresh the header rests at this height.
     */
    private int headerContentHeight;
    private IXListViewListener listener;
    private boolean pullRefresh = true, pullLoad, refreshing, loading, footerAdded;
    /**
     * -1 means no previous touch position is recorded.
     */
    private float lastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
        header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        headerBox = header.findViewById(R.id.xlistview_header);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
        headerContentHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
        // Not selectable; it is added first, so it sits at position 0.
        addHeaderView(header, null, false);

        footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        footerContent = footer.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
        footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
        // The footer stays hidden until setPullLoadEnable(true) and is only attached in
        // setAdapter.
        footerContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the load-more footer goes after the footers the screens add themselves
        if (!footerAdded) {
            // The flag keeps repeated setAdapter calls from adding the footer twice.
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        if (enable) {
            // Enabling clears the loading state and resets the footer to its idle hint; after
            // that, a tap on the footer loads the next page.
            loading = false;
            footerContent.setVisibility(View.VISIBLE);
            footerHint.setText("查看更多");
            footerHint.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.INVISIBLE);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            footerContent.setVisibility(View.GONE);
            footer.setOnClickListener(null);
            footer.setClickable(false);
        }
    }

    public void stopRefresh() {
        // Acts only during a refresh. refreshing is cleared first, so resetHeaderHeight collapses
        // the header to 0 rather than to the content height.
        if (refreshing) {
            refreshing = false;
            headerProgress.setVisibility(View.INVISIBLE);
            headerHint.setText("下拉刷新");
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerProgress.setVisibility(View.INVISIBLE);
            footerHint.setVisibility(View.VISIBLE);
            footerHint.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    private int getHeaderHeight() {
        return headerBox.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerBox.getLayoutParams();
        // Clamped at 0, so an upward push can shrink the header but never gives it a negative
        // height.
        lp.height = Math.max(0, height);
        headerBox.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderHeight((int) delta + getHeaderHeight());
        if (!refreshing) {
            // The hint flips to release-to-refresh once the header is taller than its content,
            // which is the same test the release code uses.
            headerHint.setText(getHeaderHeight() > headerContentHeight ? "松开刷新数据" : "下拉刷新");
        }
        // Keeps the list at its top so the growing header stays in view.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        // While refreshing, a header at or below content height stays as it is; otherwise the
        // header snaps to content height, for example 100 to 60 with 60px content, or to 0 when
        // not refreshing.
        if (height == 0 || (refreshing && height <= headerContentHeight)) {
            return;
        }
        setHeaderHeight(refreshing ? headerContentHeight : 0);
    }

    private void startRefresh() {
        refreshing = true;
        headerProgress.setVisibility(View.VISIBLE);
        headerHint.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private int getFooterMargin() {
        return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        footerContent.setLayoutParams(lp);
        if (!loading) {
            footerHint.setText(lp.bottomMargin > PULL_LOAD_DELTA ? "松开载入更多" : "查看更多");
        }
    }

    private void startLoadMore() {
        // Ignores repeat requests while a load runs and all requests while loading is disabled, so
        // a tap, a release and a scroll stop can all call this without starting a second load.
        if (loading || !pullLoad) {
            return;
        }
        loading = true;
        footerHint.setVisibility(View.INVISIBLE);
        footerProgress.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0)) {
                    // The 1.8 divisor damps the pull, so a 90px finger move grows the header by
                    // 50px.
                    updateHeaderHeight(dy / 1.8f);
                } else if (pullLoad && getLastVisiblePosition() == getCount() - 1 && (getFooterMargin() > 0 || dy < 0)) {
                    // An upward move gives a negative dy, so subtracting it grows the margin; dy =
                    // -90 adds 50px.
                    setFooterMargin(getFooterMargin() - (int) (dy / 1.8f));
                }
                break;
            default:
                // Any action other than down and move, such as up or cancel, ends the pull.
                lastY = -1;
                if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
                    if (pullRefresh && !refreshing && getHeaderHeight() > headerContentHeight) {
                        startRefresh();
                    }
                    // Runs after startRefresh, so the header settles at content height instead of
                    // closing.
                    resetHeaderHeight();
                } else if (getFooterMargin() > 0) {
                    if (getFooterMargin() > PULL_LOAD_DELTA) {
                        startLoadMore();
                    }
                    // The footer snaps back whether or not the pull passed the threshold.
                    setFooterMargin(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // a scroll or fling that ends on the footer loads the next page
        if (scrollState == SCROLL_STATE_IDLE && !refreshing && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
