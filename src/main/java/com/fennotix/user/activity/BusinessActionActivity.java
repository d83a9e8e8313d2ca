/*
 * Shows one merchant promotion whose ID comes from the launching intent, and lets a logged-in user
 * place an order for it through a payment dialog. loadActivity requests the detail, stores the
 * result in activityBean, and bindActivityData pushes it into the views; pull-to-refresh repeats
 * the same request. Taps go through onClick to the photo album, the comment list, the dialer, the
 * share menu or showPayDialog. The payment dialog's widgets are looked up only when that dialog is
 * built, so its checkbox and text listeners and loadRemainMoney rely on showPayDialog having
 * filled those fields first. Login state is re-read in onResume, and the stored ticket is sent as
 * a Cookie header through ApiClient.
 */
package com.fennotix.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ActivityBean;
import com.fennotix.user.bean.AlbumData;
import com.fennotix.user.bean.AlbumPic;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.LogUserBean;
import com.fennotix.user.bean.MyMoney;
import com.fennotix.user.net.ApiClient;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.CustomDialog;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.NumberFormats;
import com.fennotix.user.utils.PreferenceHelper;
import com.fennotix.user.utils.ShareHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.ClearEditText;
import com.fennotix.user.widget.XImageView;
import com.fennotix.user.widget.XLoadingView;
import com.fennotix.user.widget.pulltorefresh.PullToRefreshBase;
import com.fennotix.user.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商家活动详情
 */
public class BusinessActionActivity extends BaseActivity {

	/**
	 * Starts as an empty ActivityBean in onCreate and is replaced whenever a detail response
	 * carries data; every click handler reads it.
	 */
	private ActivityBean activityBean;
	private List<ActivityBean> activityBeanList;
	private TextView timeText;
	private XImageView adImage;
	private XImageView photosImage;
	private TextView titleText;
	private TextView rebateText;
	private TextView priceText;
	private TextView rebateValueText;
	private RatingBar ratingBar;
	private TextView evaluateValueText;
	private TextView busNameText;
	private TextView busAddressText;
	private TextView activityDetailText;
	private WebView activityDetailWebView;
	private TextView shoppingTipsText;
	private WebView shoppingTipsWebView;
	private XImageView phoneImage;
	private Button payButton;
	private String activityId;
	/**
	 * Holds the comma-split image URLs only when the image field contains a comma; otherwise it
	 * keeps its earlier value.
	 */
	private String[] imageUrls;
	/**
	 * Scratch holder, reassigned for each picture added to albumPics.
	 */
	private AlbumPic albumPic;
	/**
	 * Created in initViews, cleared and rebuilt on each bind, then handed to albumData when the
	 * album opens.
	 */
	private List<AlbumPic> albumPics;
	private AlbumData albumData;
	private TextView shopInfoText;
	private RelativeLayout commentLayout;
	/**
	 * Holds whichever dialog showPayDialog built last: either the payment form or the login
	 * prompt.
	 */
	private CustomDialog payDialog;
	/**
	 * Refreshed from PreferenceHelper in each onResume; showPayDialog branches on this cached
	 * value.
	 */
	private boolean logined;
	private String ticket;
	/**
	 * Null until the payment dialog is first built; the checkbox listener and the positive button
	 * read it.
	 */
	private ClearEditText sumEditText;
	// 积豆使用复选框
	private CheckBox integralCheckBox;
	/**
	 * Shows the amount still to pay after beans; only the two dialog listeners write it.
	 */
	private EditText payMoneyEditText;
	// 支付密码输入框
	private ClearEditText payPasswordEditText;
	// 剩余积豆区域
	private LinearLayout remainLayout;
	// 积豆余额加载视图
	private XLoadingView loadingView;
	// 账户可用积豆余额
	private TextView remainTotalText;
	// 使用积豆后积豆余额
	private TextView remainText;
	private ShareHelper shareHelper;
	/**
	 * Shown as the merchant name in bindActivityData instead of any field of activityBean.
	 */
	private String extraTitle;
	// 下拉刷新滚动视图
	private PullToRefreshScrollView refreshScrollView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_action);
		// 传递的活动ID
		activityId = getIntent().getStringExtra("DATA");
		extraTitle = getIntent().getStringExtra("ExtraTitle");
		// An empty bean keeps getters callable if a click arrives before the first response binds
		// real data.
		activityBean = new ActivityBean();
		shareHelper = new ShareHelper(activity, titleBar);
		// 初始化图集所需数据类的对象
		albumData = new AlbumData();
		// 加载活动
		loadActivity(activityId);
		onInitView();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so returning from LoginActivity picks up a fresh login.
		logined = PreferenceHelper.getInstance().getBoolean("LOGINED", false);
		// A Cookie header is added here only when none is set yet; showPayDialog sets it again
		// every time it runs.
		if (logined && !ApiClient.hasHeader("Cookie")) {
			ticket = PreferenceHelper.getInstance().getString("TICKET", "");
			if (!StringUtils.isEmpty(ticket)) {
				ApiClient.setHeader("Cookie", "ticket=" + ticket);
			}
		}
	}

	@Override
	protected void onInitView() {
		setTitleText("活动详情");
		rightTitleView.setVisibility(View.VISIBLE);
		rightTitleView.setBackgroundResource(R.drawable.home_share);
		rightTitleView.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 设置分享第三方平台所需的回调
		shareHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// A pull reloads the same activity ID; loadActivity's onFinish calls onRefreshComplete to
		// end the pull state.
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadActivity(activityId);
			}

		});

		timeText = (TextView) findViewById(R.id.business_action_tv_time);
		adImage = (XImageView) findViewById(R.id.business_action_ad_image);
		adImage.setOnClickListener(this);
		photosImage = (XImageView) findViewById(R.id.business_action_photos);
		photosImage.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.business_action_tv_title);
		rebateText = (TextView) findViewById(R.id.business_action_tv_rebate);
		priceText = (TextView) findViewById(R.id.business_action_tv_price);
		rebateValueText = (TextView) findViewById(R.id.business_action_tv_rabate_value);
		ratingBar = (RatingBar) findViewById(R.id.business_action_ratingbar);
		evaluateValueText = (TextView) findViewById(R.id.business_action_tv_evaluate_value);
		busAddressText = (TextView) findViewById(R.id.business_action_tv_bus_address);
		activityDetailText = (TextView) findViewById(R.id.activity_detail);
		activityDetailWebView = (WebView) findViewById(R.id.activity_detail_wv);
		shoppingTipsText = (TextView) findViewById(R.id.shopping_tips);
		shoppingTipsWebView = (WebView) findViewById(R.id.shopping_tips_wv);
		phoneImage = (XImageView) findViewById(R.id.business_action_xiv_phone);
		busNameText = (TextView) findViewById(R.id.business_action_tv_bus_name);
		phoneImage.setOnClickListener(this);
		shopInfoText = (TextView) findViewById(R.id.text_shopInfo);
		shopInfoText.setOnClickListener(this);
		commentLayout = (RelativeLayout) findViewById(R.id.re_comment);
		commentLayout.setOnClickListener(this);
		payButton = (Button) findViewById(R.id.business_action_btn_payfor);
		payButton.setOnClickListener(this);
		albumPics = new ArrayList<AlbumPic>();

		// Links inside the description HTML never navigate the WebView itself, because true is
		// returned. A URL with "tel:" anywhere in it opens the dialer, e.g. "tel:123" becomes
		// ACTION_DIAL; any other URL opens WebActivity under ExtraWebUrl.
		activityDetailWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("tel:") < 0) {
					Intent intent = new Intent(appContext, WebActivity.class);
					intent.putExtra("ExtraWebUrl", url);
					startActivity(intent);
				} else {
					Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					// NEW_TASK is set on the dial intent the same way as in callShop.
					intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentPhone);
				}
				return true;
			}
		});

		// Applies the same tel:/web split to links in the purchase notes.
		shoppingTipsWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("tel:") < 0) {
					Intent intent = new Intent(appContext, WebActivity.class);
					intent.putExtra("ExtraWebUrl", url);
					startActivity(intent);
				} else {
					Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentPhone);
				}
				return true;
			}
		});
	}

	/**
	 * 数据绑定到界面控件
	 */
	private void bindActivityData() {
		busNameText.setText(extraTitle);
		titleText.setText(activityBean.getName());
		// Prices are parsed with Double.parseDouble, so a null or non-numeric price throws here,
		// before any later field is bound.
		rebateText.setText("￥" + NumberFormats.formatDecimal(Double.parseDouble(activityBean.getPromotionPrice())));
		priceText.setText(StringUtils.formatOriginalPrice("￥" + NumberFormats.formatDecimal(Double.parseDouble(activityBean.getShopPrice()))));

		// A null deposit shows the placeholder; otherwise the value is wrapped as a percentage,
		// e.g. "10" becomes "返现比例10%".
		if (activityBean.getDeposit() == null) {
			rebateValueText.setText("暂无返现比例");
		} else {
			rebateValueText.setText("返现比例" + activityBean.getDeposit() + "%");
		}
		if (activityBean.getScore() == null) {
			ratingBar.setRating(0);
		} else {
			ratingBar.setRating(NumberFormats.roundRating(activityBean.getScore()));
		}
		if (activityBean.getEvaluates() == null) {
			evaluateValueText.setText("共有0条评价");
		} else {
			evaluateValueText.setText("共有" + activityBean.getEvaluates() + "条评价");
		}
		// Both times must be non-empty. Each is cut at its first space, so only the part before
		// the space is shown.
		if (StringUtils.isEmpty(activityBean.getStartTime()) || StringUtils.isEmpty(activityBean.getEndTime())) {
			timeText.setText("活动时间：");
		} else {
			timeText.setText("活动时间：" + activityBean.getStartTime().split(" ")[0] + " 至 " + activityBean.getEndTime().split(" ")[0]);
		}
		busAddressText.setText("地址：" + activityBean.getAddress());

		// A null or empty description shows placeholder text and hides the WebView. Otherwise the
		// HTML loads with a null base URL and the text view is hidden.
		if (activityBean.getDescription() == null || activityBean.getDescription().equals("")) {
			activityDetailText.setVisibility(View.VISIBLE);
			activityDetailWebView.setVisibility(View.GONE);
			activityDetailText.setText("暂无活动描述");
		} else {
			activityDetailText.setVisibility(View.GONE);
			activityDetailWebView.setVisibility(View.VISIBLE);
			activityDetailWebView.loadDataWithBaseURL(null, activityBean.getDescription(), "text/html", "UTF-8", null);
		}
		if (activityBean.getNotice() == null || activityBean.getNotice().equals("")) {
			shoppingTipsText.setVisibility(View.VISIBLE);
			shoppingTipsWebView.setVisibility(View.GONE);
			shoppingTipsText.setText("暂无购买须知");
		} else {
			shoppingTipsText.setVisibility(View.GONE);
			shoppingTipsWebView.setVisibility(View.VISIBLE);
			shoppingTipsWebView.loadDataWithBaseURL(null, activityBean.getNotice(), "text/html", "UTF-8", null);
		}
		try {
			// 刷新时重新生成图集
			albumPics.clear();
			// With no image, the album icon is hidden, ad image clicks are disabled and the
			// default drawable is shown.
			if (activityBean.getImg() == null || activityBean.getImg().equals("")) {
				photosImage.setVisibility(View.GONE);
				adImage.setEnabled(false);
				adImage.setImageResource(R.drawable.default_image);
			} else {
				adImage.setEnabled(true);
				photosImage.setVisibility(View.VISIBLE);
				// "a,b,c" yields three AlbumPics, each captioned with the activity name, and "a"
				// is shown in the banner. String.split drops trailing empty parts, so "a," gives
				// just one picture.
				if (activityBean.getImg().contains(",")) {
					imageUrls = activityBean.getImg().split(",");
					for (int i = 0; i < imageUrls.length; i++) {
						albumPic = new AlbumPic();
						albumPic.setUrl(imageUrls[i]);
						albumPic.setContent(activityBean.getName());
						albumPics.add(albumPic);
					}
					// 将activityBean.getImg()按照‘,’解析成多个image对象
					adImage.setImageURL(imageUrls[0], XImageView.ImageMode.MIDDLE);
				} else {
					albumPic = new AlbumPic();
					albumPic.setUrl(activityBean.getImg());
					albumPic.setContent(activityBean.getName());
					albumPics.add(albumPic);
					adImage.setImageURL(activityBean.getImg(), XImageView.ImageMode.MIDDLE);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取活动详情
	 */
	private void loadActivity(String activityId) {
		// Paired with LoadingUtils.dismiss in onFinish, which runs whether or not data arrived.
		LoadingUtils.show(activity);
		UserApi.getInstance(appContext).getActivityDetail(activityId, new ResponseCallback<ExecResult<ActivityBean>>(activity) {
			@Override
			public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<ActivityBean> response) {
				// A response with null data leaves the earlier bean and views untouched.
				if (response.data != null) {
					BusinessActionActivity.this.activityBean = response.data;
					bindActivityData();
				}
			}
			@Override
			public void onFinish() {
				LoadingUtils.dismiss();
				refreshScrollView.onRefreshComplete();
				super.onFinish();
			}
		});
	}

	/**
	 * Packs the current picture list, the activity name and a page URL built from activityId into
	 * albumData for AlbumActivity under EXTRA_ALBUM_DATA.
	 */
	private void openAlbum() {
		albumData.setAlbumPics(albumPics);
		albumData.setTitle(activityBean.getName());
		albumData.setUrl("http://admin.shop.example/app/activity.do?id=" + activityId);
		ActivityUtils.startActivity(activity, AlbumActivity.class, "EXTRA_ALBUM_DATA", albumData);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.business_action_btn_payfor:
			showPayDialog();
			break;
		// The banner image and the photos icon both open the same album.
		case R.id.business_action_ad_image:
			openAlbum();
			break;
		case R.id.business_action_photos:
			openAlbum();
			break;
		case R.id.re_comment:
			openComments();
			break;
		case R.id.business_action_xiv_phone:
			callShop();
			break;
		case R.id.base_title_tv_right:// 右边的按钮
			// With a cached login user, the share menu opens at once. Otherwise the user info is
			// fetched and cached in AppState.loginUser, then the same share text and URL are
			// built. The URL carries the activity ID and the user's invite code.
			if (AppState.loginUser != null) {
				if (StringUtils.isEmpty(activityBean.getName())) {
					shareHelper.setShareText("【惠享】这样的优惠一般人我不告诉的，赶紧戳。");
				} else {
					shareHelper.setShareText("【惠享】" + activityBean.getName() + "，这样的优惠一般人我不告诉的，赶紧戳。");
				}
				
				shareHelper.setShareUrl("http://admin.shop.example/app/activity.do?id=" + activityId + "&code=" + AppState.loginUser.getInviteCode());
				shareHelper.setShareImageRes(R.drawable.ic_launcher);
				shareHelper.showShareMenu();
			} else {
				UserApi.getInstance(appContext).getUserInfo(new ResponseCallback<ExecResult<LogUserBean>>(activity) {
					@Override
					public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<LogUserBean> response) {
						// Without a user there is no invite code to share with.
						if (response.data == null) {
							return;
						}
						AppState.loginUser = response.data;
						if (StringUtils.isEmpty(activityBean.getName())) {
							shareHelper.setShareText("【惠享】这样的优惠一般人我不告诉的，赶紧戳。");
						} else {
							shareHelper.setShareText("【惠享】" + activityBean.getName()
									+ "，这样的优惠一般人我不告诉的，赶紧戳。");
						}
						shareHelper.setShareUrl("http://admin.shop.example/app/activity.do?id=" + activityId + "&code=" + AppState.loginUser.getInviteCode());
						shareHelper.setShareImageRes(R.drawable.ic_launcher);
						shareHelper.showShareMenu();
					}
				});
			}
			break;
		}

	}

	/**
	 * 打开评论
	 */
	private void openComments() {
		// The evaluation count goes to CommentListActivity as EVALUATE_NUMS, with "0" when it is
		// empty; the activity ID goes under DATA.
		Intent intent_list = new Intent(activity, CommentListActivity.class);
		if (activityBean != null && !StringUtils.isEmpty(activityBean.getEvaluates())) {
			intent_list.putExtra("EVALUATE_NUMS", activityBean.getEvaluates());
		} else {
			intent_list.putExtra("EVALUATE_NUMS", "0");
		}
		intent_list.putExtra("DATA", activityBean.getId());
		startActivity(intent_list);
	}

	/**
	 *打电话
	 */
	private void callShop() {
		// An empty phone number only shows a toast; otherwise the dialer opens prefilled with
		// "tel:" plus the number.
		if (!StringUtils.isEmpty(activityBean.getCellphone())) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activityBean.getCellphone()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			showToast("暂无号码！");
		}
	}

	/**
	 * 支付确认
	 */
	private void showPayDialog() {
		// The stored ticket is set as the Cookie header unconditionally, then the dialog shown
		// depends on logined as cached at the last onResume.
		ticket = PreferenceHelper.getInstance().getString("TICKET", "");
		if (!StringUtils.isEmpty(ticket)) {
			ApiClient.setHeader("Cookie", "ticket=" + ticket);
		}
		if (logined) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			View view = View.inflate(appContext, R.layout.dialog_payfor, null);
			builder.setTitle("支付结算");
			builder.setContentView(view);
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					// The keyboard is hidden first, and the dialog is dismissed 300 ms later on a
					// Timer thread.
					if (payDialog != null) {
						ActivityUtils.hideKeyboard(appContext, payDialog.getCurrentFocus());
					}
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							dialog.dismiss();
						}
					}, 300L);
				}
			});
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					// Checks run in order: an empty amount, then an amount below 0.01 or above
					// 9999999.99, then, only when beans are used, a password of 8 to 20
					// characters. For example, "0.005" fails the range check, while "12.5" with
					// the box unchecked sends the order with isUseIntegral "0".
					String money = sumEditText.getText().toString();
					String paypass = payPasswordEditText.getText().toString();
					String isUseIntegral = "0";
					/*
					 * 0表示不使用积豆，1表示使用积豆支付
					 */
					if (integralCheckBox.isChecked()) {
						isUseIntegral = "1";
					}
					if (StringUtils.isEmpty(money)) {
						showToast("请输入消费总金额！");
					} else if (Double.parseDouble(money) < 0.01) {
						showToast("请输入0.01—9999999.99之间的消费总金额");
					} else if (Double.parseDouble(money) > 9999999.99) {
						showToast("请输入0.01—9999999.99之间的消费总金额");
					} else {
						double moneyDouble;
						try {
							moneyDouble = Double.parseDouble(money);
						} catch (Exception e) {
							showToast("消费总金额输入有误！");
							return;
						}
						if (moneyDouble <= 0) {
							showToast("消费总金额必须大于0！");
							return;
						}
						if (integralCheckBox.isChecked() && StringUtils.isEmpty(paypass)) {
							showToast("请输入支付密码！");
						} else if (integralCheckBox.isChecked() && (paypass.length() < 8 || paypass.length() > 20)) {
							showToast("支付密码输入有误！");
						} else {
							LoadingUtils.show(appContext);
							// The raw amount string, the password text, the activity ID and the
							// bean flag are sent as entered.
							UserApi.getInstance(appContext).createOrder(money, paypass, activityId, isUseIntegral,
									new ResponseCallback<ExecResult<String>>(appContext) {
										@Override
										public void onResult(int httpCode, int serverCode, final String rawJsonData, ExecResult<String> response) {
											// Any server message is toasted, the dialog is
											// dismissed and MyOrderActivity opens with
											// response.data under DATA. The wallet is then fetched
											// again to refresh AppState.wallet and the balance
											// fields.
											if (!StringUtils.isEmpty(response.showMessage)) {
												showToast(response.showMessage);
											}
											dialog.dismiss();
											ActivityUtils.startActivity(appContext, MyOrderActivity.class, "DATA", response.data);
											loadingView.showLoadingMessage();
											UserApi.getInstance(appContext).getMyMoney(new ResponseCallback<ExecResult<MyMoney>>(activity) {
												@Override
												public void onResult(int httpCode, int serverCode, String rawJsonData,
														ExecResult<MyMoney> response) {
													AppState.wallet = response.data;
													if (AppState.wallet != null) {
														if (StringUtils.isAnyEmpty(AppState.wallet.getTotalmoney())) {
															remainTotalText.setText("0.00");
														} else {
															// Available balance is total minus locked, as in
															// loadRemainMoney.
															remainTotalText.setText(NumberFormats.formatDecimal(AppState.wallet
																	.getTotalmoney() - AppState.wallet.getLockmoney()));
															if (!NumberFormats.formatDecimal(AppState.wallet.getTotalmoney()).equals("0.00")) {
																integralCheckBox.setEnabled(true);
															}
														}
													} else {
														remainTotalText.setText("0.00");
													}
												}
												@Override
												public void onFinish() {
													super.onFinish();
													Log.d("test", rawJsonData);
													loadingView.showLoading();
												}
											});
										}
										@Override
										public void onFinish() {
											super.onFinish();
											LoadingUtils.dismiss();
										}
									});
						}
					}
				}
			});
			// Widgets are found only after create() and show(), and each new dialog reassigns
			// these fields.
			payDialog = builder.create();
			payDialog.setCanceledOnTouchOutside(false);
			payDialog.show();
			sumEditText = (ClearEditText) view.findViewById(R.id.dialog_payfor_et_sum);
			// Both amount fields pass through StringUtils.limitMoneyInput.
			StringUtils.limitMoneyInput(sumEditText);
			integralCheckBox = (CheckBox) view.findViewById(R.id.dialog_payfor_cb);
			// The box starts disabled; loadRemainMoney enables it only when the total balance does
			// not format to "0.00".
			integralCheckBox.setEnabled(false);
			payMoneyEditText = (EditText) view.findViewById(R.id.dialog_payfor_tv_pay_money);
			StringUtils.limitMoneyInput(payMoneyEditText);
			payPasswordEditText = (ClearEditText) view.findViewById(R.id.dialog_payfor_et_pay_password);
			remainLayout = (LinearLayout) view.findViewById(R.id.dialog_payfor_ll_remain);
			loadingView = (XLoadingView) view.findViewById(R.id.loadview_payfor_remain);
			loadingView.hideLoadingText();
			remainTotalText = (TextView) view.findViewById(R.id.dialog_payfor_tv_remain_total);
			remainText = (TextView) view.findViewById(R.id.dialog_payfor_tv_remain);
			// 积豆复选框的事件监听
			integralCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						double remainTotal = Double.parseDouble(remainTotalText.getText().toString());
						if (remainTotal == 0) {
							integralCheckBox.setChecked(false);
							ActivityUtils.showToast("账户余额为0.00豆，不可勾选");
						} else {
							String sumStr = sumEditText.getText().toString();
							double sum = 0.00;
							if (!StringUtils.isEmpty(sumStr)) {
								sum = Double.parseDouble(sumEditText.getText().toString());
							}
							double remain = 0.00;
							double pay = 0.00;
							if (sum < remainTotal) {
								remain = remainTotal - sum;
							} else {
								pay = sum - remainTotal;
							}
							remainText.setText(NumberFormats.formatDecimal(remain));
							payMoneyEditText.setText(NumberFormats.formatDecimal(pay));
							remainLayout.setVisibility(View.VISIBLE);
							payPasswordEditText.setVisibility(View.VISIBLE);
						}
					} else {
						// Unchecking copies the total into the pay field and hides the
						// remaining-balance row and the password field.
						String sumStr = sumEditText.getText().toString();
						payMoneyEditText.setText(sumStr);
						remainLayout.setVisibility(View.GONE);
						payPasswordEditText.setVisibility(View.GONE);
					}
				}
			});
			// 消费总金额输入框值改变的事件监听
			sumEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// While beans are used, every edit redoes the split from the checkbox listener
					// against the displayed balance.
					if (integralCheckBox.isChecked()) {
						double sum = 0.00;
						// A lone "." counts as 0 (limitMoneyInput makes it "0." only after this
						// listener has seen it).
						if (!StringUtils.isEmpty(s) && !".".equals(s.toString().trim())) {
							sum = Double.parseDouble(s.toString().trim());
						}
						// The balance is re-read from the label on each keystroke rather than from
						// AppState.wallet.
						double remainTotal = Double.parseDouble(remainTotalText.getText().toString());
						double remain = 0.00;
						double pay = 0.00;
						if (sum < remainTotal) {
							remain = remainTotal - sum;
						} else {
							pay = sum - remainTotal;
						}
						remainText.setText(NumberFormats.formatDecimal(remain));
						payMoneyEditText.setText(NumberFormats.formatDecimal(pay));
					} else {
						// Without beans the pay field mirrors the total, but clearing the total
						// leaves the last copied value in place.
						if (s != null && !s.toString().equals("")) {
							payMoneyEditText.setText(s.toString());
						}
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// After 200 ms the keyboard is shown for the focused field, but only if the dialog is
			// still open.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (payDialog.isShowing()) {
						ActivityUtils.showKeyboard(appContext, payDialog.getCurrentFocus());
					}
				}
			}, 200);
			// Runs last, because it writes to remainTotalText and integralCheckBox, which were
			// looked up above.
			loadRemainMoney();
		} else {
			// Not logged in: a toast plus a confirm dialog built on the dialog_update_version
			// layout. Confirming opens LoginActivity with IS_LOGIN_BACK set to true.
			ActivityUtils.showToast("用户未登录");
			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			View view = View.inflate(activity, R.layout.dialog_update_version, null);
			TextView textView = (TextView) view.findViewById(R.id.text_content);
			textView.setText("当前用户尚未登录，是否进行登录");
			builder.setTitle("提示");
			builder.setContentView(view);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(appContext, LoginActivity.class);
					intent.putExtra("IS_LOGIN_BACK", true);
					startActivity(intent);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			payDialog = builder.create();
			payDialog.setCanceledOnTouchOutside(false);
			payDialog.show();
		}
	}

	/**
	 * Uses AppState.wallet when it is cached and fetches it only when it is null. The available
	 * balance is total minus locked: total 120.5 and lock 20.5 give 100. The checkbox is enabled
	 * from the total alone, so total 50 with lock 50 enables it while showing 0, and checking it
	 * then hits the zero branch.
	 */
	private void loadRemainMoney() {
		if (AppState.wallet == null) {
			// loadingView.showLoadingMessage is called before the request, and onFinish later
			// calls showLoading.
			loadingView.showLoadingMessage();
			UserApi.getInstance(appContext).getMyMoney(new ResponseCallback<ExecResult<MyMoney>>(activity) {
				@Override
				public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<MyMoney> response) {
					// The response data overwrites the shared cache even when it is null, so the
					// next call fetches again.
					AppState.wallet = response.data;
					if (AppState.wallet != null) {
						if (StringUtils.isAnyEmpty(AppState.wallet.getTotalmoney())) {
							remainTotalText.setText("0.00");
						} else {
							remainTotalText.setText(NumberFormats.formatDecimal(AppState.wallet.getTotalmoney()
									- AppState.wallet.getLockmoney()));
							if (!NumberFormats.formatDecimal(AppState.wallet.getTotalmoney()).equals("0.00")) {
								integralCheckBox.setEnabled(true);
							}
						}
					} else {
						remainTotalText.setText("0.00");
					}
				}
				@Override
				public void onFinish() {
					super.onFinish();
					loadingView.showLoading();
				}
			});
		} else {
			// The cached path fills the same fields synchronously and ends with the same
			// showLoading call.
			if (StringUtils.isAnyEmpty(AppState.wallet.getTotalmoney())) {
				remainTotalText.setText("0.00");
			} else {
				remainTotalText.setText(NumberFormats.formatDecimal(AppState.wallet.getTotalmoney()
						- AppState.wallet.getLockmoney()));
				if (!NumberFormats.formatDecimal(AppState.wallet.getTotalmoney()).equals("0.00")) {
					integralCheckBox.setEnabled(true);
				}
			}
			loadingView.showLoading();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Both WebViews are emptied and destroyed before super.onDestroy.
		activityDetailWebView.removeAllViews();
		activityDetailWebView.destroy();
		shoppingTipsWebView.removeAllViews();
		shoppingTipsWebView.destroy();
		super.onDestroy();
	}
}
