/*
 * Adds horizontal swipe-to-reveal on data rows to the refresh list. dispatchTouchEvent watches
 * each gesture, and once a move is mostly horizontal and past the touch slop, it cancels the
 * list's own handling. It then scrolls the touched row's content sideways by up to the button
 * width. On release the row snaps fully open or shut at the halfway point. openedItem remembers
 * the single open row, so a touch elsewhere closes it.
 */
package com.fennotix.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fennotix.user.utils.DensityUtil;

/**
 * 可左滑露出删除按钮的 XListView。
 * 每行的根布局横向排列：内容占满列表宽度，删除按钮宽 getDeleteButtonWidth()，在右边界之外；
 * 左滑时整行内容左移露出按钮。同一时间只打开一行。
 */
public class SwipeListView extends XListView {

    /**
     * This width is converted to pixels once, in init.
     */
    private static final int DELETE_BUTTON_WIDTH_DP = 80;

    private int deleteButtonWidth;
    private int touchSlop;
    private float downX, downY;
    private boolean swiping;
    /**
     * The row under the finger at ACTION_DOWN. It is null when the touch lands on the header, the
     * footer or empty space, and then no swipe can start.
     */
    private View touchedItem;
    private View openedItem;

    public SwipeListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        deleteButtonWidth = DensityUtil.dip2px(context, DELETE_BUTTON_WIDTH_DP);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getDeleteButtonWidth() {
        return deleteButtonWidth;
    }

    /**
     * 收起已打开的行
     */
    public void closeOpenedItems() {
        if (openedItem != null) {
            // Scrolling the row's content back to 0 hides the button again.
            openedItem.scrollTo(0, 0);
            openedItem = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchedItem = findDataItem((int) downX, (int) downY);
                // Touching another row, or outside any data row, closes the open row. Touching the
                // open row itself leaves it open, so it can be dragged shut or its button tapped.
                if (openedItem != null && openedItem != touchedItem) {
                    closeOpenedItems();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A swipe starts only when horizontal travel exceeds both the touch slop and the
                // vertical travel. A mostly vertical drag stays with the list for scrolling.
                if (!swiping && touchedItem != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // 列表不再处理这次触摸（取消点击和纵向滚动）
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // An open row starts from a scrollX equal to the button width. With a 240px
                    // button, dragging an open row right by 100px gives 240-100 = 140. Dragging a
                    // closed row left by 100px (dx = -100) gives 0+100 = 100. The result is
                    // clamped to 0..240.
                    int start = touchedItem == openedItem ? deleteButtonWidth : 0;
                    int scrollX = Math.max(0, Math.min(deleteButtonWidth, (int) (start - dx)));
                    touchedItem.scrollTo(scrollX, 0);
                    // Consuming the move keeps the list from scrolling or clicking during the
                    // swipe.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // The row snaps at half the width. With a 240px button, a scrollX of 121 opens
                    // the row fully and 120 closes it.
                    if (touchedItem.getScrollX() > deleteButtonWidth / 2) {
                        touchedItem.scrollTo(deleteButtonWidth, 0);
                        openedItem = touchedItem;
                    } else {
                        touchedItem.scrollTo(0, 0);
                        if (openedItem == touchedItem) {
                            openedItem = null;
                        }
                    }
                    return true;
                }
                break;
        }
        // Events that are not part of a swipe take the normal list path, including the
        // pull-to-refresh and load-more handling.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 坐标处的数据行（不含下拉头和加载更多行），没有时为 null
     */
    private View findDataItem(int x, int y) {
        int position = pointToPosition(x, y);
        // Header positions and footer positions are rejected, so only data rows can swipe.
        if (position == INVALID_POSITION || position < getHeaderViewsCount()
                || position >= getCount() - getFooterViewsCount()) {
            return null;
        }
        // pointToPosition returns an adapter position. Subtracting the first visible position
        // turns it into an index among the on-screen children.
        return getChildAt(position - getFirstVisiblePosition());
    }
}
