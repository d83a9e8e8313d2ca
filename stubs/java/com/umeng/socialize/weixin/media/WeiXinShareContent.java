// Stand-in for the Umeng share SDK's WeiXinShareContent.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.o;

public class WeiXinShareContent extends o {
}
