/*
 * One share-target entry for a share menu: a label, an icon and the Umeng SHARE_MEDIA platform
 * constant. All three are set once in the constructor and only read afterwards.
 */
package com.fennotix.user.bean;

import com.fennotix.user.base.BaseBean;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享平台（名称、图标、平台）
 */
public class UMShareInfo extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String name;                                    //平台名称
    /**
     * An Android drawable resource id, suitable for setImageResource and similar calls.
     */
    private int iconRes;                                    //图标资源
    private SHARE_MEDIA media;                              //平台

    public UMShareInfo(String name, int iconRes, SHARE_MEDIA media) {
        this.name = name;
        this.iconRes = iconRes;
        this.media = media;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public SHARE_MEDIA getMedia() {
        return media;
    }
}
