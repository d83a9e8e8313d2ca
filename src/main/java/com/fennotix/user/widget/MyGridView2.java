package com.fennotix.user.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 同 MyGridView：按内容撑开全部高度
 */
public class MyGridView2 extends MyGridView {

    public MyGridView2(Context context) {
        super(context);
    }

    public MyGridView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
