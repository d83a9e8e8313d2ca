// Stand-in for the Umeng share SDK's UMSsoHandler: a platform's sign-in (SSO) handler, kept in the
// SDK's configuration by its request code.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	private String targetUrl;

	/** Adds the handler to the SDK's configuration. */
	public void i() {
		com.umeng.socialize.bean.h.b().a(this);
	}

	/** Sets the link a share through this platform points to. */
	public void d(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/** The result of the platform's sign-in activity; the stand-in has no sign-in. */
	public void a(int requestCode, int resultCode, Intent data) {
	}

	/** The request code of the platform's sign-in activity. */
	public abstract int b();
}
