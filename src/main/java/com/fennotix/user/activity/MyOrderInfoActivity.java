/*
 * Shows one order's details and lets the user delete it or submit a star rating with a review,
 * handing the changed order back to the caller as the activity result. The order arrives either as
 * a serialized MyOrderBean in the "ORDER_DATA" extra or as an order code in "DATA" that loadOrder
 * fetches; either way bindOrder fills the views from the shared order field. While the screen is
 * in the foreground, a broadcast receiver on AppState.NOTIFY_ACTION re-fetches the order so its
 * status and panels update. The order's mdf value keys the QR code, the delete call and the review
 * call, so order must be set before any of these run.
 */
package com.fennotix.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.MyOrderBean;
import com.fennotix.user.net.ApiClient;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.CustomDialog;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.NumberFormats;
import com.fennotix.user.utils.PreferenceHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;

import java.util.Timer;
import java.util.TimerTask;

public class MyOrderInfoActivity extends BaseActivity {

    /**
     * Current order on screen. It is replaced wholesale when loadOrder returns, and its status is
     * changed locally before it is returned to the caller.
     */
    private MyOrderBean order;

    /**
     * Order code from the "DATA" extra. When present, the receiver uses it in preference to the
     * bean's own code for re-fetching.
     */
    private String orderCodeExtra;

    private TextView timeText;
    private TextView orderNumText;
    private TextView shopNameText;
    private TextView activityNameText;
    private TextView cashText;
    private TextView rebateText;
    private TextView deleteText;
    private TextView moneyText;
    private TextView stateText;

    private ImageView qrCodeImage;
    private RelativeLayout qrCodeLayout;
    private LinearLayout commentLayout;
    private RatingBar ratingBar;
    private EditText commentEdit;

    /**
     * Created in initData during onCreate, so it exists before the first onResume registers it.
     */
    private OrderConfirmReceiver orderReceiver;

    /**
     * Message code 1 re-runs bindOrder from the current order on this handler's thread; any other
     * code is ignored.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    bindOrder();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * This timer and its task are never scheduled, so no periodic refresh runs from them.
     */
    private Timer refreshTimer = new Timer();

    private TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            refreshHandler.sendEmptyMessage(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder_info);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        // Registering here and unregistering in onPause pair up, so order-confirmed broadcasts are
        // handled only while this screen is in the foreground.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppState.NOTIFY_ACTION);
        // From Android 13 the receiver must say whether other apps may reach it; the broadcast
        // comes from this app's PushDemoReceiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(orderReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(orderReceiver, intentFilter);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(orderReceiver);
        super.onPause();
    }

    private void initViews() {
        //信息绑定
        timeText = (TextView) findViewById(R.id.order_tv_time);
        orderNumText = (TextView) findViewById(R.id.order_tv_num);
        shopNameText = (TextView) findViewById(R.id.order_tv_bus_name);
        activityNameText = (TextView) findViewById(R.id.order_tv_action);
        cashText = (TextView) findViewById(R.id.order_tv_payfor_cash);
        rebateText = (TextView) findViewById(R.id.order_tv_payfor_rabate);
        deleteText = (TextView) findViewById(R.id.order_tv_delete);
        moneyText = (TextView) findViewById(R.id.order_tv_money);
        stateText = (TextView) findViewById(R.id.order_tv_pay_state);

        commentEdit = (EditText) findViewById(R.id.myorder_info_et_comment);
        ratingBar = (RatingBar) findViewById(R.id.myorder_info_ratingbar);
        commentLayout = (LinearLayout) findViewById(R.id.myorder_ll_comment);
        qrCodeLayout = (RelativeLayout) findViewById(R.id.myorder_rl_qrcode);
        qrCodeImage = (ImageView) findViewById(R.id.myorder_iv_qrcode);

        Button btnSubmit = (Button) findViewById(R.id.myorder_info_btn_sumbit);
        // The submit button and the title's left view both route to this activity's onClick, which
        // dispatches by view id.
        btnSubmit.setOnClickListener(this);
/**
 * 点击事件
 */
        leftTitleView.setOnClickListener(this);

        // bindOrder makes this view visible for statuses "30" and "0" and hides it for "10" and
        // "20", so deletion is offered only for completed or cancelled orders.
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog cannot be dismissed by tapping outside it, so the user
                // must pick cancel or confirm.
                CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
                builder.setTitle("提示");
                builder.setMessage("您确定删除订单？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LoadingUtils.show(appContext);
                        // Deletion is keyed by the order's mdf value, not its order code. A
                        // loading indicator covers the request and is dismissed in onFinish.
                        UserApi.getInstance(appContext).deleteOrder(order.getMdf(),
                                new ResponseCallback<ExecResult<String>>(appContext) {
                                    @Override
                                    public void onResult(int httpCode, int serverCode, String rawJsonData,
                                                  ExecResult<String> response) {
                                        if (!StringUtils.isEmpty(response.showMessage)) {
                                            ActivityUtils.showToast(response.showMessage);
                                        }
                                        // The status "DELETE" is what distinguishes this result
                                        // from the review result, which also uses result code 8
                                        // but carries status "30".
                                        order.setStatus("DELETE");
                                        Intent data = new Intent();
                                        data.putExtra("ORDER_DATA", order);
                                        setResult(8, data);
                                        // Any showMessage is toasted first; the screen closes
                                        // whenever onResult runs, whatever that message says.
                                        activity.finish();
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        LoadingUtils.dismiss();
                                    }
                                });
                    }
                });
                CustomDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    @Override
    protected void onInitView() {
        setTitleText("我的订单");
    }

    private void initData() {
        // The receiver is built here, before onResume, because registerReceiver needs a non-null
        // instance.
        orderReceiver = new OrderConfirmReceiver();
        Intent intent = getIntent();
        orderCodeExtra = (String) intent.getSerializableExtra("DATA");
        order = (MyOrderBean) intent.getSerializableExtra("ORDER_DATA");
        // A full bean in the extra is bound at once. With only a non-empty code, the review panel
        // is hidden until the fetched status decides. With neither, nothing is bound and the views
        // keep their layout defaults.
        if (order == null) {
            if (orderCodeExtra != null && !orderCodeExtra.equals("")) {
                commentLayout.setVisibility(View.GONE);
                loadOrder(orderCodeExtra);
            }
        } else {
            bindOrder();
        }
    }

    private void bindOrder() {
        timeText.setText(order.getCreateTime());
        shopNameText.setText(order.getShopName());
        orderNumText.setText(order.getOrderCode());
        activityNameText.setText(order.getActivityName());
        // The total and the integral below are numeric strings. When isUseIntegral is "0", the
        // whole total is shown as cash and the bean part as zero.
        double totalMoney = Double.parseDouble(order.getMoney());
        if ("0".equals(order.getIsUseIntegral())) {
            cashText.setText(NumberFormats.formatDecimal(totalMoney) + "元");
            rebateText.setText("0.00" + "豆"); //不使用豆子
        } else {
            // An empty integral string counts as zero beans used, so the cash part then equals the
            // total.
            double integral = 0; //使用豆子的个数
            if (!StringUtils.isEmpty(order.getIntegral())) {
                integral = Double.parseDouble(order.getIntegral());
            }

            // Cash is what remains after the beans: money "50" with integral "20" gives 50 − 20 =
            // 30 yuan in cash and 20 beans. When the difference is exactly 0, the cash text is the
            // literal "0.00元" rather than going through formatDecimal.
            double cash = totalMoney - integral;
            if (cash == 0) {
                cashText.setText("0.00元");
                rebateText.setText(NumberFormats.formatDecimal(integral) + "豆");
            } else {
                cashText.setText(NumberFormats.formatDecimal(cash) + "元");
                rebateText.setText(NumberFormats.formatDecimal(integral) + "豆");
            }
        }
        moneyText.setText(NumberFormats.formatDecimal(totalMoney) + "元");
        String status = order.getStatus();

        // Status decides which panels show: "10" (awaiting confirmation) shows the QR code, "20"
        // (awaiting review) shows the comment panel, and "30" (completed) and "0" (cancelled) show
        // only the delete option. Any other status leaves the state text and visibilities as they
        // were.
        if ("10".equals(status)) {
            stateText.setText("待确认");
            deleteText.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            qrCodeLayout.setVisibility(View.VISIBLE);
        } else if ("20".equals(status)) {
            stateText.setText("待评价");
            deleteText.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
            qrCodeLayout.setVisibility(View.GONE);
        } else if ("30".equals(status)) {
            stateText.setText("已完成");
            deleteText.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
            qrCodeLayout.setVisibility(View.GONE);
        } else if ("0".equals(status)) {
            stateText.setText("已取消");
            deleteText.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
            qrCodeLayout.setVisibility(View.GONE);
        }
        // The QR code encodes the order's mdf value. If encoding throws WriterException, the image
        // is left unchanged.
        String orderMdf = order.getMdf();
        if (!StringUtils.isEmpty(orderMdf)) {
            try {
                qrCodeImage.setImageBitmap(ActivityUtils.createQRCode(orderMdf));
            } catch (WriterException e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提交评论
            case R.id.myorder_info_btn_sumbit:
                submitComment();
                break;
            // The keyboard is hidden for the focused view before finishing so it does not stay
            // open after the screen closes.
            case R.id.base_title_tv_left:
                ActivityUtils.hideKeyboard(appContext, activity.getCurrentFocus());
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        // Validation runs in order and stops at the first failure. The rating, cast to int, must
        // be at least 1; the comment must be non-empty and at most 100 characters. For example, a
        // 0.5-star rating truncates to 0 and is rejected, and a 101-character comment is refused
        // while exactly 100 passes.
        String orderMdf = order.getMdf();
        int rating = (int) ratingBar.getRating();
        String score = Integer.toString(rating);
        String comment = commentEdit.getText().toString();
        if (rating <= 0) {
            showToast("请选择星级");
            return;
        } else if (StringUtils.isEmpty(comment)) {
            showToast("请输入评价内容！");
            return;
        } else if (comment.length() > 100) {
            showToast("评价内容不能大于100字！");
            return;

        } else {
            LoadingUtils.show(appContext);

            // The score is sent as a whole-star string; for example, rating 4.0 becomes "4".
            UserApi.getInstance(appContext).submitEvaluate(orderMdf, score, comment,
                    new ResponseCallback<ExecResult<String>>(appContext) {
                        @Override
                        public void onResult(int httpCode, int serverCode, String rawJsonData,
                                      ExecResult<String> response) {
                            if (!StringUtils.isEmpty(response.showMessage)) {
                                showToast(response.showMessage);
                            }
                            // After a review, the order is marked completed ("30") locally and
                            // handed back with result code 8, without re-fetching it from the
                            // server.
                            order.setStatus("30");
                            Intent data = new Intent();
                            data.putExtra("ORDER_DATA", order);
                            setResult(8, data);
                            activity.finish();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            LoadingUtils.dismiss();
                        }
                    });

        }
    }


    /**
     * Each order-confirmed broadcast re-fetches the order and shows the confirmation toast. It
     * prefers the code from the "DATA" extra over the bean's own order code; if neither is
     * available, only the toast is shown.
     */
    private class OrderConfirmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (orderCodeExtra != null) {
                loadOrder(orderCodeExtra);
            } else if (order != null) {
                loadOrder(order.getOrderCode());
            }
            ActivityUtils.showToast("您的订单已确认！");
        }

    }

    /**
     * Fetches an order by code and rebinds the whole screen with the returned bean, which becomes
     * the new order.
     */
    private void loadOrder(String orderCode) {
        LoadingUtils.show(appContext);
        // When a stored ticket exists, it is attached as a "ticket" cookie header on ApiClient
        // before the request; with an empty ticket, no header is added.
        String ticket = PreferenceHelper.getInstance().getString("TICKET", "");
        if (!StringUtils.isEmpty(ticket)) {
            ApiClient.addHeader("Cookie", "ticket=" + ticket);
        }
        UserApi.getInstance(appContext).getOrderDetail(orderCode,
                new ResponseCallback<ExecResult<MyOrderBean>>(appContext) {
                    @Override
                    public void onResult(int httpCode, int serverCode, String rawJsonData,
                                  ExecResult<MyOrderBean> response) {
                        // The fetched bean replaces the current order, so later delete, review and
                        // QR actions use the server's mdf and status.
                        order = response.data;
                        bindOrder();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingUtils.dismiss();
                    }
                });
    }

}
