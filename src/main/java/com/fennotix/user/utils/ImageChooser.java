/*
 * Shows a full-screen popup offering camera or gallery, starts the chosen activity for a result,
 * and sets an ActionListener on the BaseActivity to receive it. A camera result hands over the
 * thumbnail in the "data" extra; a gallery result is decoded from its content URI in two passes,
 * bounds first and then pixels at a power-of-two sample size. In both cases the Bitmap goes to the
 * caller's BitmapCallback.
 */
package com.fennotix.user.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从相机或相册取一张图片。请求码与 PhotoPicker 的 0/1/2 不同，结果经 BaseActivity 的
 * ActionListener 收到。
 */
public class ImageChooser {

	/**
	 * The listener tests these codes to tell a camera result from a gallery result.
	 */
	private static final int REQUEST_CAMERA = 0x31;
	private static final int REQUEST_PICTURE = 0x32;
	/** 相册图片解码后的最短边不小于这个值（采样率取 2 的幂） */
	private static final int MAX_SIZE = 400;

	public interface BitmapCallback {
		void onBitmap(Bitmap bitmap);
	}

	public static void choose(final BaseActivity activity, final BitmapCallback callback, View anchor) {
		View view = View.inflate(activity, R.layout.pop_get_imge, null);
		// A background drawable, even a transparent one, is what lets a focusable PopupWindow
		// close on back or outside taps on older platforms.
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0));

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All four views share this listener, so every tap closes the popup; only the
				// camera and picture views also start an activity.
				popup.dismiss();
				if (v.getId() == R.id.pop_get_img_tv_camera) {
					activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
				} else if (v.getId() == R.id.pop_get_img_tv_picture) {
					activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICTURE);
				}
			}
		};
		view.findViewById(R.id.pop_get_img_ll_hide).setOnClickListener(listener);
		view.findViewById(R.id.pop_get_img_tv_camera).setOnClickListener(listener);
		view.findViewById(R.id.pop_get_img_tv_picture).setOnClickListener(listener);
		view.findViewById(R.id.pop_get_img_tv_cancel).setOnClickListener(listener);

		// Set before the popup shows; the result arrives later through onAction, after choose has
		// returned.
		activity.setActionListener(new BaseActivity.ActionListener() {
			@Override
			public void onAction(BaseActivity.Action action, Object... data) {
				if (action != BaseActivity.Action.ACTIVITY_RESULT) {
					return;
				}
				// data holds the request code, result code and intent in that order.
				int requestCode = (Integer) data[0];
				int resultCode = (Integer) data[1];
				Intent intent = (Intent) data[2];
				// A cancelled or empty result returns without calling the callback, so the caller
				// hears nothing in that case.
				if (resultCode != Activity.RESULT_OK || intent == null) {
					return;
				}
				if (requestCode == REQUEST_CAMERA) {
					// 未指定输出文件时，相机把缩略图放在 "data" 里
					callback.onBitmap((Bitmap) intent.getParcelableExtra("data"));
				} else if (requestCode == REQUEST_PICTURE) {
					// decode returns null for a missing URI or a read error, so the callback must
					// accept null.
					callback.onBitmap(decode(activity, intent.getData()));
				}
			}
		});

		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 通知媒体库收录新文件，相册里才能看到
	 */
	public static void scanFile(Context context, File file) {
		// With null MIME types the scanner goes by the file extension, and with a null callback no
		// completion is reported.
		MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
	}

	private static Bitmap decode(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		ContentResolver resolver = context.getContentResolver();
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size, without allocating pixels.
			options.inJustDecodeBounds = true;
			InputStream in = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			options.inSampleSize = 1;
			// Example: 3000x2000 moves the factor to 2, then 4; at 8, 3000 / 8 = 375 < 400 stops
			// it, so the image decodes at 750x500.
			while (options.outWidth / (options.inSampleSize * 2) >= MAX_SIZE
					&& options.outHeight / (options.inSampleSize * 2) >= MAX_SIZE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = resolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
