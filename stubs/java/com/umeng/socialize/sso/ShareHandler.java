// Stand-in for the Umeng share SDK's custom-platform handler under its readable name, the
// supertype of the app's email handler sso/EmailShare.java.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.ShareConfig;
import com.umeng.socialize.bean.ShareEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;

public abstract class ShareHandler extends UMSsoHandler {

	/** The platform on the share board. */
	protected CustomPlatform mPlatform;
	/** The context of the current share. */
	protected Context mContext;
	/** Keeps the post listeners. */
	protected ShareConfig mListeners = ShareConfig.getInstance();

	/** Builds the platform. */
	protected abstract CustomPlatform createPlatform();

	/** Shares the entity through the platform. */
	protected abstract void postShare(CustomPlatform platform, ShareEntity entity, SnsPostListener listener);

	public abstract boolean shareByEmail();

	public abstract void authorize(Activity activity, UMAuthListener listener);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	/** The result of a sign-in. */
	protected abstract void onAuthResult(boolean result);

	public abstract boolean isSupported();

	public abstract int getRequestCode();

	@Override
	public int b() {
		return getRequestCode();
	}
}
