/*
 * Replaces the account's safe mobile number in two steps held in a ViewSwitcher. Step one requests
 * a code for the current safe number, which initViews reads from AppState.loginUser's namelist
 * into oldPhoneText. verifyOldPhone then submits that code through bindPhone with type "unbind",
 * and only its onResult advances to step two. Step two requests a code for the number typed in
 * newPhoneEdit, and submitNewPhone sends it through bindPhone with type "bind". It then writes the
 * number into the shared namelist, sets result code 10 and finishes. sendPhoneVercode serves both
 * steps' code buttons.
 */
package com.fennotix.user.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fennotix.user.R;
import com.fennotix.user.session.AppState;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.LogNamelistBean;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.CountdownHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.ClearEditText;

import org.apache.http.Header;

/**
 * Description: 个人中心修改安全手机
 */
public class PersonInfoRePhoneActivity extends BaseActivity {
    private ClearEditText newPhoneEdit;
    private ClearEditText newVercodeEdit;
    private Button newGetVercodeButton;

    private ClearEditText oldVercodeEdit;
    private Button oldGetVercodeButton;

    private ViewSwitcher phoneSwitcher;
    private TextView oldPhoneText;
    private String oldBindToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_re_phone);
        initViews();
    }

    private void initViews() {
        phoneSwitcher = (ViewSwitcher) findViewById(R.id.person_info_re_phone_vs);
        Animation switcher_in = AnimationUtils.loadAnimation(this, R.anim.switcher_in);
        Animation switcher_out = AnimationUtils.loadAnimation(this, R.anim.switcher_out);
        phoneSwitcher.setInAnimation(switcher_in);
        phoneSwitcher.setOutAnimation(switcher_out);
        // 第一步
        oldPhoneText = (TextView) findViewById(R.id.person_info_rephone_tv_old);
        oldVercodeEdit = (ClearEditText) findViewById(R.id.person_info_rephone_old_et_vercode);
        oldGetVercodeButton = (Button) findViewById(R.id.person_info_rephone_old_btn_get_vercode);
        Button btnNext = (Button) findViewById(R.id.person_info_rephone_old_btn_next);

        // 第二步
        newPhoneEdit = (ClearEditText) findViewById(R.id.person_info_rephone_new_et_email);
        newVercodeEdit = (ClearEditText) findViewById(R.id.person_info_rephone_new_et_vercode);
        newGetVercodeButton = (Button) findViewById(R.id.person_info_rephone_new_btn_get_vercode);
        Button btnSubmit = (Button) findViewById(R.id.person_info_rephone_new_btn_submit);

        // 设置安全手机
        for (LogNamelistBean namebean : AppState.loginUser.getNamelist()) {
            // Only a mobile entry with besafe equal to 1 fills the old-phone label, and the first
            // such entry stops the loop. Otherwise the label is "", and a step-one code request is
            // refused with "请输入手机号！".
            if (namebean.getType().equals("mobile")) { // 手机
                if (namebean.getBesafe() == 1) {
                    if (StringUtils.isEmpty(namebean.getUsername())) {
                        // A safe entry with no username leaves the label empty and still ends the
                        // loop.
                        oldPhoneText.setText("");
                    } else {
                        oldPhoneText.setText(namebean.getUsername());
                    }
                    break;
                } else {
                    // A non-safe mobile entry clears the label, and the loop keeps looking for a
                    // safe one.
                    oldPhoneText.setText("");
                }
            }
        }

        // All four buttons report to onClick, which routes them by id.
        oldGetVercodeButton.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        newGetVercodeButton.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void onInitView() {
        setTitle(R.string.person_info_rephone_title);
    }

    /**
     * Each button id maps to one step action, and both code buttons go through sendPhoneVercode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_info_rephone_old_btn_get_vercode: // 发送当前手机验证码
            	// The current number comes from the label filled in initViews, not from user
            	// input, so an account without a safe mobile cannot request a step-one code.
            	sendPhoneVercode(oldPhoneText.getText().toString(), oldGetVercodeButton, false);
                break;
            case R.id.person_info_rephone_old_btn_next: // 下一步
            	verifyOldPhone();
                break;
            case R.id.person_info_rephone_new_btn_get_vercode: // 发送新手机验证码
            	// The flag picks the code type and whether the returned data is kept.
            	sendPhoneVercode(newPhoneEdit.getText().toString(), newGetVercodeButton, true);
                break;
            case R.id.person_info_rephone_new_btn_submit: // 提交
            	submitNewPhone();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the new number and the code in order and stops at the first failure with a toast. For
     * example, an empty code with a valid number shows "请输入验证码！".
     */
    private void submitNewPhone() {
    	 final String etNewPhoneValue = newPhoneEdit.getText().toString();
         final String etNewVercodeValue = newVercodeEdit.getText().toString();

         if (StringUtils.isEmpty(etNewPhoneValue)) {
             showToast("请输入新手机号！");
         } else if (StringUtils.getStringType(etNewPhoneValue) != StringUtils.StringType.PHONE) {
             showToast("手机号输入有误！");
         } else if (StringUtils.isEmpty(etNewVercodeValue)) {
             showToast("请输入验证码！");
         } else {
             // The code field is read again here, and the "bind" type pairs with the step-one
             // "unbind" call.
             UserApi.getInstance(appContext).bindPhone(etNewPhoneValue, "bind", newVercodeEdit.getText().toString(), new ResponseCallback<ExecResult<String>>(appContext) {
                 @Override
                 public void onResult(int httpCode, int serverCode, final String rawJsonData, final ExecResult<String> response) {
                     if (!StringUtils.isEmpty(response.showMessage)) {
                         showToast(response.showMessage);
                     }
                     // Every mobile entry with besafe 1 gets the new number, while initViews reads
                     // only the first of them.
                     for (LogNamelistBean namebean : AppState.loginUser.getNamelist()) {
                         if (namebean.getType().equals("mobile")) {
                             if (namebean.getBesafe() == 1) {
                                 namebean.setUsername(etNewPhoneValue);
                             }
                         }
                     }
                     ActivityUtils.hideKeyboard(activity, activity.getCurrentFocus());
                     setResult(10);
                     activity.finish();
                 }
             });
         }
	}

	/**
	 * Only the code is checked; the number sent is the label text.
	 */
	private void verifyOldPhone() {
        final String oldVerCode = oldVercodeEdit.getText().toString();
        if (StringUtils.isEmpty(oldVerCode)) {
            showToast("请输入验证码！");
        } else {
            // Step one sends the current number with type "unbind" and the code typed for it.
            UserApi.getInstance(appContext).bindPhone(oldPhoneText.getText().toString(), "unbind", oldVerCode, new ResponseCallback<ExecResult<String>>(appContext) {
                @Override
                public void onResult(int httpCode, int serverCode, final String rawJsonData, final ExecResult<String> response) {
                    if (!StringUtils.isEmpty(response.showMessage)) {
                        showToast(response.showMessage);
                    }
                    // Only this callback moves to step two, and nothing in this class moves back.
                    phoneSwitcher.showNext();
                }
            });
        }
	}

	/**
	 * Serves both steps. After the number is checked, the countdown starts on the given button and
	 * the SMS request goes out with a type chosen by isNewPhone.
	 */
	private void sendPhoneVercode(String phone, final TextView button, final boolean isNewPhone) {
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号！");
        } else if (StringUtils.getStringType(phone) != StringUtils.StringType.PHONE) {
            showToast("手机号输入有误！");
        } else {
            CountdownHelper.startCountdown(button);
            // "newbind" is sent for the typed new number and "oldbind" for the current safe
            // number.
            final String getCodeTypenew = "newbind";
            final String getCodeTypeold = "oldbind";
            if (isNewPhone) {
                UserApi.getInstance(appContext).sendSmsWithType(phone, getCodeTypenew, new ResponseCallback<ExecResult<String>>(activity) {
                    @Override
                    public void onResult(int httpCode, int serverCode, final String rawJsonData, ExecResult<String> response) {
                        if (!StringUtils.isEmpty(response.showMessage)) {
                            showToast(response.showMessage);
                        }
                    }

                    // A server status or a failure ends the countdown started for the new number,
                    // after the base handling runs.
                    @Override
                    public void handleServerStatus(int httpCode, int serverCode, final String rawJsonData, ExecResult response) {
                        super.handleServerStatus(httpCode, serverCode, rawJsonData, response);
                        CountdownHelper.resetCountdown(true);
                    }

                    @Override
                    public void onFailure(int httpCode, Header[] headers, Throwable throwable, String rawJsonData, ExecResult<String> errorResponse) {
                        super.onFailure(httpCode, headers, throwable, rawJsonData, errorResponse);
                        CountdownHelper.resetCountdown(true);
                    }
                });
            } else {
                UserApi.getInstance(appContext).sendSmsWithType(phone, getCodeTypeold, new ResponseCallback<ExecResult<String>>(activity) {
                    @Override
                    public void onResult(int httpCode, int serverCode, final String rawJsonData, ExecResult<String> response) {
                        if (!StringUtils.isEmpty(response.showMessage)) {
                            showToast(response.showMessage);
                        }
                        // The response data of the step-one request is stored in oldBindToken.
                        oldBindToken = response.data;
                    }

                    @Override
                    public void handleServerStatus(int httpCode, int serverCode, final String rawJsonData, ExecResult response) {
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

}
