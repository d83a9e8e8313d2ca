/*
 * Shows the user's wallet balance plus two paged histories, bean rebate records and withdrawal
 * records, one at a time in a ViewSwitcher chosen by two radio buttons. The balance comes from
 * AppState.wallet, a shared cache that loadMoney refreshes and that both the first display and the
 * withdrawal check read. Each list request takes its page number and size from that list's
 * adapter; load-more requests again and appends the result. The title refresh button and the
 * AppState.reloadRebates flag clear both lists and fetch from the start. Withdrawing must pass a
 * local balance check and then a server check before GetCashActivity opens.
 */
package com.fennotix.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fennotix.user.R;
import com.fennotix.user.adapter.ExtractHistoryAdapter;
import com.fennotix.user.adapter.RebateHistoryAdapter;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.ExtractHistory;
import com.fennotix.user.bean.MyMoney;
import com.fennotix.user.bean.RebateHistory;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.NumberFormats;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.XListView;
import com.fennotix.user.widget.XLoadingView;

import java.util.List;

public class MyRebateActivity extends BaseActivity {

    private TextView totalMoneyText;
    /**
     * 提现按钮
     */
    private Button cashButton;
    private LinearInterpolator interpolator;
    private Animation rotateAnim;
    private ViewSwitcher recordSwitcher;
    private RadioButton rebateRecordRadio, cashRecordRadio;
    /**
     * 我的豆子列表
     */
    private XListView rebateListView;
    /**
     * 我的提现列表
     */
    private XListView cashListView;
    private RebateHistoryAdapter rebateAdapter;
    private ExtractHistoryAdapter cashAdapter;
    /**
     * 当前显示的是否是提现页
     */
    private boolean showingCash;
    /**
     * 空数据View
     */
    private RelativeLayout rebateEmptyLayout, cashEmptyLayout;
    /**
     * 加载View
     */
    private XLoadingView loadingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_myrebate);
        // AppState.reloadRebates acts as a reload request. It is cleared on create so the first
        // onResume does not load the data a second time; when another screen sets it, everything
        // reloads on return.
        AppState.reloadRebates = false;
        initViews();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppState.reloadRebates) {
            loadMoney();
            // The flag is cleared only after the reload is issued, so one request from another
            // screen causes one reload.
            rebateAdapter.clearData();
            cashAdapter.clearData();
            loadRebateRecords();
            loadCashRecords();
            AppState.reloadRebates = false;
        }
    }

    /**
     * Issues the balance request and one page request for each list; each callback updates only
     * its own views.
     */
    private void loadData() {
        loadMoney();
        loadRebateRecords();
        loadCashRecords();
    }

    /**
     * 加载资金
     */
    private void loadMoney() {
        loadingView.showLoadingMessage();
        // The balance text is written both in onResult and in onFinish. On failure, onFinish
        // falls back to the cached AppState.wallet, or "0.00" when there is none.
        UserApi.getInstance(appContext).getMyMoney(new ResponseCallback<ExecResult<MyMoney>>(activity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<MyMoney> response) {
                // The response replaces the shared wallet cache, so null data clears it and
                // requestCash will then refuse withdrawal. An empty totalmoney is shown as "0.00".
                AppState.wallet = response.data;
                if (AppState.wallet != null) {
                    if (StringUtils.isAnyEmpty(new Object[]{AppState.wallet.getTotalmoney()})) {
                        totalMoneyText.setText("0.00");
                    } else {
                        totalMoneyText.setText(NumberFormats.formatDecimal(AppState.wallet.getTotalmoney()));
                    }
                } else {
                    totalMoneyText.setText("0.00");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingView.showLoading();
                if (AppState.wallet != null) {
                    if (StringUtils.isAnyEmpty(new Object[]{AppState.wallet.getTotalmoney()})) {
                        totalMoneyText.setText("0.00");
                    } else {
                        totalMoneyText.setText(NumberFormats.formatDecimal(AppState.wallet.getTotalmoney()));
                    }
                } else {
                    totalMoneyText.setText("0.00");
                }
            }
        });
    }

    /**
     * 加载豆子记录
     */
    private void loadRebateRecords() {
        LoadingUtils.show(appContext);
        // Page number and size come from the adapter, so repeated load-more calls depend on the
        // adapter's current paging values. A loading dialog covers this request only.
        UserApi.getInstance(appContext).getRebateHistory(String.valueOf(rebateAdapter.getPageNo()), String.valueOf(rebateAdapter.getPageSize()),
                new ResponseCallback<ExecResult<List<RebateHistory>>>(appContext) {
                    @Override
                    public void onResult(int httpCode, int serverCode, String rawJsonData,
                                  ExecResult<List<RebateHistory>> response) {
                        List<RebateHistory> rebateHistories = response.data;
                        // A page with fewer than 10 rows is treated as the last, and the footer
                        // stops offering more; with 10 or more, the footer is reset so load-more
                        // can fire again. For example, 7 records ends paging and 10 keeps it open.
                        // The 10 is fixed here and does not follow getPageSize.
                        if (rebateHistories.size() < 10) {
                            rebateListView.showNoMore();
                        } else {
                            rebateListView.resetLoadState();
                        }
                        // Rows are appended, so the empty placeholder appears only when the
                        // adapter holds nothing at all, not merely when the latest page came back
                        // empty.
                        rebateAdapter.addData(rebateHistories);
                        if (rebateAdapter.getCount() == 0) {
                            rebateListView.setVisibility(View.GONE);
                            rebateEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            rebateListView.setVisibility(View.VISIBLE);
                            rebateEmptyLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void handleServerStatus(int httpCode, int serverCode, String rawJsonData, ExecResult response) {
                        super.handleServerStatus(httpCode, serverCode, rawJsonData, response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingUtils.dismiss();
                    }
                });
    }

    /*
     * 加载提现记录
     */
    private void loadCashRecords() {
        // Same paging and empty-state rules as loadRebateRecords, but no loading dialog is shown
        // for this request.
        UserApi.getInstance(appContext).getExtractHistory(String.valueOf(cashAdapter.getPageNo()), String.valueOf(cashAdapter.getPageSize()),
                new ResponseCallback<ExecResult<List<ExtractHistory>>>(appContext) {
                    @Override
                    public void onResult(int httpCode, int serverCode, String rawJsonData,
                                  ExecResult<List<ExtractHistory>> response) {
                        List<ExtractHistory> extractHistories = response.data;
                        // As with rebates, fewer than 10 records closes paging for the withdrawal
                        // list.
                        if (extractHistories.size() < 10) {
                            cashListView.showNoMore();
                        } else {
                            cashListView.resetLoadState();
                        }
                        cashAdapter.addData(extractHistories);
                        if (cashAdapter.getCount() == 0) {
                            cashListView.setVisibility(View.GONE);
                            cashEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            cashListView.setVisibility(View.VISIBLE);
                            cashEmptyLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void onInitView() {
        setTitleText("我的财富");
        // The right title view becomes the refresh button, handled by the base_title_tv_right case
        // in onClick.
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setBackgroundResource(R.drawable.bt_flush);
        rightTitleView.setOnClickListener(this);
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        interpolator = new LinearInterpolator();
        rotateAnim.setInterpolator(interpolator);
    }


    private void initViews() {
        loadingView = (XLoadingView) findViewById(R.id.mycash_loadingview);
        loadingView.hideLoadingText();
        totalMoneyText = (TextView) findViewById(R.id.tv_mycash);
        cashButton = (Button) findViewById(R.id.bt_cash);
        // Until loadMoney returns, the balance shown is whatever AppState.wallet still holds from
        // an earlier load, or "0.00" when there is none.
        if (AppState.wallet != null) {
            if (StringUtils.isAnyEmpty(new Object[]{AppState.wallet.getTotalmoney()})) {
                totalMoneyText.setText("0.00");
            } else {
                totalMoneyText.setText(NumberFormats.formatDecimal(AppState.wallet.getTotalmoney()));
            }
        } else {
            totalMoneyText.setText("0.00");
        }
        recordSwitcher = (ViewSwitcher) findViewById(R.id.myrebate_vs);
        Animation switcher_in = AnimationUtils.loadAnimation(this, R.anim.switcher_in);
        Animation switcher_out = AnimationUtils.loadAnimation(this, R.anim.switcher_out);
        recordSwitcher.setInAnimation(switcher_in);
        recordSwitcher.setOutAnimation(switcher_out);
        rebateEmptyLayout = (RelativeLayout) findViewById(R.id.myrebate_rl_list_no_content_rebate);
        cashEmptyLayout = (RelativeLayout) findViewById(R.id.myrebate_rl_list_no_content_cash);
        rebateListView = (XListView) findViewById(R.id.myrebate_xlv_rebate);
        // Pull-to-refresh is off and only load-more is wired, so a full refresh goes through the
        // title button instead.
        rebateListView.setPullLoadEnable(true);
        rebateListView.setPullRefreshEnable(false);
        rebateListView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadRebateRecords();
            }
        });
        rebateAdapter = new RebateHistoryAdapter(getApplicationContext(), 0);
        rebateListView.setAdapter(rebateAdapter);
        cashListView = (XListView) findViewById(R.id.myrebate_xlv_get_cash);
        cashListView.setPullLoadEnable(true);
        cashListView.setPullRefreshEnable(false);
        cashListView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadCashRecords();
            }
        });
        cashAdapter = new ExtractHistoryAdapter(appContext);
        cashListView.setAdapter(cashAdapter);
        rebateRecordRadio = (RadioButton) findViewById(R.id.radio_rebate_record);
        cashRecordRadio = (RadioButton) findViewById(R.id.radio_getcash_record);
        cashButton.setOnClickListener(this);
        rebateRecordRadio.setOnClickListener(this);
        cashRecordRadio.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Refresh resets both footers and clears both lists before refetching. loadMoney then
            // runs twice, once here and once inside loadData.
            case R.id.base_title_tv_right:
                loadMoney();
                rebateListView.resetLoadState();
                cashListView.resetLoadState();
                rebateAdapter.clearData();
                cashAdapter.clearData();
                loadData();
                break;
            case R.id.bt_cash:
                requestCash();
                break;
            case R.id.radio_rebate_record:
                // The guard stops repeated taps on the already-selected radio button from moving
                // the switcher to the other list.
                if (showingCash) {
                    recordSwitcher.showPrevious();
                    showingCash = false;
                }
                break;
            case R.id.radio_getcash_record:
                if (!showingCash) {
                    recordSwitcher.showNext();
                    showingCash = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 申请提现
     */
    private void requestCash() {
        // The local check refuses withdrawal without any request when the cached wallet is
        // missing, its totalmoney is empty or it equals 0. It reads the cache, so it reflects the
        // balance from the last loadMoney, not a fresh server value.
        if (AppState.wallet == null || StringUtils.isAnyEmpty(new Object[]{AppState.wallet.getTotalmoney()})
                || AppState.wallet.getTotalmoney() == 0) {
            showToast("余额为0,当前不可提现");
            return;
        }
        LoadingUtils.show(appContext);
        UserApi.getInstance(appContext).canExtract(new ResponseCallback<ExecResult<Boolean>>(appContext) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<Boolean> response) {
                // Only a server answer of true opens GetCashActivity, titled through the
                // "ExtraTitle" extra. Otherwise the server's message is toasted, or a generic
                // "cannot withdraw now" text when that message is empty.
                if (response.data.booleanValue()) {
                    Intent intent = new Intent(appContext, GetCashActivity.class);
                    intent.putExtra("ExtraTitle", "提现");
                    startActivity(intent);
                } else if (!StringUtils.isEmpty(response.showMessage)) {
                    showToast(response.showMessage);
                } else {
                    showToast("当前不可提现");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingUtils.dismiss();
            }
        });
    }

}
