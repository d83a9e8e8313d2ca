/*
 * Fixed description of one bottom tab on the home screen. It holds the text, the tag, the icon and
 * color pairs for the selected and unselected states, and the Fragment class used for the tab. All
 * values are set once in the constructor and only read afterwards.
 */
package com.fennotix.user.bean;

import android.support.v4.app.Fragment;

/**
 * 首页底部 tab 的配置：标题、tag、选中/未选中的图标与标题颜色、对应的 Fragment
 */
public class HXBTabSpecInfo {
    private String title;                                   //标题
    private String tag;                                     //tab 的 tag
    private int iconSelectedRes;                            //选中图标
    private int iconUnSelectedRes;                          //未选中图标
    /**
     * Both color fields hold resource ids rather than ARGB values, so they must be resolved
     * through resources before they are applied.
     */
    private int titleSelectedColor;                         //选中标题颜色（颜色资源id）
    private int titleUnSelectedColor;                       //未选中标题颜色（颜色资源id）
    private Class<? extends Fragment> clazz;                //对应的 Fragment

    /**
     * Order matters: the selected icon comes before the unselected one and the selected color
     * before the unselected one, and swapping these same-typed ints still compiles but shows the
     * wrong state.
     */
    public HXBTabSpecInfo(String title, String tag, int iconSelectedRes, int iconUnSelectedRes,
            int titleSelectedColor, int titleUnSelectedColor, Class<? extends Fragment> clazz) {
        this.title = title;
        this.tag = tag;
        this.iconSelectedRes = iconSelectedRes;
        this.iconUnSelectedRes = iconUnSelectedRes;
        this.titleSelectedColor = titleSelectedColor;
        this.titleUnSelectedColor = titleUnSelectedColor;
        this.clazz = clazz;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public int getIconSelectedRes() {
        return iconSelectedRes;
    }

    public int getIconUnSelectedRes() {
        return iconUnSelectedRes;
    }

    public int getTitleSelectedColor() {
        return titleSelectedColor;
    }

    public int getTitleUnSelectedColor() {
        return titleUnSelectedColor;
    }

    public Class<? extends Fragment> getClazz() {
        return clazz;
    }
}
