/*
 * Base screen that wraps every subclass layout in a shared frame with a title bar, registers
 * itself in ActivityStack for its lifetime, and offers toast and fragment-transaction helpers.
 * setContentView inflates the frame, places the subclass view into its content container, looks up
 * the title views and then calls onInitView, so title methods and onInitView overrides can rely on
 * those views. Activity results are forwarded to an optional ActionListener before the framework
 * handles them.
 */
package com.fennotix.user.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotix.user.R;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.StringUtils;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	public enum Action {
		ACTIVITY_RESULT,
		ON_RESUME
	}

	/**
	 * Receives callbacks from the activity; for ACTIVITY_RESULT, data holds requestCode,
	 * resultCode and the result Intent in that order.
	 */
	public interface ActionListener {
		/**
		 * onAction
		 *
		 * @param action
		 * @param data
		 */
		public void onAction(Action action, Object... data);
	}

	protected Activity activity;
	protected String className;
	protected Context appContext;
	protected TextView leftTitleView;
	protected TextView centerTitleView;
	protected TextView rightTitleView;
	protected TextView rightTitleView2;
	protected View titleBar;

	private ActionListener actionListener;
	private View contentView;
	private LinearLayout contentContainer;

	/**
	 * dispatchAction
	 *
	 * @param action
	 * @param data
	 */
	private void dispatchAction(Action action, Object... data) {
		if (actionListener != null) {
			actionListener.onAction(action, data);
		}
	}

	/**
	 * setActionListener
	 *
	 * @param listener
	 */
	public void setActionListener(ActionListener listener) {
		actionListener = listener;
	}

	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		appContext = this;
		className = this.getClass().getSimpleName();

		// Must come after the activity field is assigned, because initScreenSize reads it.
		initScreenSize();
		// Keeps the soft keyboard hidden when the window first shows.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		fragmentManager = getSupportFragmentManager();
		ActivityStack.getInstance().push(this);
	}

	private void initScreenSize() {
		// Screen size is measured once per process: the first BaseActivity or BaseFragment to be
		// created fills AppState, and later ones return here.
		if (AppState.screenWidth > 0 || AppState.screenHeight > 0)
			return;

		DisplayMetrics metric = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(metric);

		AppState.screenWidth = metric.widthPixels;
		AppState.screenHeight = metric.heightPixels;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().remove(this);

		// Drops the image loader's memory cache each time any screen is destroyed, but only if the
		// loader was initialised.
		if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout passed in is not set directly; the base frame becomes the content view and
		// the given layout is inflated into it.
		super.setContentView(R.layout.activity_base);
		inflateContent(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// params apply to the base frame; the caller's view itself is added to the content
		// container, filling its width and height.
		super.setContentView(View.inflate(this, R.layout.activity_base, null), params);
		attachContent(view);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The listener runs before super, so it sees the result before the framework passes it on
		// to fragments.
		dispatchAction(Action.ACTIVITY_RESULT, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Because super is not called, the framework's view and fragment state is not written to
	 * outState either.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存页面状态
	}

	/**
	 * 根据布局id添加拉内容布局
	 *
	 * @param layoutResID
	 */
	private void inflateContent(int layoutResID) {
		View content = View.inflate(this, layoutResID, null);
		attachContent(content);
	}

	/**
	 * 添加布局内容
	 *
	 * @param content
	 */
	private void attachContent(View content) {
		contentView = content;

		// Requires activity_base to contain a LinearLayout with id base_content; the title views
		// below come from the same frame.
		contentContainer = (LinearLayout) findViewById(R.id.base_content);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 0);
		contentContainer.addView(contentView, lp);

		titleBar = findViewById(R.id.base_title);
		leftTitleView = (TextView) findViewById(R.id.base_title_tv_left);
		centerTitleView = (TextView) findViewById(R.id.base_title_tv_center);
		rightTitleView = (TextView) findViewById(R.id.base_title_tv_right);
		rightTitleView2 = (TextView) findViewById(R.id.base_title_tv_right2);
		leftTitleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLeftTitleClick();
			}
		});

		// Called last so subclass setup sees the content and title views already bound.
		onInitView();
	}

	/**
	 * 设置中部标题文本
	 *
	 * @param title
	 */
	public void setTitleText(String title) {
		// Valid only after setContentView, since the title views are looked up there.
		centerTitleView.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		centerTitleView.setText(titleId);
	}

	/**
	 * 隐藏头部标题栏
	 */
	public void hideTitleBar() {
		titleBar.setVisibility(View.GONE);
	}

	/**
	 * 隐藏左头部标题
	 */
	public void hideLeftTitle() {
		leftTitleView.setVisibility(View.GONE);
	}

	public void showToast(String content) {
		if (!StringUtils.isEmpty(content)) {
			Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToastById(int resId) {
		showToast(getString(resId));
	}

	/**
	 * 将<code>fragment</code>加入到当前页面，并加入回退栈
	 *
	 * @param addId
	 *            将 fragment 加入的组件id
	 * @param fragment
	 */
	public void addFragment(int addId, BaseFragment fragment) {
		// Adds on top of the current content and records the transaction under the fragment's tag,
		// so Back pops it with the reverse animations.
		fragmentManager.beginTransaction()
				.setCustomAnimations(R.anim.act_open_enter, R.anim.act_open_exit,
						R.anim.act_close_enter, R.anim.act_close_exit)
				.add(addId, fragment, fragment.getFragmentTag()).addToBackStack(fragment.getFragmentTag())
				.commit();
	}

	/**
	 * 用<code>fragment</code>替换id所在的内容，并加入回退栈
	 *
	 * @param addId
	 * @param fragment
	 */
	public void replaceFragment(int addId, BaseFragment fragment) {
		fragmentManager.beginTransaction()
				.setCustomAnimations(R.anim.act_open_enter, R.anim.act_open_exit,
						R.anim.act_close_enter, R.anim.act_close_exit)
				.replace(addId, fragment, fragment.getFragmentTag())
				.addToBackStack(fragment.getFragmentTag()).commit();
	}

	/**
	 * 用<code>fragment</code>替换id所在的内容，不加入回退栈
	 *
	 * @param addId
	 * @param fragment
	 */
	public void replaceFragmentNoBack(int addId, BaseFragment fragment) {
		// Same animated replace, but Back does not undo it.
		fragmentManager.beginTransaction()
				.setCustomAnimations(R.anim.act_open_enter, R.anim.act_open_exit,
						R.anim.act_close_enter, R.anim.act_close_exit)
				.replace(addId, fragment, fragment.getFragmentTag())
				.commit();
	}

	/**
	 * 是否需要动画的替换Fragment
	 *
	 * @param addId
	 * @param fragment
	 * @param isAnimation
	 */
	public void switchFragment(int addId, BaseFragment fragment, boolean isAnimation) {
		// true gives the animated replace, false replaces with no animation; neither adds to the
		// back stack.
		if (isAnimation)
			replaceFragmentNoBack(addId, fragment);
		else
			fragmentManager.beginTransaction()
					.replace(addId, fragment, fragment.getFragmentTag()).commit();

	}

	/**
	 * 将<code>fragment</code>以指定tag加入到当前页面
	 *
	 * @param addId
	 *            将 fragment 加入的组件id
	 * @param fragment
	 * @param tag
	 */
	public void addFragmentWithTag(int addId, Fragment fragment, String tag) {
		// Uses the caller's tag instead of getFragmentTag and is not added to the back stack.
		fragmentManager.beginTransaction()
				.setCustomAnimations(R.anim.act_open_enter, R.anim.act_open_exit,
						R.anim.act_close_enter, R.anim.act_close_exit).add(addId, fragment, tag)
				.commit();
	}

	/**
	 * Empty so subclasses can pass this as a click listener and override onClick.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * onLeftTitleClick
	 */
	protected void onLeftTitleClick() {
		// Hides the keyboard for the focused view before finishing; subclasses override this to
		// change what the left title does.
		ActivityUtils.hideKeyboard(activity, activity.getCurrentFocus());
		finish();
	}

	/**
	 * Hook run at the end of setContentView; empty by default.
	 */
	protected void onInitView() {
		// default implementation ignored
	}

}
