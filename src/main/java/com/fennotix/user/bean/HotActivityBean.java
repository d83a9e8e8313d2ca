/*
 * Read-only hot activity entry; the images, names and start and end times are all kept as the
 * server's strings.
 */
package com.fennotix.user.bean;

import com.fennotix.user.base.BaseBean;

/**
 * 热门活动
 */
public class HotActivityBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;                                      //活动id
    private String img;                                     //图片，逗号分隔
    private String activityName;                            //活动名称
    private String shopName;                                //门店名称
    /**
     * Both times are plain strings, so a comparison or countdown needs them parsed first.
     */
    private String startTime;                               //开始时间 yyyy-MM-dd HH:mm:ss
    private String endTime;                                 //结束时间 yyyy-MM-dd HH:mm:ss

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getShopName() {
        return shopName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
