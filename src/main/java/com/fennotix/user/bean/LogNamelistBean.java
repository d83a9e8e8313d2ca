/*
 * One login name of the user with its type and a bound flag; username can be set, while type and
 * besafe are read-only.
 */
package com.fennotix.user.bean;

import com.fennotix.user.base.BaseBean;

/**
 * 登录名（手机或邮箱）
 */
public class LogNamelistBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String username;                                //手机号或邮箱
    private String type;                                    //mobile 或 email
    /**
     * Only the value 1 means bound; any other value, including the default 0, means not bound.
     */
    private int besafe;                                     //1 为已绑定的安全手机/邮箱

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public int getBesafe() {
        return besafe;
    }
}
