// Stand-in for the Umeng share SDK's web page media, for the app's email handler
// sso/EmailShare.java.
package com.umeng.socialize.media;

public interface UMWeb extends UMediaObject {
	String getTitle();

	String getShareContent();

	ImageMedia getShareImage();
}
