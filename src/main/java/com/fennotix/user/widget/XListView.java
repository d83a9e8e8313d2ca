/*
 * ListView with a pull-down refresh header and a load-more footer, each driven by flags that
 * callers settle through the stop, show and reset methods. onTouchEvent grows the header while the
 * list is at its top, and a release beyond refreshHeight starts a refresh. The footer loads the
 * next page when tapped or when scrolling reaches the last row. startLoadMore is gated by
 * enablePullLoad, pullLoading and noMore, and setFooterState derives the footer's text and spinner
 * from those flags.
 */
package com.fennotix.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.utils.DensityUtil;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 第 0 行始终是下拉头（XListViewHeader），所以数据第 i 项的 position 是 i + 1；
 * 列表底部是"加载更多"行，点击它或滑到底部时加载下一页。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 下拉距离与头部增高的比例 */
    private static final float OFFSET_RATIO = 1.8f;
    /** 头部松手即刷新的高度 dp */
    private static final int REFRESH_HEIGHT_DP = 60;

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Receives onRefresh and onLoadMore. If it is null, the states still change but no loading is
     * requested.
     */
    private XListViewListener listViewListener;

    private XListViewHeader headerView;
    private int refreshHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing;
    /**
     * -1 means no finger position is being tracked. It is reset when each gesture ends.
     */
    private float lastY = -1;

    private View footerView;
    private View footerContent;
    private View footerProgress;
    private TextView footerHint;
    /**
     * Keeps the footer from being added twice when setAdapter is called again.
     */
    private boolean footerAdded;
    private boolean enablePullLoad;
    private boolean pullLoading;
    /**
     * Set by showNoMore and cleared by resetLoadState. While set, it blocks startLoadMore.
     */
    private boolean noMore;
    /**
     * Holds the last state from onScrollStateChanged, so onScroll can tell an active scroll from
     * layout passes.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The list registers itself as its scroll listener so that onScroll can trigger load-more.
        super.setOnScrollListener(this);

        headerView = new XListViewHeader(context);
        // The header is added in construction, before any adapter, so it is always position 0. It
        // cannot be selected.
        addHeaderView(headerView, null, false);
        refreshHeight = DensityUtil.dip2px(context, REFRESH_HEIGHT_DP);

        footerView = View.inflate(context, R.layout.widget_xlistview_footer, null);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer content stays hidden until setPullLoadEnable(true).
        footerContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 加载更多行要在最后，只加一次
        if (!footerAdded) {
            footerAdded = true;
            // The footer is added before super.setAdapter, so it is the last row of the wrapped
            // adapter.
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(XListViewListener listener) {
        listViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            // Collapses a header that was left partly pulled.
            headerView.setVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            // The footer text is refreshed from the current flags before the footer is shown.
            setFooterState();
            footerContent.setVisibility(View.VISIBLE);
        } else {
            footerContent.setVisibility(View.GONE);
        }
    }

    /**
     * 结束下拉刷新，收起头部
     */
    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            // Resets the header to its pull state so the next drag starts fresh.
            headerView.setState(XListViewHeader.STATE_PULL);
            headerView.setVisibleHeight(0);
        }
    }

    /**
     * 结束本次加载更多；已显示"没有更多"时保持不变
     */
    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            setFooterState();
        }
    }

    /**
     * 已是最后一页：结束加载，底部显示没有更多，不再加载
     */
    public void showNoMore() {
        pullLoading = false;
        noMore = true;
        setFooterState();
    }

    /**
     * 重新从第一页加载前调用：清除"没有更多"和加载中状态
     */
    public void resetLoadState() {
        pullLoading = false;
        noMore = false;
        setFooterState();
    }

    private void setFooterState() {
        // pullLoading is checked first, so the spinner shows while loading even if noMore is also
        // set.
        if (pullLoading) {
            footerProgress.setVisibility(View.VISIBLE);
            footerHint.setText(R.string.xlistview_header_hint_loading);
        } else if (noMore) {
            footerProgress.setVisibility(View.GONE);
            footerHint.setText(R.string.xlistview_footer_hint_finished);
        } else {
            footerProgress.setVisibility(View.GONE);
            footerHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private void startLoadMore() {
        // After showNoMore, tapping the footer or scrolling to the bottom returns here without
        // calling onLoadMore, until resetLoadState is called.
        if (!enablePullLoad || pullLoading || noMore) {
            return;
        }
        pullLoading = true;
        setFooterState();
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    private void startRefresh() {
        pullRefreshing = true;
        headerView.setState(XListViewHeader.STATE_REFRESHING);
        // The header is held open at exactly refreshHeight while the refresh runs.
        headerView.setVisibleHeight(refreshHeight);
        if (listViewListener != null) {
            listViewListener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is relative to the screen, so the tracked position does not shift as the
                // growing header moves the list content.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE that arrives without a DOWN seen here starts tracking from its own
                // position.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
                        && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // Each move adds deltaY / 1.8 to the header height. A 90px finger move grows
                    // the header by 50px. A height above refreshHeight shows the release state,
                    // and moving the finger up while the header is open shrinks it.
                    int height = headerView.getVisibleHeight() + (int) (deltaY / OFFSET_RATIO);
                    headerView.setVisibleHeight(height);
                    headerView.setState(height > refreshHeight ? XListViewHeader.STATE_RELEASE : XListViewHeader.STATE_PULL);
                    // Keeps the list pinned to its first row while the header grows.
                    setSelection(0);
                }
                break;
            default:
                // UP, CANCEL and every other action end the gesture.
                lastY = -1;
                if (enablePullRefresh && !pullRefreshing && headerView.getVisibleHeight() > 0) {
                    // A release past the threshold starts a refresh; otherwise the header
                    // collapses.
                    if (headerView.getVisibleHeight() > refreshHeight) {
                        startRefresh();
                    } else {
                        headerView.setVisibleHeight(0);
                    }
                }
                break;
        }
        // The event always continues to ListView, so normal scrolling and clicks still happen.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 用户滑到底部（加载更多行露出）时自动加载下一页
        if (scrollState != SCROLL_STATE_IDLE
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
