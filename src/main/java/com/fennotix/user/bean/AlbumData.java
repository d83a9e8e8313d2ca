/*
 * Mutable holder that bundles a picture list with a start index, title and url, and is
 * Serializable so it can travel as a single Intent extra. Writing the extra also requires the list
 * object itself to be serializable, for example an ArrayList.
 */
package com.fennotix.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 相册数据，经 Intent 传给相册页
 */
public class AlbumData implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AlbumPic> albumPics;                       //图片列表
    /**
     * Nothing here keeps the index within the size of the list.
     */
    private int index;                                      //初始显示第几张
    private String title;                                   //标题
    private String url;                                     //地址

    public List<AlbumPic> getAlbumPics() {
        return albumPics;
    }

    public void setAlbumPics(List<AlbumPic> albumPics) {
        this.albumPics = albumPics;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
