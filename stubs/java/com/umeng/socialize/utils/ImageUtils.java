// Stand-in for the Umeng share SDK's image cache under its readable name. The stand-in keeps no
// cache: a share with an image at a URL goes without the image.
package com.umeng.socialize.utils;

public class ImageUtils {

	public static void downloadImage(String url) {
	}

	/** The cached file of an image, or null. */
	public static String getCachedPath(String url) {
		return null;
	}
}
