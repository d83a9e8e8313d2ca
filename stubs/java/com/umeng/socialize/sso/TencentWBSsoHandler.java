// Stand-in for the Umeng share SDK's TencentWBSsoHandler.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class TencentWBSsoHandler extends UMSsoHandler {

	@Override
	public int b() {
		return SHARE_MEDIA.TENCENT.getReqCode();
	}
}
