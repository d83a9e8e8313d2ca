// Stand-in for the Umeng share SDK's share entity as its obfuscated build names it (bean.i), for
// the app's SMS handler sso/SmsShare.java.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

public class i extends SocializeEntity {

	/** A shake share's content. */
	public static class Shake {
		public String a;
		private UMediaObject media;

		public UMediaObject a() {
			return media;
		}
	}

	private ShareType shareType = ShareType.NORMAL;
	private final Shake shake = new Shake();

	public ShareType j() {
		return shareType;
	}

	public void a(ShareType shareType) {
		this.shareType = shareType;
	}

	/** The platform's own media; the stand-in keeps one media for all platforms. */
	public UMediaObject a(SHARE_MEDIA platform) {
		return media;
	}

	public UMediaObject a() {
		return media;
	}

	public String d() {
		return text;
	}

	public Shake p() {
		return shake;
	}
}
