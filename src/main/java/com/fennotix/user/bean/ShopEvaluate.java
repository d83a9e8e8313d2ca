/*
 * One review of a shop: reviewer nickname, two time strings, score, comment text and the shop's
 * reply, read through getters only.
 */
package com.fennotix.user.bean;

import com.fennotix.user.base.BaseBean;

/**
 * 评价
 */
public class ShopEvaluate extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String nickname;                                //昵称
    /**
     * evaDate and createTime are separate strings; the class does not derive one from the other.
     */
    private String evaDate;                                 //评价时间
    private String createTime;                              //创建时间
    /**
     * The score is held as text, so any star or average calculation must parse it first.
     */
    private String score;                                   //评分
    private String comment;                                 //评价内容
    private String reply;                                   //商家回复

    public String getNickname() {
        return nickname;
    }

    public String getEvaDate() {
        return evaDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getScore() {
        return score;
    }

    public String getComment() {
        return comment;
    }

    public String getReply() {
        return reply;
    }
}
