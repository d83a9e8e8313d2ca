/*
 * Shows a coupon detail screen: it sets the coupon layout as the content view and binds each of
 * that layout's views to a field.
 */
package com.fennotix.user.discovery;

import android.os.Bundle;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.widget.MyGridView;
import com.fennotix.user.widget.XImageView;

/**
 * 优惠券详情页面
 */
public class CouponsDetailActivity extends BaseActivity {

	/**
	 * Views are bound once in initViews; nothing here fills them with coupon data.
	 */
	private XImageView logoView;

	private TextView nameView;

	private RatingBar ratingBar;

	private TextView addressView;

	private TextView moneyView;

	private TextView dateView;

	private TextView telView;

	private TextView descriptionView;

	private TextView remainView;

	/**
	 * Grid of coupons; no adapter is set on it here.
	 */
	private MyGridView couponGrid;

	/**
	 * The get and republish buttons are bound, but this class attaches no click listeners to them.
	 */
	private Button getButton;

	private Button republishButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_detail);

		// Must follow setContentView, since findViewById searches the layout set there and would
		// return null before it.
		initViews();
	}

	/**
	 * Casts each found view to its expected type; an id whose view has a different type in the
	 * layout throws ClassCastException here.
	 */
	private void initViews() {
		logoView = (XImageView) findViewById(R.id.discovery_logo);
		nameView = (TextView) findViewById(R.id.discovery_name);
		ratingBar = (RatingBar) findViewById(R.id.discovery_ratingbar);
		addressView = (TextView) findViewById(R.id.discovery_add);
		moneyView = (TextView) findViewById(R.id.discovery_money);
		dateView = (TextView) findViewById(R.id.discovery_date);
		telView = (TextView) findViewById(R.id.discovery_tel);
		descriptionView = (TextView) findViewById(R.id.discovery_description);
		remainView = (TextView) findViewById(R.id.coupons_remain);
		couponGrid = (MyGridView) findViewById(R.id.grid_coupons);
		getButton = (Button) findViewById(R.id.coupons_get);
		republishButton = (Button) findViewById(R.id.coupons_re_publish);
	}
}
