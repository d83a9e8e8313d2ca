// Stand-in for the Umeng share SDK's platform share content as its obfuscated build names it
// (media.o): text, title, link and image for one platform.
package com.umeng.socialize.media;

public abstract class o implements UMediaObject {

	private String text;
	private String title;
	private String targetUrl;
	private UMImage image;

	/** Sets the text. */
	public void d(String text) {
		this.text = text;
	}

	/** Sets the title. */
	public void a(String title) {
		this.title = title;
	}

	/** Sets the link. */
	public void b(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/** Sets the image. */
	public void a(UMImage image) {
		this.image = image;
	}

	/** The text. */
	public String k() {
		return text;
	}

	/** The image. */
	public v l() {
		return image;
	}
}
