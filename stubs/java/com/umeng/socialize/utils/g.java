// Stand-in for the Umeng share SDK's dialog helper as its obfuscated build names it (utils.g).
package com.umeng.socialize.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class g {

	/** A progress dialog, not yet shown. */
	public static ProgressDialog a(Context context, String title, String message, boolean indeterminate) {
		return DialogUtils.createProgressDialog(context, title, message, indeterminate);
	}
}
