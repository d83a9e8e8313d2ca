/*
 * Category node that holds child nodes of the same type, which forms a tree; every accessor is
 * read-only.
 */
package com.fennotix.user.bean;

import com.fennotix.user.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类（含子分类）
 */
public class ClassifyBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;                                      //分类id
    private String name;                                    //名称
    private String icon;                                    //图标
    private String level;                                   //层级
    /**
     * Starts as an empty list, so a category with no children returns an empty list rather than
     * null, unless deserialization overwrites the field with null.
     */
    private List<ClassifyBean> children = new ArrayList<ClassifyBean>();    //子分类

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLevel() {
        return level;
    }

    public List<ClassifyBean> getChildren() {
        return children;
    }
}
