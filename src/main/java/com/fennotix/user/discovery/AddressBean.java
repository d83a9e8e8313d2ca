/*
 * A nearby address with a short name and a detailed address. Unlike the read-only beans it has
 * setters, so code can build entries itself.
 */
package com.fennotix.user.discovery;

import com.fennotix.user.base.BaseBean;

/**
 * 附近地址
 */
public class AddressBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String address_name;                            //名称
    private String address_detail;                          //详细地址

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }
}
