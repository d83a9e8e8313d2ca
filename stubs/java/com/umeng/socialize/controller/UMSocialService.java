// Stand-in for the Umeng share SDK's UMSocialService (a sign-in and share service, which can't be
// had here): it keeps the text and media to share, and its post hands them to the listener as a
// share done (code 200) at once.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.h;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

	private final SocializeEntity entity = new SocializeEntity();

	UMSocialService(String descriptor) {
		entity.c = descriptor;
	}

	/** Sets the text to share. */
	public void a(String text) {
		entity.text = text;
	}

	/** Sets the media to share (an image or a platform's share content). */
	public void a(UMediaObject media) {
		entity.media = media;
	}

	/** Posts the content to the platform. */
	public void b(Activity activity, SHARE_MEDIA platform, SnsPostListener listener) {
		// A null listener makes this stub skip the post, unlike the SDK.
		if (listener != null) {
			listener.a();
			listener.a(platform, 200, entity);
		}
	}

	/** The SDK's configuration. */
	public h c() {
		return h.b();
	}
}
