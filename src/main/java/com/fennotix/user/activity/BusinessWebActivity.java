/*
 * Shows a merchant detail page in a WebView and links it to native screens. The page's script
 * calls back into this activity through the "js2java" bridge to open the album, map, offers list,
 * an activity page or comments. onCreate sets up and loads the WebView, then fetches the shop
 * record through loadShop, which fills shop, albumPics and the favourite state that the bridge
 * methods and title buttons read. The map and offers calls therefore do nothing until a fetch has
 * stored a shop. Every favourite toggle ends with a silent reload so that favId matches the server
 * before the next toggle.
 */
package com.fennotix.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.AlbumData;
import com.fennotix.user.bean.AlbumPic;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.LogUserBean;
import com.fennotix.user.bean.ShopBean;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.AppInfoUtils;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.ShareHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * BaseActivity supplies activity, appContext, titleBar, the title-bar views and the onClick hook;
 * this class registers itself as click listener for the two right-hand title buttons.
 */
public class BusinessWebActivity extends BaseActivity {

    private WebView webView;
    private String title, webUrl;
    /**
     * Favourite record id from the shop record; null or zero means not favourited, and
     * removeAttention is keyed by this id rather than by the shop key.
     */
    private Integer favId;
    /**
     * Mirrors favId and chooses add or remove in toggleCollect; a toggle flips it at once, before
     * the reload confirms it.
     */
    private boolean favorited;
    /**
     * Shop key from the intent; used for the detail fetch, for adding a favourite and for the
     * comment list.
     */
    private String shopMdf;
    private List<ShopBean> shops;
    private ShopBean shop;
    private ShareHelper shareHelper;
    /**
     * Starts empty so that openAlbum before the fetch passes an empty list; each successful fetch
     * replaces it with a new list.
     */
    private List<AlbumPic> albumPics = new ArrayList<AlbumPic>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // The launching intent must carry extras, because getExtras() returns null when there are
        // none and these lines would then throw.
        title = getIntent().getExtras().getString("ExtraTitle");
        webUrl = getIntent().getExtras().getString("ExtraWebUrl");
        shopMdf = getIntent().getExtras().getString("SHOP_MDF");
        shareHelper = new ShareHelper(activity, titleBar);

        // 设定视图
        webView = (WebView) findViewById(R.id.weibo_wv);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持JS
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);// 以概览模式加载页面
        webSettings.setSavePassword(false);// 不保存密码
        webSettings.setAllowFileAccess(true);// 启用或禁用WebView访问文件数据
        webSettings.setBuiltInZoomControls(false);// 是否使用内置缩放机制
        // HTML5 API flags
        // DOM存储 Sessionstorage and localstorage
        webSettings.setDomStorageEnabled(true);
        // 启用地理位置定位
        webSettings.setGeolocationEnabled(true);
        // A fixed prefix followed by device model, OS release and app version name; for example,
        // model "Pixel", release "13" and version "2.1" end the string with
        // ";android;Pixel;13;user2.1".
        final String UA = "shop.example;android;" + Build.MODEL + ";" + Build.VERSION.RELEASE + ";user" + AppInfoUtils.getVersionName(this);
        webSettings.setUserAgentString(UA);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Only the methods below marked @JavascriptInterface are callable from page script as
        // js2java.name(...); they run on the WebView's bridge thread, not the UI thread.
        webView.addJavascriptInterface(this, "js2java");
        webView.setWebViewClient(new WebViewClient() {
            // 拦截电话请求
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing "tel:" anywhere goes to the dialer, so "tel:123" opens the
                // dial pad. Every other URL is reloaded in this same view, and returning true in
                // both cases keeps the WebView from handling it itself.
                if (url.indexOf("tel:") < 0) {
                    view.loadUrl(url);
                } else {
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    // Needed when starting an activity from outside normal activity flow, so the
                    // dialer opens in its own task.
                    intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentPhone);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts that load instead of proceeding.
                handler.cancel(); // 证书无效时不加载
            }
        });

        // 设定 WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {});
        // 加载需要显示的网页
        webView.loadUrl(webUrl);
        webView.requestFocus();
        // The shop fetch runs alongside the page load and shows the blocking loading dialog.
        loadShop(shopMdf, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that results returned to the share flow reach the helper.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onInitView() {
        setTitleText("商家详情");
        // rightTitleView is the share button and rightTitleView2 the favourite button; loadShop
        // and toggleCollect later swap the second one's icon between collection and collect2.
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView2.setVisibility(View.VISIBLE);
        rightTitleView.setBackgroundResource(R.drawable.share);
        rightTitleView2.setBackgroundResource(R.drawable.collection);
        rightTitleView.setOnClickListener(this);
        rightTitleView2.setOnClickListener(this);
    }

    /**
     * 加载商家
     */
    private void loadShop(String shopMdf, boolean hasDialog) {
        // hasDialog is false for the silent refresh after a toggle, which already shows its own
        // dialog; onFinish dismisses the dialog in both cases.
        if (hasDialog) {
            LoadingUtils.show(activity);
        }
        UserApi.getInstance(appContext).getShopDetail(shopMdf, new ResponseCallback<ExecResult<List<ShopBean>>>(activity) {

            @Override
            public void onResult(int httpCode, int retCode, String content, ExecResult<List<ShopBean>> result) {
                try {
                    // The code expects a non-empty list. A null or empty list throws here and the
                    // catch swallows it, so shop, albumPics and the favourite icon keep their
                    // previous values.
                    shops = result.data;
                    shop = shops.get(0);
                    albumPics = new ArrayList<AlbumPic>();
                    // 获得环境图片
                    if (shop.getEnvirImg() != null && !shop.getEnvirImg().equals("")) {
                        // A comma-separated value such as "a.jpg,b.jpg" gives two pictures. A
                        // value with no comma gives one. Every picture is captioned with the shop
                        // name.
                        if (shop.getEnvirImg().contains(",")) {
                            String[] images = shop.getEnvirImg().split(",");
                            for (int i = 0; i < images.length; i++) {
                                AlbumPic albumPic = new AlbumPic();
                                albumPic.setUrl(images[i]);
                                albumPic.setContent(shop.getName());
                                albumPics.add(albumPic);
                            }
                        } else {
                            AlbumPic albumPic = new AlbumPic();
                            albumPic.setUrl(shop.getEnvirImg());
                            albumPic.setContent(shop.getName());
                            albumPics.add(albumPic);
                        }
                    }
                    // 获得收藏ID
                    favId = shop.getFavid();
                    // A positive favId marks the shop as favourited and shows the filled collect2
                    // icon; otherwise the plain icon is shown.
                    if (favId != null && favId > 0) {
                        favorited = true;
                        rightTitleView2.setBackgroundResource(R.drawable.collect2);
                    } else {
                        favorited = false;
                        rightTitleView2.setBackgroundResource(R.drawable.collection);
                    }
                } catch (Exception e1) {
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the dialog closes even when onResult threw.
                LoadingUtils.dismiss();
                super.onFinish();
            }
        });
    }

    /**
     * 监听返回--是否退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回按钮 && 判断是否有上一个页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the page history; only with no history left does it close the
            // screen.
            if (webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
            } else {
                finish();
            }
        }
        // The back key is always consumed here; any other key falls through to the default
        // handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * 重写 onDestroy 方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放资源
        webView.stopLoading();
        // The WebView must not be used after destroy; stopLoading first halts any load still in
        // progress.
        webView.destroy();
    }

    /**
     * 打开相册
     */
    @JavascriptInterface
    public void openAlbum(int index) {
        // index is the picture to start at in the current albumPics list; it is not range-checked
        // here.
        AlbumData albumData = new AlbumData();
        albumData.setAlbumPics(albumPics);
        albumData.setIndex(index);
        ActivityUtils.startActivity(activity, AlbumActivity.class, "EXTRA_ALBUM_DATA", albumData);
    }

    /**
     * 打开地图
     */
    @JavascriptInterface
    public void openMap() {
        // Shop fields are needed below; called before loadShop succeeds, this does nothing.
        if (shop == null) { // 商家未加载
            return;
        }
        Intent intent = new Intent(activity, BaiduMapActivity.class);
        // gps_x goes out as the longitude extra and gps_y as the latitude extra; a null or empty
        // value falls back to fixed coordinates.
        if (shop.getGps_x() != null && !shop.getGps_x().equals("")) {
            intent.putExtra("ExtraLNG", shop.getGps_x());
        } else
            intent.putExtra("ExtraLNG", "120.2739");
        if (shop.getGps_y() != null && !shop.getGps_y().equals("")) {
            intent.putExtra("ExtraLAT", shop.getGps_y());
        } else
            intent.putExtra("ExtraLAT", "30.315089");
        // The title comes from the launching intent, not from the shop record.
        intent.putExtra("ExtraTitle", title);
        intent.putExtra("Extra", shop.getAddress());
        startActivity(intent);
    }

    /**
     * 更多优惠
     */
    @JavascriptInterface
    public void moreActivity() {
        if (shop == null) { // 商家未加载
            return;
        }
        Intent intentMore = new Intent(activity, HotListActivity.class);
        intentMore.putExtra("ExtraTitle", title);
        intentMore.putExtra("Extra", false);
        // The offers list is keyed by the loaded shop's own key rather than the intent's shopMdf.
        intentMore.putExtra("DATA", shop.getShopMdf());
        startActivity(intentMore);
    }

    /**
     * 新窗口打开活动
     */
    @JavascriptInterface
    public void openActivity(String activityId) {
        // Needs no loaded shop. The id is appended to the page URL as-is, so a null id becomes the
        // text "null" in both extras.
        Intent intent = new Intent(appContext, BusinessActionWebActivity.class);
        intent.putExtra("ACTIVITY_ID", activityId + "");
        intent.putExtra("ExtraWebUrl", "http://admin.shop.example/app/activity.do?id=" + activityId);
        intent.putExtra("ExtraTitle", title);
        startActivity(intent);
    }

    /**
     * 打开评价页面
     */
    @JavascriptInterface
    public void openComment() {
        Intent intent = new Intent(appContext, CommentListActivity.class);
        // Works before the shop loads: a missing shop or an empty evaluates value sends "0";
        // otherwise the value is converted to a string.
        if (null == shop || StringUtils.isAnyEmpty(shop.getEvaluates())) {
            intent.putExtra("EVALUATE_NUMS", "0");
        } else {
            intent.putExtra("EVALUATE_NUMS", shop.getEvaluates() + "");
        }
        intent.putExtra("SHOP_MDF", shopMdf);
        appContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_title_tv_right:// 分享
                // Sharing needs the logged-in user's invite code. A cached AppState.loginUser is
                // used directly; otherwise the user info is fetched and cached first, then the
                // same share setup runs.
                if (AppState.loginUser != null) {
                    shareHelper.setShareText("【乐惠】哇哈哈，又发现了无下限的优惠活动，快来戳我查看吧！");
                    shareHelper.setShareUrl("http://admin.shop.example/app/reg.do?id=" + AppState.loginUser.getInviteCode());
                    shareHelper.setShareImageRes(R.drawable.ic_launcher);
                    shareHelper.showShareMenu();
                } else {
                    UserApi.getInstance(appContext).getUserInfo(new ResponseCallback<ExecResult<LogUserBean>>(activity) {
                        @Override
                        public void onResult(int httpCode, int retCode, String content, ExecResult<LogUserBean> execResult) {
                            // With no user in the reply, nothing is shared and no menu opens.
                            if (execResult.data == null) { // 无用户，无邀请码可分享
                                return;
                            }
                            AppState.loginUser = execResult.data;
                            shareHelper.setShareText("【乐惠】哇哈哈，又发现了无下限的优惠活动，快来戳我查看吧！");
                            shareHelper.setShareUrl("http://admin.shop.example/app/reg.do?id=" + AppState.loginUser.getInviteCode());
                            shareHelper.setShareImageRes(R.drawable.ic_launcher);
                            shareHelper.showShareMenu();
                        }
                    });
                }
                break;
            case R.id.base_title_tv_right2:// 收藏
                toggleCollect();
                break;
            default:
                break;
        }
    }

    private void toggleCollect() {
        // On success, onResult starts the silent reload and its onFinish closes this dialog; the
        // handleServerStatus and onFailure overrides below close it otherwise.
        LoadingUtils.show(appContext);
        if (favorited) {
            // Removal is keyed by favId, adding by shopMdf; the server assigns a new favId on add,
            // which only the reload picks up.
            UserApi.getInstance(appContext).removeAttention(favId, new ResponseCallback<ExecResult<String>>(appContext) {
                @Override
                public void onResult(int httpCode, int retCode, String content, ExecResult<String> execResult) {
                    // The toast shows only when the server sent a non-empty message, but its text
                    // is fixed.
                    if (!StringUtils.isEmpty(execResult.showMessage))
                        ActivityUtils.showToast("已取消");
                    // The flag and icon change at once; the reload below then syncs favId and may
                    // correct the icon.
                    favorited = false;
                    rightTitleView2.setBackgroundResource(R.drawable.collection);
                    loadShop(shopMdf, false);
                }

                @Override
                public void handleServerStatus(int httpCode, int retCode, String content, ExecResult execResult) {
                    super.handleServerStatus(httpCode, retCode, content, execResult);
                    LoadingUtils.dismiss();
                }

                @Override
                public void onFailure(int i, Header[] head, Throwable throwable, String s, ExecResult<String> execResult) {
                    super.onFailure(i, head, throwable, s, execResult);
                    LoadingUtils.dismiss();
                }
            });
        } else {
            UserApi.getInstance(appContext).addAttention(shopMdf, new ResponseCallback<ExecResult<String>>(appContext) {
                @Override
                public void onResult(int httpCode, int retCode, String content, ExecResult<String> execResult) {
                    // Same pattern as removal: a toast only on a non-empty server message, then a
                    // local flip and a silent reload.
                    if (!StringUtils.isEmpty(execResult.showMessage))
                        showToast("已关注");
                    favorited = true;
                    rightTitleView2.setBackgroundResource(R.drawable.collect2);
                    loadShop(shopMdf, false);
                }

                @Override
                public void handleServerStatus(int httpCode, int retCode, String content, ExecResult execResult) {
                    super.handleServerStatus(httpCode, retCode, content, execResult);
                    LoadingUtils.dismiss();
                }

                @Override
                public void onFailure(int i, Header[] head, Throwable throwable, String s, ExecResult<String> execResult) {
                    // Here the dialog is dismissed before the base failure handling runs, the
                    // reverse of the removal branch.
                    LoadingUtils.dismiss();
                    super.onFailure(i, head, throwable, s, execResult);
                }
            });
        }
    }
}
