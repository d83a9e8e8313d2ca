// Stand-in for the Umeng share SDK's SocializeEntity: the content of a share, as the post hands it
// to its listener.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

public class SocializeEntity {

	/** The descriptor the share service was asked for. */
	public String c;
	public String text;
	public UMediaObject media;
}
