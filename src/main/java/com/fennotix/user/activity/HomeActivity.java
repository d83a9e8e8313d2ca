/*
 * Hosts the main tabs: each entry in AppConfig.tabSpecs becomes a tab with selected and unselected
 * icons and title colours. TabManager then shows that entry's class in R.id.realtabcontent. Two
 * back presses within three seconds close the activity, and getTabBarHeight exposes the height of
 * the tab strip.
 */
package com.fennotix.user.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.AppConfig;
import com.fennotix.user.bean.HXBTabSpecInfo;
import com.fennotix.user.widget.tab.SelectableTabSpecView;
import com.fennotix.user.widget.tab.TabManager;
import com.fennotix.user.widget.tab.TabSpecView;

public class HomeActivity extends BaseActivity {
	private TabHost tabHost;
	private TabManager tabManager;
    private TabWidget tabWidget;

	/**
	 * Set to 1 by the first press; a posted task lowers it again after three seconds.
	 */
	private int backPressCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget=(TabWidget) findViewById(android.R.id.tabs);
		// setup must run before any tab is added, because this TabHost is found by id rather than
		// provided by a TabActivity.
		tabHost.setup();
		tabManager = new TabManager(HomeActivity.this, tabHost, R.id.realtabcontent);
		TabSpecView tabSpecView;
		for (HXBTabSpecInfo tabSpecInfo : AppConfig.tabSpecs) {
			tabSpecView = new SelectableTabSpecView(this, tabSpecInfo.getIconSelectedRes(), tabSpecInfo.getIconUnSelectedRes(),
					tabSpecInfo.getTitleSelectedColor(), tabSpecInfo.getTitleUnSelectedColor())
					.setTitle(tabSpecInfo.getTitle());
			tabManager.addTab(tabSpecInfo.getTag(), tabSpecView, tabSpecInfo.getClazz(), null);
		}
		// Restores the tab whose tag was saved under "tab".
		if (savedInstanceState != null) {
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		hideTitleBar();
	}

	/**
	 * The first back press shows a hint and posts a 3-second task on the UI thread that takes the
	 * count back down. A second press inside that time finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		backPressCount++;
		if (backPressCount == 1) {
			showToast("再按一次退出示例应用");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					backPressCount--;
				}
			}, 3 * 1000);
		} else {
			finish();
		}
	}
	
	public int getTabBarHeight() {
		// Returns 0 until the tab widget has been laid out.
		return tabWidget.getHeight();
		
	}
}
