// Stand-in for the Umeng share SDK's share entity under its readable name, for the app's email
// handler sso/EmailShare.java.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

public class ShareEntity extends SocializeEntity {

	/** A shake share's content. */
	public static class ShakeContent {
		public String text;
		private UMediaObject media;

		public UMediaObject getMedia() {
			return media;
		}
	}

	public String descriptor;
	private ShareType shareType = ShareType.NORMAL;
	private final ShakeContent shakeContent = new ShakeContent();

	public ShareType getShareType() {
		return shareType;
	}

	public void setShareType(ShareType shareType) {
		this.shareType = shareType;
	}

	/** The platform's own media; the stand-in keeps one media for all platforms. */
	public UMediaObject getPlatformMedia(SHARE_MEDIA platform) {
		return media;
	}

	public UMediaObject getMedia() {
		return media;
	}

	public String getShareContent() {
		return text;
	}

	public ShakeContent getShakeContent() {
		return shakeContent;
	}
}
