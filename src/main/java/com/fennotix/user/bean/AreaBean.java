/*
 * Read-only city or district record; firstSpell carries the initial letter of the name, which
 * allows grouping by letter.
 */
package com.fennotix.user.bean;

import com.fennotix.user.base.BaseBean;

/**
 * 城市或区域
 */
public class AreaBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;                                      //区域id
    private String name;                                    //名称
    private String code;                                    //区域编码
    private String firstSpell;                              //首字母 A-Z

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getFirstSpell() {
        return firstSpell;
    }
}
