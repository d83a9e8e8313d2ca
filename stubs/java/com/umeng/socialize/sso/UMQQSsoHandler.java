// Stand-in for the Umeng share SDK's UMQQSsoHandler.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	@Override
	public int b() {
		return SHARE_MEDIA.QQ.getReqCode();
	}
}
