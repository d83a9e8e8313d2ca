/*
 * Wallet amounts as doubles; PersonalFragment shows total minus locked as the balance, e.g. 120.5
 * - 20 = 100.5.
 */
package com.fennotix.user.bean;

/**
 * 钱包金额
 */
public class MyMoney {
    private double totalmoney;                              //总金额
    private double lockmoney;                               //冻结金额

    public double getTotalmoney() {
        return totalmoney;
    }

    public double getLockmoney() {
        return lockmoney;
    }
}
