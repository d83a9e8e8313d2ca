/*
 * Vertical container that stacks a zero-height header over a scrollable child supplied by the
 * subclass. A downward drag at the child's top grows the header and can trigger a refresh
 * callback. onInterceptTouchEvent decides when to take over the gesture; onTouchEvent then sizes
 * the header from the drag distance and, on release, either starts a refresh or collapses. The
 * refreshing flag holds the header open until onRefreshComplete is called.
 */
package com.fennotix.user.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.utils.DensityUtil;

/**
 * 下拉刷新容器：上面是下拉头，下面是可滚动的视图 T。
 * T 滚到顶部后继续下拉露出头部，拉过刷新高度松手即回调 onRefresh，调用方完成后调用 onRefreshComplete。
 * 布局文件里写在本控件内的子视图会加到 T 里。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 下拉距离与头部增高的比例 */
    private static final float OFFSET_RATIO = 2f;
    /** 头部松手即刷新的高度 dp */
    private static final int REFRESH_HEIGHT_DP = 60;

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private T refreshableView;
    private View headerView;
    private TextView headerText;
    private View headerProgress;
    private int refreshHeight;
    private int touchSlop;
    private float initialY, lastX, lastY;
    private boolean beingDragged;
    private boolean refreshing;
    private OnRefreshListener<T> onRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = DensityUtil.dip2px(context, REFRESH_HEIGHT_DP);

        headerView = View.inflate(context, R.layout.pull_to_refresh_header_vertical, null);
        headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        headerProgress = headerView.findViewById(R.id.pull_to_refresh_progress);
        // super.addView bypasses this class's own addView, which forwards children into the
        // refreshable view. That view does not exist yet at this point.
        super.addView(headerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        // createRefreshableView runs inside this constructor, before any subclass fields are
        // initialized.
        refreshableView = createRefreshableView(context, attrs);
        // A zero height with weight 1 lets the child fill all the space below the header.
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 可滚动视图已在顶部，可以开始下拉
     */
    protected abstract boolean isReadyForPull(T refreshableView);

    /**
     * 布局里的子视图放进可滚动视图
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * 刷新完成，收起头部
     */
    public void onRefreshComplete() {
        // refreshing is cleared first, so setHeaderHeight hides the spinner.
        refreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = ev.getY();
                lastX = ev.getX();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY is only set on DOWN, so dy is the total drag since the touch began.
                float dy = ev.getY() - lastY;
                // The container takes over only for a downward drag past the slop that is steeper
                // than horizontal, with the child at its top and no refresh running. initialY is
                // reset, so the header grows from zero instead of jumping by the slop.
                if (!refreshing && isReadyForPull(refreshableView) && dy > touchSlop && dy > Math.abs(ev.getX() - lastX)) {
                    initialY = ev.getY();
                    beingDragged = true;
                }
                break;
        }
        // Once this returns true, the rest of the gesture comes to onTouchEvent and the child
        // receives a CANCEL.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    // A drag 150px below initialY gives a 75px header. An upward drag yields a
                    // negative value, which setHeaderHeight clamps to 0.
                    setHeaderHeight((int) ((ev.getY() - initialY) / OFFSET_RATIO));
                    headerText.setText(headerView.getLayoutParams().height > refreshHeight
                            ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (headerView.getLayoutParams().height > refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        // Events that are not part of a drag are not consumed here.
        return false;
    }

    private void startRefresh() {
        refreshing = true;
        // The header is held at refreshHeight while the refresh runs.
        setHeaderHeight(refreshHeight);
        headerText.setText(R.string.pull_to_refresh_refreshing_label);
        headerProgress.setVisibility(View.VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private void setHeaderHeight(int height) {
        if (!refreshing) {
            // The spinner is hidden on any height change made outside a refresh.
            headerProgress.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // Negative heights are clamped to 0.
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }
}
