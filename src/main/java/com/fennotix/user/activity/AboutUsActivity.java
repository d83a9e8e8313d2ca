/*
 * Shows the about screen with the app's version name and two rows. One row opens the user
 * agreement in WebActivity, and the other opens the phone dialer with the service number filled
 * in.
 */
package com.fennotix.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.extras.IntentExtras;
import com.fennotix.user.utils.AppInfoUtils;

/**
 * 关于页面
 */
public class AboutUsActivity extends BaseActivity {

    private RelativeLayout protocolLayout;
    private RelativeLayout serviceTelLayout;
    private TextView nameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        protocolLayout = (RelativeLayout) this.findViewById(R.id.re_protocol);
        serviceTelLayout = (RelativeLayout) this.findViewById(R.id.re_sevicetel);
        nameText = (TextView) this.findViewById(R.id.my_name);
        // Both rows route to onClick below, which tells them apart by view id.
        protocolLayout.setOnClickListener(this);
        serviceTelLayout.setOnClickListener(this);
        setTitleText("关于示例应用");
        // The version comes from AppInfoUtils at runtime, so the label follows the installed
        // build, e.g. a version name of 2.1 shows 示例应用V2.1.
        nameText.setText("示例应用V" + AppInfoUtils.getVersionName(activity));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_protocol:
                // WebActivity gets the page title and address through the shared IntentExtras
                // keys, so its reader must use the same EXTRA_TITLE and EXTRA_WEB_URL constants.
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra(IntentExtras.EXTRA_TITLE, "用户协议");
                intent.putExtra(IntentExtras.EXTRA_WEB_URL, "http://www.sample-app.example/doc/agreement.html");
                activity.startActivity(intent);
                break;
            case R.id.re_sevicetel:
                // 拨打客服电话
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + "400-555-0123"));
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so the user still confirms it; the flag starts the dialer in a new
                // task.
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);
                break;
            default:
                break;
        }
    }

}
