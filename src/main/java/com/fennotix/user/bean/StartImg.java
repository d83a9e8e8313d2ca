/*
 * Holds the launch-screen image address, read through its only getter.
 */
package com.fennotix.user.bean;

/**
 * 启动页图片
 */
public class StartImg {
    private String logo;                                    //启动图地址

    public String getLogo() {
        return logo;
    }
}
