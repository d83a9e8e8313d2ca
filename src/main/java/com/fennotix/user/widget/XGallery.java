/*
 * Gallery that advances on a timer. startAutoScroll posts scrollTask to a main-thread handler; the
 * task steps one item right and reposts itself every delay ms. A touch flag set in
 * dispatchTouchEvent pauses stepping while a finger is down, and when a ViewPager is set, the
 * gallery asks it not to intercept the gesture. Attaching to a window restarts the timer if auto
 * scroll was started, and detaching removes it.
 */
package com.fennotix.user.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * 广告位画廊：定时自动切到下一张，手指按住时暂停；放在 ViewPager 里时按住期间不让 ViewPager 翻页
 */
@SuppressWarnings("deprecation")
public class XGallery extends Gallery {

    /**
     * Milliseconds between steps, 3000 by default. A new value takes effect from the next post.
     */
    private long delay = 3000;
    private boolean autoScroll;
    private boolean touching;
    private View realParent;
    private ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // 只在广告位可见且没有被按住时翻页
            if (!touching && (realParent == null || realParent.isShown())) {
                // Sending a right d-pad key makes Gallery move to the next item with its own
                // animation.
                onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
            // The task reposts whether or not it stepped, so the timer keeps running while paused.
            handler.postDelayed(this, delay);
        }
    };

    public XGallery(Context context) {
        super(context);
    }

    public XGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param realParent 广告位本身，它不可见时不自动翻页
     */
    public void setRealParent(View realParent) {
        this.realParent = realParent;
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void startAutoScroll() {
        if (!autoScroll) {
            autoScroll = true;
            // The autoScroll flag stops a second chain of the task from being posted.
            handler.postDelayed(scrollTask, delay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            if (pager != null) {
                // This is requested only on DOWN, and the request lasts for the current gesture.
                pager.requestDisallowInterceptTouchEvent(true);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            // Removing the task before posting avoids a duplicate chain when the view is attached
            // again.
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, delay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(scrollTask);
    }
}
