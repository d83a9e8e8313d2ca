/*
 * Small wrappers over Context and PackageManager for this app's own package; the settings screen
 * shows the version name with a V in front.
 */
package com.fennotix.user.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtils {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 应用版本名，取不到时为空串
	 */
	public static String getVersionName(Context context) {
		try {
			// versionName is null when the manifest gives none, which is why it is checked before
			// returning.
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
