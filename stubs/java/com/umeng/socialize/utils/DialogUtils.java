// Stand-in for the Umeng share SDK's dialog helper under its readable name.
package com.umeng.socialize.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

	/** A progress dialog, not yet shown. */
	public static ProgressDialog createProgressDialog(Context context, String title, String message,
			boolean indeterminate) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		return dialog;
	}
}
