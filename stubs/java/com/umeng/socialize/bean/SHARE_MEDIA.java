// Stand-in for the Umeng share SDK's SHARE_MEDIA: the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ, QZONE, TENCENT, WEIXIN, WEIXIN_CIRCLE, SMS, EMAIL;

	/** The request code of the platform's sign-in activity. */
	public int getReqCode() {
		return 5650 + ordinal();
	}
}
