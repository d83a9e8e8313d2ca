/*
 * Holds one album's name, photo count, cover path and checked flag; the three-argument constructor
 * starts unchecked, and increaseCount adds one photo at a time while albums are counted.
 */
package com.fennotix.user.photoselector.model;

/**
 * 一个相册：名称、图片数量、封面图片路径、是否选中
 */
public class PhotoAlbum {

	private String name;
	private int count;
	private String coverPath;
	private boolean checked;

	public PhotoAlbum(String name, int count, String coverPath) {
		this(name, count, coverPath, false);
	}

	public PhotoAlbum(String name, int count, String coverPath, boolean checked) {
		this.name = name;
		this.count = count;
		this.coverPath = coverPath;
		this.checked = checked;
	}

	public void increaseCount() {
		count++;
	}
}
