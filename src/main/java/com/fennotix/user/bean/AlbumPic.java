/*
 * One serializable picture with its caption, used as an element of AlbumData.
 */
package com.fennotix.user.bean;

import java.io.Serializable;

/**
 * 相册图片
 */
public class AlbumPic implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;                                     //图片地址
    private String content;                                 //图片说明

    /**
     * Leaves both fields null for callers that fill them in through the setters.
     */
    public AlbumPic() {
    }

    public AlbumPic(String url, String content) {
        this.url = url;
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
