/*
 * Stores Serializable objects in the app's private files directory and manages those files as a
 * cache. saveObject writes with Java serialization and loadObject reads back, deleting a file that
 * fails with InvalidClassException or EOFException so a stale or truncated entry is not read
 * again. isExpired compares a file's modification time with a validity window, and trimCache
 * removes files older than one day once the directory's total size passes a limit. Names are
 * resolved through the Context file APIs, so file is a bare name, not a path.
 */
package com.fennotix.user.utils;

import android.content.Context;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileCache {

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000, which fits in int arithmetic before widening to long.
	 */
	public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

	/**
	 * 保存对象
	 * 
	 */
	public static boolean saveObject(Context context, Serializable ser,
			String file) {
		boolean success = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any existing file of the same name.
			fos = context.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			success = true;
		} catch (Exception e) {
			success = false;
		} finally {
			try {
				// If opening failed a stream is still null; the exception from close is swallowed,
				// so the second close is still attempted.
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return success;
	}

	/**
	 * 读取对象
	 * 
	 */
	public static Serializable loadObject(Context context, String file) {
		// A missing file returns null without opening a stream.
		if (!fileExists(context, file))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = context.openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			// InvalidClassException means the stored class no longer matches, and EOFException
			// means empty or truncated data; only these delete the file, and every failure returns
			// null.
			if (e instanceof InvalidClassException || e instanceof EOFException) {
				try {
					File data = context.getFileStreamPath(file);
					data.delete();
				} catch (Exception e2) {
				}
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 判断文件是否存在
	 * 
	 */
	private static boolean fileExists(Context context, String file) {
		File data = context.getFileStreamPath(file);
		if (data.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除缓存
	 * 
	 */
	public static boolean deleteCache(Context context, String file) {
		File data = context.getFileStreamPath(file);
		return data.delete();
	}

	/**
	 * 缓存是否过期
	 * 
	 */
	public static boolean isExpired(Context context, String file,
			long validTimeMillis) {
		File data = context.getFileStreamPath(file);
		// With validTimeMillis of ONE_DAY_MILLIS, a file modified 25 hours ago gives 90,000,000 >
		// 86,400,000 and counts as expired; a missing file is expired as well.
		if ((data.exists())
				&& (System.currentTimeMillis() - data.lastModified()) > validTimeMillis) {
			return true;
		} else if (!data.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean cacheExists(Context context, String file) {
		File data = context.getFileStreamPath(file);
		return data.exists();
	}

	public static void trimCache(Context context, long maxCacheSize) {
		File cacheDir = context.getFilesDir();

		// sizeOf counts nested directories recursively, but removal is by age, so the total can
		// stay above maxCacheSize afterwards.
		if (sizeOf(cacheDir) > maxCacheSize) {
			deleteOldFiles(cacheDir);
		}
	}

	public static void deleteOldFiles(File cacheDirOrFile) {
		// A plain file is deleted, after which listFiles returns null and the loop is skipped.
		if (cacheDirOrFile.isFile()) {
			cacheDirOrFile.delete();
		}
		File[] files = cacheDirOrFile.listFiles();
		if (files != null) {
			for (File currentFile : files) {
				long lastModified = currentFile.lastModified();
				long currentTimeMillis = System.currentTimeMillis();
				if (currentTimeMillis - lastModified > ONE_DAY_MILLIS) {
					// For a subdirectory, File.delete succeeds only when it is empty.
					currentFile.delete();
				}
			}
		}
	}

	/**
	 * 获取目录下所有的内存
	 */
	public static long sizeOf(File cacheDirOrFile) {
		long size = 0;
		// Only file lengths are summed; an unreadable directory yields a null listing and adds 0.
		if (cacheDirOrFile.isFile()) {
			size = cacheDirOrFile.length();
		} else {
			File[] files = cacheDirOrFile.listFiles();
			if (files != null) {
				for (File currentFile : files) {
					size += sizeOf(currentFile);
				}
			}
		}
		return size;
	}

}
