// Stand-in for the Umeng share SDK's QQShareContent.
package com.umeng.socialize.media;

public class QQShareContent extends o {
}
