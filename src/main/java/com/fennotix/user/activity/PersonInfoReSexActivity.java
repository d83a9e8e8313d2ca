/*
 * Lets the user choose between two sex values and save the choice. Two check boxes act as a pair:
 * every click path sets both of them, so exactly one is checked. The starting value comes from
 * AppState.loginUser. The right title view saves through UserApi.editUserInfo, and the result is
 * written back into the cached user info before the activity finishes with result code 10.
 */
package com.fennotix.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;

public class PersonInfoReSexActivity extends BaseActivity{
	private CheckBox boyCheckBox,girlCheckBox;
	/**
	 * Stays null when there is no login user or it has no info.
	 */
	private String sex;
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_person_info_re_sex);
	    initViews();
	    initSexState();
	  }

	private void initViews() {
		boyCheckBox = (CheckBox) findViewById(R.id.person_info_resex_cb_boy);
		girlCheckBox =(CheckBox) findViewById(R.id.person_info_resex_cb_girl);
		RelativeLayout rlBoy = (RelativeLayout) findViewById(R.id.person_info_resex_rl_boy);
		RelativeLayout rlGirl = (RelativeLayout) findViewById(R.id.person_info_resex_rl_girl);
		rlBoy.setOnClickListener(this);
		rlGirl.setOnClickListener(this);
		boyCheckBox .setOnClickListener(this);
		girlCheckBox .setOnClickListener(this);
	}
	private void initSexState() {
		if (AppState.loginUser != null) {
			if (AppState.loginUser.getInfo() != null) {
				sex = AppState.loginUser.getInfo().getSex();
			}
		}
		// Only this exact string selects girlCheckBox. A null, empty or any other value falls to
		// the else branch and checks boyCheckBox.
		if ("女".equals(sex)) {
			girlCheckBox.setChecked(true);
			boyCheckBox.setChecked(false);
		}else{
			boyCheckBox.setChecked(true);
			girlCheckBox.setChecked(false);
		}
	}

	@Override
	protected void onInitView() {
		super.onInitView();
		setTitle(R.string.person_info_resex_title);
	    // The right title view becomes the save button, and its clicks come to this activity's
	    // onClick.
	    rightTitleView.setVisibility(View.VISIBLE);
	    rightTitleView.setText(R.string.person_info_resex_submit);
	    rightTitleView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both boxes are set explicitly, whether the row or the box itself was tapped. A CheckBox
		// tap toggles the box first, so without this, tapping an already checked box would leave
		// neither box checked.
		case R.id.person_info_resex_rl_boy:
			boyCheckBox.setChecked(true);
			girlCheckBox.setChecked(false);
			break;
		case R.id.person_info_resex_cb_boy:
			boyCheckBox.setChecked(true);
			girlCheckBox.setChecked(false);
			break;
		case R.id.person_info_resex_rl_girl:
			girlCheckBox.setChecked(true);
			boyCheckBox.setChecked(false);
			break;
		case R.id.person_info_resex_cb_girl:
			girlCheckBox.setChecked(true);
			boyCheckBox.setChecked(false);
			break;
		case R.id.base_title_tv_right:
			if (boyCheckBox.isChecked()) {
				updateSex("sex","男");
			} else {
				updateSex("sex","女");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * value is final so the callback can copy it into AppState.loginUser's info. Code that reads
	 * the cached user then sees the new sex.
	 */
	private void updateSex(String updatetype, final String value) {
	  	UserApi.getInstance(appContext).editUserInfo(updatetype, value, new ResponseCallback<ExecResult<String>>(activity){
				@Override
				public void onResult(int httpCode, int serverCode,
						String rawJsonData, ExecResult<String> response) {
					if (!StringUtils.isEmpty(response.showMessage)) {
						showToast(response.showMessage);
					}
					  if (AppState.loginUser.getInfo() != null) {
						  AppState.loginUser.getInfo().setSex(value);
					  }
						setResult(10);
						activity.finish();
				}
		 });
	 }
}
