/*
 * A pass-through push message payload with title, text, type and link id. It implements
 * Serializable with a fixed serialVersionUID, so instances can travel in an Intent or Bundle; all
 * fields are read through getters only.
 */
package com.fennotix.user.bean;

import java.io.Serializable;

/**
 * 个推透传消息
 */
public class PushJsonData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;                                   //标题
    private String text;                                    //内容
    private String type;                                    //alert、info 或其他
    private String linkid;                                  //关联id

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getLinkid() {
        return linkid;
    }
}
