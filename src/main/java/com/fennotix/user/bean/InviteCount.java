/*
 * Read-only pair of invite counts held as strings, so arithmetic on them needs parsing first.
 */
package com.fennotix.user.bean;

/**
 * 邀请人数（文本，直接显示）
 */
public class InviteCount {
    private String directCount;                             //直接邀请人数
    private String indirectCount;                           //间接邀请人数

    public String getDirectCount() {
        return directCount;
    }

    public String getIndirectCount() {
        return indirectCount;
    }
}
