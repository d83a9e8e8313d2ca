// Stand-in for the Umeng share SDK's configuration under its readable name, for the app's email
// handler sso/EmailShare.java: the post listeners, the selected platform and the mail subject.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.ArrayList;
import java.util.List;

public class ShareConfig {

	private static final ShareConfig instance = new ShareConfig();
	private static SHARE_MEDIA selectedPlatform;

	private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();

	public static ShareConfig getInstance() {
		return instance;
	}

	public static void setSelectedPlatform(SHARE_MEDIA platform) {
		selectedPlatform = platform;
	}

	public String getMailSubject() {
		return "分享";
	}

	public void addListener(SnsPostListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void fireOnStart(Class<?> listenerType) {
		for (SnsPostListener listener : new ArrayList<SnsPostListener>(listeners)) {
			listener.a();
		}
	}

	/** Tells the listeners that the share is done, and forgets them. */
	public void fireOnComplete(Class<?> listenerType, SHARE_MEDIA platform, int code, ShareEntity entity) {
		List<SnsPostListener> done = new ArrayList<SnsPostListener>(listeners);
		listeners.clear();
		for (SnsPostListener listener : done) {
			listener.a(platform, code, entity);
		}
	}
}
