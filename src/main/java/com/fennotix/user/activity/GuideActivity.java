/*
 * Shows a full-screen pager of four guide images, with a row of dot radios that follows the
 * current page. The next button appears only on the last page. Pressing it stores BOOTED as true
 * in preferences, opens LoginActivity and closes the guide. Pages, dots and pageCount are built
 * together in one loop, so each dot's id matches its page index.
 */
package com.fennotix.user.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fennotix.user.R;
import com.fennotix.user.adapter.ViewPagerAdapter;
import com.fennotix.user.session.AppState;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.utils.PreferenceHelper;
import com.fennotix.user.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Descr :欢迎界面类
 */
public class GuideActivity extends BaseActivity {
	/**
	 * Pages follow the order of this array, and its length sets the number of pages and dots.
	 */
	private static final int[] GUIDE_IMAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3,
		R.drawable.guide_4 };
	private ViewPager viewPager;
	private View nextButton;
	private RadioGroup pointGroup;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * Counts pages as they are built and gives each dot its id, so after the loop it equals
	 * GUIDE_IMAGES.length.
	 */
	private int pageCount;
	private List<View> pageViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageViews = new ArrayList<View>();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		viewPager = (ViewPager) findViewById(R.id.guide_viewPager);
		nextButton = findViewById(R.id.guide_next);
		pointGroup = (RadioGroup) findViewById(R.id.guide_radioGroup);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreferenceHelper.getInstance().putBoolean("BOOTED", true);
				startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				finish();
			}
		});
		pagerAdapter = new ViewPagerAdapter(pageViews);
		ImageView iv;
		RadioButton rb;
		for (int index = 0; index < GUIDE_IMAGES.length; index++) {
			iv = new ImageView(this);
			// Each image is decoded with the screen width and height from AppState as the target
			// size.
			iv.setImageBitmap(BitmapUtils.decodeSampledBitmap(getResources(), GUIDE_IMAGES[index], AppState.screenWidth,
							AppState.screenHeight));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			pageViews.add(iv);
			rb = new RadioButton(this);
			rb.setId(pageCount);
			rb.setBackgroundResource(R.drawable.guide_point);
			// An empty drawable replaces the radio's indicator, so only the guide_point background
			// shows as the dot.
			rb.setButtonDrawable(new BitmapDrawable(getResources()));
			// Each dot is 20 by 20 with a margin of 5 on each side; RadioGroup.LayoutParams takes
			// these in pixels.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(20, 20);
			params.leftMargin = 5;
			params.rightMargin = 5;
			rb.setLayoutParams(params);
			pointGroup.addView(rb);
			pageCount++;
		}
		// Dot ids equal page indices, so checking id 0 marks the first page.
		pointGroup.check(0);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// With four images pageCount is 4, so only page index 3 shows the button.
				if (arg0 == pageCount - 1) {
					nextButton.setVisibility(View.VISIBLE);
				} else {
					nextButton.setVisibility(View.INVISIBLE);
				}
				pointGroup.check(arg0);
			}
		});
		// With a single page no page change ever happens, so the button is shown at once.
		if (pageCount == 1) {
			nextButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onInitView() {
		hideTitleBar();
	}
}
