// Stand-in for the Umeng share SDK's device helper as its obfuscated build names it (utils.b).
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class b {

	/** Whether an app is installed. */
	public static boolean a(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
