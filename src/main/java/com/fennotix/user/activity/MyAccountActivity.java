/*
 * Shows the user's bound withdrawal accounts in two swipeable lists, one for Alipay accounts and
 * one for bank cards. loadAccounts fetches every account from the server, sorts them by card type
 * into AppState.alipayAccounts and AppState.bankAccounts, and passes those lists to the two
 * adapters. A delete from either list asks for confirmation, calls the server, then drops the
 * entry from both the adapter and AppState. Each list is capped at 3 accounts: its add row is
 * disabled and its add button hidden at that count. The add screen is opened with request code 5,
 * and a result code of 6 reloads everything.
 */
package com.fennotix.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennotix.user.R;
import com.fennotix.user.adapter.AlipayAccountAdapter;
import com.fennotix.user.adapter.BankCardAdapter;
import com.fennotix.user.session.AppState;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.AccountBean;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.CustomDialog;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.SwipeListView;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的-银行账户-列表
 */
public class MyAccountActivity extends BaseActivity {
    /**
     * loadAccounts makes exactly one of hasDataLayout and noDataLayout visible; the no-data one
     * appears only after a successful load that returned no accounts.
     */
    private LinearLayout hasDataLayout;
    private LinearLayout noDataLayout;
    /**
     * Each add button is hidden, and its matching row disabled, once the matching AppState list
     * holds 3 or more accounts; the click listeners sit on the rows, not on these buttons.
     */
    private Button addAlipayButton;
    private Button addBankButton;
    private RelativeLayout addAlipayRow;
    private RelativeLayout addBankRow;
    private SwipeListView alipayListView;
    private SwipeListView bankListView;
    /**
     * loadAccounts fills both adapters through resetData, and the delete callbacks then remove one
     * entry at a time.
     */
    private AlipayAccountAdapter alipayAdapter;
    private BankCardAdapter bankAdapter;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		// initViews must run before loadAccounts, because the load callback writes to the views
		// and adapters created there.
		initViews();
		loadAccounts();
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only the result code is checked. 6 is what MyAccountAddActivity returns after a
    	// successful bind, so any screen returning 6 triggers a full reload whatever the request
    	// code was.
    	switch (resultCode) {
			case 6:
				loadAccounts();
				break;
			default:
				break;
		}
    }

    @Override
    protected void onInitView() {
        setTitle(R.string.my_account_title);
    }

    private void initViews() {
        noDataLayout = (LinearLayout) findViewById(R.id.myaccount_ll_nodata);
        hasDataLayout = (LinearLayout) findViewById(R.id.myaccount_ll_hasdata);
        // btnBond is not kept as a field, because only its click listener is needed; onClick
        // treats it like addAlipayRow and opens the Alipay form.
        Button btnBond = (Button) findViewById(R.id.myaccount_btn_bond);
        addBankRow = (RelativeLayout) findViewById(R.id.myaccount_rl_add_yhk);
        addAlipayRow = (RelativeLayout) findViewById(R.id.myaccount_rl_add_zfb);
        alipayListView = (SwipeListView) findViewById(R.id.myaccount_slv_zfb);
        bankListView = (SwipeListView) findViewById(R.id.myaccount_slv_yhk);
        addAlipayButton = (Button) findViewById(R.id.myaccount_btn_add_zfb);
        addBankButton = (Button) findViewById(R.id.myaccount_btn_add_yhk);

        // Both adapters share one confirm-then-delete flow. Local state is only changed inside
        // onResult, so a failed request leaves the list and AppState untouched.
        alipayAdapter = new AlipayAccountAdapter(this, alipayListView);
        // onDelete receives the row's AccountBean; it is final so the dialog and network callbacks
        // can remove that same object from the adapter and from AppState.
        alipayAdapter.setDeleteListener(new AlipayAccountAdapter.AlipayDeleteListener() {
            @Override
            public void onDelete(final AccountBean bean) {
                CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
                builder.setTitle("提示");
                builder.setMessage("是否删除提现账户？");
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
                        // The server is told which account to drop only by its getMdf() value; the
                        // bean itself is used only for the local removal afterwards.
                        UserApi.getInstance(appContext).deleteBoundAccount(bean.getMdf(),
                                new ResponseCallback<ExecResult<String>>(appContext) {
                                    @Override
                                    public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
                                        // A non-empty showMessage from the server is toasted
                                        // before the list is updated.
                                        if (!StringUtils.isEmpty(response.showMessage)) {
                                            ActivityUtils.showToast(response.showMessage);
                                        }
                                        // The account is removed from the adapter and from
                                        // AppState.alipayAccounts. The cap check below reads AppState,
                                        // so both must drop the entry.
                                        alipayAdapter.removeAccount(bean);
                                        AppState.alipayAccounts.remove(bean);
                                        // Any row left swiped open is closed before the adapter
                                        // redraws.
                                        alipayListView.closeOpenedItems();
                                        alipayAdapter.notifyDataSetChanged();
                                        // The cap is recomputed from the shrunken list. For
                                        // example, deleting one of 3 Alipay accounts leaves 2, so
                                        // the add button shows again and the row becomes
                                        // clickable.
                                        if (AppState.alipayAccounts.size() >= 3) {
                                            addAlipayButton.setVisibility(View.GONE);
                                            addAlipayRow.setEnabled(false);
                                        } else {
                                            addAlipayButton.setVisibility(View.VISIBLE);
                                            addAlipayRow.setEnabled(true);
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        // Hides the loading indicator shown just before the delete
                                        // request.
                                        super.onFinish();
                                        LoadingUtils.dismiss();
                                    }
                                });
                    }
                });
                CustomDialog dialog = builder.create();
                // Touching outside the dialog does not close it, so the user has to choose 取消 or
                // 确定.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
        alipayListView.setAdapter(alipayAdapter);
        // Pull-to-refresh and load-more are turned off on both lists; new data comes only from
        // loadAccounts.
        alipayListView.setPullLoadEnable(false);
        alipayListView.setPullRefreshEnable(false);

        bankAdapter = new BankCardAdapter(this, bankListView);
        bankAdapter.setDeleteListener(new BankCardAdapter.BankDeleteListener() {
            @Override
            public void onDelete(final AccountBean bean) {
                CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
                builder.setTitle("提示");
                builder.setMessage("是否删除提现账户？");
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
                        // This is the same delete call as for Alipay; only getMdf() is sent, with
                        // no account type.
                        UserApi.getInstance(appContext).deleteBoundAccount(bean.getMdf(),
                                new ResponseCallback<ExecResult<String>>(appContext) {
                                    @Override
                                    public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
                                        if (!StringUtils.isEmpty(response.showMessage)) {
                                            showToast(response.showMessage);
                                        }
                                        // This is the bank version of the delete above. Bank cards
                                        // live in AppState.bankAccounts, not
                                        // AppState.alipayAccounts.
                                        bankAdapter.removeAccount(bean);
                                        AppState.bankAccounts.remove(bean);
                                        bankListView.closeOpenedItems();
                                        bankAdapter.notifyDataSetChanged();
                                        // For example, deleting the third bank card leaves 2, so
                                        // addBankButton is shown again and addBankRow is
                                        // re-enabled.
                                        if (AppState.bankAccounts.size() >= 3) {
                                            addBankButton.setVisibility(View.GONE);
                                            addBankRow.setEnabled(false);
                                        } else {
                                            addBankButton.setVisibility(View.VISIBLE);
                                            addBankRow.setEnabled(true);
                                        }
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
        bankListView.setAdapter(bankAdapter);
        bankListView.setPullLoadEnable(false);
        bankListView.setPullRefreshEnable(false);

        // The activity handles clicks for all three views; onClick chooses the account type from
        // the view id.
        btnBond.setOnClickListener(this);
        addBankRow.setOnClickListener(this);
        addAlipayRow.setOnClickListener(this);
    }

    private void loadAccounts() {
        // The indicator is shown on every load, including the reload that follows a return with
        // result 6.
        LoadingUtils.show(appContext);
        UserApi.getInstance(appContext).getBoundAccounts(
                new ResponseCallback<ExecResult<List<AccountBean>>>(appContext) {
                    @Override
                    public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<AccountBean>> response) {
                        // Both lists are cleared first, so the server's answer replaces earlier
                        // accounts instead of being merged with them.
                        AppState.alipayAccounts.clear();
                        AppState.bankAccounts.clear();
                        // An empty list takes the else branch, which only swaps the layouts and
                        // leaves the adapters and add buttons as they were.
                        if (response.data.size() > 0) {
                            for (AccountBean accountBean : response.data) {
                                // Only cardtype "alipay" goes to the Alipay list; any other value,
                                // null included, counts as a bank card. For example, types alipay,
                                // bank, alipay give 2 Alipay accounts and 1 bank card.
                                if ("alipay".equals(accountBean.getCardtype())) {
                                    AppState.alipayAccounts.add(accountBean);
                                } else {
                                    AppState.bankAccounts.add(accountBean);
                                }
                            }
                            // With 3 Alipay accounts the button is hidden and the row disabled;
                            // with 2 both stay available. MyAccountAddActivity checks the same
                            // limit against these AppState lists before it submits.
                            if (AppState.alipayAccounts.size() >= 3) {
                                addAlipayButton.setVisibility(View.GONE);
                                addAlipayRow.setEnabled(false);
                            } else {
                                addAlipayButton.setVisibility(View.VISIBLE);
                                addAlipayRow.setEnabled(true);
                            }
                            if (AppState.bankAccounts.size() >= 3) {
                                addBankButton.setVisibility(View.GONE);
                                addBankRow.setEnabled(false);
                            } else {
                                addBankButton.setVisibility(View.VISIBLE);
                                addBankRow.setEnabled(true);
                            }
                            // The adapters get copies of the AppState lists; a deletion removes
                            // the entry from both.
                            alipayAdapter.resetData(AppState.alipayAccounts);
                            bankAdapter.resetData(AppState.bankAccounts);
                            hasDataLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            hasDataLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int httpCode, Header[] headers, Throwable throwable, String rawJsonData, ExecResult<List<AccountBean>> errorResponse) {
                        // A failure leaves AppState as it was, so the adapters show whatever the
                        // last successful load stored there. After a bind those lists are empty,
                        // because MyAccountAddActivity clears them before it returns.
                        super.onFailure(httpCode, headers, throwable, rawJsonData, errorResponse);
                        alipayAdapter.resetData(AppState.alipayAccounts);
                        bankAdapter.resetData(AppState.bankAccounts);
                        // The has-data layout is shown here even when both lists are empty, so the
                        // no-data layout appears only after a successful empty response.
                        hasDataLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        if (AppState.alipayAccounts.size() >= 3) {
                            addAlipayButton.setVisibility(View.GONE);
                            addAlipayRow.setEnabled(false);
                        } else {
                            addAlipayButton.setVisibility(View.VISIBLE);
                            addAlipayRow.setEnabled(true);
                        }
                        if (AppState.bankAccounts.size() >= 3) {
                            addBankButton.setVisibility(View.GONE);
                            addBankRow.setEnabled(false);
                        } else {
                            addBankButton.setVisibility(View.VISIBLE);
                            addBankRow.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hides the indicator shown at the start of loadAccounts.
                        LoadingUtils.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The bind button and the Alipay row both open the form as type 1 (Alipay), and the
            // bank row opens it as type 2. A row disabled at the cap gets no clicks.
            case R.id.myaccount_btn_bond:
            case R.id.myaccount_rl_add_zfb:
                openAddAccount(1);
                break;
            case R.id.myaccount_rl_add_yhk:
                openAddAccount(2);
                break;

        }
    }

    /**
     * 根据点击按钮类型跳转到填写
     *
     * @param type 银行卡或是支付宝
     */
    private void openAddAccount(int type) {
        Intent intent = new Intent(activity, MyAccountAddActivity.class);
        // This key must match the one read in MyAccountAddActivity.applyAccountType, where a
        // missing value defaults to 1.
        intent.putExtra("BOUND_ACCOUNT_TYPE", type);
        // onActivityResult ignores request code 5 and reacts only to result code 6.
        startActivityForResult(intent, 5);
    }
}
