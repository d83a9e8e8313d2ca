/*
 * Keeps at most one loading dialog on screen through a shared static field. show first dismisses
 * any earlier dialog, then builds one that a tap outside cannot cancel; dismiss hides the dialog
 * if it is showing and clears the field.
 */
package com.fennotix.user.utils;

import android.app.Dialog;
import android.content.Context;

import com.fennotix.user.R;

/**
 * 全局加载对话框，同一时间只显示一个
 */
public class LoadingUtils {

	private static Dialog loadingDialog;

	public static void show(Context context) {
		dismiss();
		loadingDialog = new Dialog(context, R.style.Dialog);
		loadingDialog.setContentView(R.layout.widget_dialog_loading);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	public static void dismiss() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}
}
