// Stand-in for the Umeng share SDK's custom-platform handler as its obfuscated build names it
// (sso.h), the supertype of the app's SMS handler sso/SmsShare.java.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.b;
import com.umeng.socialize.bean.i;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;

public abstract class h extends UMSsoHandler {

	/** The platform on the share board. */
	protected b H;
	/** The context of the current share. */
	protected Context E;
	/** The SDK's configuration, which keeps the post listeners. */
	protected com.umeng.socialize.bean.h D = com.umeng.socialize.bean.h.b();

	/** Builds the platform. */
	protected abstract b d();

	/** Shares the entity through the platform. */
	protected abstract void a(b platform, i entity, SnsPostListener listener);

	public abstract void a(Activity activity, UMAuthListener listener);

	/** The result of a sign-in. */
	protected abstract void b(boolean result);

	/** Whether the platform is a client app on the device. */
	public abstract boolean e();

	/** Whether the platform's app is installed. */
	public abstract boolean g_();
}
