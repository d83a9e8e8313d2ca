/*
 * Lets the user bind a new mobile number. The get-code button checks the typed number, starts a
 * countdown on that button and asks the server for an SMS code of type "newbind". The submit
 * button checks the number and the code, then calls bindPhone with the action "bind". On a result,
 * the server message is shown, the mobile entry of the shared AppState.loginUser is updated, the
 * keyboard is hidden, result code 10 is set and the screen closes.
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

/**
 * 修改手机号页面
 */
public class PersonInfoSetPhoneActivity extends BaseActivity {

	/**
	 * Both fields are read again each time the user presses a button, so whatever is typed at that
	 * moment is used.
	 */
	private ClearEditText etNewPhone,etNewVercode;
	/**
	 * Kept as a field so requestVerifyCode can hand this button to CountdownHelper.
	 */
	private Button btnGetVercode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info_set_phone);
		initViews();
	}

	/**
	 * Both buttons use this activity as their listener, so onClick must handle each of their ids.
	 */
	private void initViews() {
    	etNewPhone = (ClearEditText) findViewById(R.id.person_info_rephone_new_et_email);
    	etNewVercode = (ClearEditText) findViewById(R.id.person_info_rephone_new_et_vercode);
    	btnGetVercode = (Button) findViewById(R.id.person_info_rephone_new_btn_get_vercode);
    	Button btnSubmit = (Button) findViewById(R.id.person_info_rephone_new_btn_submit);
    	
	    btnGetVercode.setOnClickListener(this);
	    btnSubmit.setOnClickListener(this);
	}

	/**
	 * Overrides BaseActivity's onInitView to set the screen title.
	 */
	@Override
	protected void onInitView() {
		setTitleText("设置手机号码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_info_rephone_new_btn_get_vercode:
			// Passing true selects the "newbind" SMS type in requestVerifyCode.
			requestVerifyCode(etNewPhone.getText().toString(), btnGetVercode, true);//true —— 新手机号码的验证码
			break;
		case R.id.person_info_rephone_new_btn_submit:
			submitPhoneBind();
			break;
		}
	}

	// 提交绑定
	private void submitPhoneBind() {

		// Declared final because the anonymous callback reads it after the request returns.
		final String etNewPhoneValue = etNewPhone.getText().toString();
		String etNewVercodeValue = etNewVercode.getText().toString();

		// The checks run in order and stop at the first failure, so only one message shows: an
		// empty number, then a number that is not of type PHONE, then an empty code.
		if (StringUtils.isEmpty(etNewPhoneValue)) {// 判断手机号为空
			showToast("请输入新手机号！");
			return;
		} else if (StringUtils.getStringType(etNewPhoneValue) != StringUtils.StringType.PHONE) {// 判断手机号格式不对
			showToast("手机号输入有误！");
			return;
		} else if (StringUtils.isEmpty(etNewVercodeValue)) {
			showToast("请输入验证码！");
			return;
		}

		// Sent only when all three checks pass; the code text is read again from the field at this
		// point.
		UserApi.getInstance(appContext).bindPhone(etNewPhoneValue, "bind", etNewVercode.getText().toString(),
				new ResponseCallback<ExecResult<String>>(appContext) {
					@Override
					public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {

						if (!StringUtils.isEmpty(response.showMessage)) {
							showToast(response.showMessage);
						}
						// Changes the shared login user in place, with no reload. Only entries
						// whose type is "mobile" and whose besafe is 1 are changed, and each such
						// entry is. For example, with entries (mobile,1), (email,1) and
						// (mobile,0), only the first gets the new number.
						for (final LogNamelistBean namebean : AppState.loginUser.getNamelist()) {// 更新AppState.loginUser对象的mobile值
							if(namebean.getType().equals("mobile") && namebean.getBesafe() == 1){
								namebean.setUsername(etNewPhoneValue);
							}
						}
						ActivityUtils.hideKeyboard(activity, activity.getCurrentFocus());
						// Gives result code 10 to the activity that started this one, before the
						// screen closes.
						setResult(10);
						activity.finish();
					}
				});

	}

	/**
	 * 请求验证码
	 * 
	 * @param isNewPhone
	 *            是否为新手机号码
	 */
	private void requestVerifyCode(String phone, final TextView button, boolean isNewPhone) {
		// The number is checked before any countdown starts, so a bad number leaves the button as
		// it was.
		if (StringUtils.isEmpty(phone)) {
			showToast("请输入手机号！");
			return;
		}

		if (StringUtils.getStringType(phone) != StringUtils.StringType.PHONE) {
			showToast("手机号输入有误！");
			return;
		}

		// The countdown starts before the request is sent, so it runs while the request is
		// pending; the callbacks below reset it.
		CountdownHelper.startCountdown(button);
		// 验证码接口请求类型
		String getCodeTypenew = "newbind";
		String getCodeTypeold = "oldbind";
		// Both branches are the same except for the type string, "newbind" or "oldbind".
		if (isNewPhone) {
			UserApi.getInstance(appContext).sendSmsWithType(phone, getCodeTypenew, new ResponseCallback<ExecResult<String>>(activity) {
				@Override
				public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
					if (!StringUtils.isEmpty(response.showMessage)) {
						showToast(response.showMessage);
					}
				}

				@Override
				public void handleServerStatus(int httpCode, int serverCode, String rawJsonData, ExecResult response) {
					// The base handling runs first, then the countdown is reset.
					super.handleServerStatus(httpCode, serverCode, rawJsonData, response);
					CountdownHelper.resetCountdown(true);
				}

				@Override
				public void onFailure(int httpCode, Header[] headers, Throwable throwable, String rawJsonData, ExecResult<String> errorResponse) {
					// On failure, the base handling runs first, then the countdown is reset.
					super.onFailure(httpCode, headers, throwable, rawJsonData, errorResponse);
					CountdownHelper.resetCountdown(true);
				}
			});

		} else {
			UserApi.getInstance(appContext).sendSmsWithType(phone, getCodeTypeold, new ResponseCallback<ExecResult<String>>(activity) {
				@Override
				public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
					if (!StringUtils.isEmpty(response.showMessage)) {

					showToast(response.showMessage);

					}
				}

				@Override
				public void handleServerStatus(int httpCode, int serverCode, String rawJsonData, ExecResult response) {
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

	}
}
