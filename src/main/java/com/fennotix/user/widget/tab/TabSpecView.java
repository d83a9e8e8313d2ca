package com.fennotix.user.widget.tab;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.user.R;

/**
 * 底部 tab 的指示视图：图标在上、标题在下
 */
public class TabSpecView extends LinearLayout {

    protected ImageView iconView;
    protected TextView titleView;

    public TabSpecView(Context context) {
        super(context);
        View.inflate(context, R.layout.widget_tabspec, this);
        iconView = (ImageView) findViewById(R.id.tabspec_iv_icon);
        titleView = (TextView) findViewById(R.id.tabspec_tv_title);
    }

    public TabSpecView setTitle(String title) {
        titleView.setText(title);
        return this;
    }
}
