/*
 * A contact-method option for a dropdown, pairing the way of contact with its content, both
 * strings exposed only through getters.
 */
package com.fennotix.user.bean;

import com.fennotix.user.base.BaseBean;

/**
 * 联系方式下拉项
 */
public class MySpinnerBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String contactWay;                              //联系方式
    private String contactContent;                          //联系内容

    public String getContactWay() {
        return contactWay;
    }

    public String getContactContent() {
        return contactContent;
    }
}
