/*
 * Shows the outcome of a withdrawal, read from the DO_STATE extra. STATE_SUCCESS shows the success
 * icon and texts. STATE_FAILED shows the failure icon, with the Extra message as the title when
 * one is present. It also sets AppState.reloadRebates: true on success, false on failure. Views
 * are bound before applyState reads the intent.
 */
package com.fennotix.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.session.AppState;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.utils.StringUtils;

/**
 * Descr : 提现成功界面
 */

public class GetCashSuccessActivity extends BaseActivity {
	/**
	 * These are the values a sender puts under DO_STATE; applyState compares them with equals.
	 */
	public static final String STATE_SUCCESS = "0";
	public static final String STATE_FAILED = "1";
	private String state;
	private ImageView resultIcon;
	private TextView titleView;
	private TextView hintView;
	private String extraMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getcash_success);
		initViews();
		applyState();
	}

	@Override
	protected void onInitView() {
		setTitleText("提现");
	}

	private void initViews() {
		resultIcon = (ImageView) findViewById(R.id.img_success);
		titleView = (TextView) findViewById(R.id.tv_title);
		hintView = (TextView) findViewById(R.id.tv_hint);
	}

	private void applyState() {
		Intent intent = getIntent();
		String state = intent
				.getStringExtra("DO_STATE");
		extraMessage = intent.getStringExtra("Extra");
		// Any other state, or a missing one, leaves the layout's defaults and
		// AppState.reloadRebates as they were.
		if(STATE_SUCCESS.equals(state)){
			resultIcon.setBackgroundResource(R.drawable.getcash_success);
			titleView.setText(R.string.getcash_submit_success);
			hintView.setText(R.string.getcash_tip);
			AppState.reloadRebates = true;
		}else if(STATE_FAILED.equals(state)){
			AppState.reloadRebates = false;
			resultIcon.setBackgroundResource(R.drawable.getcash_failed);
			// Without a server message, the failure title falls back to the getcash_submit_faild
			// string.
			if(StringUtils.isEmpty(extraMessage)){
				titleView.setText(R.string.getcash_submit_faild);	
			}else{
				titleView.setText(extraMessage);
			}
			
			hintView.setText(R.string.getcash_tip_faild);
		}
	}
}
