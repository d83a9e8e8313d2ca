// Stand-in for the Umeng share SDK's UMImage: an image from the app's resources.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements v {

	private final int resourceId;

	public UMImage(Context context, int resourceId) {
		this.resourceId = resourceId;
	}

	@Override
	public boolean b() {
		return false;
	}

	@Override
	public String a() {
		return null;
	}

	/** A resource image has no file of its own. */
	@Override
	public String k() {
		return null;
	}
}
