/*
 * Changes the logged-in user's payment password in one of two modes: with the old password, or,
 * after the forget link switches the form, with a verification code sent to the account's safe
 * mobile or email. findSafeContacts runs once in onCreate and fills safeMobile and safeEmail from
 * AppState.loginUser's namelist. sendResetVercode and the forget-mode branch of submitPayPwd both
 * compare the typed contact against those two values. forgetMode follows the ViewSwitcher and
 * decides which checks submitPayPwd runs and whether it calls editPayPassword or resetPayPassword.
 * In both modes the onResult callback sets result code 10 and finishes the activity.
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
 * Description: 个人信息修改支付密码
 */
public class PersonInfoRePayPwActivity extends BaseActivity {

    private ClearEditText originalPwdEdit;
    private ClearEditText newPwdEdit;
    private ClearEditText newRePwdEdit;
    private ClearEditText vercodeEdit;
    
    private Button getVercodeButton;
    private ClearEditText contactEdit;
    private TextView forgetPwdText;
    
    private ViewSwitcher pwdSwitcher;

    private Animation switcherInAnim;
    private Animation switcherOutAnim;
    
    private ClearEditText resetPwdEdit;
    private ClearEditText resetRePwdEdit;
    
    /**
     * False while the switcher shows its first child. Each tap on forget_password flips this flag
     * together with the switcher, and submitPayPwd branches on it.
     */
    private boolean forgetMode;

    /**
     * Stays "" when no safe mobile is found, and the contact checks read "" as "not set".
     */
    private String safeMobile = ""; // 安全手机号
    private String safeEmail = ""; // 安全邮箱

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_re_pay_pwd);
        initViews();
        findSafeContacts();
    }
    
    private void findSafeContacts() {
        // With no logged-in user both contacts stay "", so every code request and every
        // forget-mode submit stops at the no-safe-account toast.
        if (AppState.loginUser == null) {
            return;
        }
        // Later email entries overwrite earlier ones; mobile entries after a safe one are skipped.
        // A mobile entry counts only when besafe is 1, while an email entry is taken whatever its
        // besafe value.
        for (LogNamelistBean namebean : AppState.loginUser.getNamelist()) {
	        // A mobile entry is looked at only while safeMobile is still "", so the first mobile
	        // entry with besafe 1 and a non-empty username is the one kept.
	        if (namebean.getType().equals("mobile") && safeMobile.equals("")) { // 手机
	            if (namebean.getBesafe() == 1) { // 是否为安全手机号
	                if (StringUtils.isEmpty(namebean.getUsername())) {
	                    safeMobile = "";
	                } else {
	                    safeMobile = namebean.getUsername();
	                }
	            } else {
	                safeMobile = "";
	            }
	        } else if (namebean.getType().equals("email")) { // 邮箱
	            if (StringUtils.isEmpty(namebean.getUsername())) {
	                safeEmail = "";
	            } else {
	                safeEmail = namebean.getUsername();
	            }
	        }
        }
    }

    private void initViews() {
        originalPwdEdit = (ClearEditText) findViewById(R.id.person_info_repaypwd_et_pwd);
        newPwdEdit = (ClearEditText) findViewById(R.id.person_info_repaypwd_et_new_pwd);
        newRePwdEdit = (ClearEditText) findViewById(R.id.person_info_repaypwd_et_new_repwd);
        vercodeEdit = (ClearEditText) findViewById(R.id.person_info_repaypwd_et_vercode);
        forgetPwdText = (TextView) findViewById(R.id.forget_password);
        forgetPwdText.setOnClickListener(this);
        contactEdit = (ClearEditText)findViewById(R.id.person_info_repaypwd_tv_contact_content);
        pwdSwitcher = (ViewSwitcher)findViewById(R.id.vs_modify_pay_password);
        resetPwdEdit = (ClearEditText)findViewById(R.id.person_info_setpaypwd_et_pwd);
        resetRePwdEdit = (ClearEditText)findViewById(R.id.person_info_setpaypwd_convert_repwd);
        
        // Both animations are attached to the switcher so that showNext and showPrevious in
        // onClick play them.
        switcherInAnim = AnimationUtils.loadAnimation(this, R.anim.switcher_in);
        switcherOutAnim = AnimationUtils.loadAnimation(this,R.anim.switcher_out);
        pwdSwitcher.setInAnimation(switcherInAnim);
        pwdSwitcher.setOutAnimation(switcherOutAnim);
        
        getVercodeButton = (Button) findViewById(R.id.person_info_repaypwd_btn_get_vercode);
        // The submit button is only needed to attach the listener, so it is kept local.
        Button btnSubmit = (Button) findViewById(R.id.person_info_repaypwd_submit);
        
        btnSubmit.setOnClickListener(this);
        getVercodeButton.setOnClickListener(this);
    }

    @Override
    protected void onInitView() {
        setTitle(R.string.person_info_repaypwd_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_info_repaypwd_btn_get_vercode: // 发送验证码
            	sendResetVercode();
                break;
            case R.id.forget_password: // 忘记、记得原密码
            	// The link text names what the next tap will do; in forget mode it offers to
            	// return to the old-password form.
            	if(!forgetMode){
            		pwdSwitcher.showNext();
            		forgetPwdText.setText("记得原密码！");
            		forgetMode = true;
            	}else{
            		pwdSwitcher.showPrevious();
            		forgetPwdText.setText("忘记原密码？");
            		forgetMode = false;
            	}
                break;
            case R.id.person_info_repaypwd_submit: // 提交
            	submitPayPwd();
                break;
        }
    }

	/**
	 * Validates the typed contact against safeMobile and safeEmail and, only if it matches one of
	 * them, requests a verification code for it.
	 */
	private void sendResetVercode() {
		String tvContactContentValue = contactEdit.getText().toString();
		if (tvContactContentValue.equals("")) {
		    ActivityUtils.showToast("请输入安全手机或安全邮箱");
		}else if (safeEmail.equals("") && safeMobile.equals("")) {
		    ActivityUtils.showToast("您未设置安全账户，请先绑定安全手机或安全邮箱");
		}else if (tvContactContentValue.contains("@") && safeEmail.equals("")) { // 判断安全邮箱错误
		    ActivityUtils.showToast("您未设置安全邮箱");
		} else if (tvContactContentValue.contains("@")&& !tvContactContentValue.equals(safeEmail)) { 
		    ActivityUtils.showToast("安全邮箱错误");
		} else if (!tvContactContentValue.contains("@") && !tvContactContentValue.equals(safeMobile)
		        && safeMobile.equals("")) { // 判断安全手机错误
		    ActivityUtils.showToast("您未设置安全手机");
		} else if (!tvContactContentValue.contains("@") && !tvContactContentValue.equals(safeMobile)) {
		    ActivityUtils.showToast("安全手机错误");
		} else {
            // The countdown starts before the request. The handleServerStatus and onFailure
            // overrides below call resetCountdown, so a server status or a failure ends the
            // countdown started here.
            CountdownHelper.startCountdown(getVercodeButton);
            // The typed contact, which matched a safe contact above, is sent with type "reset". A
            // later forget-mode submit passes the same field to resetPayPassword.
            UserApi.getInstance(appContext).sendSmsWithType(tvContactContentValue, "reset", new ResponseCallback<ExecResult<String>>(activity) {
                @Override
                public void onResult(int httpCode, int serverCode, final String rawJsonData, ExecResult<String> response) {
                    if (!StringUtils.isEmpty(response.showMessage)) {
                        showToast(response.showMessage);
                    }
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
	
	/**
	 * Validates and submits the branch chosen by forgetMode. Each check shows a toast and stops at
	 * the first failure.
	 */
	private void submitPayPwd(){
		String etPwdValue = originalPwdEdit.getText().toString();
		String etNewPwdValue = newPwdEdit.getText().toString();
		String etNewRePwdValue = newRePwdEdit.getText().toString();
		String etVercodeValue = vercodeEdit.getText().toString();
		String tvContactContentValue = contactEdit.getText().toString();
		
		 // Old-password mode uses only the old, new and repeated password fields.
		 if (!forgetMode) {
	            // 判断原支付密码错误
	            if (StringUtils.isEmpty(etPwdValue)) {
	                showToast("请输入原支付密码！");
	            } else if (etPwdValue.length() < 8 || etPwdValue.length() > 20) {
	                showToast("原支付密码输入有误！");
	            } else if (StringUtils.isEmpty(etNewPwdValue)) {
	                showToast("请输入新支付密码！");
	            } else if (etNewPwdValue.length() < 8 || etNewPwdValue.length() > 20) {
	                showToast("支付密码长度为8到20位！");
	            } else if (etPwdValue.equals(etNewPwdValue)) {
	                showToast("原支付密码和新支付密码不能相同！");
	            } else if (StringUtils.isEmpty(etNewRePwdValue)) {
	                showToast("请再次输入新支付密码！");
	            } else if (!etNewPwdValue.equals(etNewRePwdValue)) {
	                showToast("两次输入的新支付密码不一致！");
	            } else {
	            	// The new password is passed first and the old one second.
	            	UserApi.getInstance(appContext).editPayPassword(etNewPwdValue, etPwdValue, new ResponseCallback<ExecResult<String>>(activity) {
	                    @Override
	                    public void onResult(int httpCode, int serverCode, final String rawJsonData, final ExecResult<String> response) {
	                        if (!StringUtils.isEmpty(response.showMessage)) {
	                            showToast(response.showMessage);
	                        }
	                        setResult(10);
	                        activity.finish();
	                    }
	                });
	            }
	        } else {
	        	// Forget mode takes the new password from resetPwdEdit and resetRePwdEdit, not
	        	// from newPwdEdit and newRePwdEdit.
	        	final String resetNew = resetPwdEdit.getText().toString();
	    		final String reset_convert = resetRePwdEdit.getText().toString();
	        	// The contact checks of sendResetVercode are repeated in the same order, so the
	        	// contact is matched again at submit time before the code and passwords are
	        	// checked.
	        	if (tvContactContentValue.equals("")) {
	    		    ActivityUtils.showToast("请输入安全手机或安全邮箱");
	    		}else if (safeEmail.equals("") && safeMobile.equals("")) {
	    		    ActivityUtils.showToast("您未设置安全账户，请先绑定安全手机或安全邮箱");
	    		}else if (tvContactContentValue.contains("@") && safeEmail.equals("")) { // 判断安全邮箱错误
	    		    ActivityUtils.showToast("您未设置安全邮箱");
	    		} else if (tvContactContentValue.contains("@")&& !tvContactContentValue.equals(safeEmail)) { 
	    		    ActivityUtils.showToast("安全邮箱错误");
	    		} else if (!tvContactContentValue.contains("@") && !tvContactContentValue.equals(safeMobile)
	    		        && safeMobile.equals("")) { // 判断安全手机错误
	    		    ActivityUtils.showToast("您未设置安全手机");
	    		} else if (!tvContactContentValue.contains("@") && !tvContactContentValue.equals(safeMobile)) {
	    		    ActivityUtils.showToast("安全手机错误");
	    		} else if (StringUtils.isEmpty(etVercodeValue)) {
	                showToast("请输入验证码！");
	            } else if (StringUtils.isEmpty(resetNew)) {
	                showToast("请输入新支付密码！");
	            } else if (resetNew.length() < 8 || resetNew.length() > 20) {
	                showToast("支付密码长度为8到20位！");
	            } else if (StringUtils.isEmpty(reset_convert)) {
	                showToast("请再次输入新支付密码！");
	            } else if (!reset_convert.equals(resetNew)) {
	                showToast("两次输入的新支付密码不一致！");
	            } else {
	            	// The contact is read again from the field, which still holds the value just
	            	// checked.
	            	UserApi.getInstance(appContext).resetPayPassword(contactEdit.getText().toString(), resetNew, etVercodeValue,
	            			new ResponseCallback<ExecResult<String>>(activity) {
	                    @Override
	                    public void onResult(int httpCode, int serverCode, final String rawJsonData, final ExecResult<String> response) {
	                        if (!StringUtils.isEmpty(response.showMessage)) {
	                            showToast(response.showMessage);
	                        }
	                        // Only this branch marks the shared user's paypass as "true"; the
	                        // old-password branch leaves it unchanged.
	                        AppState.loginUser.getPass().setPaypass("true");
	                        setResult(10);
	                        activity.finish();
	                    }
	                });
	            }
			}
	}
}
