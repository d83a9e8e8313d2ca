/*
 * Lets the logged-in user change their nickname. onCreate prefills the edit field from
 * AppState.loginUser, and onInitView turns the title bar's right view into a submit action. A tap
 * on that view runs the checks in onClick, and only a nickname that passes all of them reaches
 * updateUserInfo, which sends it through UserApi. When the callback's onResult runs, the new
 * nickname is copied into the shared AppState user, the keyboard is hidden, result code 10 is set
 * and the activity finishes.
 */
package com.fennotix.user.activity;

import android.os.Bundle;
import android.view.View;

import com.fennotix.user.R;
import com.fennotix.user.session.AppState;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.ClearEditText;

/**
 * Description:个人信息修改昵称
 */
public class PersonInfoReNickActivity extends BaseActivity {

    private  ClearEditText nicknameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_re_nick);
        initViews();
        // fillNickname must run after initViews, because it writes into nicknameEdit, which
        // stays null until initViews looks it up.
        fillNickname();
    }

    private void initViews() {
        nicknameEdit = (ClearEditText) findViewById(R.id.edit_nickname);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setTitle(R.string.person_info_renick_title);
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText(R.string.person_info_renick_submit);
        // This activity is the listener, so the tap arrives in onClick with the id
        // base_title_tv_right.
        rightTitleView.setOnClickListener(this);
    }

    private void fillNickname() {
        if (AppState.loginUser == null || AppState.loginUser.getInfo() == null) {
            // With no logged-in user or no info object, the field is left empty.
            nicknameEdit.setText("");
        } else {
        	nicknameEdit.setText(AppState.loginUser.getInfo().getNickname());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_title_tv_right: {
            	String nickname = nicknameEdit.getText().toString();
                // The checks run in order, and only the first one that fails shows a toast. For
                // example, "ab-c" passes the emptiness and length checks (4 chars) and is refused
                // by the letter, digit and Chinese check.
                if (StringUtils.isEmpty(nickname)) {
                    showToast("昵称不能为空！");
                } else if (nickname.length() > 16 || nickname.length() <= 0) {
                    // Length is counted in Java chars, so 17 chars is refused and 16 passes.
                    showToast("昵称长度为1-16个字符！");
                } else if (!StringUtils.isLetterDigitOrChinese(nickname)) {// 验证只能包含字母汉字数字
                    showToast("昵称由数字,字母和汉字组成！");
                } else {
                	// The first argument names the profile field that editUserInfo changes.
                	updateUserInfo("nickname", nickname);
                }
                break;
            }
        }
    }

    private void updateUserInfo(String updatetype, final String value) {
        if (value != null && value.length() > 20) {
            showToast("长度不得多于20位");
            return;
        }
        UserApi.getInstance(appContext).editUserInfo(updatetype, value, new ResponseCallback<ExecResult<String>>(activity) {
            @Override
            public void onResult(int httpCode, int serverCode, final String rawJsonData, final ExecResult<String> response) {
                if (!StringUtils.isEmpty(response.showMessage)) {
                    showToast(response.showMessage);
                }
                if (AppState.loginUser.getInfo() != null) {
                	AppState.loginUser.getInfo().setNickname(value);
                }
                ActivityUtils.hideKeyboard(activity, activity.getCurrentFocus());
                // Result code 10 is what the starting activity receives when this one finishes.
                setResult(10);
                activity.finish();
            }
        });
    }
}
