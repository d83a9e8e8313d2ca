/*
 * Runs the withdrawal screen: it loads the user's bound payout accounts, the wallet balance and
 * the minimum amount, then checks the form and submits a withdrawal request. onCreate binds the
 * views first, because both loaders write into them. Accounts are cached in
 * AppState.alipayAccounts and AppState.bankAccounts, split by card type, and the two radios choose
 * which list AccountAdapter shows. submitWithdraw sends the adapter's selected account, and the
 * request's result opens GetCashSuccessActivity in a success or failed state. A result that comes
 * back with code 6 or 10 triggers a reload.
 */
package com.fennotix.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.adapter.AccountAdapter;
import com.fennotix.user.adapter.AreaAdapter;
import com.fennotix.user.session.AppState;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.AccountBean;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.MyMoney;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.CustomDialog;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.NumberFormats;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.ClearEditText;
import com.fennotix.user.widget.MyListView;

import java.util.List;

import org.apache.http.Header;

/**
 * Descr : 提现界面
 */

public class GetCashActivity extends BaseActivity {
	/**
	 * After a load, one of these is shown and the other hidden: bondLayout when accounts were
	 * cached or fetched, unbondLayout, with its bind button, when the fetch returned none.
	 */
	private LinearLayout unbondLayout, bondLayout;
	/**
	 * Shows total minus locked money; submitWithdraw parses this text back as the upper limit of a
	 * withdrawal.
	 */
	private TextView balanceView;
	private TextView lockedBalanceView;// 锁定中的余额
	private ClearEditText amountInput;
	private ClearEditText passwordInput;
	private ClearEditText phoneInput;
	private MyListView listView;
	private Button bondButton;
	private Button nextButton;

	private RadioButton alipayRadio;
	private RadioButton bankRadio;

	private AccountAdapter accountAdapter;

	/**
	 * A new dialog is built each time the pay password prompt appears; only the latest one is kept
	 * here.
	 */
	private CustomDialog payPwdDialog;
	private boolean hasPayPassword;// 是否设置了支付密码

	/**
	 * True while the bank radio is chosen; the adapter then shows AppState.bankAccounts
	 * instead of AppState.alipayAccounts.
	 */
	private boolean bankSelected;

	// 最多获取用户可提现钱数，用于显示
	private double availableMoney;

	/**
	 * Kept as a string from the server; the fallback is "20.00" when the settings request fails or
	 * errors. Null until the request returns; submitWithdraw then leaves the minimum to the server.
	 */
	private String minimumAmount;// 最低提现金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getcash);
		// Views must be bound first, because both loaders write into balanceView, amountInput and
		// the adapter.
		bindViews();
		reloadAccountsAndBalance();
		loadMinimumAmount();

	}

	/**
	 * Dispatches on resultCode rather than requestCode. 6 and 10 both reload accounts, balance
	 * and the pay password flag; 10 (PersonInfoSetPayPwActivity's result) then reports whether the
	 * pay password is now set.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 6:
			reloadAccountsAndBalance();
			break;
		case 10:
			reloadAccountsAndBalance();
			if (hasPayPassword) {
				showToast("支付密码设置成功");
			} else {
				showToast("支付密码没有设置成功");
			}
			break;
		
		default:
			break;
		}
	}

	/**
	 * Runs up to two requests at once: accounts only when both cached lists are empty, and the
	 * wallet every time. The loading indicator shown here is dismissed only in the wallet
	 * request's onFinish, so it stays up until that request ends, whatever the account request is
	 * doing.
	 */
	private void reloadAccountsAndBalance() {
		LoadingUtils.show(appContext);
		
		// Cached accounts are reused as they are, so no account request is made while either list
		// already has entries.
		if(AppState.bankAccounts.size() > 0 || AppState.alipayAccounts.size() > 0){
			accountAdapter.resetData(bankSelected ? AppState.bankAccounts : AppState.alipayAccounts);
			bondLayout.setVisibility(View.VISIBLE);
			unbondLayout.setVisibility(View.GONE);
		}else{
			UserApi.getInstance(appContext).getBoundAccounts(
					new ResponseCallback<ExecResult<List<AccountBean>>>(appContext) {
						@Override
						public void onResult(int statusCode, int messageCode, String content, ExecResult<List<AccountBean>> execResult) {
							// Cards of type "alipay" go to AppState.alipayAccounts and every other type
							// goes to AppState.bankAccounts. The adapter shows the list of the
							// chosen radio.
							if (execResult.data.size() > 0) {
								for(AccountBean accountBean : execResult.data){
									if("alipay".equals(accountBean.getCardtype())){
										AppState.alipayAccounts.add(accountBean);
									}else{
										AppState.bankAccounts.add(accountBean);
									}
								}
								accountAdapter.resetData(bankSelected ? AppState.bankAccounts : AppState.alipayAccounts);
								bondLayout.setVisibility(View.VISIBLE);
								unbondLayout.setVisibility(View.GONE);
							} else {
								bondLayout.setVisibility(View.GONE);
								unbondLayout.setVisibility(View.VISIBLE);
							}
						}
					});
		}
		
		UserApi.getInstance(appContext).getMyMoney(
				new ResponseCallback<ExecResult<MyMoney>>(appContext) {

					@Override
					public void onResult(int statusCode, int messageCode, String content, ExecResult<MyMoney> execResult) {
						AppState.wallet = execResult.data;
						if (AppState.wallet != null) {
							double totalMoney = AppState.wallet.getTotalmoney();
							double lockMoney = AppState.wallet.getLockmoney();
							// Example: total 150.00 and locked 30.00 give 120.00 available in
							// balanceView, with 30.00 shown as locked.
							availableMoney = totalMoney - lockMoney;
							balanceView.setText(NumberFormats.formatDecimal(availableMoney));
							lockedBalanceView.setText(NumberFormats.formatDecimal(lockMoney));
						} else {
							balanceView.setText("0.00");
							lockedBalanceView.setText("0.00");
						}

					}

					@Override
					public void onFinish() {
						// Fills the labels again from AppState.wallet, so they show the wallet
						// AppState holds, or 0.00, however the request ended.
						super.onFinish();
						if (AppState.wallet != null) {
							double totalMoney = AppState.wallet.getTotalmoney();
							double lockMoney = AppState.wallet.getLockmoney();
							availableMoney = totalMoney - lockMoney;
							balanceView.setText(NumberFormats.formatDecimal(availableMoney));
							lockedBalanceView.setText(NumberFormats.formatDecimal(lockMoney));
						} else {
							balanceView.setText("0.00");
							lockedBalanceView.setText("0.00");
						}
						LoadingUtils.dismiss();
					}
				});
		// The flag depends only on the paypass string in AppState.loginUser: exactly "false" means
		// not set, and any other value means set.
		if (AppState.loginUser.getPass().getPaypass().equals("false")) {
			hasPayPassword = false;
		} else {
			hasPayPassword = true;
		}
	}

	/**
	 * Fills minimumAmount and the amount hint. On success it takes the server's string, which must
	 * parse as a double. A failed request or a server status error falls back to 20.00, formatted
	 * the same way.
	 */
	private void loadMinimumAmount() {
		UserApi.getInstance(appContext).getExtractSettings(new ResponseCallback<ExecResult<String>>(activity) {

			@Override
			public void onResult(int statusCode, int messageCode, String content, ExecResult<String> execResult) {
				minimumAmount = execResult.data;
				amountInput.setHint("请输入提现金额(>=" + NumberFormats.formatDecimal(Double.parseDouble(minimumAmount)) + "元)");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					ExecResult<String> errorResponse) {
				minimumAmount = "" + NumberFormats.formatDecimal(Double.parseDouble("20.00"));
				amountInput.setHint("请输入提现金额(>=" + minimumAmount + "元)");
				super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
			}

			@Override
			public void handleServerStatus(int statusCode, int messageCode, String content, ExecResult execResult) {
				minimumAmount = "" + NumberFormats.formatDecimal(Double.parseDouble("20.00"));
				amountInput.setHint("请输入提现金额(>=" + minimumAmount + "元)");
				super.handleServerStatus(statusCode, messageCode, content, execResult);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	@Override
	protected void onInitView() {
		setTitleText("提现");
	}

	/**
	 * Looks up the views, routes the button and radio clicks to onClick, and attaches the focus
	 * listeners and the account adapter.
	 */
	private void bindViews() {
		unbondLayout = (LinearLayout) findViewById(R.id.ll_unbond);
		bondLayout = (LinearLayout) findViewById(R.id.ll_bond);
		balanceView = (TextView) findViewById(R.id.available_cash);
		lockedBalanceView = (TextView) findViewById(R.id.available_cash_lock);
		amountInput = (ClearEditText) findViewById(R.id.edit_money);
		StringUtils.limitMoneyInput(amountInput);
		passwordInput = (ClearEditText) findViewById(R.id.edit_password);
		phoneInput = (ClearEditText) findViewById(R.id.edit_phone);
		listView = (MyListView) findViewById(R.id.getcash_mlv);
		bondButton = (Button) findViewById(R.id.bt_bond);
		nextButton = (Button) findViewById(R.id.bt_next);
		bondButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		alipayRadio = (RadioButton) findViewById(R.id.radio_alipay);
		bankRadio = (RadioButton) findViewById(R.id.radio_bank);
		alipayRadio.setOnClickListener(this);
		bankRadio.setOnClickListener(this);

		// Each time the password field gains focus without a pay password set, a new dialog is
		// offered that leads to setting one; the result comes back with code 10.
		passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The field's own onFocusChange is called first so that its handling still runs,
				// since this listener takes its place.
				passwordInput.onFocusChange(v, hasFocus);
				if (hasFocus && !hasPayPassword) {
					CustomDialog.Builder builder = new CustomDialog.Builder(GetCashActivity.this);
					View view = View.inflate(appContext, R.layout.dialog_set_paypwd, null);
					builder.setContentView(view);
					builder.setTitle("提示");
					((TextView) view.findViewById(R.id.text_content)).setText("您还没有设置支付密码，是否现在设置支付密码？");
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(activity, PersonInfoSetPayPwActivity.class);
							startActivityForResult(intent, 100);
							dialog.dismiss();
						}
					});
					payPwdDialog = builder.create();
					// Touching outside the dialog does not close it.
					payPwdDialog.setCanceledOnTouchOutside(false);
					payPwdDialog.show();
				}
			}
		});
		// 初始化银行账号显示适配器
		accountAdapter = new AccountAdapter(this);
		listView.setAdapter(accountAdapter);
		// Only onRefresh does anything: it redraws the list when the adapter reports a change.
		// Area selection is ignored.
		AreaAdapter.AreaRefreshListener refreshListener = new AreaAdapter.AreaRefreshListener() {
			@Override
			public void onRefresh() {
				accountAdapter.notifyDataSetChanged();
			}

			@Override
			public void onAreaSelected(String ids, String areas) {
			}
		};
		accountAdapter.setReflushListener(refreshListener);
		
		// Only warns on leaving the field. Input that won't parse, or a minimumAmount not yet
		// loaded, is silently ignored, and submitWithdraw checks again (until the minimum is loaded,
		// the server checks it alone).
		amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) { 
				amountInput.onFocusChange(v, hasFocus);
				if(!hasFocus){
					try{
						double inputMoney = Double.parseDouble(amountInput.getText().toString());
						// Example: with minimum "20.00", an input of 15 shows the toast, and 20 or
						// more passes.
						if(inputMoney<Double.parseDouble(minimumAmount)){
							showToast("单笔提现金额最低为"+minimumAmount+"元！");
						}
					}catch(Exception e){
						
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_bond: // 如果没添加账户，跳到添加账户界面
			// Opens the add-account screen with request code 5; onActivityResult reloads only on
			// result codes 6 or 10.
			ActivityUtils.startActivityForResult(activity, MyAccountAddActivity.class, 5);
			break;

		case R.id.radio_alipay:
			// Clicking the radio that is already chosen does nothing.
			if (bankSelected) {
				bankSelected = false;
				// The selection goes back to the first row before the list is swapped, so a
				// position from the other list is not carried over.
				accountAdapter.setSelectedPosition(0);
				accountAdapter.resetData(AppState.alipayAccounts);
			}
			break;

		case R.id.radio_bank:
			if (!bankSelected) {
				bankSelected = true;
				accountAdapter.setSelectedPosition(0);
				accountAdapter.resetData(AppState.bankAccounts);
			}
			break;

		case R.id.bt_next: // 提现操作
			submitWithdraw();
			break;
		}
	}

	/**
	 * Runs the checks in order, and the first one that fails shows a toast and stops: empty
	 * amount, zero, above the shown balance, below the minimum, no account, no pay password, no
	 * phone, wrong phone form. Example: amount 15, with 120.00 shown and a minimum of 20.00,
	 * passes the first three checks and stops at the minimum.
	 */
	private void submitWithdraw() {
		String bankBound = "";
		float moneyf = 0, rebatef = 0;
		// The selected account's getMdf value is what the request sends as the payout account.
		if (null != accountAdapter.getSelectedAccount())
			bankBound = accountAdapter.getSelectedAccount().getMdf();

		String money, paypass, tipCellphone;
		money = amountInput.getText().toString();
		paypass = passwordInput.getText().toString();

		tipCellphone = phoneInput.getText().toString();

		if (!StringUtils.isEmpty(money)) {
			moneyf = Float.parseFloat(money);
			// The limit comes from balanceView's text, so it is whatever the last wallet load
			// displayed.
			rebatef = Float.parseFloat(balanceView.getText().toString().trim());
		}

		if (StringUtils.isEmpty(money)) {
			showToast("请输入提现金额");
		} else if (0 == moneyf) {
			showToast("可提现金额为0.00元，您现在不能提现");
		} else if (moneyf > rebatef) {
			showToast("提现金额大于可提现余额，您现在不能提现");
		} else if(minimumAmount != null && Double.parseDouble(money)<Double.parseDouble(minimumAmount)) {
				showToast("单笔提现金额最低为"+minimumAmount+"元！");
		} else if (StringUtils.isEmpty(bankBound)) {
			showToast("请选择提现账户");
			} else if (StringUtils.isEmpty(paypass)) {
			showToast("请输入支付密码");
		} else if (StringUtils.isEmpty(tipCellphone)) {
			showToast("请输入手机号！");
		}
		else if (StringUtils.getStringType(tipCellphone) != StringUtils.StringType.PHONE) {
			showToast("手机号输入有误！");
		} 
		else {
			LoadingUtils.show(appContext);
			UserApi.getInstance(appContext).extractMoney(bankBound, money, paypass, tipCellphone,
					new ResponseCallback<ExecResult<String>>(appContext) {
						@Override
						public void onResult(int statusCode, int messageCode, String content, ExecResult<String> execResult) {
							// On success this opens the result screen in the success state and
							// closes the withdrawal screen.
							if (!StringUtils.isEmpty(execResult.showMessage)) {
								showToast(execResult.showMessage);
							}
							Intent intent = new Intent(appContext, GetCashSuccessActivity.class);
							intent.putExtra("DO_STATE", GetCashSuccessActivity.STATE_SUCCESS);
							startActivity(intent);
							activity.finish();
						}

						@Override
						public void handleServerStatus(int statusCode, int messageCode, String content, ExecResult execResult) {
							// On a server status error this opens the result screen in the failed
							// state with the server's message, and the withdrawal screen stays
							// open beneath it.
							super.handleServerStatus(statusCode, messageCode, content, execResult);
							Intent intent = new Intent(appContext, GetCashSuccessActivity.class);
							intent.putExtra("DO_STATE", GetCashSuccessActivity.STATE_FAILED);
							intent.putExtra("Extra", execResult.showMessage);
							startActivity(intent);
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
