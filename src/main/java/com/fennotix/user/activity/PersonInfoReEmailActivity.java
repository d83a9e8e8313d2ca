/*
 * Changes the bound email in two steps shown by a ViewSwitcher. The first step shows the current
 * email from the cached name list and sends a code of type "oldbind" to it. When that code is
 * accepted by an "unbind" request, the switcher moves to the second step. There a new address
 * receives a "newbind" code and both are submitted through bindEmail; on success the cached email
 * entries are updated and result code 10 tells PersonInfoActivity to reload.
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
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.LogNamelistBean;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.CountdownHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.ClearEditText;

import org.apache.http.Header;

/**
 * Class Desc:修改邮箱
 */

public class PersonInfoReEmailActivity extends BaseActivity {
    private ClearEditText oldVerCodeEdit, newEmailEdit, newVerCodeEdit;
    private Button oldGetCodeBtn, newGetCodeBtn;
    private TextView oldEmailView;
    private ViewSwitcher switcher;
    /**
     * Set from the data field of the "oldbind" code response.
     */
    private String oldEmailToken;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_re_email);
        initViews();
    }
    private void initViews(){
        switcher = (ViewSwitcher) findViewById(R.id.person_info_re_email_vs);
        // These animations play when showNext moves from the old-email step to the new-email step.
        Animation switcher_in = AnimationUtils.loadAnimation(this, R.anim.switcher_in);
        Animation switcher_out = AnimationUtils.loadAnimation(this, R.anim.switcher_out);
        switcher.setInAnimation(switcher_in);
        switcher.setOutAnimation(switcher_out);
        oldEmailView = (TextView) findViewById(R.id.person_info_remail_tv_old);
        oldVerCodeEdit = (ClearEditText) findViewById(R.id.person_info_remail_old_et_vercode);
        oldGetCodeBtn = (Button) findViewById(R.id.person_info_remail_old_btn_get_vercode);
        Button btnNext = (Button) findViewById(R.id.person_info_remail_old_btn_next);
        newEmailEdit = (ClearEditText) findViewById(R.id.person_info_remail_new_et_email);
        newVerCodeEdit = (ClearEditText) findViewById(R.id.person_info_remail_new_et_vercode);
        newGetCodeBtn = (Button) findViewById(R.id.person_info_remail_new_btn_get_vercode);
        Button btnSubmit = (Button) findViewById(R.id.person_info_remail_new_btn_submit);
        // Each email entry writes the label, so when there are several the last one wins. With
        // none, the label is left unchanged.
        for (LogNamelistBean namebean:AppState.loginUser.getNamelist()){
            if(namebean.getType().equals("email")) {
                if(StringUtils.isEmpty(namebean.getUsername())){
                    oldEmailView.setText("");
                }else {
                    oldEmailView.setText(namebean.getUsername());
                }
            }
        }
        oldGetCodeBtn.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        newGetCodeBtn.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void onInitView() {
        setTitle(R.string.person_info_reemail_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_info_remail_old_btn_get_vercode:
                // The old address is read back from the label, so an empty label gives the
                // "请输入邮箱！" toast and sends nothing.
                sendVerCode(oldEmailView.getText().toString(), oldGetCodeBtn, false);
                break;
            case R.id.person_info_remail_old_btn_next:
                verifyOldEmail();
                break;
            case R.id.person_info_remail_new_btn_get_vercode:
                sendVerCode(newEmailEdit.getText().toString(), newGetCodeBtn, true);
                break;
            case R.id.person_info_remail_new_btn_submit:
                submitNewEmail();
                break;
        }
    }
    /**
     * Checks in order: empty address, address not recognised as an email by
     * StringUtils.getStringType, then empty code. Only the first failing check is reported, and
     * nothing is sent unless all pass.
     */
    private void submitNewEmail() {
        final String etEmailValue = newEmailEdit.getText().toString();
        if (StringUtils.isEmpty(etEmailValue)) {
            showToast("请输入邮箱！");
        } else if (StringUtils.getStringType(etEmailValue) != StringUtils.StringType.EMAIL) {
            showToast("邮箱输入有误！");
        } else if(StringUtils.isEmpty(newVerCodeEdit.getText().toString())){
            showToast("请输入验证码！");
        }else {
            UserApi.getInstance(appContext).bindEmail(etEmailValue,"bind",newVerCodeEdit.getText().toString(),
                    new ResponseCallback<ExecResult<String>>(appContext) {
                @Override
                public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
                    if (!StringUtils.isEmpty(response.showMessage)) {
                        showToast(response.showMessage);
                    }
                    // Updates every email entry in the cached user, so PersonInfoActivity already
                    // holds the new address before its reload.
                    for (LogNamelistBean namebean:AppState.loginUser.getNamelist()){
                        if(namebean.getType().equals("email")) {
                            namebean.setUsername(etEmailValue);
                        }
                    }
                    // Result code 10 is the value PersonInfoActivity checks before fetching the
                    // user again.
                    setResult(10);
                    activity.finish();
                }
            });
        }
    }
    /**
     * Sends the current address, the "unbind" action and the entered code. Only a successful reply
     * moves on to the new-email step, so a rejected code leaves the user on the first step.
     */
    private void verifyOldEmail() {
        String oldVerCode = oldVerCodeEdit.getText().toString();
        if (StringUtils.isEmpty(oldVerCode)) {
            showToast("请输入验证码！");
        } else {
            UserApi.getInstance(appContext).bindPhone(oldEmailView.getText().toString(),"unbind",
                    oldVerCode, new ResponseCallback<ExecResult<String>>(appContext) {
                @Override
                public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
                    if (!StringUtils.isEmpty(response.showMessage)) {
                        showToast(response.showMessage);
                    }
                    switcher.showNext();
                }
            });
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerCode(final String email, TextView button, boolean isNewEmail) {
        // isNewEmail picks the code type: "newbind" for the address typed in the second step,
        // "oldbind" for the current one. The address goes through the same empty and format checks
        // as in submitNewEmail before any request.
        if (StringUtils.isEmpty(email)) {
            showToast("请输入邮箱！");
        } else if (StringUtils.getStringType(email) != StringUtils.StringType.EMAIL) {
            showToast("邮箱输入有误！");
        } else {
            // The countdown starts before the request is sent. handleServerStatus and onFailure reset it so
            // the button can be pressed again.
            CountdownHelper.startCountdown(button);
            final String getCodeTypenew = "newbind";
            final String getCodeTypeold = "oldbind";
            if(isNewEmail){
                UserApi.getInstance(appContext).sendSmsWithType(email,getCodeTypenew, new ResponseCallback<ExecResult<String>>(activity) {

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
            }else {
                UserApi.getInstance(appContext).sendSmsWithType(email,getCodeTypeold, new ResponseCallback<ExecResult<String>>(activity) {

                    @Override
                    public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
                        if (!StringUtils.isEmpty(response.showMessage)) {
                            showToast(response.showMessage);
                        }
                        // Only the old-email request keeps response.data, storing it in
                        // oldEmailToken.
                        oldEmailToken = response.data;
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
}
