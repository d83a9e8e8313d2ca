/*
 * Wraps one PopupWindow built around a content view and keeps a dependent view. Callers can show
 * the window over that view, below it, or at any other location, and later dismiss it. Every show
 * method turns focus on first, and dismissPopup turns it off before closing.
 */
package com.fennotix.user.utils;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.fennotix.user.R;

public class PopupWindowHelper {

	private PopupWindow popupWindow;

	private View dependView;

	public PopupWindowHelper(View dependView, View contentView, int width,
			int height) {
		this.dependView = dependView;

		popupWindow = new PopupWindow(contentView, width, height);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
	}

	public void showAtDependView() {
		// PopupWindow applies a focusability change at the next show, which is why it is set
		// before showing rather than after.
		popupWindow.setFocusable(true);
		showAtLocation(dependView, Gravity.NO_GRAVITY, 0, 0);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void showAsDropDownAtDependView() {
		popupWindow.setFocusable(true);
		showAsDropDown(dependView, 0, 0);
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	public void setAnimationStyle(int animationStyle) {
		popupWindow.setAnimationStyle(animationStyle);
	}

	public void dismissPopup() {
		popupWindow.setFocusable(false);

		popupWindow.dismiss();
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}
}
