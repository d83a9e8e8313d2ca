/*
 * Payload of a login reply that groups the profile, the login names, the password state, the
 * invite code and the ticket. LoginActivity stores the whole object in AppState and sends the
 * ticket as a cookie. The nested classes expose only a few setters (nickname, sex, paypass), which
 * let the stored object be updated in place; the rest is read-only.
 */
package com.fennotix.user.bean;

import com.fennotix.user.base.BaseBean;

import java.util.List;

/**
 * 登录用户信息
 */
public class LogUserBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private UserInfo info;                                  //用户资料
    private List<LogNamelistBean> namelist;                 //登录名（手机、邮箱）
    private PassInfo pass;                                  //密码设置情况
    private String inviteCode;                              //邀请码
    /**
     * Saved as "TICKET" in preferences and sent as a "ticket=" cookie by LoginActivity after a
     * successful login.
     */
    private String ticket;                                  //登录票据

    /**
     * 用户资料
     */
    public static class UserInfo extends BaseBean {
        private static final long serialVersionUID = 1L;

        private String logo;                                //头像
        private String nickname;                            //昵称
        private String sex;                                 //性别 男/女

        public String getLogo() {
            return logo;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }

    /**
     * 密码设置情况，"true"/"false"
     */
    public static class PassInfo extends BaseBean {
        private static final long serialVersionUID = 1L;

        private String password;                            //登录密码
        /**
         * Holds the string "true" or "false" rather than a boolean, so checks must compare text.
         */
        private String paypass;                             //支付密码

        public String getPassword() {
            return password;
        }

        public String getPaypass() {
            return paypass;
        }

        public void setPaypass(String paypass) {
            this.paypass = paypass;
        }
    }

    public UserInfo getInfo() {
        return info;
    }

    public List<LogNamelistBean> getNamelist() {
        return namelist;
    }

    public PassInfo getPass() {
        return pass;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getTicket() {
        return ticket;
    }
}
