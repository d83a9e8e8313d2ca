/*
 * Loads the address from the "ExtraWebUrl" extra into a WebView, titled from "ExtraTitle".
 */
package com.fennotix.user.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;

/**
 * 网页页面：标题取 ExtraTitle，加载 ExtraWebUrl
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setTitleText(getIntent().getStringExtra("ExtraTitle"));
        WebView webView = (WebView) findViewById(R.id.weibo_wv);
        // A plain WebViewClient makes links load inside this WebView instead of being handed to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("ExtraWebUrl"));
    }
}
