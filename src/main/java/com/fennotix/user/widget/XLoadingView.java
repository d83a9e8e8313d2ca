/*
 * A view switcher that moves between its inflated children to show loading, and turns the loading
 * row into a tap-to-retry message on failure. The show methods change the displayed child through
 * switchToChild. Only showLoadFailed arms the container's click listener, and showLoading and a
 * retry tap disarm it. The retry tap then calls the registered LoadListener.
 */
package com.fennotix.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fennotix.user.R;

/**
 * 加载视图组件
 */
public class XLoadingView extends ViewSwitcher implements View.OnClickListener {

	private TextView loadingTextView;           // 消息提示组件
	private ProgressBar progressBar;            // 进度条组件
	private LinearLayout loadingContainer;      // 进度条提示的容器视图
	private String loadFailedText;              // 加载失败消息
	private String loadingMessage;              // 正在加载消息
	private LoadListener listener;              // 加载回调
	
	public XLoadingView(Context context) {
		this(context, null);
	}

	public XLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	
	private void initView() {
		inflate(getContext(), R.layout.xloading_view, this);
		loadingContainer = (LinearLayout) findViewById(R.id.loading_container);
		progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		loadingTextView = (TextView) findViewById(R.id.loading_text);
		// The default texts come from string resources, and the show and set methods below replace
		// them.
		loadFailedText = getResources().getString(R.string.data_load_try);
		loadingMessage = getResources().getString(R.string.data_loading);
	}
	
	
	
	
	public boolean showLoading() {
		// Clears any retry listener left by showLoadFailed, so taps do nothing while loading.
		loadingContainer.setOnClickListener(null);
		return switchToChild(0);
	}
	
	
	public boolean showLoadingMessage() {
		return showLoadingWithText(loadingMessage);
	}
	
	
	public void hideLoadingText() {
		loadingTextView.setVisibility(View.GONE);
	}
	
	
	public boolean showLoadingWithText(String msg) {
		// The new text replaces the stored message, so later showLoadingMessage calls reuse it.
		loadingMessage = msg;
		loadingTextView.setText(msg);
		return switchToChild(1);
	}
	
	
	/**
	 * Advances to the next child only when the given index is the one on screen, and returns
	 * whether it moved: with child 0 shown, switchToChild(0) moves to 1 and returns true, and a
	 * second call finds 1 and returns false.
	 */
	private boolean switchToChild(int child) {
		boolean result = false;
		if (getDisplayedChild() == child) {
			showNext();
			result = true;
		}
		return result;
	}
	
	
	public void setLoadFailedText(String loadFailedText) {
		// Only stored here; the text appears on the next showLoadFailed() call.
		this.loadFailedText = loadFailedText;
	}
	
	
	/**
	 * Stays on the current child: it only changes the text, hides the spinner and arms retry taps.
	 */
	public void showLoadFailed(String text) {
		loadFailedText = text;
		loadingTextView.setText(loadFailedText);
		progressBar.setVisibility(View.GONE);
		loadingContainer.setOnClickListener(this);
	}
	
	
	public void showLoadFailed() {
		showLoadFailed(loadFailedText);
	}

	
	/**
	 * A retry tap restores the spinner and standard loading text, disarms itself so one failure
	 * gives one retry, then asks the listener to reload; a failure shown during the reload arms
	 * it again.
	 */
	@Override
	public void onClick(View v) {
		progressBar.setVisibility(View.VISIBLE);
		loadingTextView.setText(R.string.data_loading);
		loadingContainer.setOnClickListener(null);
		notifyLoad();
	}
	
	
	public void notifyLoad() {
		// Does nothing when no listener has been set.
		if (listener != null) listener.onLoad();
	}
	
	
	public void setOnLoadListener(LoadListener l) {
		listener = l;
	}
	
	
	public interface LoadListener {
		void onLoad();
	}
}
