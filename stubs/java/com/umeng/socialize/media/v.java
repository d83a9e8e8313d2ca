// Stand-in for the Umeng share SDK's image media as its obfuscated build names it (media.v).
package com.umeng.socialize.media;

public interface v extends UMediaObject {
	/** Whether the image is at a URL. */
	boolean b();

	/** The image's URL. */
	String a();

	/** The image's local file. */
	String k();
}
