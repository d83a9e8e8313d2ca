package com.fennotix.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a 3 px horizontal progress bar added as a child at its top. A WebChromeClient set
 * in the constructor updates the bar and hides it at 100, showing it again on the next load.
 * Scrolling moves the bar to the scroll offset so it stays at the visible top.
 */
public class MyWebView extends WebView {
	private ProgressBar progressBar;

	public MyWebView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 3, 0, 0));
		addView(progressBar);
		// Another call to setWebChromeClient replaces this client, and the bar then stops
		// updating.
		setWebChromeClient(new ProgressChromeClient());
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		AbsoluteLayout.LayoutParams layoutparams = (AbsoluteLayout.LayoutParams) progressBar
				.getLayoutParams();
		// The bar is placed at the scroll offset, in content coordinates, so it stays pinned to
		// the visible top edge.
		layoutparams.x = l;
		layoutparams.y = t;
		progressBar.setLayoutParams(layoutparams);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView webview, int newProgress) {
			if (newProgress == 100)
				progressBar.setVisibility(View.GONE);
			else {
				// A bar hidden by an earlier finished load is shown again when a new load reports
				// progress.
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(webview, newProgress);
		}
	}

}
