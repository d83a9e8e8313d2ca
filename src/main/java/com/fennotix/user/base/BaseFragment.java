/*
 * Base fragment that records its simple class name as its tag when created, fills the shared
 * screen size in AppState if no screen has done so yet, and offers toast helpers.
 */
package com.fennotix.user.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.StringUtils;

public class BaseFragment extends Fragment {

	protected String tag;

	protected Activity hostActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tag is null until onCreate, so getFragmentTag returns null before then.
		tag = getClass().getSimpleName();
		initScreenSize();
	}

	private void initScreenSize() {
		if (AppState.screenWidth > 0 || AppState.screenHeight > 0)
			return;

		DisplayMetrics metric = new DisplayMetrics();
		// hostActivity is set in onAttach, which the framework calls before onCreate.
		Display display = hostActivity.getWindowManager().getDefaultDisplay();
		display.getMetrics(metric);

		AppState.screenWidth = metric.widthPixels;
		AppState.screenHeight = metric.heightPixels;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivity = activity;
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println(" onPause");
	}

	public String getFragmentTag() {
		return tag;
	}

	public void showToast(String content) {
		if (!StringUtils.isEmpty(content)) {
			Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToastById(int resId) {
		// Only while attached, since getActivity() is dereferenced.
		showToast(getActivity().getString(resId));
	}

}
