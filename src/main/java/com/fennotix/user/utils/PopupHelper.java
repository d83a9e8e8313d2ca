/*
 * Shows a PopupWindow holding the content view as a drop-down under an anchor view as soon as the
 * helper is constructed. A static showing flag records whether a popup is displayed, and dismiss()
 * hides it again.
 */
package com.fennotix.user.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class PopupHelper {

	private Context context;
	private int width;
	private int height;
	private int offsetX;
	private int offsetY;
	private View contentView;
	private View anchorView;
	private boolean focusable;
	/**
	 * Static, so every instance shares it, and it reflects the last show or dismiss by any helper.
	 */
	public static boolean showing;
	private PopupWindow popupWindow;

	/**
	 * Anchor and content stay null here, so a window is created but never shown.
	 */
	public PopupHelper(Context context) {
		this.context = context;
		togglePopup();
	}

	public PopupHelper(Context context, View anchorView, View contentView, int width,
					   int height, boolean focusable) {
		this.context = context;
		this.width = width;
		this.height = height;
		this.contentView = contentView;
		this.anchorView = anchorView;
		this.focusable = focusable;
		togglePopup();
	}

	private void togglePopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			showPopup(contentView);
		}
	}

	@SuppressLint("NewApi")
	private void showPopup(View view) {
		popupWindow = new PopupWindow(view, width, height);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(focusable);

		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			showing = false;
		} else if (anchorView != null) {
			// popupWindow is already set, so togglePopup only dismisses the unshown window instead
			// of coming back here; the popup is then shown under the anchor at zero offset.
			togglePopup();
			popupWindow.showAsDropDown(anchorView, 0, 0);
			showing = true;
		}
	}

	/**
	 * After the one-argument constructor the window was never shown, so this does nothing.
	 */
	public void dismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			showing=false;
		}
	}

}
