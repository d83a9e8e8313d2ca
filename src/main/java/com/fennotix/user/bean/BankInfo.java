/*
 * Read-only bank entry pairing a numeric id with a name; it extends nothing and implements no
 * interface.
 */
package com.fennotix.user.bean;

/**
 * 银行卡所属银行
 */
public class BankInfo {
    private int id;                                         //银行id
    private String bankName;                                //银行名称

    public int getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }
}
