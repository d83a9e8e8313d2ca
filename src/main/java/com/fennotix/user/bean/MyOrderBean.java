/*
 * Holds one order as plain string fields, read and written through getters and setters with no
 * logic between them. Amounts, ratios, points and timestamps are all kept as text exactly as set,
 * so any parsing, formatting or null handling is left to the code that reads them. The nested
 * OrderStatus class gathers the string values that the status field is compared with.
 */
package com.fennotix.user.bean;

import com.fennotix.user.base.BaseBean;

/**
 * 订单bean
 */
public class MyOrderBean extends BaseBean {
    /**
     * Explicit serialization version id; it stays 1 whatever fields are added or removed.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Every field starts null and stays null until its setter runs; nothing here validates or
     * trims values.
     */
    private String id;                                      //订单的id
    private String status;                                  //订单状态
    /**
     * Kept as text rather than a number type, so the setter accepts any string, including an empty
     * or non-numeric one.
     */
    private String money;                                   //订单金额
    /**
     * projMdf, like the other Mdf fields below, is an independent text value; nothing here keeps
     * them in step with each other.
     */
    private String projMdf;
    private String mdf;                                     //更新时间
    private String userMdf;                                 //用户信息更新时间
    private String shopMdf;                                 //商家更新时间
    private String activityId;                              //活动id
    private String waiterMdf;                               //店小二更新时间
    private String createTime;                              //创建时间
    private String remark;                                  //订单说明
    private String orderCode;                               //订单编码
    private String shareRatio;                              //分享比例
    /**
     * A flag kept as a string rather than a boolean, so readers must compare its text instead of
     * testing it as true or false.
     */
    private String isUseIntegral;                           //是否使用积分
    private String integral;                                //使用的积分
    private String shopName;                                //门店名称
    private String shareProfit;
    private String activityName;                            //活动名称
    private String activityImg;                             //活动图片
    
    
    public String getId() {
        return id;
    }




    
    public void setId(String id) {
        this.id = id;
    }




    
    public String getStatus() {
        return status;
    }




    
    public void setStatus(String status) {
        this.status = status;
    }




    
    public String getMoney() {
        return money;
    }




    
    public void setMoney(String money) {
        this.money = money;
    }




    
    public String getProjMdf() {
        return projMdf;
    }




    
    public void setProjMdf(String projMdf) {
        this.projMdf = projMdf;
    }




    
    public String getMdf() {
        return mdf;
    }




    
    public void setMdf(String mdf) {
        this.mdf = mdf;
    }




    
    public String getUserMdf() {
        return userMdf;
    }




    
    public void setUserMdf(String userMdf) {
        this.userMdf = userMdf;
    }




    
    public String getShopMdf() {
        return shopMdf;
    }




    
    public void setShopMdf(String shopMdf) {
        this.shopMdf = shopMdf;
    }




    
    public String getActivityId() {
        return activityId;
    }




    
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }




    
    public String getWaiterMdf() {
        return waiterMdf;
    }




    
    public void setWaiterMdf(String waiterMdf) {
        this.waiterMdf = waiterMdf;
    }




    
    public String getCreateTime() {
        return createTime;
    }




    
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }




    
    public String getRemark() {
        return remark;
    }




    
    public void setRemark(String remark) {
        this.remark = remark;
    }




    
    public String getOrderCode() {
        return orderCode;
    }




    
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }




    
    public String getShareRatio() {
        return shareRatio;
    }




    
    public void setShareRatio(String shareRatio) {
        this.shareRatio = shareRatio;
    }




    
    /**
     * Returns the raw flag text; no conversion to a boolean happens here.
     */
    public String getIsUseIntegral() {
        return isUseIntegral;
    }




    
    public void setIsUseIntegral(String isUseIntegral) {
        this.isUseIntegral = isUseIntegral;
    }




    
    public String getIntegral() {
        return integral;
    }




    
    public void setIntegral(String integral) {
        this.integral = integral;
    }




    
    public String getShopName() {
        return shopName;
    }




    
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }




    
    public String getShareProfit() {
        return shareProfit;
    }




    
    public void setShareProfit(String shareProfit) {
        this.shareProfit = shareProfit;
    }




    
    public String getActivityName() {
        return activityName;
    }




    
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }




    
    public String getActivityImg() {
        return activityImg;
    }




    
    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }




     
    
    
    /**
     * Holds string codes for status; because status is a String, match it against these constants
     * with equals, not ==.
     */
    public static class OrderStatus{
        /**
         * Status values are text, so "0" and "10" compare as strings, never as numbers.
         */
        public static final String STATUS_CODE_0 = "0";
        public static final String STATUS_CODE_10 = "10";
        public static final String STATUS_CODE_20 = "20";
        public static final String STATUS_CODE_30 = "30";
        /**
         * DELETE is the only non-numeric code in this set.
         */
        public static final String STATUS_DELETE = "DELETE";
    }
    
}
