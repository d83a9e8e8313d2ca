/*
 * One rebate record: when it happened, the rebate and order amounts, the store, and the consumer's
 * nickname and account, all exposed through getters only.
 */
package com.fennotix.user.bean;

import com.fennotix.user.base.BaseBean;

/**
 * 返利记录
 */
public class RebateHistory extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String createTime;                              //时间
    /**
     * This and orderMoney are boxed Doubles, so either may be null; unboxing one in arithmetic or
     * in primitive formatting then throws NullPointerException.
     */
    private Double money;                                   //返利金额
    private Double orderMoney;                              //订单金额
    private String shopName;                                //门店名称
    private String nickname;                                //消费者昵称
    private String username;                                //消费者账号

    public String getCreateTime() {
        return createTime;
    }

    public Double getMoney() {
        return money;
    }

    public Double getOrderMoney() {
        return orderMoney;
    }

    public String getShopName() {
        return shopName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }
}
