/*
 * Resolves app directories for pictures, cache and downloads. External storage under a folder
 * named after the package is preferred, and the internal files directory is used when external
 * storage is not mounted. The first call to any getter resolves all three, and they stay cached in
 * static fields for the life of the process.
 */
package com.fennotix.user.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageDirs {

	private static File picDir;// 存放图片文件的目录

	private static File cacheDir;// 存放缓存文件的目录

	private static File downloadDir;// 存放下载文件的目录

	public static File getStorageDir(final Context context, final String dir) {
		File dirFile = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 有SD卡
			String packageName = AppInfoUtils.getPackageName(context);
			dirFile = new File(Environment.getExternalStorageDirectory(), packageName + "/" + dir);
		} else {
			// 没有SD卡，使用应用内部存储路径
			dirFile = new File(context.getFilesDir(), dir);
		}
		if (!dirFile.exists()) {
			// mkdirs also creates missing parents; the File is returned whether or not creation
			// succeeded.
			dirFile.mkdirs();
		}

		return dirFile;
	}

	/**
	 * Resolving all three together means the first getter call fixes where every directory lives,
	 * based on the storage state at that moment.
	 */
	private static void initDirs(final Context context) {
		picDir = getStorageDir(context, "pic");
		cacheDir = getStorageDir(context, "cache");
		downloadDir = getStorageDir(context, "download");
	}

	public static File getPicDir(final Context context) {
		if (picDir == null) {
			initDirs(context);
		}
		return picDir;
	}

	public static File getCacheDir(final Context context) {
		if (cacheDir == null) {
			initDirs(context);
		}
		return cacheDir;
	}

	public static File getDownloadDir(final Context context) {
		if (downloadDir == null) {
			initDirs(context);
		}
		return downloadDir;
	}

}
