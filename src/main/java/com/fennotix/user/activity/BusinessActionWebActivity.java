/*
 * Shows an activity's detail page in a WebView and lets the page call back into native screens: an
 * album viewer, a comment list and a payment dialog. onCreate sets up the web view, registers this
 * object as the "js2java" JavaScript interface and loads the URL from the intent. It then requests
 * the activity details, whose comma-separated image list fills albumPics for openAlbum. onStart
 * refreshes loggedIn from preferences and restores the Cookie header, and payFor uses that flag to
 * choose between the payment dialog and the login screen. The dialog's views are kept in fields,
 * so its listeners, the balance refresh and the order callback all write to the same widgets.
 */
package com.fennotix.user.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.session.AppState;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ActivityBean;
import com.fennotix.user.bean.AlbumData;
import com.fennotix.user.bean.AlbumPic;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.MyMoney;
import com.fennotix.user.net.ApiClient;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.PreferenceHelper;
import com.fennotix.user.utils.ShareHelper;
import com.fennotix.user.utils.AppInfoUtils;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.CustomDialog;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.utils.NumberFormats;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BusinessActionWebActivity extends BaseActivity {

    /** The web view. */
    private WebView webView;

    /** The web url. */
    private String title, webUrl, activityId;

    /** The share helper. */
    private ShareHelper shareHelper;


    /** 当前活动实体类 */
    private ActivityBean activityBean;

    /** 当前登录状态 */
    private boolean loggedIn;

    /** 活动图片 */
    private List<AlbumPic> albumPics = new ArrayList<>();

    /** 进度条. */
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_business_action);

        title = getIntent().getStringExtra("ExtraTitle");
        webUrl = getIntent().getStringExtra("ExtraWebUrl");
        activityId = getIntent().getStringExtra("ACTIVITY_ID");

        // Bound to the title bar. onActivityResult passes every result on to this helper.
        shareHelper = new ShareHelper(activity, titleBar);

        webView = (WebView) findViewById(R.id.weibo_wv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        WebSettings webSettings = webView.getSettings();

        // JavaScript must be on for the page to reach the js2java bridge registered below.
        webSettings.setJavaScriptEnabled(true);

        // A wide viewport together with overview mode fits the page's layout width to the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);

        webSettings.setGeolocationEnabled(true);// 可使用地理位置

        // The format is fixed prefix;android;device model;OS release;user followed by the app
        // version name, so the server can tell the app's web view from a plain browser.
        String userAgent = "shopapp.example;android;" + Build.MODEL + ";" + Build.VERSION.RELEASE + ";user" + AppInfoUtils.getVersionName(this);
        webSettings.setUserAgentString(userAgent);

        // Only the methods annotated with @JavascriptInterface (openAlbum, openComment, payFor)
        // can be called from the page, using the name js2java.
        webView.addJavascriptInterface(this, "js2java");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL that does not contain "tel:" opens in a separate WebActivity. Returning
                // true keeps this web view on its current page, so links never navigate in place.
                if (url.indexOf("tel:") < 0) {
                    Intent intent = new Intent(appContext, WebActivity.class);
                    intent.putExtra("ExtraTitle", "网页浏览");
                    intent.putExtra("ExtraWebUrl", url);
                    startActivity(intent);
                } else {
                    // A tel: link opens the dialer with the number filled in rather than placing
                    // the call. NEW_TASK is set on this intent.
                    Intent intentPhone = new Intent(
                            Intent.ACTION_DIAL, Uri.parse(url));
                    intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentPhone);
                }
                return true;
            }


            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load for every certificate error, so a page with a bad
                // certificate shows no content.
                handler.cancel(); // 证书错误时取消加载
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is set to GONE. Later progress reveals it only if it is
                // INVISIBLE, so once a load has finished and hidden it, a following load does not
                // show it again.
                if (newProgress == 100) {
                    // 网页加载完成
                    progressBar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        // The page load and the detail request run at the same time. The album images and the
        // comment count depend only on the detail response.
        webView.loadUrl(webUrl);
        webView.requestFocus();

        loadActivity();

    }


    /* (non-Javadoc)
     * @see com.fennotix.user.base.BaseActivity#onInitView()
     */
    @Override
    protected void onInitView() {
        // The right-hand title view becomes the share button, and its clicks go to onClick.
        setTitleText("活动详情");
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setBackgroundResource(R.drawable.share);
        rightTitleView.setOnClickListener(this);

    }

    /**
     * 刷新登录状态
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Read on every onStart, so returning from LoginActivity (started by payFor) picks up the
        // new login state before the next payFor.
        loggedIn = PreferenceHelper.getInstance().getBoolean("LOGINED", false);
        // The Cookie header is added only when the user is logged in and the header is missing. An
        // empty saved ticket leaves it unset.
        if (loggedIn && !ApiClient.hasHeader("Cookie")) {
            String ticket = PreferenceHelper.getInstance().getString("TICKET", "");
            if (!StringUtils.isEmpty(ticket)) {
                ApiClient.setHeader("Cookie", "ticket=" + ticket);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void loadActivity() {
        // The loading indicator is dismissed in onFinish, not in onResult, so the indicator is
        // hidden after the callback's finish step has run.
        LoadingUtils.show(activity);
        UserApi.getInstance(appContext).getActivityDetail(activityId, new ResponseCallback<ExecResult<ActivityBean>>(activity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<ActivityBean> response) {
                // Stored before the image check so openComment can read the comment count even
                // when the activity has no images.
                activityBean = response.data;

                if (activityBean.getImg() == null || activityBean.getImg().equals("")) {
                    return;
                }
                // Example: "a.jpg,b.jpg" gives two AlbumPic entries, each captioned with the
                // activity name. Because String.split drops trailing empty strings, "a.jpg," gives
                // just one entry. A value with no comma becomes a single picture.
                if (activityBean.getImg().contains(",")) {
                    String[] images = activityBean.getImg().split(",");
                    for (int i = 0; i < images.length; i++) {
                        AlbumPic albumPic = new AlbumPic();
                        albumPic.setUrl(images[i]);
                        albumPic.setContent(activityBean.getName());
                        albumPics.add(albumPic);
                    }
                } else {
                    AlbumPic albumPic = new AlbumPic();
                    albumPic.setUrl(activityBean.getImg());
                    albumPic.setContent(activityBean.getName());
                    albumPics.add(albumPic);
                }

            }

            @Override
            public void onFinish() {
                LoadingUtils.dismiss();
                super.onFinish();
            }
        });
    }

    /**
     * 展示相册
     *
     * @param index
     */
    @JavascriptInterface
    public void openAlbum(int index) {
        // The index comes straight from the page and selects the starting picture. The list passed
        // is whatever albumPics holds at the moment of the call.
        AlbumData albumData = new AlbumData();
        albumData.setAlbumPics(albumPics);
        albumData.setIndex(index);
        ActivityUtils.startActivity(activity, AlbumActivity.class, "EXTRA_ALBUM_DATA", albumData);
    }

    /**
     * 获取当前活动评论
     */
    @JavascriptInterface
    public void openComment() {
        Intent intent_list = new Intent(activity, CommentListActivity.class);
        // The count falls back to "0" when the details have not loaded yet or carry no evaluates
        // value.
        if (activityBean != null && !StringUtils.isEmpty(activityBean.getEvaluates())) {
            intent_list.putExtra("EVALUATE_NUMS", activityBean.getEvaluates());
        } else {
            intent_list.putExtra("EVALUATE_NUMS", "0");
        }
        intent_list.putExtra("DATA", activityId);
        startActivity(intent_list);
    }

    /**
     * 支付结算对话框中的控件
     */
    private EditText sumInput;//消费总金额

    /**
     * These dialog widget fields are null until the first payFor builds the dialog, and each later
     * call points them at the views of a new dialog.
     */
    private CheckBox useIntegralCheckBox;//是否使用余额积分

    private TextView payMoneyText;//实付积分

    private EditText payPasswordInput;//支付密码

    private LinearLayout remainLayout;//剩余积分布局

    private TextView remainTotalText, remainText;//余额积分/剩余积分

    @JavascriptInterface
    public void payFor() {
        // The page calls this on the web view's bridge thread; the dialog is built on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page calls bridge methods on a non-UI thread. Re-posting the call means
                    // the login check and all dialog work below run on the main thread.
                    payFor();
                }
            });
            return;
        }

        // Uses the flag set in onStart. A logged-out user is sent to login with IS_LOGIN_BACK set
        // instead of seeing the dialog.
        if (loggedIn) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            View view = View.inflate(appContext, R.layout.dialog_payfor, null);

            builder.setTitle("支付结算");
            builder.setContentView(view);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    String money = sumInput.getText().toString();
                    String paypass = payPasswordInput.getText().toString();
                    String isUseIntegral = "0";
                    if (useIntegralCheckBox.isChecked()) {
                        isUseIntegral = "1";
                    }
                    // Checks run in this order: the amount must be present, parse as a double and
                    // be greater than zero. For example, "abc" gets the parse-error toast and "0"
                    // gets the must-be-above-zero toast. Each failure returns before any request
                    // is sent.
                    if (StringUtils.isEmpty(money)) {
                        showToast("请输入消费总金额！");
                        return;
                    }
                    double moneyDouble;
                    try {
                        moneyDouble = Double.parseDouble(money);
                    } catch (NumberFormatException e) {
                        showToast("消费总金额输入有误！");
                        return;
                    }
                    if (moneyDouble <= 0) {
                        showToast("消费总金额必须大于0！");
                        return;
                    }

                    // A password is needed only when paying with the balance, and it must be 8 to
                    // 20 characters long.
                    if (useIntegralCheckBox.isChecked() && StringUtils.isEmpty(paypass)) {
                        showToast("请输入支付密码！");
                        return;
                    }

                    if (useIntegralCheckBox.isChecked() && (paypass.length() < 8 || paypass.length() > 20)) {
                        showToast("支付密码输入有误！");
                        return;
                    }

                    LoadingUtils.show(appContext);
                    // The amount is sent as the typed string, not the parsed double. isUseIntegral
                    // is "1" when the balance checkbox is ticked and "0" otherwise.
                    UserApi.getInstance(appContext).createOrder(money, paypass, activityId, isUseIntegral, new ResponseCallback<ExecResult<String>>(appContext) {
                        @Override
                        public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
                            // In onResult, any server message is shown as a toast. Then the dialog
                            // is closed, the orders screen is opened, and the wallet is fetched
                            // again so AppState.wallet reflects the payment.
                            if (!StringUtils.isEmpty(response.showMessage)) {
                                showToast(response.showMessage);
                            }
                            //支付成功
                            dialog.dismiss();
                            ActivityUtils.startActivity(appContext, MyOrderActivity.class);

                            UserApi.getInstance(appContext).getMyMoney(new ResponseCallback<ExecResult<MyMoney>>(activity) {
                                @Override
                                public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<MyMoney> response) {
                                    AppState.wallet = response.data;
                                    if (AppState.wallet != null) {
                                        if (!StringUtils.isAnyEmpty(AppState.wallet.getTotalmoney())) {
                                            // The displayed balance is total minus locked money,
                                            // for example 50 minus 20 gives 30. The checkbox is
                                            // enabled when the formatted total, not the available
                                            // amount, differs from "0.00".
                                            remainTotalText.setText(NumberFormats.formatDecimal(AppState.wallet.getTotalmoney() - AppState.wallet.getLockmoney()));
                                            if (!NumberFormats.formatDecimal(AppState.wallet.getTotalmoney()).equals("0.00")) {
                                                useIntegralCheckBox.setEnabled(true);
                                            }
                                        } else {
                                            remainTotalText.setText("0.00");
                                        }
                                    } else {
                                        remainTotalText.setText("0.00");
                                    }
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
            });

            // The views are looked up after show(), in the same inflated view that was handed to
            // the builder, so the field references point at the widgets on screen.
            final CustomDialog customDialog = builder.create();

            customDialog.setCanceledOnTouchOutside(false);
            customDialog.show();

            sumInput = (EditText) view.findViewById(R.id.dialog_payfor_et_sum);
            useIntegralCheckBox = (CheckBox) view.findViewById(R.id.dialog_payfor_cb);
            // Stays disabled until refreshRemainMoney finds a non-zero total, so the balance
            // option cannot be chosen before a balance is known.
            useIntegralCheckBox.setEnabled(false);
            payMoneyText = (TextView) view.findViewById(R.id.dialog_payfor_tv_pay_money);
            payPasswordInput = (EditText) view.findViewById(R.id.dialog_payfor_et_pay_password);
            remainLayout = (LinearLayout) view.findViewById(R.id.dialog_payfor_ll_remain);
            remainTotalText = (TextView) view.findViewById(R.id.dialog_payfor_tv_remain_total);
            remainText = (TextView) view.findViewById(R.id.dialog_payfor_tv_remain);

            useIntegralCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The balance is read back from the text refreshRemainMoney wrote, so this
                        // text must hold a plain number.
                        double remainTotal = Double.parseDouble(remainTotalText.getText().toString());
                        // With a zero balance the tick is undone at once and a toast explains why.
                        if (remainTotal == 0.00) {
                            useIntegralCheckBox.setChecked(false);
                            ActivityUtils.showToast("账户余额为0.00豆，不可勾选");
                        } else {
                            String sumStr = sumInput.getText().toString();

                            double sum = 0.00;
                            if (!StringUtils.isEmpty(sumStr) && !".".equals(sumStr)) {// a lone "." counts as 0
                                sum = Double.parseDouble(sumInput.getText().toString());
                            }

                            double remain = 0.00;
                            double pay = 0.00;
                            // Example: with a balance of 30, an amount of 12 gives remain 18 and
                            // pay 0, while an amount of 45 gives remain 0 and pay 15. When the
                            // amount equals the balance, both are 0.
                            if (sum < remainTotal) {//总金额小于账户总余额
                                remain = remainTotal - sum;
                            } else {
                                pay = sum - remainTotal;
                            }

                            remainText.setText(NumberFormats.formatDecimal(remain));
                            payMoneyText.setText(NumberFormats.formatDecimal(pay));

                            // Paying with the balance shows the remaining-balance row and the
                            // password field, which the password checks on confirm rely on.
                            remainLayout.setVisibility(View.VISIBLE);
                            payPasswordInput.setVisibility(View.VISIBLE);
                        }

                    } else {
                        String sumStr = sumInput.getText().toString();
                        // Without the balance, the amount to pay is the typed text copied as it
                        // is, and the balance row and password field are hidden again.
                        payMoneyText.setText(sumStr);
                        remainLayout.setVisibility(View.GONE);
                        payPasswordInput.setVisibility(View.GONE);
                    }
                }

            });

            sumInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The amount is recomputed on every keystroke while the box is ticked, using
                    // the same split as the checkbox listener. The text is trimmed, and an empty
                    // text or a lone "." counts as 0.
                    if (useIntegralCheckBox.isChecked()) {
                        double sum = 0.00;
                        if (!StringUtils.isEmpty(s) && !".".equals(s.toString().trim())) {// a lone "." counts as 0
                            sum = Double.parseDouble(s.toString().trim());
                        }

                        double remainTotal = Double.parseDouble(remainTotalText.getText().toString());
                        double remain = 0.00;
                        double pay = 0.00;
                        if (sum < remainTotal) {
                            remain = remainTotal - sum;
                        } else {
                            pay = sum - remainTotal;
                        }

                        remainText.setText(NumberFormats.formatDecimal(remain));
                        payMoneyText.setText(NumberFormats.formatDecimal(pay));

                    } else {
                        // When the box is unticked, the pay label simply mirrors the raw input.
                        payMoneyText.setText(s);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Runs once, 200 ms after the dialog is shown. If the dialog is still open, it focuses
            // the amount field and asks for the soft keyboard.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (customDialog.isShowing() && sumInput != null) {
                        sumInput.setFocusable(true);
                        sumInput.setFocusableInTouchMode(true);
                        sumInput.requestFocus();

                        InputMethodManager inputManager = (InputMethodManager) sumInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(sumInput, 0);
                    }
                }
            }, 200);

            // Called after all the view fields are assigned, because it writes to remainTotalText
            // and useIntegralCheckBox.
            refreshRemainMoney();
        } else {
            Intent intent = new Intent(appContext, LoginActivity.class);
            intent.putExtra("IS_LOGIN_BACK", true);
            startActivity(intent);
        }

    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the web view's history and finishes the screen only when there
        // is none. Returning true for back keeps the default handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops any load in progress, clears the cache including disk files, then destroys the
        // view. The view must not be used after this.
        webView.stopLoading();
        webView.clearCache(true);
        webView.destroy();
    }


    /**
     * 刷新余额
     */
    private void refreshRemainMoney() {
        // AppState.wallet is shared, static state. When it is null the wallet is fetched and
        // cached there. Otherwise the cached values are shown at once with no request.
        if (AppState.wallet == null) {
            UserApi.getInstance(appContext).getMyMoney(new ResponseCallback<ExecResult<MyMoney>>(activity) {
                @Override
                public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<MyMoney> response) {
                    AppState.wallet = response.data;
                    if (AppState.wallet != null) {
                        if (!StringUtils.isAnyEmpty(AppState.wallet.getTotalmoney())) {
                            remainTotalText.setText(NumberFormats.formatDecimal(AppState.wallet.getTotalmoney() - AppState.wallet.getLockmoney()));
                            if (!NumberFormats.formatDecimal(AppState.wallet.getTotalmoney()).equals("0.00")) {
                                useIntegralCheckBox.setEnabled(true);
                            }
                        } else {
                            remainTotalText.setText("0.00");
                        }
                    } else {
                        remainTotalText.setText("0.00");
                    }
                }
            });
        } else {
            // Same rule as the network path: show total minus locked money, and enable the balance
            // checkbox only when the total is not "0.00".
            if (!StringUtils.isAnyEmpty(AppState.wallet.getTotalmoney())) {
                remainTotalText.setText(NumberFormats.formatDecimal(AppState.wallet.getTotalmoney() - AppState.wallet.getLockmoney()));
                if (!NumberFormats.formatDecimal(AppState.wallet.getTotalmoney()).equals("0.00")) {
                    useIntegralCheckBox.setEnabled(true);
                }
            } else {
                remainTotalText.setText("0.00");
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only the share button is handled. It shares a fixed text, the page URL and the launcher
        // icon.
        switch (v.getId()) {
            case R.id.base_title_tv_right:
                shareHelper.setShareText("【乐享购】哇哈哈，又发现了无下限的优惠活动，快来戳我查看吧！");
                shareHelper.setShareUrl(webUrl);
                shareHelper.setShareImageRes(R.drawable.ic_launcher);
                shareHelper.showShareMenu();
                break;
        }
    }

}
