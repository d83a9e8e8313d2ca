// Stand-in for the Umeng share SDK's configuration as its obfuscated build names it (bean.h): the
// SSO handlers by request code, the post listeners, and the SMS SIM-card check.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class h {

	private static final h instance = new h();

	private final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();
	private final List<SnsPostListener> postListeners = new ArrayList<SnsPostListener>();

	public static h b() {
		return instance;
	}

	/** Registers an SSO handler. */
	public void a(UMSsoHandler handler) {
		handlers.add(handler);
	}

	/** The SSO handler for a request code, or null. */
	public UMSsoHandler a(int requestCode) {
		for (UMSsoHandler handler : handlers) {
			if (handler.b() == requestCode) {
				return handler;
			}
		}
		return null;
	}

	/** Registers a post listener for the next share. */
	public void b(SnsPostListener listener) {
		if (listener != null) {
			postListeners.add(listener);
		}
	}

	/** Tells the registered post listeners that a share starts. */
	public void b(Class<?> listenerType) {
		for (SnsPostListener listener : new ArrayList<SnsPostListener>(postListeners)) {
			listener.a();
		}
	}

	/** Tells the registered post listeners that the share is done, and forgets them. */
	public void a(Class<?> listenerType, SHARE_MEDIA platform, int code, SocializeEntity entity) {
		List<SnsPostListener> listeners = new ArrayList<SnsPostListener>(postListeners);
		postListeners.clear();
		for (SnsPostListener listener : listeners) {
			listener.a(platform, code, entity);
		}
	}

	/** Whether the SDK may show its own toasts. */
	public boolean r() {
		return true;
	}

	/** Whether an SMS share checks for a SIM card first. */
	public boolean s() {
		return true;
	}
}
