package com.fennotix.user.widget.tab;

import android.content.Context;

/**
 * 选中与未选中时切换图标和标题颜色的 tab 指示视图
 */
public class SelectableTabSpecView extends TabSpecView {

    private int iconSelectedRes;
    private int iconUnSelectedRes;
    private int titleSelectedColor;
    private int titleUnSelectedColor;

    /**
     * @param titleSelectedColor   颜色资源 id
     * @param titleUnSelectedColor 颜色资源 id
     */
    public SelectableTabSpecView(Context context, int iconSelectedRes, int iconUnSelectedRes, int titleSelectedColor, int titleUnSelectedColor) {
        super(context);
        this.iconSelectedRes = iconSelectedRes;
        this.iconUnSelectedRes = iconUnSelectedRes;
        this.titleSelectedColor = titleSelectedColor;
        this.titleUnSelectedColor = titleUnSelectedColor;
        setSelected(false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconView.setImageResource(selected ? iconSelectedRes : iconUnSelectedRes);
        titleView.setTextColor(getResources().getColor(selected ? titleSelectedColor : titleUnSelectedColor));
    }
}
