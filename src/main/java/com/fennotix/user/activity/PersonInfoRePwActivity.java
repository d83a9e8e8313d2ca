/*
 * Lets a logged-in user change the login password. submitNewPassword reads the three fields,
 * checks them in a fixed order, and only when every check passes sends the old and new password
 * through UserApi. On a server result the screen overwrites the TICKET preference with
 * response.data, sets LOGINED to false and clears cookies. It then closes the other activities and
 * opens LoginActivity, so the user has to sign in again.
 */
package com.fennotix.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fennotix.user.R;
import com.fennotix.user.base.ActivityStack;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.net.ApiClient;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.PreferenceHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.ClearEditText;

public class PersonInfoRePwActivity extends BaseActivity{
	/**
	 * Old password, new password and its repeat. These are assigned in initViews, which onCreate
	 * calls after setContentView so that findViewById can resolve them.
	 */
	private ClearEditText oldPwdInput,newPwdInput,newRePwdInput;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info_re_pw);
		initViews();
	}

	private void initViews() {
		//原密码
		oldPwdInput = (ClearEditText) findViewById(R.id.person_info_repw_et_pw);
		//新密码
		newPwdInput = (ClearEditText) findViewById(R.id.person_info_repw_et_new_pw);
		//重复新密码
		newRePwdInput = (ClearEditText) findViewById(R.id.person_info_repw_et_new_repw);
		
		Button btnSubmit = (Button) findViewById(R.id.person_info_repw_submit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	protected void onInitView() {
		setTitle(R.string.person_info_repw_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_info_repw_submit:submitNewPassword();break;
		default:break;
		}
	}
	
	/**
	 * Checks stop at the first failure, which only shows its own toast and sends nothing. Both
	 * passwords must be 6 to 16 characters inclusive: 5 fails length()<6, 17 fails length()>16,
	 * and 6 or 16 pass. The new password must differ from the old one and equal its repeat
	 * exactly.
	 */
	private void submitNewPassword() {
		final String etPwdValue = oldPwdInput.getText().toString();
		final String etNewPwdValue = newPwdInput.getText().toString();
		String etNewRePwdValue = newRePwdInput.getText().toString();
		
		if (StringUtils.isEmpty(etPwdValue)) {
			showToast("\u8bf7\u8f93\u5165\u539f\u5bc6\u7801\uff01");
		} else if(etPwdValue.length()<6||etPwdValue.length()>16){
			showToast("\u539f\u5bc6\u7801\u8f93\u5165\u6709\u8bef\uff01");
		}else if (StringUtils.isEmpty(etNewPwdValue)) {
			showToast("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801\uff01");
		}else if(etNewPwdValue.length()<6||etNewPwdValue.length()>16){
			showToast("\u65b0\u5bc6\u7801\u957f\u5ea6\u4e3a6\u523016\u4f4d");
		} else if (etPwdValue.equals(etNewPwdValue)) {
			showToast("\u539f\u5bc6\u7801\u548c\u65b0\u5bc6\u7801\u4e0d\u80fd\u76f8\u540c\uff01");
		} else if (StringUtils.isEmpty(etNewRePwdValue)) {
			showToast("\u8bf7\u518d\u6b21\u8f93\u5165\u65b0\u5bc6\u7801\uff01");
		} else if (!etNewPwdValue.equals(etNewRePwdValue)) {
			showToast("\u65b0\u5bc6\u7801\u4e24\u6b21\u8f93\u5165\u4e0d\u4e00\u81f4\uff01");
		}else{
			// A non-empty stored TICKET goes out as a Cookie header on the request. With the empty
			// default, no header is added.
			String ticket = PreferenceHelper.getInstance().getString("TICKET", "");
			if (!StringUtils.isEmpty(ticket)) {
				ApiClient.addHeader("Cookie", "ticket="+ticket);
			}
			UserApi.getInstance(appContext).editLoginPassword(etPwdValue, etNewPwdValue, new ResponseCallback<ExecResult<String>>(activity){
				@Override
				public void onResult(int httpCode, int serverCode,
						String rawJsonData, ExecResult<String> response) {
					if (!StringUtils.isEmpty(response.showMessage)) {
						showToast(response.showMessage);
					}
					// These steps run whether or not a message was shown. The session values are
					// replaced and cleared first, then finishOthers keeps only this activity
					// before LoginActivity is started.
					PreferenceHelper.getInstance().putString("TICKET", response.data);
					PreferenceHelper.getInstance().putBoolean("LOGINED", false);
					ApiClient.clearCookies();
					ActivityUtils.hideKeyboard(activity,activity.getCurrentFocus());
					ActivityStack.getInstance().finishOthers(activity);
					ActivityUtils.startActivity(activity, LoginActivity.class);
				}
			});
			
		}
		
	}

}
