/*
 * Registers a new account. The get-code button checks the phone number and asks for an SMS code of
 * type "regist", with a countdown running on the button. The register button checks every input in
 * a fixed order, then calls register with a loading indicator shown. On a result, the phone number
 * is saved under "USERNAME" and sent back under "LOGIN_NAME" with result code 2, then the screen
 * closes. The protocol link opens WebActivity.
 */
package com.fennotix.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.LogUserBean;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.CountdownHelper;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.PreferenceHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.ClearEditText;

import org.apache.http.Header;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {

    /**
     * The input fields are read again each time a button is pressed.
     */
    private ClearEditText etPhone, etInviteCode;
    private ClearEditText etVerifyCode, etPassword, etPasswordConfirm;
    private Button btnGetCode;
    private CheckBox cbAgree;
    private TextView tvProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }
    
    /**
     * The protocol link and both buttons use this activity as their listener, so onClick must
     * handle each of their ids.
     */
    private void initViews() {

    	etInviteCode = (ClearEditText) findViewById(R.id.register_et_invite_code);
        etPhone = (ClearEditText) findViewById(R.id.register_et_phone);
        etVerifyCode = (ClearEditText) findViewById(R.id.register_et_verification_code);
        etPassword = (ClearEditText) findViewById(R.id.register_et_password);
        etPasswordConfirm = (ClearEditText) findViewById(R.id.register_et_password_confirm);
        btnGetCode = (Button) findViewById(R.id.register_btn_get_code);
        Button btnReg = (Button) findViewById(R.id.register_btn_reg);

        cbAgree = (CheckBox) findViewById(R.id.register_cb_agree);

        tvProtocol = (TextView) findViewById(R.id.check_protocol);
        tvProtocol.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnReg.setOnClickListener(this);
	}

	@Override
    public void onInitView() {
        setTitleText("用户注册");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.check_protocol:
            // The title and the page address go to WebActivity as the extras "ExtraTitle" and
            // "ExtraWebUrl".
            Intent intent = new Intent(appContext,WebActivity.class);
            intent.putExtra("ExtraTitle", "用户协议");// 标题正文用户协议
            intent.putExtra("ExtraWebUrl", "http://www.appsite.example/doc/agreement.html");// 协议地址
            appContext.startActivity(intent);
            break;
        case R.id.register_btn_get_code:// 获取验证码
            requestRegisterCode();
            break;
        case R.id.register_btn_reg:// 注册
            submitRegister();
            break;
        }
    }

    // 提交注册
    private void submitRegister() {
        // The values the callback needs after the request returns are declared final.
        final String etPhoneValue = etPhone.getText().toString();
        String etVerfCodeValue = etVerifyCode.getText().toString();
        final String etPasswordValue = etPassword.getText().toString();
        String etPwdConfirmValue = etPasswordConfirm.getText().toString();
        final String etInviteCodeValue = etInviteCode.getText().toString();

        // The checks stop at the first failure, so only one message shows. The order is: phone,
        // phone format, code, password, password length, confirmation, match, invite code,
        // agreement box.
        if (StringUtils.isEmpty(etPhoneValue)) {// 手机号不能为空
            showToast("请输入手机号！");
            return;
        } else if (StringUtils.getStringType(etPhoneValue) != StringUtils.StringType.PHONE) {// 手机号有误
            showToast("手机号输入有误！");
            return;
        } else if (StringUtils.isEmpty(etVerfCodeValue)) {// 验证码不能为空
            showToast("请输入验证码！");
            return;
        } else if (StringUtils.isEmpty(etPasswordValue)) {// 密码不能为空
            showToast("请输入密码！");
            return;
        } else if (etPasswordValue.length()<6||etPasswordValue.length()>16) {// 密码长度为6到16位
            showToast("密码长度为6到16位");
            return;
        } else if (StringUtils.isEmpty(etPwdConfirmValue)) {// 密码确认不能为空
            showToast("请输入确认密码！");
            return;
        } else if (!etPasswordValue.equals(etPwdConfirmValue)) {// 密码不一致
            showToast("两次输入的密码不一致！");
            return;
        } else if (StringUtils.isEmpty(etInviteCodeValue)) {// 邀请码不能为空
            showToast("请输入集结号！");
            return;
        } else if (!cbAgree.isChecked()) {// 未选中协议
            showToast("您还没接受星河用户协议！");
            return;
        }

        // The loading indicator shows only after every check has passed; onFinish hides it again.
        LoadingUtils.show(appContext);// 显示Loading
        // The arguments in order are: phone, password, code, invite code, the phone number a
        // second time, then the fixed string "60".
        UserApi.getInstance(appContext).register(etPhoneValue, etPasswordValue, etVerfCodeValue, etInviteCodeValue, etPhoneValue, "60", new ResponseCallback<ExecResult<LogUserBean>>(activity) {

        	@Override
        	public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<LogUserBean> response) {
        		if (!StringUtils.isEmpty(response.showMessage)) {
        			showToast(response.showMessage);
        		}
	            // 保存账号到本地
	            PreferenceHelper.getInstance().putString("USERNAME", etPhoneValue);// 自动填充账号
	            // 回传账号
	            Intent resultIntent = new Intent();
	            // The caller gets the new phone number under "LOGIN_NAME" with result code 2.
	            resultIntent.putExtra("LOGIN_NAME", etPhoneValue);
	            setResult(2, resultIntent);
	            activity.finish();
        }
		@Override
		public void onFinish() {
			super.onFinish();
			LoadingUtils.dismiss();// 隐藏Loading
		}
     });
    }

    // 进行获取注册验证码请求
    private void requestRegisterCode() {
        // The number is checked before the countdown starts, so invalid input leaves the button
        // untouched.
        String etPhoneValue = etPhone.getText().toString();
        if (StringUtils.isEmpty(etPhoneValue)) {// 手机号不能为空
            showToast("请输入手机号！");
            return;
        } else if (StringUtils.getStringType(etPhoneValue) != StringUtils.StringType.PHONE) {// 手机号有误
            showToast("手机号输入有误！");
            return;
        }

        // The countdown starts before the request is sent; the two hooks below reset it.
        CountdownHelper.startCountdown(btnGetCode);// 开始倒数
        UserApi.getInstance(appContext).sendSmsWithType(etPhoneValue, "regist", new ResponseCallback<ExecResult<String>>(activity) {

            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
                if (!StringUtils.isEmpty(response.showMessage)) {
                    showToast(response.showMessage);
                }
            }

            // The base handling runs first, then the countdown is reset.
            @Override
            public void handleServerStatus(int httpCode, int serverCode, String rawJsonData, ExecResult response) {
                super.handleServerStatus(httpCode, serverCode, rawJsonData, response);
                CountdownHelper.resetCountdown(true);// 重置倒数
            }

            // On failure, the base handling runs first, then the countdown is reset.
            @Override
			public void onFailure(int httpCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					ExecResult<String> errorResponse) {
				super.onFailure(httpCode, headers, throwable, rawJsonData, errorResponse);
				CountdownHelper.resetCountdown(true);// 重置倒数
			}
        });
    }
}
