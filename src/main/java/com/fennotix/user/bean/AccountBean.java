/*
 * Read-only withdrawal account record in which cardtype alone separates the Alipay case from the
 * bank-card case.
 */
package com.fennotix.user.bean;

import com.fennotix.user.base.BaseBean;

/**
 * 提现账户（支付宝或银行卡）
 */
public class AccountBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String mdf;                                     //账户标识
    /**
     * Only the exact value "alipay" marks Alipay, so a null or differently cased value falls into
     * the bank-card case.
     */
    private String cardtype;                                //alipay 为支付宝，其他为银行卡
    private String bank_name;                               //银行名称
    private String account_number;                          //账号
    private String account_name;                            //户名

    public String getMdf() {
        return mdf;
    }

    public String getCardtype() {
        return cardtype;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getAccount_name() {
        return account_name;
    }
}
