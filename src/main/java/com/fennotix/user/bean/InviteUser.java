/*
 * Read-only invited friend with avatar, nickname and a time string, all as sent by the server.
 */
package com.fennotix.user.bean;

import com.fennotix.user.base.BaseBean;

/**
 * 我邀请的好友
 */
public class InviteUser extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String logo;                                    //头像
    private String nickname;                                //昵称
    private String moditime;                                //时间 yyyy-MM-dd HH:mm:ss

    public String getLogo() {
        return logo;
    }

    public String getNickname() {
        return nickname;
    }

    public String getModitime() {
        return moditime;
    }
}
