/*
 * A pull-to-refresh header: a LinearLayout holding one inflated header view whose height starts at
 * zero, so it stays hidden until a caller grows it with setVisibleHeight. setState swaps the hint
 * text among the pull, release and refreshing labels. getVisibleHeight reads back the laid-out
 * height so the caller can decide how far to grow or shrink it next.
 */
package com.fennotix.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.user.R;

/**
 * 下拉刷新头部组件类
 */
class XListViewHeader extends LinearLayout {

    public final static int STATE_PULL = 0;			// 下拉刷新
    public final static int STATE_RELEASE = 1;		// 释放刷新
    public final static int STATE_REFRESHING = 2;	// 刷新中
    
    private TextView hintView;      // 头部提示组件
    private View headerView;        // 头部视图
    
    // 动画变化
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;
    private final int rotateDuration = 180;
    
    // 初始状态为下拉刷新
    private int state = STATE_PULL;
    
    public XListViewHeader(final Context context) {
        super(context);
        initView(context);
    }
    
    public XListViewHeader(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Height 0 keeps the header collapsed until setVisibleHeight is called, while its width
        // fills the parent.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // Inflated with a null root, so the XML root's own layout parameters are dropped and lp
        // applies instead.
        headerView = LayoutInflater.from(context).inflate(R.layout.widget_xlistview_header_2, null);
        addView(headerView, lp);
        // Bottom gravity anchors the header view's content to this layout's lower edge.
        setGravity(Gravity.BOTTOM);

        hintView = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
        
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
        		Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateUpAnimation.setDuration(rotateDuration);
        rotateUpAnimation.setFillAfter(true);
        
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
        		Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);
    }

    /**
     * 设置下拉刷新的状态
     * @param state - INT值，代表下拉刷新、释放刷新、刷新中3种状态
     */
    public void setState(int state) {
        // Repeating the current state returns at once and leaves the text as it is.
        if (state == this.state) 
        	return ;
        switch (state) {
			case STATE_RELEASE:
				if (this.state != STATE_RELEASE) {
					hintView.setText(R.string.pull_to_refresh_release_label);
				}
				break;
			case STATE_PULL:
				hintView.setText(R.string.pull_to_refresh_pull_label);
				break;
			case STATE_REFRESHING:
				hintView.setText(R.string.pull_to_refresh_refreshing_label);
				break;
			// Any other value changes no text but is still stored as the current state below.
			default:
				break;
        }
        
        // Stored after the text change, so the comparison above always sees the previous state.
        this.state = state;
    }
    
    /**
     * 设置显示的高度
     */
    public void setVisibleHeight(int height) {
        // Negative heights clamp to 0, so a height of -15 collapses the header fully.
        if (height < 0) height = 0;
        // The cast holds because initView attached headerView with LinearLayout parameters.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
    }
    /**
     * 获取视图显示的高度
     * @return 视图显示的高度
     */
    public int getVisibleHeight() {
        // This is the height from the last layout pass, so right after setVisibleHeight it can
        // still report the old value until layout runs again.
        return headerView.getHeight();
    }
    
}
