// Stand-in for the Umeng share SDK's image media under its readable name, for the app's email
// handler sso/EmailShare.java.
package com.umeng.socialize.media;

public interface ImageMedia extends UMediaObject {
	boolean isUrlMedia();

	String getImageUrl();

	String getImagePath();
}
