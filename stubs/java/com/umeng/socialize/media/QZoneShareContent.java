// Stand-in for the Umeng share SDK's QZoneShareContent.
package com.umeng.socialize.media;

public class QZoneShareContent extends o {
}
