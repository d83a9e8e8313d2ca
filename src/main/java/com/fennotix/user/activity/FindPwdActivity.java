/*
 * Resets the login password using a phone number, an SMS code and a new password entered twice.
 * With the "newset" extra, the phone field is prefilled from the logged-in user's name list. In
 * that mode a successful reset opens LoginActivity; otherwise the phone number is returned to the
 * caller with result code 4 and the screen finishes. Requesting a code starts the button countdown
 * before the network call, and the countdown is reset when the callback reports a server status or
 * a failure.
 */
package com.fennotix.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.LogNamelistBean;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.CountdownHelper;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.PreferenceHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.ClearEditText;

import org.apache.http.Header;

/**
 * 修改登录密码
 */
public class FindPwdActivity extends BaseActivity {

	private ClearEditText phoneEdit;
	private ClearEditText vercodeEdit;
	private ClearEditText pwdEdit;
	private ClearEditText repwdEdit;
	private Button vercodeButton;
	/**
	 * Set in initViews and read in the reset success callback to pick where to go next.
	 */
	private boolean newSetMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);

		initViews();
	}

	@Override
	protected void onInitView() {
		setTitle(R.string.findpwd);
	}

	private void initViews() {
		phoneEdit = (ClearEditText) findViewById(R.id.findpwd_et_phone);
		vercodeEdit = (ClearEditText) findViewById(R.id.findpwd_et_vercode);
		pwdEdit = (ClearEditText) findViewById(R.id.findpwd_et_pwd);
		repwdEdit = (ClearEditText) findViewById(R.id.findpwd_et_repwd);
		vercodeButton = (Button) findViewById(R.id.findpwd_btn_get_vercode);
		Button btnSubmit = (Button) findViewById(R.id.findpwd_btn_submit);

		vercodeButton.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		// 如果是从新设置页面进来 直接填充电话
		if (getIntent().getStringExtra("Extra") != null
				&& getIntent().getStringExtra("Extra").equals(
						"newset")) {
			// This branch reads AppState.loginUser, so it needs a logged-in user with a name list.
			newSetMode = true;
			// Only "mobile" entries fill the phone field. An entry with besafe 0 stops the loop.
			// Other entries set the text and keep looping, so a later mobile entry replaces what
			// they set.
			for (LogNamelistBean namebean : AppState.loginUser.getNamelist()) {
				if (namebean.getType().equals("mobile")) {
					if (namebean.getBesafe() == 0) {
						if (StringUtils.isEmpty(namebean.getUsername())) {
							phoneEdit.setText("");
							break;
						} else {
							phoneEdit.setText(namebean.getUsername());
							break;
						}
					} else {
						if (StringUtils.isEmpty(namebean.getUsername())) {
							phoneEdit.setText("");
						} else {
							phoneEdit.setText(namebean.getUsername());
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Unlike FeedbackActivity, onClick does not pass clicks on to super.onClick.
		switch (v.getId()) {
		case R.id.findpwd_btn_get_vercode:// 获取验证码
			requestVercode();
			break;
		case R.id.findpwd_btn_submit: // 提交修改
			submitReset();
			break;
		}
	}

	// 获取验证码
	private void requestVercode() {
		String etPhoneValue = phoneEdit.getText().toString();
		if (StringUtils.isEmpty(etPhoneValue)) {
			showToast("请输入手机号！");
		} else if (StringUtils.getStringType(etPhoneValue) != StringUtils.StringType.PHONE) {
			showToast("手机号输入有误！");
		} else {
			// The countdown starts before the request is sent, so the button is locked while
			// waiting; the callbacks below unlock it.
			CountdownHelper.startCountdown(vercodeButton);
			UserApi.getInstance(appContext).sendSmsWithType(etPhoneValue,
					"reset", new ResponseCallback<ExecResult<String>>(activity) {

						@Override
						public void onResult(int httpStatus, int serverStatus,
								String resultJson, ExecResult<String> result) {
							// A result only shows the server's showMessage, and only when it is
							// non-empty.
							if (!StringUtils.isEmpty(result.showMessage)) {
								showToast(result.showMessage);
							}
						}

						@Override
						public void handleServerStatus(int status,
								int errorCode, String resultJson,
								ExecResult result) {
							// The default server-status handling runs first, then the countdown is
							// reset so the user can ask for a new code.
							super.handleServerStatus(status, errorCode,
									resultJson, result);
							CountdownHelper.resetCountdown(true);
						}

						@Override
						public void onFailure(int httpStatus, Header[] headers,
								Throwable throwable, String resultJson,
								ExecResult<String> result) {
							super.onFailure(httpStatus, headers, throwable,
									resultJson, result);
							CountdownHelper.resetCountdown(true);
						}

					});
		}
	}

	// 提交修改
	private void submitReset() {

		// Final so the response callback can save it and pass it back.
		final String etPhoneValue = phoneEdit.getText().toString();
		String etVercodeValue = vercodeEdit.getText().toString();
		String etPwdValue = pwdEdit.getText().toString();
		String etRepwdValue = repwdEdit.getText().toString();

		// The first failing check shows its toast and nothing is sent. The password length must be
		// 6 to 20 inclusive: 5 or 21 characters is rejected, while 6 and 20 pass.
		if (StringUtils.isEmpty(etPhoneValue)) {
			showToast("请输入手机号！");
		} else if (StringUtils.getStringType(etPhoneValue) != StringUtils.StringType.PHONE) {
			showToast("手机号输入有误！");
		} else if (StringUtils.isEmpty(etVercodeValue)) {
			showToast("请输入验证码！");
		} else if (StringUtils.isEmpty(etPwdValue)) {
			showToast("请输入新密码！");
		} else if (etPwdValue.length() < 6 || etPwdValue.length() > 20) {
			showToast("密码长度为6到20位");
		} else if (StringUtils.isEmpty(etRepwdValue)) {
			showToast("请输入确认密码！");
		} else if (!etPwdValue.equals(etRepwdValue)) {
			showToast("两次输入的密码不一致！");
		} else {
			// Shown on the application context and dismissed in onFinish.
			LoadingUtils.show(appContext);
			UserApi.getInstance(appContext).resetLoginPassword(etPhoneValue,
					etPwdValue, etVercodeValue,
					new ResponseCallback<ExecResult<String>>(appContext) {

						@Override
						public void onResult(int httpStatus, int serverStatus,
								String resultJson, ExecResult<String> result) {
							// 保存手机号
							PreferenceHelper.getInstance().putString("USERNAME", etPhoneValue);
							// 如果是从新设置登录密码进入
							if (newSetMode) {
								// In newset mode LoginActivity is started but this screen is not
								// finished.
								ActivityUtils.startActivity(
										FindPwdActivity.this.activity,
										LoginActivity.class);
							} else {
								Intent intent = new Intent();
								intent.putExtra("LOGIN_NAME", etPhoneValue);
								// Result code 4 carries the phone number as "LOGIN_NAME" back to
								// the activity that started this one for a result.
								setResult(4, intent);
								activity.finish();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							LoadingUtils.dismiss();
						}

					});
		}
	};
}
