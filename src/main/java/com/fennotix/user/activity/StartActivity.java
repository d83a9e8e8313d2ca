/*
 * Splash screen that sizes and fades in a cached start image, refreshes that image's URL for the
 * next launch, and then routes to the guide, login or home screen based on saved preferences,
 * usually after 2.5 seconds. For a saved login it first restores the ticket cookie on ApiClient
 * and fetches the user into AppState.loginUser; only a server 401 sends the user back to login. It
 * also initializes the push manager.
 */
package com.fennotix.user.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.fennotix.user.R;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.LogUserBean;
import com.fennotix.user.bean.StartImg;
import com.fennotix.user.net.ApiClient;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.PreferenceHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.XImageView;
import com.igexin.sdk.PushManager;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

/**
 * 启动页面
 */
public class StartActivity extends Activity {

	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// Runs first because the image sizing below reads AppState.screenWidth.
		initScreenSize();
		activity = StartActivity.this;

		//加载启动页
		XImageView xivStart = (XImageView) findViewById(R.id.start_xiv);
		ViewGroup.LayoutParams lp = xivStart.getLayoutParams();
		lp.width = AppState.screenWidth;
		// Height is width × 96 / 64, i.e. 1.5 times the width in integer maths: a 1080 px wide
		// screen gives 1620 px.
		lp.height = AppState.screenWidth*96/64;
		xivStart.setLayoutParams(lp);
		// URL saved by loadStartImage on an earlier launch; only when one is saved is the image
		// loaded and faded in over 1.5 s.
		String startImg = PreferenceHelper.getInstance().getStringOrEmpty("START_IMG");
		if(!StringUtils.isEmpty(startImg)){
			ImageLoader imageLoader = ImageLoader.getInstance();
			if (!imageLoader.isInited()) {
				XImageView.initImageLoader(this.getApplicationContext());
			}
			// No placeholder while loading or on failure; RGB_565 bitmaps, cached on disk and in
			// memory.
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(null).showImageOnLoading(null)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).cacheInMemory(true).build();
			imageLoader.displayImage(startImg, xivStart, options);
			xivStart.setVisibility(View.VISIBLE);
			ObjectAnimator.ofFloat(xivStart, "alpha", 0f, 1f).setDuration(1500L).start();
		}

		// The new image URL is only saved to preferences, so it takes effect on the next launch.
		loadStartImage();

		//根据状态转换到下一页面
		gotoNextScreen();

		PushManager.getInstance().initialize(this.getApplicationContext());
	}

	private void initScreenSize(){
		// Only fills the sizes when both are still unset (zero or below); values set earlier are
		// kept.
		if(AppState.screenWidth<=0&&AppState.screenHeight<=0){
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			AppState.screenWidth = dm.widthPixels;
			AppState.screenHeight = dm.heightPixels;
		}
	}

	private void loadStartImage() {
		UserApi.getInstance(activity).getStartImage(new ResponseCallback<ExecResult<StartImg>>(activity) {

			@Override
			public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<StartImg> response) {
				if(response.data==null||StringUtils.isEmpty(response.data.getLogo())){
					// An empty string is stored when the server sends no logo, so the next launch
					// skips the image.
					PreferenceHelper.getInstance().putString("START_IMG", "");
				}else{
					PreferenceHelper.getInstance().putString("START_IMG", response.data.getLogo());
				}
			}
		});
	}

	private void gotoNextScreen() {
		// BOOTED false sends the user to the guide; otherwise LOGINED decides between fetching the
		// user and going to login.
		boolean isBooted = PreferenceHelper.getInstance().getBoolean("BOOTED", false);
		if (!isBooted) {
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					ActivityUtils.startActivity(activity, GuideActivity.class);
					finish();
				}

			}, 2500L);
		} else {
			boolean isLogined = PreferenceHelper.getInstance().getBoolean("LOGINED", false);
			if (isLogined) {
				String ticket = PreferenceHelper.getInstance().getString("TICKET", "");
				// The saved ticket is sent as a cookie on later requests only when it is
				// non-empty.
				if(!StringUtils.isEmpty(ticket)) {
					ApiClient.addHeader("Cookie", "ticket=" + ticket);
				}

				UserApi.getInstance(activity).getUserInfo(new ResponseCallback<ExecResult<LogUserBean>>(activity) {

					@Override
					public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<LogUserBean> response) {
						// Home opens 2.5 s after the user info arrives, so the wait is the request
						// time plus the delay.
						AppState.loginUser = response.data;
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								ActivityUtils.startActivity(activity, HomeActivity.class);
								activity.finish();
							}

						}, 2500L);
					}

					@Override
					public void onFailure(int httpCode, Header[] headers, Throwable e, String rawJsonData, ExecResult<LogUserBean> errorResponse) {
						// No HTTP response (httpCode 0), an HTTP error or an unreadable answer: the
						// server has not refused the login, so the app still goes home with it.
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								ActivityUtils.startActivity(activity, HomeActivity.class);
								activity.finish();
							}

						}, 2500L);
						super.onFailure(httpCode, headers, e, rawJsonData, errorResponse);
					}

					@Override
					public void handleServerStatus(int httpCode, int serverCode, String rawJsonData, ExecResult response) {
						// A 401 sends the user to log in immediately, without the 2.5 s delay; any
						// other error status goes home with the saved login, as onFailure does.
						if (serverCode == 401) {
							ActivityUtils.startActivity(activity, LoginActivity.class);
							activity.finish();
						} else {
							new Handler().postDelayed(new Runnable(){
								@Override
								public void run() {
									ActivityUtils.startActivity(activity, HomeActivity.class);
									activity.finish();
								}

							}, 2500L);
						}
						super.handleServerStatus(httpCode, serverCode, rawJsonData, response);
					}
				});
			} else {
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						ActivityUtils.startActivity(activity, LoginActivity.class);
						finish();
					}

				}, 2500L);
			}
		}
	}

	@Override
	public void onBackPressed() {
	}

}
