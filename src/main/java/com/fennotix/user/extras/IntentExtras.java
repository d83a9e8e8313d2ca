/*
 * String keys under which activities put and read Intent extras. A sender and its receiver must
 * use the same constant. All values here are distinct, so no two keys overwrite each other in one
 * Intent.
 */
package com.fennotix.user.extras;

/***
 * Activity通信的 Extras
 *
 */
public class IntentExtras {

    /* (页面跳转)开启不同的activity */
    // web页面跳转
    public final static String EXTRA_TITLE_BAR_ABLE = "ExtraTitleBarAble";// 是否显示titlebar
    /**
     * AboutUsActivity sends this with EXTRA_WEB_URL when it opens WebActivity.
     */
    public final static String EXTRA_TITLE = "ExtraTitle";// 标题
    public final static String EXTRA_HAS_BACK = "ExtraHasBack";// 是否显示back
    public final static String EXTRA_HAS_RIGHT = "ExtraHasRight";// 是否显示right
    public final static String EXTRA_HAS_TOP = "ExtraHasTop";// 是否显示top
    public final static String EXTRA_WEB_URL = "ExtraWebUrl";// url
    // category detail
    public final static String EXTRA_TYPE = "ExtraType";// 垂类类型
    public final static String EXTRA_TYPE_ID = "ExtraTypeID";// 垂类ID
    public final static String EXTRA_CHID = "ExtraChid";
    public final static String EXTRA_COUNT = "ExtraCount";
    public final static String EXTRA_POSITION = "ExtraPosition";
    public final static String EXTRA_ID = "ExtraID";
    public final static String EXTRA_PAGE_URL = "ExtraPageURL";
    public final static String EXTRA_SHARE_TITLE = "ExtraShareTitle";// 分享标题
    public final static String EXTRA_CONTENT_BEAN = "ExtraContentBean";
    public final static String EXTRA_LAT = "ExtraLAT";
    public final static String EXTRA_LNG = "ExtraLNG";

    /* (Activity通信){destActivity}接收来的{srcActivity}Extra */
    public static final String EXTRA_PREFIX = "Extra";// 默认Extra

    public static final String EXTRA_DATA = "DATA";// 默认数据
    public static final String EXTRA_ALL = "ALL";// 全部数据
    public static final String EXTRA_LEVEL = "LEVEL";
    /**
     * AlbumActivity reads this with getSerializableExtra and casts to AlbumData, so a sender must
     * put a Serializable AlbumData under it.
     */
    public static final String EXTRA_ALBUM_DATA = "EXTRA_ALBUM_DATA";
    public static final String EXTRA_ACTIVITY_ID = "ACTIVITY_ID";// 活动id
    public static final String EXTRA_SHOP_MDF = "SHOP_MDF";
}
