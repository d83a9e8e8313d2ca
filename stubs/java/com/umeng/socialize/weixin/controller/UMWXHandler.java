// Stand-in for the Umeng share SDK's UMWXHandler: WeChat, or WeChat Moments after d(true).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private boolean circle;

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/** Makes this the WeChat Moments handler. */
	public void d(boolean circle) {
		this.circle = circle;
	}

	@Override
	public int b() {
		return (circle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN).getReqCode();
	}
}
