/*
 * Activity record used by both lists and detail pages, with read-only getters. Every value, prices
 * and times included, is kept as the server's string, so callers parse whatever they need. Two
 * name fields exist: actName is what the shop list passes as the detail page title.
 */
package com.fennotix.user.bean;

import com.fennotix.user.base.BaseBean;

/**
 * 活动
 */
public class ActivityBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;                                      //活动id
    private String name;                                    //活动名称
    private String actName;                                 //活动名称（列表）
    /**
     * One string can carry several image addresses, so it has to be split on commas to get each
     * one.
     */
    private String img;                                     //图片，逗号分隔
    /**
     * Nothing here checks the stated pattern, so callers that compare or display times must parse
     * them and handle bad input.
     */
    private String startTime;                               //开始时间 yyyy-MM-dd HH:mm:ss
    private String endTime;                                 //结束时间 yyyy-MM-dd HH:mm:ss
    private String promotionPrice;                          //活动价
    private String shopPrice;                               //门市价
    private String deposit;                                 //返现比例
    private String score;                                   //评分
    private String evaluates;                               //评价数
    private String address;                                 //地址
    private String cellphone;                               //电话
    /**
     * description and notice hold HTML markup, so showing them as plain text would show the tags.
     */
    private String description;                             //活动介绍 html
    private String notice;                                  //注意事项 html

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getActName() {
        return actName;
    }

    public String getImg() {
        return img;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getScore() {
        return score;
    }

    public String getEvaluates() {
        return evaluates;
    }

    public String getAddress() {
        return address;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getDescription() {
        return description;
    }

    public String getNotice() {
        return notice;
    }
}
