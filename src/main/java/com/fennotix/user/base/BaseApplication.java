/*
 * Application entry that sets up process-wide services in order: the crash handler first, so it is
 * already in place for failures in the steps after it, then preferences, the image loader, network
 * client settings, the default tab in AppState and the map SDK. It also exposes the application
 * Context statically.
 */
package com.fennotix.user.base;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.fennotix.user.activity.StartActivity;
import com.fennotix.user.net.ApiClient;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.AppInfoUtils;
import com.fennotix.user.utils.PreferenceHelper;
import com.fennotix.user.widget.XImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseApplication extends Application {

	private static Context appContext;

	@Override
	public void onCreate() {
		appContext = this;

		initCrashHandler();

		// Preferences must be ready before initNetwork, which writes the user agent to them.
		if (!PreferenceHelper.isInitialized())
			PreferenceHelper.init(appContext);

		ImageLoader imgLoader = ImageLoader.getInstance();
		if (!imgLoader.isInited())
			XImageView.initImageLoader(appContext);

		initNetwork();

		AppState.currentTab = ActivityUtils.getDefaultTab();

		SDKInitializer.initialize(this);
	}

	/**
	 * 连接网络初始化
	 */
	private void initNetwork() {
		// Timeout is 180000 ms, three minutes.
		ApiClient.setTimeout(180000L);
		ApiClient.setMaxConnections(30);
		ApiClient.setMaxRetries(3);
		ApiClient.setMaxConcurrent(30);

		try {
			// The user agent is a semicolon-separated string of a fixed prefix, app version, OS
			// version and device model; any failure building or storing it is printed and ignored
			// so start-up continues.
			ApiClient.addHeader("user-agent", "app.example;user-mode;android;" + AppInfoUtils.getVersionName(this) + ";" + ActivityUtils.getOsVersion() + ";" + ActivityUtils.getDeviceModel());

			PreferenceHelper.getInstance().putString("user_agent",
					"app.example;user-mode;android;" + AppInfoUtils.getVersionName(this) + ";" + ActivityUtils.getOsVersion() + ";" + ActivityUtils.getDeviceModel());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化异常日志收集
	 */
	private void initCrashHandler() {
		BaseExceptionHandle appException = new BaseExceptionHandle(appContext, StartActivity.class);
		Thread.setDefaultUncaughtExceptionHandler(appException);
	}

	/**
	 * 返回应用程序全局 Context
	 */
	public static Context getAppContext() {
		// Null until onCreate has run.
		return appContext;
	}
}
