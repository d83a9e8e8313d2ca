/*
 * Sets the payment password using a code sent to the account's safe mobile number. showSafeMobile
 * puts that number into contactText, and all the later steps read it from there. requestVercode
 * sends a code of type paypass to it. submitPayPassword validates the code and both password
 * fields, then calls UserApi.resetPayPassword with the number, the new password and the code.
 * While contactText is empty, tapping it, requesting a code and submitting each show a toast and
 * stop. On a server result the cached pass flag is set, and the activity finishes with result code
 * 10.
 */
package com.fennotix.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.LogNamelistBean;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.CountdownHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.ClearEditText;

import org.apache.http.Header;

import java.util.List;

public class PersonInfoSetPayPwActivity extends BaseActivity{
	private ClearEditText vercodeInput,payPwdInput,rePayPwdInput;
	private Button getVercodeButton;
	private TextView contactText;
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_person_info_set_pay_pw);
	    // initViews must run first because showSafeMobile writes to contactText, which is only
	    // assigned there.
	    initViews();
	    showSafeMobile();
	  }


	/**
	 * Returns at the first mobile entry whose besafe is 1 and shows its number. A mobile entry
	 * with any other besafe clears the text and shows a toast, and the loop keeps going, so a
	 * later safe entry can still fill the field. With no user or no mobile entry, the text keeps
	 * its layout default.
	 */
	private void showSafeMobile() {

		if (AppState.loginUser != null) {
			List<LogNamelistBean> namelist = AppState.loginUser.getNamelist();
			for (LogNamelistBean namebean : namelist) {
				if (namebean.getType().equals("mobile")) {
					if (namebean.getBesafe()==1) {
						contactText.setText(namebean.getUsername());
						return;
					}else {
						contactText.setText("");
						ActivityUtils.showToast("您未设置安全手机");
					}
				}
			}
		}
	}
	
	private void initViews() {
		vercodeInput = (ClearEditText) findViewById(R.id.person_info_setpaypwd_et_vercode);
		payPwdInput = (ClearEditText) findViewById(R.id.person_info_setpaypwd_et_pwd);
		rePayPwdInput = (ClearEditText) findViewById(R.id.person_info_setpaypwd_et_repwd);
		getVercodeButton = (Button) findViewById(R.id.person_info_setpaypwd_btn_get_vercode);
		Button btnSubmit = (Button) findViewById(R.id.person_info_setpaypwd_btn_submit);
		
		contactText = (TextView) findViewById(R.id.person_info_setpaypwd_tv_contact_content);
		contactText.setOnClickListener(this);
		getVercodeButton.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	protected void onInitView() {
		setTitle(R.string.person_info_setpaypw_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reacts only when no number is shown, and then gives the same toast that showSafeMobile
		// uses.
		case R.id.person_info_setpaypwd_tv_contact_content:if (contactText.getText().toString().equals("")) {ActivityUtils.showToast("您未设置安全手机");}break;
		case R.id.person_info_setpaypwd_btn_get_vercode:requestVercode();break;
		case R.id.person_info_setpaypwd_btn_submit:submitPayPassword();break;
		default:break;
		}
	}
	
	private void submitPayPassword() {
		String tvContactContentValue = contactText.getText().toString();
		String etVercodeValue = vercodeInput.getText().toString();
		String etPwdValue = payPwdInput.getText().toString();
		String etRePwdValue = rePayPwdInput.getText().toString();
		// Checks stop at the first failure. The payment password must be 8 to 20 characters
		// inclusive: 7 fails length()<8, 21 fails length()>20, and 8 or 20 pass. The repeat must
		// equal it exactly.
		if (StringUtils.isEmpty(tvContactContentValue)) {
			showToast("您未设置安全手机！");
		} else if (StringUtils.isEmpty(etVercodeValue)) {
			showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801\uff01");
		} else if (StringUtils.isEmpty(etPwdValue)) {
			showToast("\u8bf7\u8f93\u5165\u652f\u4ed8\u5bc6\u7801\uff01");
		} else if (etPwdValue.length()<8||etPwdValue.length()>20) {
			showToast("\u652f\u4ed8\u5bc6\u7801\u957f\u5ea6\u4e3a8\u523020\u4f4d\uff01");
		} else if (StringUtils.isEmpty(etRePwdValue)) {
			showToast("\u8bf7\u518d\u6b21\u8f93\u5165\u652f\u4ed8\u5bc6\u7801\uff01");
		} else if (!etPwdValue.equals(etRePwdValue)) {
			showToast("\u4e24\u6b21\u8f93\u5165\u7684\u652f\u4ed8\u5bc6\u7801\u4e0d\u4e00\u81f4\uff01");
		} else {
			// The number sent to the server is whatever contactText currently shows.
			UserApi.getInstance(appContext).resetPayPassword(tvContactContentValue, etPwdValue, etVercodeValue, new ResponseCallback<ExecResult<String>>(activity){
				@Override
				public void onResult(int httpCode, int serverCode,String rawJsonData, ExecResult<String> response) {
					if (!StringUtils.isEmpty(response.showMessage)) {
						showToast(response.showMessage);
					}
					ActivityUtils.hideKeyboard(activity,activity.getCurrentFocus());
					// The flag is stored as the string "true", not as a boolean.
					AppState.loginUser.getPass().setPaypass("true");
					setResult(10);
					activity.finish();
				}
			});
		}
	}

	/**
	 * Before the countdown starts and a paypass code is requested, StringUtils must classify the
	 * displayed number as PHONE.
	 */
	private void requestVercode() {
		String tvContactContentValue = contactText.getText().toString();
		if (StringUtils.isEmpty(tvContactContentValue)) {
			showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\uff01");
		} else if (StringUtils.getStringType(tvContactContentValue) != StringUtils.StringType.PHONE) {
			showToast("\u624b\u673a\u53f7\u8f93\u5165\u6709\u8bef\uff01");
		} else {
			CountdownHelper.startCountdown(getVercodeButton);
			String getCodeType="paypass";
			UserApi.getInstance(appContext).sendSmsWithType(tvContactContentValue, getCodeType, new ResponseCallback<ExecResult<String>>(activity) {
				@Override
				public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
					if (!StringUtils.isEmpty(response.showMessage)) {
						showToast(response.showMessage);
					}
				}
				@Override
				public void handleServerStatus(int httpCode, int serverCode, String rawJsonData,ExecResult response) {
					// super runs before the countdown reset here and in onFailure, so the base
					// handling is kept.
					super.handleServerStatus(httpCode, serverCode, rawJsonData, response);
					CountdownHelper.resetCountdown(true);
				}

				@Override
				public void onFailure(int httpCode, Header[] headers, Throwable throwable, String rawJsonData,
						ExecResult<String> errorResponse) {
					super.onFailure(httpCode, headers, throwable, rawJsonData, errorResponse);
					CountdownHelper.resetCountdown(true);
				}
			});
		}
	}

}
