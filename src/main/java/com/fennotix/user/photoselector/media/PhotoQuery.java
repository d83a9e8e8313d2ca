/*
 * Reads image entries from the external MediaStore through the ContentResolver taken in the
 * constructor. Each query is walked from its last row backwards and small files are skipped. The
 * cursor is closed, and a list is returned that is empty rather than null when nothing matches.
 * getAllPhotos and getPhotosInAlbum return paths as PhotoModel objects, while getAlbums groups the
 * same rows by bucket name into PhotoAlbum counts.
 */
package com.fennotix.user.photoselector.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fennotix.user.photoselector.model.PhotoAlbum;
import com.fennotix.user.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoQuery {

	private ContentResolver resolver;

	public PhotoQuery(Context context) {
		resolver = context.getContentResolver();
	}

	public List<PhotoModel> getAllPhotos() {

		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // 查询的数据表的URI
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE }, // 要查询的列
				null, // 查询的条件，相当于SQL where
				null, // 查询条件的参数，相当于SQL where
				MediaStore.Images.Media.DATE_ADDED); // 排序方式
		// 判断cursor主要是预防某些手机上查询不到内容出现异常
		List<PhotoModel> list = null;
		// moveToNext only tests that at least one row exists. The walk then starts at moveToLast
		// and ends when moveToPrevious fails at the first row. Rows are sorted by DATE_ADDED
		// ascending, so the list comes out newest first.
		if (cursor != null && cursor.moveToNext()) {
			list = new ArrayList<PhotoModel>();
			// 光标移动到最后一行
			cursor.moveToLast();

			do {
				// 获取图片大小
				long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
				// 手机上有些“缩略图”的大小就0或者为1，这里过滤掉
				if (size > 10 * 1024) {// 10kb
					PhotoModel photo = new PhotoModel();
					// 图片的路径
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					photo.setOriginalPath(path);
					list.add(photo);
				}
				
			} while (cursor.moveToPrevious());
		} else {
			list = new ArrayList<PhotoModel>();
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	public List<PhotoAlbum> getAlbums() {

		List<PhotoAlbum> topImageList = new ArrayList<PhotoAlbum>();// 第一个全部图片,不要文件夹
		Map<String, PhotoAlbum> mTempBucketMap = new HashMap<String, PhotoAlbum>();
		String columns[] = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE };
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);

		if (cursor != null && cursor.moveToNext()) {
			cursor.moveToLast();
			// 构造所有图片的集合
			PhotoAlbum allPhotoAlbum = new PhotoAlbum("全部", 0, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)), true);
			topImageList.add(allPhotoAlbum);
			do {
				int picSize = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
				if (picSize < 10 * 1024) {// 10kb
					// continue in a do-while still evaluates moveToPrevious, so the cursor keeps
					// moving back.
					continue;
				}
				
				allPhotoAlbum.increaseCount();
				String bucketname = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				// A new bucket starts at count 1 with the current row as its cover. Albums keep
				// the order in which their first qualifying row was met, after the all-photos
				// entry.
				if (!mTempBucketMap.keySet().contains(bucketname)) {
					PhotoAlbum curPhotoAlbum = new PhotoAlbum(bucketname, 1, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));// 加入新的BUCKET
					mTempBucketMap.put(bucketname, curPhotoAlbum);
					topImageList.add(curPhotoAlbum);
				} else {
					// 取出已经保存的list，列表数量增加
					mTempBucketMap.get(bucketname).increaseCount();
				}
			} while (cursor.moveToPrevious());

		} else {
			topImageList = new ArrayList<PhotoAlbum>();
		}
		if (cursor != null) {
			cursor.close();
		}
		return topImageList;
	}

	/**
	 * Matches BUCKET_DISPLAY_NAME exactly through a bound argument, so folders sharing a display
	 * name are merged; size filtering and ordering are as in getAllPhotos.
	 */
	public List<PhotoModel> getPhotosInAlbum(String album) {

		Cursor cursor = resolver.query(
		// 同上
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE }, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
				new String[] { album }, MediaStore.Images.Media.DATE_ADDED);

		List<PhotoModel> list = null;
		if (cursor != null && cursor.moveToNext()) {
			list = new ArrayList<PhotoModel>();
			// 光标移动到最后一行
			cursor.moveToLast();
			do {
				// 获取图片大小
				long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
				// 手机上有些“缩略图”的大小就0或者为1，这里过滤掉
				if (size > 10 * 1024) {// 10kb
					PhotoModel photo = new PhotoModel();
					// 图片的路径
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					photo.setOriginalPath(path);
					list.add(photo);
				}

			} while (cursor.moveToPrevious());
		} else {
			list = new ArrayList<PhotoModel>();
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

}
