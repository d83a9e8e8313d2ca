/*
 * Carries the file path of one local image; the fixed serialVersionUID keeps stored instances
 * readable while the fields stay compatible.
 */
package com.fennotix.user.photoselector.model;

import com.fennotix.user.base.BaseBean;

/**
 * 一张本地图片
 */
public class PhotoModel extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String originalPath; // 图片文件路径

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}
}
