// Stand-in for the Umeng share SDK's custom platform under its readable name, for the app's email
// handler sso/EmailShare.java.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners.OnSnsPlatformClickListener;

public class CustomPlatform {

	public final String keyword;
	public final String icon;
	public final int iconRes;
	public String displayName;
	public OnSnsPlatformClickListener clickListener;

	public CustomPlatform(String keyword, String icon, int iconRes) {
		this.keyword = keyword;
		this.icon = icon;
		this.iconRes = iconRes;
	}
}
