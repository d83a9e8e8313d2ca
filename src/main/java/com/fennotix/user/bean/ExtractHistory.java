/*
 * Read-only withdrawal record; money and resultCode are boxed, so either can be null when the
 * server omits it, and unboxing such a value throws.
 */
package com.fennotix.user.bean;

import com.fennotix.user.base.BaseBean;

/**
 * 提现记录
 */
public class ExtractHistory extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String createTime;                              //时间 yyyy-MM-dd HH:mm:ss
    private String accountNumber;                           //提现账号，空为已删除
    private Double money;                                   //金额
    private Integer resultCode;                             //10 处理中，20 成功，30 失败
    private String resultExplain;                           //说明

    public String getCreateTime() {
        return createTime;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public Double getMoney() {
        return money;
    }

    public Integer getResultCode() {
        return resultCode;
    }

    public String getResultExplain() {
        return resultExplain;
    }
}
