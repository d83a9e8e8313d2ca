// Stand-in for the Umeng share SDK's QZoneSsoHandler.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	@Override
	public int b() {
		return SHARE_MEDIA.QZONE.getReqCode();
	}
}
