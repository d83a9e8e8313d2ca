/*
 * Collects user feedback text, shows a live character counter, and submits the text once it passes
 * the length checks. Typing updates the counter through a TextWatcher. Tapping the commit button
 * runs checkAndSubmit, which validates the text and then calls submitOpinion. When the callback's
 * onResult fires, the screen shows a toast and closes.
 */
package com.fennotix.user.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;

/**
 * 用户意见投诉界面
 */
public class FeedbackActivity extends BaseActivity {

    private EditText feedbackEdit; // 意见投诉
    private Button commitButton; // 提交按钮
    private TextView desWords; // 字数统计

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        this.feedbackEdit = (EditText) findViewById(R.id.edit_feedback);
        commitButton = (Button) findViewById(R.id.btn_commit);
        desWords = (TextView) findViewById(R.id.des_words);
        // The activity itself is the click listener; onClick routes the commit button's id to
        // checkAndSubmit.
        commitButton.setOnClickListener(this);
        setTitleText("意见反馈");

        feedbackEdit.addTextChangedListener(new TextWatcher() {

            // Holds only the latest text, which is used to build the counter.
            private String text;

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                text = s.toString();
                // The counter reports the length only; for example, 15 characters shows
                // "(15/200)". Typing past 200 is not blocked here, because checkAndSubmit rejects
                // it.
                desWords.setText("反馈内容10-200字("
                        + text.length() + "/200)");
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    // 点击事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                checkAndSubmit();
                break;
        }
        // super.onClick runs after the switch for every view, so the base class still gets clicks
        // on other views.
        super.onClick(v);
    }

    /**
     * 校验输入并提交意见反馈
     */
    private void checkAndSubmit() {
        // Checks run in order and the first failure shows its toast. For example, 5 characters is
        // too short and 201 is too long, while lengths of 10 and 200 are both accepted.
        String content = feedbackEdit.getText().toString();
        if (StringUtils.isEmpty(content)) {
            showToast("意见反馈不能为空");
        } else if (content.length() < 10) {
            showToast("意见反馈不得小于10个字");
        } else if (content.length() > 200) {
            showToast("意见反馈不得大于200字");
        } else {
            submitFeedback(content);
        }
    }

    // 提交意见反馈内容
    private void submitFeedback(String content) {
        // No loading dialog is shown, and only onResult is overridden, so the screen closes only
        // when onResult is called.
        UserApi.getInstance(appContext).submitOpinion(content,
                new ResponseCallback<ExecResult<String>>(activity) {

                    @Override
                    public void onResult(int httpStatus, int serverStatus,
                                         String resultJson, ExecResult<String> result) {
                        showToast("意见提交成功！");
                        activity.finish();
                    }

                });
    }

}
