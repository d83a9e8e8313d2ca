/*
 * Home banner entry that is read from the server and also stored by ORMLite in a local table. Only
 * getters are exposed, so values come from deserialization or database reads. Which of the fields
 * apply depends on type.
 */
package com.fennotix.user.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 首页广告，也存入本地广告库
 */
@DatabaseTable
public class ADBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the database on insert, so it stays null for a bean that comes straight from the
     * server until that bean is stored.
     */
    @DatabaseField(generatedId = true)
    private Integer id;                                     //本地库主键
    @DatabaseField
    private String img;                                     //图片地址
    @DatabaseField
    private String type;                                    //10 商家列表，20 网页，30 活动
    @DatabaseField
    private String name;                                    //分类名称（type 10）
    /**
     * The meaning follows type: a category id for type 10, an activity id for type 30.
     */
    @DatabaseField
    private String param;                                   //分类id或活动id
    @DatabaseField
    private String title;                                   //标题
    @DatabaseField
    private String url;                                     //网页地址（type 20）
    @DatabaseField
    private String shopName;                                //门店名称（type 30）

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getParam() {
        return param;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getShopName() {
        return shopName;
    }
}
