/*
 * Keeps one countdown in static fields, so starting a new one first restores the previous button.
 */
package com.fennotix.user.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的 60 秒倒数，同一时间只有一个倒数
 */
public class CountdownHelper {

	private static final int SECONDS = 60;

	/**
	 * Static, so the timer, the view and its original text are shared by every caller and outlive
	 * the screen that started them.
	 */
	private static CountDownTimer timer;
	private static TextView countdownView;
	private static CharSequence originalText;

	/**
	 * 开始倒数：按钮不可点，文字显示剩余秒数，结束后恢复
	 */
	public static void startCountdown(TextView view) {
		// Cancels any running countdown and gives its button back its text and enabled state
		// before this view is taken over.
		resetCountdown(true);
		countdownView = view;
		originalText = view.getText();
		view.setEnabled(false);
		timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Adding 999 rounds up: 59,001 ms shows 60 and 1 ms shows 1, so the text never
				// reads 0 before onFinish.
				countdownView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				resetCountdown(true);
			}
		};
		timer.start();
	}

	/**
	 * 停止倒数并恢复按钮文字
	 *
	 * @param enable 按钮是否恢复可点
	 */
	public static void resetCountdown(boolean enable) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (countdownView != null) {
			countdownView.setText(originalText);
			countdownView.setEnabled(enable);
			countdownView = null;
		}
	}
}
