/*
 * A shop record with identity, display, rating, location, opening-hours and follow fields, read
 * through getters only. Some values exist under two spellings, camelCase and snake_case, as
 * separate fields. Most numeric values are kept as strings that callers must parse.
 */
package com.fennotix.user.bean;

import com.fennotix.user.base.BaseBean;

/**
 * 商家
 */
public class ShopBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private int id;                                         //商家id
    private String shopMdf;                                 //商家标识
    /**
     * Separate from shopMdf; the class never copies one into the other, so code reading the
     * identifier must look at the field its source fills.
     */
    private String shop_mdf;                                //商家标识（地图接口）
    private String name;                                    //商家名称
    private String shopName;                                //门店名称
    private String logo;                                    //logo
    private String avgConsume;                              //人均消费
    /**
     * Same pairing as the two identifier fields: avgConsume and avg_consume are independent, and
     * either may be null.
     */
    private String avg_consume;                             //人均消费（关注接口）
    /**
     * Counts, score, ratio and distance are strings; parse them before comparing or doing math,
     * and expect NumberFormatException on non-numeric text.
     */
    private String evaluates;                               //评价数
    private String score;                                   //评分
    private String activity;                                //活动数
    private String deposit;                                 //返现比例
    private String distance;                                //距离 km
    private String address;                                 //地址
    private String cellphone;                               //电话
    /**
     * Times are strings such as 09:00:00; text comparison matches time order only while the
     * zero-padded HH:mm:ss width holds.
     */
    private String openTime;                                //营业开始 HH:mm:ss
    private String closeTime;                               //营业结束 HH:mm:ss
    private String intro;                                   //介绍 html
    /**
     * Split on commas to get the list, e.g. "a.jpg,b.jpg" gives two entries.
     */
    private String envirImg;                                //环境图，逗号分隔
    /**
     * A boxed Integer that may be null; check for null before testing > 0, since unboxing null
     * throws NullPointerException.
     */
    private Integer favid;                                  //关注id，>0 为已关注
    private String gps_x;                                   //经度
    private String gps_y;                                   //纬度
    private String bus_classify;                            //分类id

    public int getId() {
        return id;
    }

    public String getShopMdf() {
        return shopMdf;
    }

    public String getShop_mdf() {
        return shop_mdf;
    }

    public String getName() {
        return name;
    }

    public String getShopName() {
        return shopName;
    }

    public String getLogo() {
        return logo;
    }

    public String getAvgConsume() {
        return avgConsume;
    }

    public String getAvg_consume() {
        return avg_consume;
    }

    public String getEvaluates() {
        return evaluates;
    }

    public String getScore() {
        return score;
    }

    public String getActivity() {
        return activity;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getIntro() {
        return intro;
    }

    public String getEnvirImg() {
        return envirImg;
    }

    public Integer getFavid() {
        return favid;
    }

    public String getGps_x() {
        return gps_x;
    }

    public String getGps_y() {
        return gps_y;
    }

    public String getBus_classify() {
        return bus_classify;
    }
}
