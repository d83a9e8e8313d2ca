/*
 * Signs a user in either with an account and password or with a phone and an SMS code, and
 * switches between two layouts inside one activity. showLogin and showFastLogin each inflate their
 * own content view, rebind that layout's views and set isFast, which onBackPressed, onInitView and
 * onActivityResult read to know which layout is live. Both submit paths check the input, show a
 * loading dialog and pass the reply to LoginCallback. LoginCallback stores the user and ticket,
 * sets the ticket as a cookie header, and then either returns to the caller or opens the home
 * page. Requesting a code starts a countdown on the button, and the countdown is reset in
 * handleServerStatus and in onFailure.
 */
package com.fennotix.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fennotix.user.R;
import com.fennotix.user.base.ActivityStack;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.LogUserBean;
import com.fennotix.user.net.ApiClient;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.CountdownHelper;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.PreferenceHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.ClearEditText;

import org.apache.http.Header;

/**
 * 登录页面：账号密码登录，或手机验证码快速登录（activity_login_fast）
 */
public class LoginActivity extends BaseActivity {

    /**
     * Request codes for the register and find-password screens; onActivityResult checks only the
     * result code, not these.
     */
    private static final int REQUEST_REGISTER = 1;
    private static final int REQUEST_FIND_PWD = 3;

    private ClearEditText etUsername, etPassword;
    private ClearEditText etPhone, etVerifyCode;
    private Button btnGetCode;
    /**
     * True when the screen was opened with "IS_LOGIN_BACK"; then Back finishes only this screen,
     * and a successful login does not open the home page.
     */
    private boolean isLoginBack;
    /**
     * True while the quick-login layout is shown; while it is true, the account and password
     * fields point at views that are no longer displayed.
     */
    private boolean isFast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoginBack = getIntent().getBooleanExtra("IS_LOGIN_BACK", false);
        showLogin();
    }

    /**
     * Inflating the layout drops the previous views, so the field references are reassigned here,
     * and the last saved username from preferences is filled in.
     */
    private void showLogin() {
        isFast = false;
        setContentView(R.layout.activity_login);
        etUsername = (ClearEditText) findViewById(R.id.login_et_username);
        etPassword = (ClearEditText) findViewById(R.id.login_et_password);
        etUsername.setText(PreferenceHelper.getInstance().getStringOrEmpty("USERNAME"));
        findViewById(R.id.login_btn_login).setOnClickListener(this);
        findViewById(R.id.login_btn_register).setOnClickListener(this);
        findViewById(R.id.login_tv_froget_pwd).setOnClickListener(this);
        findViewById(R.id.login_tv_fast).setOnClickListener(this);
    }

    /**
     * After this runs, etUsername and etPassword still refer to the old layout, so code that reads
     * them has to check isFast or call showLogin first.
     */
    private void showFastLogin() {
        isFast = true;
        setContentView(R.layout.activity_login_fast);
        etPhone = (ClearEditText) findViewById(R.id.login_fast_et_phone);
        etVerifyCode = (ClearEditText) findViewById(R.id.login_fast_et_vercode);
        btnGetCode = (Button) findViewById(R.id.login_fast_btn_get_vercode);
        btnGetCode.setOnClickListener(this);
        findViewById(R.id.login_fast_btn_submit).setOnClickListener(this);
    }

    @Override
    public void onInitView() {
        // The title is chosen from isFast as it stands when onInitView runs.
        setTitleText(isFast ? "快速登录" : "登录");
    }

    /**
     * One handler serves both layouts because their view ids are distinct; each layout's listeners
     * are set only when that layout is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_btn_login:
            submitLogin();
            break;
        case R.id.login_btn_register:
            startActivityForResult(new Intent(appContext, RegisterActivity.class), REQUEST_REGISTER);
            break;
        case R.id.login_tv_froget_pwd:
            startActivityForResult(new Intent(appContext, FindPwdActivity.class), REQUEST_FIND_PWD);
            break;
        case R.id.login_tv_fast:
            showFastLogin();
            break;
        case R.id.login_fast_btn_get_vercode:
            requestLoginCode();
            break;
        case R.id.login_fast_btn_submit:
            submitFastLogin();
            break;
        }
    }

    @Override
    public void onLeftTitleClick() {
        onBackPressed();
    }

    /**
     * Back first steps from quick login to account login; from account login it finishes only this
     * screen when the screen was opened for a return, and otherwise it exits the whole app through
     * ActivityStack.
     */
    @Override
    public void onBackPressed() {
        if (isFast) {
            showLogin();
        } else if (isLoginBack) {
            finish();
        } else {
            ActivityStack.getInstance().exitApp();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册（2）和找回密码（4）回传登录名
        if ((resultCode == 2 || resultCode == 4) && data != null) {
            // The returned name goes into the account field, so quick login is switched back first
            // to make etUsername point at a displayed view.
            if (isFast) {
                showLogin();
            }
            etUsername.setText(data.getStringExtra("LOGIN_NAME"));
        }
    }

    private void submitLogin() {
        // The username is trimmed but the password is sent as typed, so leading or trailing spaces
        // stay part of the password.
        final String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (StringUtils.isEmpty(username)) {
            showToast("请输入手机号！");
            return;
        } else if (StringUtils.isEmpty(password)) {
            showToast("请输入密码！");
            return;
        }
        LoadingUtils.show(appContext);
        // The callback keeps the entered username so it can be saved for filling in the field next
        // time.
        UserApi.getInstance(appContext).login(username, password, "60", AppState.pushClientId, new LoginCallback(username));
    }

    private void requestLoginCode() {
        String phone = etPhone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号！");
            return;
        } else if (StringUtils.getStringType(phone) != StringUtils.StringType.PHONE) {
            showToast("手机号输入有误！");
            return;
        }
        // The countdown starts before the request, so the button cannot be tapped again while the
        // request is in flight; both error hooks below reset it.
        CountdownHelper.startCountdown(btnGetCode);
        UserApi.getInstance(appContext).sendSmsWithType(phone, "quick", new ResponseCallback<ExecResult<String>>(activity) {

            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
                // On success the only feedback is the server's message, and only when that message
                // is non-empty.
                if (!StringUtils.isEmpty(response.showMessage)) {
                    showToast(response.showMessage);
                }
            }

            @Override
            public void handleServerStatus(int httpCode, int serverCode, String rawJsonData, ExecResult response) {
                // The countdown is reset after the parent has handled the status, so the button
                // can be used again at once.
                super.handleServerStatus(httpCode, serverCode, rawJsonData, response);
                CountdownHelper.resetCountdown(true);
            }

            @Override
            public void onFailure(int httpCode, Header[] headers, Throwable throwable, String rawJsonData, ExecResult<String> errorResponse) {
                super.onFailure(httpCode, headers, throwable, rawJsonData, errorResponse);
                CountdownHelper.resetCountdown(true);
            }
        });
    }

    /**
     * Applies the same phone checks as requestLoginCode plus a non-empty code; the phone number
     * becomes the username saved on success.
     */
    private void submitFastLogin() {
        String phone = etPhone.getText().toString().trim();
        String code = etVerifyCode.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号！");
            return;
        } else if (StringUtils.getStringType(phone) != StringUtils.StringType.PHONE) {
            showToast("手机号输入有误！");
            return;
        } else if (StringUtils.isEmpty(code)) {
            showToast("请输入验证码！");
            return;
        }
        LoadingUtils.show(appContext);
        UserApi.getInstance(appContext).quickLogin(phone, code, AppState.pushClientId, new LoginCallback(phone));
    }

    /**
     * 登录成功：保存用户与票据，带票据访问，进入首页（IS_LOGIN_BACK 时只返回）
     */
    private class LoginCallback extends ResponseCallback<ExecResult<LogUserBean>> {
        /**
         * Name the user typed, either an account name or a phone number, saved as "USERNAME" so
         * the account field can be filled in later.
         */
        private final String username;

        LoginCallback(String username) {
            super(activity);
            this.username = username;
        }

        @Override
        public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<LogUserBean> response) {
            // The user object goes to the shared AppState, the login flag, ticket and username go
            // to preferences, and the ticket is set as a "ticket=" Cookie header on ApiClient.
            AppState.loginUser = response.data;
            String ticket = response.data.getTicket();
            PreferenceHelper.getInstance().putBoolean("LOGINED", true);
            PreferenceHelper.getInstance().putString("TICKET", ticket);
            PreferenceHelper.getInstance().putString("USERNAME", username);
            ApiClient.setHeader("Cookie", "ticket=" + ticket);
            // For a normal login, HomeActivity is started and ActivityStack.finishOthers is called
            // with this activity; in both cases this screen finishes afterwards.
            if (!isLoginBack) {
                startActivity(new Intent(appContext, HomeActivity.class));
                ActivityStack.getInstance().finishOthers(activity);
            }
            activity.finish();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The loading dialog shown by either submit path is dismissed here.
            LoadingUtils.dismiss();
        }
    }
}
