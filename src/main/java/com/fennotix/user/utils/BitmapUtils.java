/*
 * Decodes a drawable resource scaled down by a power of two to save memory.
 */
package com.fennotix.user.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

	/**
	 * 按目标宽高采样解码资源图片，采样率取不小于目标尺寸的最大 2 的幂
	 */
	public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			int halfWidth = options.outWidth / 2;
			int halfHeight = options.outHeight / 2;
			// Example: 2000x1500 for a request of 400x300 gives halves 1000x750; the factor rises
			// to 2, then 4, then stops, since 250 < 400, so the image decodes at 500x375.
			while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
