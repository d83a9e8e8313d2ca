/*
 * Form for binding a new withdrawal account, either Alipay or a bank card. A ViewSwitcher swaps
 * between the two input panels, and isBankMode records which panel is showing. The starting panel
 * comes from the BOUND_ACCOUNT_TYPE extra. On submit, the count in the matching AppState list is
 * checked against the cap of 3, then the fields are validated and sent through UserApi. A server
 * result clears both AppState lists and finishes with result 6 so the list screen reloads. For
 * bank cards, leaving the card-number field asks the server to match a bank; the match is kept in
 * selectedBank and its id is sent on submit.
 */
package com.fennotix.user.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fennotix.user.R;
import com.fennotix.user.session.AppState;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.BankInfo;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.BankCardValidator;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.ClearEditText;

/**
 * "我的"-添加银行账户
 */
public class MyAccountAddActivity extends BaseActivity implements View.OnFocusChangeListener {
    private ViewSwitcher inputSwitcher;
    private LinearLayout rootLayout, alipayEditLayout, bankEditLayout;
    private ScrollView scrollRoot;
    private RadioButton alipayRadio, bankRadio;
    private ClearEditText bankAccountNameEdit, bankCardNumberEdit, bankBranchEdit;
    private ClearEditText alipayAccountEdit, alipayNameEdit, alipayPhoneEdit;
    private TextView bankNameText;
    private Button okButton;
    private Animation inAnimation, outAnimation;
    /**
     * Tracks which child of inputSwitcher is showing: false means the first (Alipay) panel and
     * true the second (bank). Every showNext or showPrevious is paired with flipping this flag.
     */
    private boolean isBankMode;
    /**
     * 所选中的银行
     */
    private BankInfo selectedBank;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the keyboard opens, the window pans instead of resizing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_myaccount_add);
        initViews();
        applyAccountType();
    }

    private void applyAccountType() {
        // A missing extra defaults to 1, and any value other than 2 leaves the Alipay panel
        // showing.
        int type = getIntent().getIntExtra("BOUND_ACCOUNT_TYPE", 1);
        switch (type) {
            case 2:
                // The flag is checked before showNext because a two-child ViewSwitcher wraps
                // around. A second showNext would bring back the Alipay panel while isBankMode
                // still said bank.
                if (!isBankMode) {
                    inputSwitcher.showNext();
                    isBankMode = true;
                    bankRadio.setChecked(true);
                }
                break;
        }
    }

    @Override
    protected void onInitView() {
        setTitleText("绑定账户");
    }

    private void initViews() {
        scrollRoot = (ScrollView) findViewById(R.id.scroll_root);
        rootLayout = (LinearLayout) findViewById(R.id.myaccount_add_root);
        inputSwitcher = (ViewSwitcher) findViewById(R.id.myaccount_add_vs_bond);
        alipayEditLayout = (LinearLayout) findViewById(R.id.ll_edit_alipay);
        bankEditLayout = (LinearLayout) findViewById(R.id.ll_edit_bank);
        okButton = (Button) findViewById(R.id.myaccount_add_btn_ok);
        alipayRadio = (RadioButton) findViewById(R.id.myaccount_add_radio_alipay);
        bankRadio = (RadioButton) findViewById(R.id.myaccount_add_radio_bank);
        alipayAccountEdit = (ClearEditText) findViewById(R.id.edit_alipay_account);
        alipayNameEdit = (ClearEditText) findViewById(R.id.edit_alipay_name);
        alipayPhoneEdit = (ClearEditText) findViewById(R.id.edit_alipay_phone);
        bankAccountNameEdit = (ClearEditText) findViewById(R.id.edit_bank_name);
        bankCardNumberEdit = (ClearEditText) findViewById(R.id.edit_bank_branch);
        bankBranchEdit = (ClearEditText) findViewById(R.id.edit_bank_account);
        // The view held in bankCardNumberEdit has the id edit_bank_branch, which is the id
        // onFocusChange matches to start the bank lookup.
        bankCardNumberEdit.setOnFocusChangeListener(this);
        bankNameText = (TextView) findViewById(R.id.tv_bank_name);
        okButton.setOnClickListener(this);
        alipayRadio.setOnClickListener(this);
        bankRadio.setOnClickListener(this);

        inAnimation = AnimationUtils.loadAnimation(this, R.anim.switcher_in);
        outAnimation = AnimationUtils.loadAnimation(this, R.anim.switcher_out);
        inputSwitcher.setInAnimation(inAnimation);
        inputSwitcher.setOutAnimation(outAnimation);

        // 获取屏幕的高度
        scrollRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                @SuppressWarnings("unused")
				int height = scrollRoot.getRootView().getHeight();
                int currentHeight = scrollRoot.getHeight();
                int heightDifference = height - currentHeight;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.myaccount_add_radio_alipay:
                // Same guard as in applyAccountType, so a repeated tap on the selected radio does
                // not flip the panel.
                if (isBankMode) {
                    inputSwitcher.showPrevious();
                    isBankMode = false;
                }
                break;
            case R.id.myaccount_add_radio_bank:
                if (!isBankMode) {
                    inputSwitcher.showNext();
                    isBankMode = true;
                }
                break;
            case R.id.myaccount_add_btn_ok:
                if (isBankMode) {
                    // The counts come from the AppState lists that MyAccountActivity.loadAccounts
                    // filled. With 3 bank cards already bound, only a toast is shown and no
                    // request is sent.
                    if (AppState.bankAccounts.size() >= 3) {
                        showToast("最多可以绑定3个银行卡");
                    } else {
                        submitBankAccount();
                    }
                } else {
                    if (AppState.alipayAccounts.size() >= 3) {
                        showToast("最多可以绑定3个支付宝");
                    } else {
                        submitAlipayAccount();
                    }
                }
                break;

        }
    }

    /**
     * 提交数据到服务器
     */
    private void submitBankAccount() {
        String bankAccountName = bankAccountNameEdit.getText().toString();
        String bankCardNumber = bankCardNumberEdit.getText().toString();
        String bankBranch = bankBranchEdit.getText().toString();
        String bankName = bankNameText.getText().toString();
        // Fields are checked in order (account name, card number, branch), and only the first
        // empty one is reported. bankName is not checked; it holds the matched bank name, "其他", or
        // whatever the text view showed before.
        if (StringUtils.isEmpty(bankAccountName)) {
            showToast("开户名不能为空！");
        } else if (StringUtils.isEmpty(bankCardNumber)) {
            showToast("银行账号不能为空！");
        } else if (StringUtils.isEmpty(bankBranch)) {
            showToast("开户支行不能空！");
        } else {
            // selectedBank stays null until a lookup matches, and is reset to null in the "其他"
            // case; in both cases id "0" is sent.
            String bankId = "0";
            if (selectedBank != null) {
                bankId = selectedBank.getId() + "";
            }
            UserApi.getInstance(appContext).bindBankCard(bankId, bankName, bankBranch,
                    bankCardNumber, bankAccountName, new ResponseCallback<ExecResult<String>>(appContext) {
                        @Override
                        public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
                            if (!StringUtils.isEmpty(response.showMessage)) {
                                showToast(response.showMessage);
                            }
                            // Both lists are emptied; MyAccountActivity reloads them from the
                            // server when it sees result 6.
                            AppState.bankAccounts.clear();
                            AppState.alipayAccounts.clear();
                            // 6 is the result code MyAccountActivity.onActivityResult answers by
                            // calling loadAccounts.
                            setResult(6);
                            activity.finish();
                        }
                    });
        }
    }

    /**
     * 提交数据到服务器
     */
    private void  submitAlipayAccount() {
        String alipayAccount = alipayAccountEdit.getText().toString();
        String alipayName = alipayNameEdit.getText().toString();
        if (StringUtils.isEmpty(alipayAccount)) {
            showToast("支付宝账号不能为空！");
        } else if (StringUtils.isEmpty(alipayName)) {
            showToast("收款人姓名不能为空！");
        } else if (alipayName.length() > 15) {
            showToast("收款人姓名不得超过15个字符！");
        } else {
            UserApi.getInstance(appContext).bindAlipay(alipayAccount, alipayName,
                    new ResponseCallback<ExecResult<String>>(appContext) {
                        @Override
                        public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
                            if (!StringUtils.isEmpty(response.showMessage)) {
                                showToast(response.showMessage);
                            }
                            AppState.bankAccounts.clear();
                            AppState.alipayAccounts.clear();
                            setResult(6);
                            activity.finish();
                        }
                    });
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edit_bank_branch:
                // Hands the event on to the field's own onFocusChange before handling the lookup.
                bankCardNumberEdit.onFocusChange(v, hasFocus);
                if (!hasFocus) {
                    // The lookup runs only when focus leaves the field, for example when the user
                    // moves on to the next input after typing the number.
                    lookupBankByNumber();
                }
                break;
        }
    }

    private void lookupBankByNumber() {
        final String cardNo = bankCardNumberEdit.getText().toString();
        UserApi.getInstance(appContext).matchBank(cardNo,
                new ResponseCallback<ExecResult<BankInfo>>(appContext) {

                    @Override
                    public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<BankInfo> response) {
                        // The matched bank is stored so submitBankAccount can send its id, and its
                        // name is shown as the bank name.
                        selectedBank = response.data;
                        bankNameText.setText(selectedBank.getBankName());

                    }

                    @Override
                    public void handleServerStatus(int httpCode, int serverCode, String rawJsonData, ExecResult http) {
                        // When the server cannot match a bank, a card number that passes
                        // BankCardValidator is still accepted under the name "其他". Otherwise the
                        // user is told the number is wrong. "其他" drops a bank matched before, so
                        // its id is not sent with this card.
                        if (BankCardValidator.isValid(cardNo)) {
                            selectedBank = null;
                            bankNameText.setText("其他");
                        } else {
                            showToast("请输入正确的银行卡号");
                        }
                    }

                });

    }
}
