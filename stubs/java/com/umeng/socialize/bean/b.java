// Stand-in for the Umeng share SDK's custom platform as its obfuscated build names it (bean.b), for
// the app's SMS handler sso/SmsShare.java.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners.OnSnsPlatformClickListener;

public class b {

	public final String keyword;
	public final String icon;
	public final int iconRes;
	/** The name shown on the share board. */
	public String b;
	public OnSnsPlatformClickListener k;

	public b(String keyword, String icon, int iconRes) {
		this.keyword = keyword;
		this.icon = icon;
		this.iconRes = iconRes;
	}
}
