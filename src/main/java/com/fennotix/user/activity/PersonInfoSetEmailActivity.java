/*
 * Binds an email address to the account in two steps. requestEmailVercode checks the address and
 * asks UserApi to send a code of type newbind. submitEmail then checks the address and the code
 * and calls bindEmail with the action bind. The field starts with the account's email from
 * AppState.loginUser. CountdownHelper runs a countdown on the code button, and the callback's
 * handleServerStatus and onFailure hooks reset it. After a bind result, the cached email entries
 * are updated and the activity finishes with result code 10.
 */
package com.fennotix.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fennotix.user.R;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.LogNamelistBean;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.CountdownHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.ClearEditText;

import org.apache.http.Header;

import java.util.List;

public class PersonInfoSetEmailActivity extends BaseActivity{
	private ClearEditText emailInput,vercodeInput;
	private Button getVercodeButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info_set_email);
		initViews();
		// Must come after initViews, because showBoundEmail writes into emailInput.
		showBoundEmail();
	}

	private void initViews() {
		emailInput = (ClearEditText) findViewById(R.id.person_info_setemail_et_email);
		vercodeInput = (ClearEditText) findViewById(R.id.person_info_setemail_et_vercode);
		getVercodeButton = (Button) findViewById(R.id.person_info_setemail_btn_get_vercode);
		Button btnSubmit = (Button) findViewById(R.id.person_info_setemail_btn_submit);
		getVercodeButton.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	protected void onInitView() {
		setTitle(R.string.person_info_setemail_title);
	}
	//修改后进入显示到邮箱位置
	private void showBoundEmail() {
		// With no login user, the field keeps its layout default. The namelist is iterated
		// directly, so it has to be non-null.
		if (AppState.loginUser != null) {
			List<LogNamelistBean> namelist = AppState.loginUser.getNamelist();
			// The first email entry decides and stops the loop: the address shows if its besafe
			// is other than 0; otherwise, or with no email entry, the field is cleared.
			for (LogNamelistBean namebean : namelist) {
				if (namebean.getType().equals("email")) {
					if (namebean.getBesafe()==0) {
						emailInput.setText("");
					}else {
						emailInput.setText(namebean.getUsername());
					}
					break;
				}else {
					emailInput.setText("");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_info_setemail_btn_get_vercode:requestEmailVercode();break;
		case R.id.person_info_setemail_btn_submit:submitEmail();break;
		default:break;
		}
	}
	
	/**
	 * 提交
	 */
	private void submitEmail() {
		final String etEmailValue = emailInput.getText().toString();
		final String etVercodeValue =  vercodeInput.getText().toString();
		// Checks stop at the first failure: an empty address, an address StringUtils does not
		// classify as EMAIL, then an empty code. Each failure only shows a toast.
		if (StringUtils.isEmpty(etEmailValue)) {
			showToast("\u8bf7\u8f93\u5165\u90ae\u7bb1\uff01");
		} else if (StringUtils.getStringType(etEmailValue) != StringUtils.StringType.EMAIL) {
			showToast("\u90ae\u7bb1\u8f93\u5165\u6709\u8bef\uff01");
		} else if (StringUtils.isEmpty(etVercodeValue)) {
			showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801\uff01");
		} else {
			UserApi.getInstance(appContext).bindEmail(etEmailValue, "bind",etVercodeValue, new ResponseCallback<ExecResult<String>>(appContext) {
				@Override
				public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
					if (!StringUtils.isEmpty(response.showMessage)) {
						showToast(response.showMessage);
					}
					// Every entry of type email gets the submitted address, not just the first
					// one. besafe is left unchanged, so if it is 0, showBoundEmail will still
					// clear the field on the next visit.
					List<LogNamelistBean> namelist = AppState.loginUser.getNamelist();
					for (LogNamelistBean namebean : namelist) {
						if (namebean.getType().equals("email")) {
							namebean.setUsername(etEmailValue);
						}
					}
					ActivityUtils.hideKeyboard(activity,activity.getCurrentFocus());
					setResult(10);
					activity.finish();
				}
			});
		}

	}

	private void requestEmailVercode() {
		String etEmailValue = emailInput.getText().toString();
		if (StringUtils.isEmpty(etEmailValue)) {
			showToast("\u8bf7\u8f93\u5165\u90ae\u7bb1\uff01");
		}else if (StringUtils.getStringType(etEmailValue) != StringUtils.StringType.EMAIL) {
			showToast("\u90ae\u7bb1\u8f93\u5165\u6709\u8bef\uff01");
		} else {
			// The countdown starts before the request is sent. Both hooks below reset it, passing
			// true.
			CountdownHelper.startCountdown(getVercodeButton);
			String getCodeTypenew="newbind";
			UserApi.getInstance(appContext).sendSmsWithType(etEmailValue, getCodeTypenew, new ResponseCallback<ExecResult<String>>(activity) {
				@Override
				public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
					if (!StringUtils.isEmpty(response.showMessage)) {
						showToast(response.showMessage);
					}
				}
				@Override
				public void handleServerStatus(int httpCode, int serverCode, String rawJsonData,ExecResult response) {
					// super runs first, so the base callback's status handling still happens
					// before the reset.
					super.handleServerStatus(httpCode, serverCode, rawJsonData, response);
					CountdownHelper.resetCountdown(true);
				}

				@Override
				public void onFailure(int httpCode, Header[] headers, Throwable throwable, String rawJsonData,ExecResult<String> errorResponse) {
					super.onFailure(httpCode, headers, throwable, rawJsonData, errorResponse);
					CountdownHelper.resetCountdown(true);
				}
			});
		}
	}
}
