// Stand-in for the Umeng share SDK's image cache as its obfuscated build names it (utils.a).
package com.umeng.socialize.utils;

public class a {

	/** Fetches an image into the cache. */
	public static void b(String url) {
		ImageUtils.downloadImage(url);
	}

	/** The cached file of an image, or null. */
	public static String c(String url) {
		return ImageUtils.getCachedPath(url);
	}
}
