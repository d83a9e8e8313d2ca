/*
 * Lists the user's orders under five tabs: all orders, and four that keep only orders with status
 * "10", "20", "30" or "0". Every tab pages through the same server list and filters each page as
 * it arrives. currentOrderType remembers the tab, so load-more keeps the same filter. Tapping a
 * row opens MyOrderInfoActivity for a result, and onActivityResult either patches that row through
 * selectedPosition or reloads the tab. When started with a non-empty DATA string, the screen opens
 * the detail screen at once and loads nothing until it returns.
 */
package com.fennotix.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.fennotix.user.R;
import com.fennotix.user.adapter.OrderAdapter;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.MyOrderBean;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private OrderAdapter adapter;
    private XListView listView;
    private Animation refreshAnimation;
    private LinearInterpolator interpolator;
    private RadioButton radioAll;
    private RadioButton radioUnconfirm;
    private RadioButton radioUncomment;
    private RadioButton radioDone;
    private RadioButton radioCancel;

    /**
     * The selected tab; each new screen starts on "All", as its radio does.
     */
    private int currentOrderType = TYPE_ALL;
    /**
     * Tab ids used by onClick and loadOrders; they are local values only and are never sent to the
     * server.
     */
    private static final int TYPE_ALL = 0;
    private static final int TYPE_UNCONFIRM = 1;
    private static final int TYPE_UNCOMMENT = 2;
    private static final int TYPE_DONE = 3;
    private static final int TYPE_CANCEL = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        initViews();
        // DATA is read as a serialized String; when it is present and non-empty, it is passed on
        // unchanged under the same key with request code 0.
        String dataJson = (String) getIntent().getSerializableExtra("DATA");
        if (dataJson != null && !dataJson.equals("")) {
            ActivityUtils.startActivityForResult(activity, MyOrderInfoActivity.class, "DATA", dataJson, 0);
        } else {
            loadOrders(true, TYPE_ALL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 0 reloads the current tab. Result 8 applies the detail screen's change to the row
        // at selectedPosition without reloading: the row is removed when the status is "DELETE",
        // or its status is set to "30". Opened straight from a new order (DATA), the list is not
        // loaded yet, so it is loaded then.
        switch (resultCode) {
            case 0:
                reloadOrders(currentOrderType);
                break;
            case 8:
                if (adapter.getCount() == 0) {
                    reloadOrders(currentOrderType);
                    break;
                }
                // The detail screen's changed order is read from ORDER_DATA; only its status is
                // used here.
                MyOrderBean orderBean = (MyOrderBean) data.getSerializableExtra("ORDER_DATA");
                if ("DELETE".equals(orderBean.getStatus())) {
                    adapter.getDataList().remove(selectedPosition);
                } else if ("30".equals(orderBean.getStatus())) {
                    // Only the status of the cached row changes, so the list stays in place
                    // without a new request.
                    adapter.getDataList().get(selectedPosition).setStatus("30");
                }
                // Redraw after either change; other statuses change nothing but still trigger a
                // redraw.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.myorder_xlv);
        // Pull refresh is off, so reloading goes through onClick.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        adapter = new OrderAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        radioAll = (RadioButton) findViewById(R.id.radio_all);
        radioUnconfirm = (RadioButton) findViewById(R.id.radio_unconfirm);
        radioUncomment = (RadioButton) findViewById(R.id.radio_uncomment);
        radioDone = (RadioButton) findViewById(R.id.radio_done);
        radioCancel = (RadioButton) findViewById(R.id.radio_cancel);
        // All five radios route to onClick, which switches the tab and reloads.
        radioAll.setOnClickListener(this);
        radioUnconfirm.setOnClickListener(this);
        radioUncomment.setOnClickListener(this);
        radioDone.setOnClickListener(this);
        radioCancel.setOnClickListener(this);

        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Load-more reads currentOrderType at call time, so the next page is filtered for
                // whichever tab is selected.
                loadOrders(false, currentOrderType);
            }
        });
    }

    /**
     * Every tab asks the server for the same unfiltered page; filtering happens in onResult.
     * orderType is final so the callback can read it.
     */
    private void loadOrders(boolean isShowDialog, final int orderType) {
        if (isShowDialog) {
            LoadingUtils.show(appContext);
        }
        UserApi.getInstance(appContext).getMyOrders(adapter.getPageNo() + "", adapter.getPageSize() + "", new ResponseCallback<ExecResult<List<MyOrderBean>>>(appContext) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<MyOrderBean>> response) {
                // No list at all (no orders, or past the last page) ends the list, as no orders do.
                if (response.data == null) {
                    listView.showNoMore();
                    return;
                }
                // Starts empty, so a type matching no branch adds no rows; for TYPE_ALL it is
                // replaced by the server list itself.
                List<MyOrderBean> orderBeans = new ArrayList<MyOrderBean>();
                if (orderType == TYPE_ALL) {
                    orderBeans = response.data;
                } else if (orderType == TYPE_DONE) {
                    for (MyOrderBean bean : response.data) {
                        if ("30".equals(bean.getStatus())) {
                            orderBeans.add(bean);
                        }
                    }
                } else if (orderType == TYPE_CANCEL) {
                    for (MyOrderBean bean : response.data) {
                        if ("0".equals(bean.getStatus())) {
                            orderBeans.add(bean);
                        }
                    }
                } else if (orderType == TYPE_UNCONFIRM) {
                    for (MyOrderBean bean : response.data) {
                        if ("10".equals(bean.getStatus())) {
                            orderBeans.add(bean);
                        }
                    }
                } else if (orderType == TYPE_UNCOMMENT) {
                    for (MyOrderBean bean : response.data) {
                        if ("20".equals(bean.getStatus())) {
                            orderBeans.add(bean);
                        }
                    }
                }

                // The last page is the raw page with fewer than 10 orders, whatever the tab keeps.
                if (response.data.size() < 10) {
                    listView.showNoMore();
                } else {
                    listView.stopLoadMore();
                }
                adapter.addData(orderBeans);
            }

            @Override
            public void handleServerStatus(int httpCode, int serverCode, String rawJsonData, ExecResult response) {
                super.handleServerStatus(httpCode, serverCode, rawJsonData, response);
                listView.stopLoadMore();
            }

            @Override
            public void onFailure(int httpCode, Header[] headers, Throwable error, String responseString, ExecResult<List<MyOrderBean>> errorResponse) {
                super.onFailure(httpCode, headers, error, responseString, errorResponse);
                listView.stopLoadMore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismissed after every request, including load-more requests that did not show
                // it.
                LoadingUtils.dismiss();
            }
        });
    }

    @Override
    protected void onInitView() {
        setTitleText("我的订单");
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setBackgroundResource(R.drawable.bt_flush);
        rightTitleView.setOnClickListener(this);
        // The rotation animation is loaded here with a linear interpolator, so it turns at a
        // constant speed.
        refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        interpolator = new LinearInterpolator();
        refreshAnimation.setInterpolator(interpolator);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_all:
                // Each tab stores its type before reloading, so later load-more pages use the same
                // filter.
                currentOrderType = TYPE_ALL;
                reloadOrders(currentOrderType);
                break;
            case R.id.radio_unconfirm:
                currentOrderType = TYPE_UNCONFIRM;
                reloadOrders(currentOrderType);
                break;
            case R.id.radio_uncomment:
                currentOrderType = TYPE_UNCOMMENT;
                reloadOrders(currentOrderType);
                break;
            case R.id.radio_done:
                currentOrderType = TYPE_DONE;
                reloadOrders(currentOrderType);
                break;
            case R.id.radio_cancel:
                currentOrderType = TYPE_CANCEL;
                reloadOrders(currentOrderType);
                break;
            case R.id.base_title_tv_right:
                // The refresh button reloads the current tab, starting from an empty list.
                reloadOrders(currentOrderType);
                break;
        }
    }

    /**
     * Resets the footer and empties the adapter before loading with the dialog, so the new tab's
     * rows do not follow the old ones.
     */
    private void reloadOrders(int orderType) {
        listView.resetLoadState();
        adapter.clearData();
        loadOrders(true, orderType);
    }

    /**
     * Index into the adapter's data of the row last opened; onActivityResult uses it to remove or
     * update that row.
     */
    private int selectedPosition;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // the list's header takes position 0
        selectedPosition = position - 1;
        // Request code 7 is not checked on return; onActivityResult branches on the result code
        // only.
        ActivityUtils.startActivityForResult(activity, MyOrderInfoActivity.class, "ORDER_DATA", adapter.getItemAt(selectedPosition), 7);
    }
}
