// Stand-in for the Umeng share SDK's CircleShareContent.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.o;

public class CircleShareContent extends o {
}
