/*
 * Builds a system crop request for a picked image and resolves an image Uri to a file path. A
 * lazily created shared instance serves callers. The cropped result returns to the activity's
 * onActivityResult under REQUEST_CROP.
 */
package com.fennotix.user.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 系统裁剪与图片路径查询
 */
public class PhotoPicker {

	/** 裁剪结果的请求码，结果位图在 Intent 的 "data" 里 */
	public static final int REQUEST_CROP = 2;

	private static PhotoPicker instance;

	public static PhotoPicker getInstance() {
		if (instance == null) {
			instance = new PhotoPicker();
		}
		return instance;
	}

	/**
	 * 以 1:1、200x200 裁剪图片
	 */
	public void crop(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 图片 Uri 对应的文件路径，查不到时为 null
	 */
	public String getRealPath(Activity activity, Uri uri) {
		// A file Uri already carries its path, so no content query is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Content Uris are looked up through the media store DATA column. A null cursor or an
		// empty result leaves path null.
		Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			// The cursor is closed whenever it is non-null, whether or not a row was found.
			cursor.close();
		}
		return path;
	}
}
