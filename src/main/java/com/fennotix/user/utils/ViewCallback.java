/*
 * Contract to supply a view, report whether a position is enabled, and bind a view to a position.
 */
package com.fennotix.user.utils;

import android.view.View;

public interface ViewCallback {
	public View getView();

	public boolean isEnabled(int position);

	public void attachView(View v, int position);
}
