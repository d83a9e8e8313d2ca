// Stand-in for the Umeng share SDK's logger as its obfuscated build names it (utils.h).
package com.umeng.socialize.utils;

import android.util.Log;

public class h {

	/** Logs a debug message. */
	public static void c(String tag, String msg) {
		Log.d(tag, msg);
	}
}
