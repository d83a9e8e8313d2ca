/*
 * A message with a title, a body and a push time, all strings read through getters only;
 * WelfareAdapter shows these three values in its list rows.
 */
package com.fennotix.user.bean;

import com.fennotix.user.base.BaseBean;

/**
 * 我的消息
 */
public class MyMsg extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String title;                                   //标题
    private String content;                                 //内容
    private String pushTime;                                //推送时间

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPushTime() {
        return pushTime;
    }
}
