/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served (the
 * served 2.x needs the old support library). A layout around one content view, its first child:
 * pulling the content down while it is at its top and letting go past the header height refreshes;
 * pulling it up while it is at its end loads more (at once with auto load-more, else past the
 * footer height). The content stays moved by the header or footer height until finishRefresh or
 * finishLoadMore.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Draws no header or footer view; only the content moves. The library shows a header and footer
 * during a pull.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    /**
     * Here, auto load-more still needs a pull up at the end; it only drops the footer-height
     * threshold. The library loads more by itself once the content scrolls to its end.
     */
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private float headerHeight;
    private float footerHeight;
    private boolean refreshing;
    private boolean loading;
    private boolean dragging;
    private boolean pullingDown;
    private float downY;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setHeaderHeight(100);
        setFooterHeight(100);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = getChildAt(0);
        if (content == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                dragging = false;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - downY;
                if (!dragging && !refreshing && !loading
                        && (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)
                        || dy < -touchSlop && enableLoadMore && !noMoreData && !content.canScrollVertically(1))) {
                    // the pull is ours from here: the content gets a cancel and no more events
                    dragging = true;
                    pullingDown = dy > 0;
                    downY = e.getY();
                    dy = 0;
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    content.setTranslationY(pullingDown ? Math.max(0, Math.min(dy, 2 * headerHeight))
                            : Math.min(0, Math.max(dy, -2 * footerHeight)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release(content, e.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void release(View content, boolean up) {
        float offset = content.getTranslationY();
        if (up && pullingDown && offset > 0 && offset >= headerHeight) {
            refreshing = true;
            content.setTranslationY(headerHeight);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (up && !pullingDown && offset < 0 && (enableAutoLoadMore || -offset >= footerHeight)) {
            loading = true;
            content.setTranslationY(-footerHeight);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        } else {
            content.setTranslationY(0);
        }
    }

    /**
     * Ends both refresh and load-more and moves the content back at once, whichever finish call
     * was made. In the library, each finish ends only its own state and animates back.
     */
    private RefreshLayout finish() {
        refreshing = false;
        loading = false;
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationY(0);
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** With no more data, a pull at the end loads nothing more. */
    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float dp) {
        headerHeight = dp * getResources().getDisplayMetrics().density;
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float dp) {
        footerHeight = dp * getResources().getDisplayMetrics().density;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finish();
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finish();
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finish();
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finish();
    }
}
