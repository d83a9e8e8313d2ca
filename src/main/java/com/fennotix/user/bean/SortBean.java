/*
 * A sort option holding the value used as the sort key and a display name, both set through
 * setters so options can be built in code.
 */
package com.fennotix.user.bean;

import com.fennotix.user.base.BaseBean;

/**
 * 排序方式
 */
public class SortBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;                                      //排序值
    private String name;                                    //名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
